/*
 * Shows the day sign for today's date. On view creation it builds a date from the device calendar,
 * asks Contador for that date's Nahual and CuentaLarga for its text, then fills in the name,
 * energy, glyphs, usage text and a five-position cross. These come from fixed lookup arrays
 * indexed by the 1-based values minus one. Two one-shot Firebase reads run alongside: one loads a
 * background image through Picasso, the other may show a message card with a link button and a
 * video. The listen button plays a raw clip through one MediaPlayer field, and sharing draws
 * layoutContenedor to a JPEG and sends it through a FileProvider URI.
 */
package com.brimetec.software.nahuales.ui.dia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.objetos.Contador;
import com.brimetec.software.nahuales.objetos.CuentaLarga;
import com.brimetec.software.nahuales.objetos.Fecha;
import com.brimetec.software.nahuales.objetos.Nahual;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.potyvideo.library.AndExoPlayerView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * View fields are bound in Inicio, which runs from onCreateView, so they are null until the view
 * has been created.
 */
public class NahualDiaFragment extends Fragment {

    TextView txtEnergia
            ,txtNahual
            ,txtMensaje
            ,txtFecha
            ,txtMarca
            ,txtCuentaLarga
            ,txtSur
            ,txtNorte
            ,txtIzquierda
            ,txtDerecha
            ,txtCentro
            ,txtTitulo
            ,txtMensajee;
    Button btnEscuchar
            , btnCompartir,
            btnIr,
            btnOcultar;
    ImageView imgNahual, imgEnergia
            , imgFondo
            , imgNorte, imgSur, imgIzquierda, imgDerecha, imgCentro;
    LinearLayout layoutContenedor;
    CuentaLarga cuentaLarga;
    Contador contador;
    Nahual nahual;
    /**
     * Index i holds the name for nahual number i+1, so getNahual() of 1 gives "B'atz'"; glifos,
     * usosNahuales and sonidosN use this same 20-entry order.
     */
    private String[] nombreNahuales = {"B'atz'","E","Aj","I'x","Tz'ikin","Ajmaq","No'j","Tijax","Kawok","Ajpu","Imox","Iq'","Aq'ab'al","K'at","Kan","Kame","Kej","Q'anil","Toj","Tz'i'"};
    /**
     * One glyph per name in nombreNahuales, in the same position, so a name and its image always
     * share an index.
     */
    private int[] glifos = {R.drawable.ic_batz
            ,R.drawable.ic_e
            ,R.drawable.ic_aj
            ,R.drawable.ic_ix
            ,R.drawable.ic_tzikin
            ,R.drawable.ic_ajmaq
            ,R.drawable.ic_noj
            ,R.drawable.ic_tijax
            ,R.drawable.ic_kawoq
            ,R.drawable.ic_ajpu
            ,R.drawable.ic_imox
            ,R.drawable.ic_iq
            ,R.drawable.ic_aqabal
            ,R.drawable.ic_kat
            ,R.drawable.ic_kan
            ,R.drawable.ic_kame
            ,R.drawable.ic_kej
            ,R.drawable.ic_qanil
            ,R.drawable.ic_toj
            ,R.drawable.ic_tzi};

    /**
     * Thirteen entries for energies 1 to 13, read with getEnergia()-1, so energy 13 maps to index
     * 12 (ic_trece); values outside 1 to 13 would throw ArrayIndexOutOfBoundsException.
     */
    private int[] numero = {R.drawable.ic_uno
            ,R.drawable.ic_dos
            ,R.drawable.ic_tres
            ,R.drawable.ic_cuatro
            ,R.drawable.ic_cinco
            ,R.drawable.ic_seis
            ,R.drawable.ic_siete
            ,R.drawable.ic_ocho
            ,R.drawable.ic_nueve
            ,R.drawable.ic_diez
            ,R.drawable.ic_once
            ,R.drawable.ic_doce
            ,R.drawable.ic_trece

    };
    /**
     * Static, so one array is shared by every instance of the fragment and rewritten on each
     * Inicio call; it holds string resource ids, not the text itself.
     */
    public static int[] usosNahuales = new int[20];
    /**
     * Also static and refilled in Inicio; entries are raw resource ids passed to
     * MediaPlayer.create.
     */
    public static int[]sonidosN = new int[20];
    /**
     * A single fixed file name, so each share overwrites the JPEG written by the previous one.
     */
    String PathArchivo;
    Bitmap bitmap;
    File archivo;
    /**
     * The only player the fragment holds; the listen button replaces it, and onPause stops it,
     * releases it and sets it to null.
     */
    MediaPlayer mp;
    private AdView mAdView;

