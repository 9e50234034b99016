/*
 * Turns a typed day, month and year into a nahual reading and can share that reading as an image.
 * onCreateView reads the "adStatus" preference and then calls Inicio, which finds the views, fills
 * the usosNahuales table, wires both buttons and asks the Firebase database once for the
 * background image URL. The calculate button checks the input, builds a Fecha and passes it to
 * btnCalcular, which asks Contador for a Nahual and shows its 1-based numbers through the index
 * tables. The share button runs compartirNahual, which hides controls, draws the result layout
 * into a bitmap, writes it as a JPEG and sends it through a FileProvider chooser.
 */
package com.brimetec.software.nahuales.ui.calculadora;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.objetos.Contador;
import com.brimetec.software.nahuales.objetos.Fecha;
import com.brimetec.software.nahuales.objetos.Nahual;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class GalleryFragment extends Fragment {

    private GalleryViewModel galleryViewModel;
    /**
     * View references stay null until Inicio assigns them from the inflated root.
     */
    ImageView imgFondo,imgNahual, imgEnergia, imgNorte, imgSur, imgCentro, imgIzquierda, imgDerecha;
    LinearLayout layoutContenedor;
    EditText txtDia, txtMes, txtAnio;
    Button btnCalcular,btnCompartir;
    TextView txtEnergia, txtNahual, txtMensaje, txtNorte, txtSur, txtCentro, txtIzquierda, txtDerecha, txtMarca;
    Contador contador;
    Nahual nahual;
    Bitmap bitmap;
    File archivo;
    String PathArchivo;
    LinearLayout layoutContenido;
    public InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Defaults to true but is replaced from preferences in onCreateView before Inicio reads it;
     * ocultarObjetos and mostrarObjetos check it so an ad view hidden at start is never shown
     * again.
     */
    private boolean adStatus=true;
    /**
     * Indexed by nahual number minus one, like glifos and usosNahuales, so all three must keep the
     * same order; for example, nahual 1 gives "B'atz'" and ic_batz.
     */
    private String[] nombreNahuales = {"B'atz'", "E", "Aj", "I'x", "Tz'ikin", "Ajmaq", "No'j", "Tijax", "Kawok", "Ajpu", "Imox", "Iq'", "Aq'ab'al", "K'at", "Kan", "Kame", "Kej", "Q'anil", "Toj", "Tz'i'"};
    private int[] glifos = {R.drawable.ic_batz, R.drawable.ic_e, R.drawable.ic_aj, R.drawable.ic_ix, R.drawable.ic_tzikin, R.drawable.ic_ajmaq, R.drawable.ic_noj, R.drawable.ic_tijax, R.drawable.ic_kawoq, R.drawable.ic_ajpu, R.drawable.ic_imox, R.drawable.ic_iq, R.drawable.ic_aqabal, R.drawable.ic_kat, R.drawable.ic_kan, R.drawable.ic_kame, R.drawable.ic_kej, R.drawable.ic_qanil, R.drawable.ic_toj, R.drawable.ic_tzi};
    /**
     * Thirteen images for energy 1 to 13, indexed by energy minus one, so energy 7 gives ic_siete.
     */
    private int[] numero = {R.drawable.ic_uno, R.drawable.ic_dos, R.drawable.ic_tres, R.drawable.ic_cuatro, R.drawable.ic_cinco, R.drawable.ic_seis, R.drawable.ic_siete, R.drawable.ic_ocho, R.drawable.ic_nueve, R.drawable.ic_diez, R.drawable.ic_once,R.drawable.ic_doce,R.drawable.ic_trece};
    /**
     * Static, so every instance shares it; Inicio fills it again with string resource ids each
     * time a view is created.
     */
    public static int[] usosNahuales = new int[20];


    FirebaseDatabase database = FirebaseDatabase.getInstance();
    DatabaseReference myRef;

    /**
     * Stays empty until the database callback sets it and calls mostrarFondo.
     */
    public String urlFondo="";
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_calculadora, container, false);
        // Read before Inicio, because Inicio decides from adStatus whether to load an ad or hide
        // the ad view.
        SharedPreferences sp=getActivity().getSharedPreferences("ajustes",Context.MODE_PRIVATE);
        adStatus=sp.getBoolean("adStatus",true);

       Inicio(root);
        return root;
    }

    private void Inicio(View root){
        mAdView= root.findViewById(R.id.adView);
        if(adStatus) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }else
        {
            mAdView.setVisibility(View.GONE);
        }
        // Each share writes to this same fixed path in the external storage root, replacing the
        // previous image.
        PathArchivo = Environment.getExternalStorageDirectory().getPath()+ "/nahual.jpeg";
        // A null bitmap makes crearArchivo render one first.
        bitmap = null;
        archivo = null;
        layoutContenedor = root.findViewById(R.id.layoutContenido);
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
        // Uses the same view id as layoutContenedor, so both fields point to one view: this one
        // controls when the result appears, the other is what gets captured.
        layoutContenido = root.findViewById(R.id.layoutContenido);
        btnCalcular = root.findViewById(R.id.btnCalcular);
        btnCompartir=root.findViewById(R.id.btnCompartir);
        txtDia = root.findViewById(R.id.txtdia);
        txtMes = root.findViewById(R.id.txtmes);
        txtAnio = root.findViewById(R.id.txtanio);
        txtEnergia = root.findViewById(R.id.txtEnergia);
        txtNahual = root.findViewById(R.id.txtNahual);
        txtMensaje = root.findViewById(R.id.txtMensaje);
        imgNahual = root.findViewById(R.id.imgNahual);
        imgEnergia = root.findViewById(R.id.imgEnergia);
        imgFondo = root.findViewById(R.id.imgFondo);
        contador = new Contador();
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
        txtMarca=root.findViewById(R.id.txtMarca);
        btnCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task, because an AsyncTask can run only once.
                new compartirNahual().execute();
            }
        });
        btnCalcular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hidekeyboard();
                // Parsing runs only after the empty check; a number too large for an int is refused.
                if (!txtDia.getText().toString().isEmpty() && !txtMes.getText().toString().isEmpty() && !txtAnio.getText().toString().isEmpty()) {

                    int dia, mes, anio;
                    try {
                        dia = Integer.parseInt(txtDia.getText().toString());
                        mes = Integer.parseInt(txtMes.getText().toString());
                        anio = Integer.parseInt(txtAnio.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastError(getString(R.string.error_numero));
                        return;
                    }
                    // The first day of the given month is used only to find that month's length;
                    // for example, year 2024 and month 2 give a maximum of 29, so day 30 gets
                    // error_dia.
                    Calendar fecha_a = new GregorianCalendar(anio, mes - 1, 1);
                    // The year must be 1901 or later; 1900 itself is refused.
                    if (anio > 1900) {
                        if (mes < 13 && mes > 0) {
                            // Days outside 1 to 31 are refused first, and then days past the
                            // month's actual end.
                            if (dia > 0 && dia < 32) {
                                if (dia <= fecha_a.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                                    Fecha f = new Fecha();
                                    f.setDia(dia);
                                    f.setMes(mes);
                                    f.setAnio(anio);
                                    btnCalcular(f);
                                } else {
                                    ToastError(getString(R.string.error_dia));
                                }
                            } else {
                                ToastError(getString(R.string.error_dia));
                            }
                        } else {
                            ToastError(getString(R.string.error_mes));
                        }

                    } else {
                        ToastError(getString(R.string.error_anio));
                    }

                } else {
                    ToastError(getString(R.string.error_campos_vacios));
                }
            }
        });
        // A single read of the "app" node with no lasting listener; if it is cancelled, the
        // background is simply never set.
        myRef = database.getReference("app");
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                urlFondo = dataSnapshot.child("img_fondo").getValue().toString();
                mostrarFondo();

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

private void mostrarFondo(){
    // Picasso fetches the image in the background and places it in imgFondo once it loads.
    Picasso.get().load(urlFondo).into(imgFondo);
}
    /**
     * Contador supplies a nahual number from 1 to 20 and an energy from 1 to 13, and each lookup
     * subtracts one; for example, nahual 3 with energy 7 shows "Aj", glyph ic_aj, image ic_siete
     * and the centre text "7 Aj". The four cross positions come from the Cruz. The result layout
     * becomes visible only after every field is filled.
     */
    public void btnCalcular(Fecha f) {
        nahual = contador.getNahual(f);
        txtMensaje.setText(usosNahuales[nahual.getNahual() - 1]);
        txtEnergia.setText(String.valueOf(nahual.getEnergia()));
        txtNahual.setText(nombreNahuales[nahual.getNahual() - 1]);
        imgNahual.setImageResource(glifos[nahual.getNahual() - 1]);
        imgEnergia.setImageResource(numero[nahual.getEnergia() - 1]);
        // North and south take the cross's upper and lower entries; the centre repeats the main
        // nahual.
        txtNorte.setText(nahual.getCruz().getEnergiaArriba() + " " + nombreNahuales[nahual.getCruz().getNahualArriba() - 1]);
        txtCentro.setText(nahual.getEnergia() + " " + nombreNahuales[nahual.getNahual() - 1]);
        txtSur.setText(nahual.getCruz().getEnergiaAbajo() + " " + nombreNahuales[nahual.getCruz().getNahualAbajo() - 1]);
        txtIzquierda.setText(nahual.getCruz().getEnergiaIzquierda() + " " + nombreNahuales[nahual.getCruz().getNahualIzquierda() - 1]);
        txtDerecha.setText(nahual.getCruz().getEnergiaDerecha() + " " + nombreNahuales[nahual.getCruz().getNahualDerecha() - 1]);
        imgNorte.setImageResource(glifos[nahual.getCruz().getNahualArriba() - 1]);
        imgSur.setImageResource(glifos[nahual.getCruz().getNahualAbajo() - 1]);
        imgCentro.setImageResource(glifos[nahual.getNahual() - 1]);
        imgDerecha.setImageResource(glifos[nahual.getCruz().getNahualDerecha() - 1]);
        imgIzquierda.setImageResource(glifos[nahual.getCruz().getNahualIzquierda() - 1]);
        layoutContenido.setVisibility(View.VISIBLE);
    }

    private void hidekeyboard() {
        // If no view has focus, getCurrentFocus returns null; the resulting NullPointerException
        // is caught and logged, and the keyboard is left alone.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }catch(NullPointerException e)
        {
            Log.e(getActivity().getLocalClassName(),Log.getStackTraceString(e));
        }
    }
    /**
     * Prepares the layout for capture: hides the share button and ad, shows the txtMarca label and
     * gives the container the drawable background so the image has one. mostrarObjetos undoes each
     * of these steps.
     */
    private void ocultarObjetos()
    {
         btnCompartir.setVisibility(View.GONE);
        if(adStatus) {
            mAdView.setVisibility(View.GONE);
        }
        txtMarca.setVisibility(View.VISIBLE);
        layoutContenedor.setBackgroundResource(R.drawable.fondo);
    }
    private void mostrarObjetos()
    {
        btnCompartir.setVisibility(View.VISIBLE);
        if(adStatus) {
            mAdView.setVisibility(View.VISIBLE);
        }
        txtMarca.setVisibility(View.GONE);
        // Clears the container background rather than restoring an earlier one.
        layoutContenedor.setBackground(null);
    }
    /**
     * Draws layoutContenedor at its current on-screen width and height, then hands off to
     * crearArchivo. The drawing cache on the decor view is turned on only for the time of the
     * draw.
     */
    private void crearBitmap() {
        View v1 = getActivity().getWindow().getDecorView().getRootView();
        v1.setDrawingCacheEnabled(true);
        bitmap = loadBitmapFromView(layoutContenedor, layoutContenedor.getWidth(), layoutContenedor.getHeight());
        v1.setDrawingCacheEnabled(false);
        crearArchivo();
    }
    /**
     * Normally reached from crearBitmap with a bitmap already set; if the bitmap is null, the else
     * branch renders it, and crearBitmap then calls this method again.
     */
    private void crearArchivo()
    {
        if (bitmap != null) {
            try {
                archivo = new File(PathArchivo);
                // Returns false when the file already exists; the stream opened next replaces its
                // contents either way.
                archivo.createNewFile();
                try (FileOutputStream fOut = new FileOutputStream(archivo)) {
                    // Writes JPEG at quality 100, the highest setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.flush();
                }
            } catch (Throwable e) {
                // Nothing is shared when the file could not be written.
                archivo = null;
                ToastError(e.getMessage());
            }
        } else {
            crearBitmap();
        }
    }
    @SuppressLint("WrongThread")
    public static  Bitmap loadBitmapFromView(View v, int width, int height) {
        // ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 capture takes about 8.3 MB.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Draws the view and its children onto the canvas in the view's own coordinates, ignoring
        // where it sits on screen.
        v.draw(c);
        return b;
    }

    /**
     * Sends the JPEG as a content URI from the FileProvider authority, with read permission
     * granted to the receiving app. If building or starting the first intent throws, a second try
     * runs without FLAG_ACTIVITY_NEW_TASK, and if that also throws, the error message is shown in
     * a toast.
     */
    private void Compartir() {

        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.brimetec.software.nahuales.fileprovider", archivo));
            sendIntent.setType("image/jpeg");
            startActivity(Intent.createChooser(sendIntent, "Nahuales Mayas"));
        } catch (Exception e) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), "com.brimetec.software.nahuales.fileprovider", archivo));
                startActivity(Intent.createChooser(shareIntent, "Nahuales Mayas"));

            } catch (Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
    /**
     * Order matters. onPreExecute hides controls on the UI thread; onPostExecute runs on it after
     * the new layout, draws and writes the file, then restores the controls before opening the
     * share chooser.
     */
    public class compartirNahual extends AsyncTask{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ocultarObjetos();
        }



        @Override
        protected Object doInBackground(Object[] objects) {
            // There is no background work; the null result is passed to onPostExecute and ignored
            // there.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The fragment may have been detached while the task was queued, and crearBitmap needs
            // getActivity.
            if (!isAdded()) {
                return;
            }
            crearBitmap();
            mostrarObjetos();
            // archivo is null when the file could not be written, so the chooser is skipped.
            if (archivo != null) {
                Compartir();
            }
        }
    }


    public void ToastError(String Texto){
        // Shows a long error-styled toast with its icon, using the fragment's context.
        Toasty.error(getContext(), Texto ,
                Toast.LENGTH_LONG, true).show();
    }
    public void ShowToast(String Texto)
    {
        Toasty.info(getContext(),Texto, Toast.LENGTH_LONG,true).show();
    }
}