    FirebaseDatabase database = FirebaseDatabase.getInstance();
    public String urlFondo ="";

    /**
     * Defaults to true, and onCreateView overwrites it from preferences before Inicio reads it;
     * when false the banner is hidden and the share steps leave the ad view alone.
     */
    private boolean adStatus = true;
    CardView cardMensaje;
    DatabaseReference myRef;
    /**
     * buscarMensaje sets this to null, or to the urlWeb value, before btnIr can be shown; the
     * button's visibility follows whether it is null.
     */
    String urlIr = " ";
    AndExoPlayerView videoPlayer;
    public InterstitialAd mInterstitialAd;


    @Override
    public void onPause() {
        super.onPause();

        // Stops playback when the fragment is paused so the clip does not keep playing in the
        // background, and frees the player.
        if(mp!=null) {
            if(mp.isPlaying()){
                mp.stop();
            }
            mp.release();
            mp = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_nahual_dia, container, false);

        // Read before Inicio because Inicio decides from adStatus whether to load or hide the
        // banner.
        SharedPreferences prefs = getActivity().getSharedPreferences("ajustes", Context.MODE_PRIVATE);
        adStatus = prefs.getBoolean("adStatus", true);
        Inicio(root);

        return  root;
    }


    /**
     * Reads the "mensaje" node once. When estado is true, the card shows titulo and mensaje, and
     * each optional child controls its own view. For example, urlWeb present and urlVideo absent
     * gives a visible btnIr and a hidden video player.
     */
    private void buscarMensaje(){
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference("mensaje");
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // Both branches set the card's visibility, so the stored estado flag alone decides
                // whether the card appears.
                if (dataSnapshot.child("estado").getValue(Boolean.class)){
                    cardMensaje.setVisibility(View.VISIBLE);
                    txtTitulo.setText(dataSnapshot.child("titulo").getValue().toString());
                    txtMensajee.setText(dataSnapshot.child("mensaje").getValue().toString());

                    // Cleared so that a missing urlWeb hides the button rather than keeping the
                    // initial one-space value.
                    urlIr = null;
                    String urlvideo = null;
                    if (dataSnapshot.child("urlWeb").exists()){
                        urlIr = dataSnapshot.child("urlWeb").getValue().toString();
                    }

                    if (dataSnapshot.child("urlVideo").exists()){
                        urlvideo = dataSnapshot.child("urlVideo").getValue().toString();
                    }
                    if (urlIr!=null){
                        btnIr.setVisibility(View.VISIBLE);
                    }else {
                        btnIr.setVisibility(View.GONE);

                    }

                    if (urlvideo !=null){
                        videoPlayer.setVisibility(View.VISIBLE);
                        // The source is set only when urlVideo exists; otherwise the player is
                        // hidden and gets no source.
                        videoPlayer.setSource(urlvideo);

                    }else {
                        videoPlayer.setVisibility(View.GONE);
                    }

                }else {
                    cardMensaje.setVisibility(View.GONE);
                }
            }

            // On a failed read nothing is changed, so the views keep whatever visibility they
            // already had.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Order matters: the lookup arrays are filled and the views bound before the nahual values
     * index into them, and buscarMensaje runs last, once cardMensaje and the other views it
     * touches are bound.
     */
    private void Inicio(View root){

        mAdView = root.findViewById(R.id.adView);
        // When ads are on, the banner loads at whatever size the layout gives it; when off, it is
        // hidden and never requested.
        if(adStatus){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else{
            mAdView.setVisibility(View.GONE);
        }

        // Built from the public external storage root, so writing here depends on the app having
        // storage access at share time.
        PathArchivo =(Environment.getExternalStorageDirectory()).getPath()+"/nahual.jpeg";

        bitmap = null;
        archivo=null;
        // Entry k is the usage text for nahual k+1; txtMensaje reads it with getNahual()-1.
        usosNahuales[0]= R.string.usosI;
        usosNahuales[1]= R.string.usosII;
        usosNahuales[2]= R.string.usosIII;
        usosNahuales[3]= R.string.usosIV;
        usosNahuales[4]= R.string.usosV;
        usosNahuales[5]= R.string.usosVI;
        usosNahuales[6]= R.string.usosVII;
        usosNahuales[7]= R.string.usosVIII;
        usosNahuales[8]= R.string.usosIX;
        usosNahuales[9]= R.string.usosX;
        usosNahuales[10]= R.string.usosXI;
        usosNahuales[11]= R.string.usosXII;
        usosNahuales[12]= R.string.usosXIII;
        usosNahuales[13]= R.string.usosXIV;
        usosNahuales[14]= R.string.usosXV;
        usosNahuales[15]= R.string.usosXVI;
        usosNahuales[16]= R.string.usosXVII;
        usosNahuales[17]= R.string.usosXVIII;
        usosNahuales[18]= R.string.usosXIX;
        usosNahuales[19]= R.string.usosXX;

        sonidosN[0] = R.raw.n1;
        sonidosN[1] = R.raw.n2;
        sonidosN[2] = R.raw.n3;
        sonidosN[3] = R.raw.n4;
        sonidosN[4] = R.raw.n5;
        sonidosN[5] = R.raw.n6;
        sonidosN[6] = R.raw.n7;
        sonidosN[7] = R.raw.n8;
        sonidosN[8] = R.raw.n9;
        sonidosN[9] = R.raw.n10;
        sonidosN[10] = R.raw.n11;
        sonidosN[11] = R.raw.n12;
        sonidosN[12] = R.raw.n13;
        sonidosN[13] = R.raw.n14;
        sonidosN[14] = R.raw.n15;
        sonidosN[15] = R.raw.n16;
        sonidosN[16] = R.raw.n17;
        sonidosN[17] = R.raw.n18;
        sonidosN[18] = R.raw.n19;
        sonidosN[19] = R.raw.n20;

        txtEnergia = root.findViewById(R.id.txtEnergia);
        txtNahual = root.findViewById(R.id.txtNahual);
        txtMensaje = root.findViewById(R.id.txtMensaje);
        txtFecha = root.findViewById(R.id.txtFecha);
        txtMarca = root.findViewById(R.id.txtMarca);
        txtCuentaLarga = root.findViewById(R.id.txtCuentaLarga);
        imgNahual = root.findViewById(R.id.imgNahual);
        imgEnergia = root.findViewById(R.id.imgEnergia);
        imgFondo = root.findViewById(R.id.imgFondo);
        imgNorte = root.findViewById(R.id.imgNorte);
        imgSur = root.findViewById(R.id.imgSur);
        imgCentro = root.findViewById(R.id.imgCentro);
        imgIzquierda = root.findViewById(R.id.imgIzquierda);
        imgDerecha = root.findViewById(R.id.imgDerecha);
        txtNorte = root.findViewById(R.id.txtNorte);
        txtSur = root.findViewById(R.id.txtSur);
        txtCentro = root.findViewById(R.id.txtCentro);
        txtIzquierda = root.findViewById(R.id.txtIzquierda);
        txtDerecha = root.findViewById(R.id.txtDerecha);

        cardMensaje =root.findViewById(R.id.cardMensaje);
        txtTitulo = root.findViewById(R.id.txtTitulo);
        txtMensajee = root.findViewById(R.id.txtMensajee);
        videoPlayer = root.findViewById(R.id.videoPlayer);

        btnIr = root.findViewById(R.id.btnIr);
        btnOcultar = root.findViewById(R.id.btnOcultar);

        layoutContenedor = root.findViewById(R.id.layoutContenedor);
        btnEscuchar = root.findViewById(R.id.btnEscuchar);
        btnCompartir = root.findViewById(R.id.btnCompartir);
        btnEscuchar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mp!=null) {
                    if(mp.isPlaying()){
                        mp.stop();
                    }
                    mp.release();
                }

                // getNahual() is 1-based (1 to 20), so subtracting one indexes the 20-entry
                // arrays. Any earlier player is stopped and freed first so that two clips don't
                // overlap.
                mp = MediaPlayer.create(getActivity(), sonidosN[nahual.getNahual()-1]);
                mp.start();

            }
        });

        // Each tap creates a new task, since an AsyncTask instance can only be executed once.
        btnCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new compartirNahual().execute();
            }
        });

        btnIr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only after buscarMensaje found a urlWeb, so urlIr holds
                // that string when it is tapped.
                Uri webpage = Uri.parse(urlIr);
                Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
                getActivity().startActivity(myIntent);
            }
        });

        btnOcultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardMensaje.setVisibility(View.GONE);
            }
        });
        // Reads "app" once and takes img_fondo_dia; mostrarFondo is called from the callback
        // because the URL is only known once the read completes.
        myRef = database.getReference("app");
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                urlFondo=dataSnapshot.child("img_fondo_dia").getValue().toString();
                mostrarFondo();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        cuentaLarga = new CuentaLarga();
        contador = new Contador();
        Fecha f = new Fecha();
        // Calendar.MONTH is 0-based, so January is 0 and the +1 below stores it as month 1 in the
        // Fecha.
        Calendar calendar = Calendar.getInstance();
        f.setDia(calendar.get(Calendar.DAY_OF_MONTH));
        f.setMes(calendar.get(Calendar.MONTH)+1);
        f.setAnio(calendar.get(Calendar.YEAR));
        // Every label and image below is derived from this one Nahual and its getCruz() values,
        // each looked up as a 1-based number minus one.
        nahual=contador.getNahual(f);
        txtCuentaLarga.setText(cuentaLarga.getCuentaLarga(f));
        txtNahual.setText(nombreNahuales[nahual.getNahual()-1]);
        txtEnergia.setText(String.valueOf(nahual.getEnergia()));
        imgNahual.setImageResource(glifos[nahual.getNahual()-1]);
        imgEnergia.setImageResource(numero[nahual.getEnergia()-1]);
        txtMensaje.setText(usosNahuales[nahual.getNahual()-1]);
        // Each direction reads "energy name", so energy 4 with nahual number 3 shows "4 Aj".
        txtNorte.setText(nahual.getCruz().getEnergiaArriba()+" "+nombreNahuales[nahual.getCruz().getNahualArriba()-1]);
        txtCentro.setText(nahual.getEnergia()+" "+nombreNahuales[nahual.getNahual()-1]);
        txtSur.setText(nahual.getCruz().getEnergiaAbajo()+" "+nombreNahuales[nahual.getCruz().getNahualAbajo()-1]);
        txtIzquierda.setText(nahual.getCruz().getEnergiaIzquierda()+" "+nombreNahuales[nahual.getCruz().getNahualIzquierda()-1]);
        txtDerecha.setText(nahual.getCruz().getEnergiaDerecha()+" "+nombreNahuales[nahual.getCruz().getNahualDerecha()-1]);
        imgNorte.setImageResource(glifos[nahual.getCruz().getNahualArriba()-1]);
        imgSur.setImageResource(glifos[nahual.getCruz().getNahualAbajo()-1]);
        imgCentro.setImageResource(glifos[nahual.getNahual()-1]);
        imgDerecha.setImageResource(glifos[nahual.getCruz().getNahualDerecha()-1]);
        imgIzquierda.setImageResource(glifos[nahual.getCruz().getNahualIzquierda()-1]);
        // No zero padding: day 5 of month 3 shows as "5-3-" followed by the four-digit year.
        txtFecha.setText(f.getDia()+"-"+f.getMes()+"-"+f.getAnio());

        buscarMensaje();
    }

    /**
     * Sets the adaptive size from getAdSize before loadAd, since the AdView needs its size set
     * before the request is made.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

    }

    /**
     * Converts the display width from pixels to density-independent units for the adaptive banner;
     * for example, 1080 px at density 2.625 gives 411.43, truncated by the int cast to 411.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity().getApplicationContext(), adWidth);

    }



    private void mostrarFondo(){
        // Picasso fetches asynchronously and sets the image on imgFondo when it arrives, so this
        // returns before the background changes.
        Picasso.get().load(urlFondo).into(imgFondo);
    }

    /**
     * Order matters here. Controls are hidden and the watermark shown before the capture, the
     * capture and JPEG write run on the UI thread after the new layout, and the controls come back
     * only once the file is written, right before the share chooser opens.
     */
    public class compartirNahual extends AsyncTask{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the task body, so the hidden controls and the watermark
            // are laid out before the capture in onPostExecute.
            ocultarObjetos();
        }

        /**
         * No background work is done; the task exists only so the capture happens in
         * onPostExecute, after onPreExecute's visibility changes.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // If the fragment was detached in the meantime, getActivity() used by crearBitmap
            // would be null, so it returns before capturing.
            if (!isAdded()) {
                return;
            }
            crearBitmap();
            mostrarObjetos();
            // crearArchivo sets archivo to null when the write throws, so the chooser opens only
            // after a file was produced.
            if (archivo != null) {
                Compartir();
            }
        }


    }
    /**
     * Prepares the view for capture: hides both buttons, hides the banner only when ads are on,
     * shows the txtMarca watermark and gives layoutContenedor a drawable background.
     */
    private void ocultarObjetos(){

        btnEscuchar.setVisibility(View.GONE);
        btnCompartir.setVisibility(View.GONE);

        if (adStatus){  mAdView.setVisibility(View.GONE); }

        txtMarca.setVisibility(View.VISIBLE);
        layoutContenedor.setBackgroundResource(R.drawable.fondo);
    }

    /**
     * Undoes each change made by ocultarObjetos, so any new change there needs its inverse here;
     * clearing the background leaves layoutContenedor with none.
     */
    private void mostrarObjetos(){

        btnEscuchar.setVisibility(View.VISIBLE);
        btnCompartir.setVisibility(View.VISIBLE);
        if (adStatus){ mAdView.setVisibility(View.VISIBLE);  }
        txtMarca.setVisibility(View.GONE);
        layoutContenedor.setBackground(null);
    }



    /**
     * Draws layoutContenedor at its current laid-out width and height, so the view must already be
     * measured; Bitmap.createBitmap rejects a width or height of zero.
     */
    private void crearBitmap() {
        View v1 = getActivity().getWindow().getDecorView().getRootView();
        v1.setDrawingCacheEnabled(true);
        bitmap = loadBitmapFromView(layoutContenedor, layoutContenedor.getWidth(), layoutContenedor.getHeight());
        v1.setDrawingCacheEnabled(false);
        crearArchivo();
    }

    private void crearArchivo(){

        if(bitmap!=null){
            try{
                archivo = new File(PathArchivo);
                archivo.createNewFile();
                // Try-with-resources closes the stream even when compress or flush throws, and the
                // exception then reaches the catch below.
                try (FileOutputStream fOut = new FileOutputStream(archivo)) {
                    // Quality 100 keeps the most detail; JPEG has no alpha channel, so any
                    // transparent pixels in the ARGB_8888 bitmap lose their transparency.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                }

            }catch (Throwable e){
                // Nothing is shared when the file could not be written.
                archivo = null;
                // The toast shows the exception's own message from createNewFile or the write.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }else{
            crearBitmap();
        }

    }








    /**
     * Draws v into a new ARGB_8888 bitmap of the given size without scaling, at 4 bytes per pixel;
     * for example, 1080 by 1920 takes 8,294,400 bytes.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }







    /**
     * Sends the written JPEG with ACTION_SEND and the image/jpeg type. The content URI comes from
     * the FileProvider authority, which has to match the provider the app declares, and the read
     * grant lets the chosen app open the file.
     */
    private void Compartir(){

        try{
            // Construimos el Intent
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            // setFlags replaces any existing flags, so the read-permission flag is added after it
            // with addFlags rather than before.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Le pasamos la información a compartir
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.brimetec.software.nahuales.fileprovider", archivo));
            i.setType("image/jpeg");
            // Mostramos el diálogo para escoger la aplicación
            startActivity(Intent.createChooser(i, "Nahuales Mayas"));
        }catch(Exception e){
            // If the first attempt throws, this one retries without a new task. If that throws
            // too, the exception message is shown as a toast.
            try{
                // Construimos el Intent por defecto
                Intent i = new Intent(Intent.ACTION_SEND);
                // Elegimos el tipo de datos
                i.setType("image/jpeg");

                // Le pasamos la información a compartir
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.brimetec.software.nahuales.fileprovider", archivo));
                // Mostramos el diálogo para escoger la aplicación
                startActivity(Intent.createChooser(i, "Nahuales Mayas"));
            }catch(Exception e2){
                // Construimos el Toast y lo mostramos
                Toast.makeText(getActivity(), e2.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }


}
