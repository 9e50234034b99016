/*
 * Shows the detail screen for one of twenty day signs, picked by the 1-based "nahual" intent
 * extra. On create it reads the stored ad preference and then either loads the banner or hides it.
 * It sets the title and glyph from two parallel arrays, fills three text blocks from string
 * resources chosen by a switch, and draws the cross of four related signs computed by Contador.
 * The background image URL is read once from the Firebase node "app/img_fondo" and loaded by
 * Picasso after the callback fires, so the background can appear after the rest of the screen.
 */
package com.brimetec.software.nahuales;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.brimetec.software.nahuales.objetos.Contador;
import com.brimetec.software.nahuales.objetos.NahualCruz;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

public class NahualesInfo extends AppCompatActivity {

    TextView txtTitulo,txtB1,txtB2,txtB3,txtNorte,txtSur,txtCentro,txtIzquierda,txtDerecha;
    ImageView imgGlifo, imgFondo, imgNorte,imgSur,imgIzquierda,imgDerecha,imgCruz,imgCentro;
    /**
     * 1-based sign number (1..20); every array lookup in this class subtracts 1 from it.
     */
    int nahual;
    /**
     * Must stay in the same order as glifos: index i is sign i+1, so sign 1 gives "B'atz'" and its
     * ic_batz glyph.
     */
    private String[] nombreNahuales={"B'atz'","E","Aj","I'x","Tz'ikin","Ajmaq","No'j","Tijax","Kawok","Ajpu",
            "Imox","Iq'","Aq'ab'al","K'at","Kan","Kame","Kej","Q'anil","Toj","Tz'i'"};
    /**
     * Glyph drawables parallel to nombreNahuales; reordering one array without the other
     * mismatches names and images.
     */
    private int[] glifos = {R.drawable.ic_batz,R.drawable.ic_e,R.drawable.ic_aj, R.drawable.ic_ix,R.drawable.ic_tzikin,R.drawable.ic_ajmaq,R.drawable.ic_noj,R.drawable.ic_tijax,R.drawable.ic_kawoq,R.drawable.ic_ajpu,
            R.drawable.ic_imox,R.drawable.ic_iq,R.drawable.ic_aqabal,R.drawable.ic_kat,R.drawable.ic_kan,R.drawable.ic_kame,R.drawable.ic_kej,R.drawable.ic_qanil,R.drawable.ic_toj,R.drawable.ic_tzi};

    DatabaseReference myRef;
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    /**
     * Filled by the Firebase callback and then read by mostrarFondo.
     */
    public String urlFondo = "";
    /**
     * Starts true and is overwritten in onCreate from the "ajustes" preferences.
     */
    private boolean adStatus = true;
    private AdView mAdView;
    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_nahuales_info);
        //Comprobar estado de publicidad
        SharedPreferences preferences = getSharedPreferences("ajustes", Context.MODE_PRIVATE);
        // Defaults to true when the key was never written; NotificacionActivity copies the
        // profile's adStatus into this key.
        adStatus = preferences.getBoolean("adStatus", true);
        mAdView = findViewById(R.id.adView);
        //Cargar Publicidad
        if (adStatus) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            // GONE rather than INVISIBLE, so the banner also takes no layout space.
            mAdView.setVisibility(View.GONE);
        }
        // Expected range is 1..20, matching the array sizes and the switch cases.
        nahual = getIntent().getIntExtra("nahual",0);
        txtTitulo = findViewById(R.id.txtTitulo);
        txtB1 = findViewById(R.id.txtB1);
        txtB2 = findViewById(R.id.txtB2);
        txtB3 = findViewById(R.id.txtB3);
        imgGlifo = findViewById(R.id.imgGlifoNahual);
        imgFondo = findViewById(R.id.imgFondo);
        imgNorte = findViewById(R.id.imgNorte);
        imgSur = findViewById(R.id.imgSur);
        imgCentro = findViewById(R.id.imgCentro);
        imgIzquierda = findViewById(R.id.imgIzquierda);
        imgDerecha = findViewById(R.id.imgDerecha);
        txtNorte = findViewById(R.id.txtNorte);
        txtSur = findViewById(R.id.txtSur);
        txtCentro = findViewById(R.id.txtCentro);
        txtIzquierda = findViewById(R.id.txtIzquierda);
        txtDerecha = findViewById(R.id.txtDerecha);
        // Example: nahual 3 reads index 2, so the title is "Aj" and the glyph is ic_aj.
        txtTitulo.setText(nombreNahuales[nahual-1]);
        imgGlifo.setImageResource(glifos[nahual-1]);
        myRef = database.getReference("app");
        // Single-value listener: it fires once, on the main thread, after onCreate has returned,
        // so views are already bound when the callback sets the background.
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                urlFondo = dataSnapshot.child("img_fondo").getValue().toString();
                mostrarFondo();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Picks the three description strings for the sign; a value outside 1..20 matches no case
        // and leaves the layout's own text.
        switch (nahual){
            case 1:
                txtB1.setText(R.string.BatzB1);
                txtB2.setText(R.string.BatzB2);
                txtB3.setText(R.string.BatzB3);
                break;
            case 2:
                txtB1.setText(R.string.eeB1);
                txtB2.setText(R.string.eeB2);
                txtB3.setText(R.string.eeB3);
                break;
            case 3:
                txtB1.setText(R.string.AjB1);
                txtB2.setText(R.string.AjB2);
                txtB3.setText(R.string.AjB3);
                break;
            case 4:
                txtB1.setText(R.string.IxB1);
                txtB2.setText(R.string.IxB2);
                txtB3.setText(R.string.IxB3);
                break;
            case 5:
                txtB1.setText(R.string.tzikinB1);
                txtB2.setText(R.string.tzikinB2);
                txtB3.setText(R.string.tzikinB3);
                break;
            case 6:
                txtB1.setText(R.string.ajmaqB1);
                txtB2.setText(R.string.ajmaqB2);
                txtB3.setText(R.string.ajmaqB3);
                break;
            case 7:
                txtB1.setText(R.string.nojB1);
                txtB2.setText(R.string.nojB2);
                txtB3.setText(R.string.nojB3);
                break;
            case 8:
                txtB1.setText(R.string.tijaxB1);
                txtB2.setText(R.string.tijaxB2);
                txtB3.setText(R.string.tijaxB3);
                break;
            case 9:
                txtB1.setText(R.string.kawoqB1);
                txtB2.setText(R.string.kawoqB2);
                txtB3.setText(R.string.kawoqB3);
                break;
            case 10:
                txtB1.setText(R.string.ajpuB1);
                txtB2.setText(R.string.ajpuB2);
                txtB3.setText(R.string.ajpuB3);
                break;
            case 11:
                txtB1.setText(R.string.imoxB1);
                txtB2.setText(R.string.imoxB2);
                txtB3.setText(R.string.imoxB3);
                break;
            case 12:
                txtB1.setText(R.string.iqB1);
                txtB2.setText(R.string.iqB2);
                txtB3.setText(R.string.iqB3);
                break;
            case 13:
                txtB1.setText(R.string.aqabalB1);
                txtB2.setText(R.string.aqabalB2);
                txtB3.setText(R.string.aqabalB3);
                break;
            case 14:
                txtB1.setText(R.string.katB1);
                txtB2.setText(R.string.katB2);
                txtB3.setText(R.string.katB3);
                break;
            case 15:
                txtB1.setText(R.string.kanB1);
                txtB2.setText(R.string.kanB2);
                txtB3.setText(R.string.kanB3);
                break;
            case 16:
                txtB1.setText(R.string.kemeB1);
                txtB2.setText(R.string.kemeB2);
                txtB3.setText(R.string.kemeB3);
                break;
            case 17:
                txtB1.setText(R.string.kejB1);
                txtB2.setText(R.string.kejB2);
                txtB3.setText(R.string.kejB3);
                break;
            case 18:
                txtB1.setText(R.string.qanilB1);
                txtB2.setText(R.string.qanilB2);
                txtB3.setText(R.string.qanilB3);
                break;
            case 19:
                txtB1.setText(R.string.tojB1);
                txtB2.setText(R.string.tojB2);
                txtB3.setText(R.string.tojB3);
                break;
            case 20:
                txtB1.setText(R.string.tziB1);
                txtB2.setText(R.string.tziB2);
                txtB3.setText(R.string.tziB3);
                break;
        }
        // Runs last, after every view it writes to has been bound above.
        mostrarCruz();
    }

    /**
     * Asks Contador for the north, south, left and right signs of the current nahual, passing 1 as
     * the second argument each time. It treats each NahualCruz.getNahual() as 1-based, like
     * nahual, and fills the five cross slots, with the centre being the current sign itself.
     */
    private void mostrarCruz() {
        //Dado el nahual, se calcula los nahuales cruz
        Contador cruz = new Contador();
        NahualCruz nahualNorte = cruz.getNorte(nahual,1);
        NahualCruz nahualSur = cruz.getSur(nahual,1);
        NahualCruz nahualIzquierda = cruz.getIzquierda(nahual,1);
        NahualCruz nahualDerecha = cruz.getDerecha(nahual,1);

        // Each returned sign number is shifted by 1 to index glifos, the same as for the centre.
        imgNorte.setImageResource(glifos[nahualNorte.getNahual()-1]);
        imgSur.setImageResource(glifos[nahualSur.getNahual()-1]);
        imgCentro.setImageResource(glifos[nahual-1]);
        imgIzquierda.setImageResource(glifos[nahualIzquierda.getNahual()-1]);
        imgDerecha.setImageResource(glifos[nahualDerecha.getNahual()-1]);

        // Names use the same index as the glyphs above, so each label matches its image.
        txtNorte.setText(nombreNahuales[nahualNorte.getNahual()-1]);
        txtSur.setText(nombreNahuales[nahualSur.getNahual()-1]);
        txtIzquierda.setText(nombreNahuales[nahualIzquierda.getNahual()-1]);
        txtDerecha.setText(nombreNahuales[nahualDerecha.getNahual()-1]);
        txtCentro.setText(nombreNahuales[nahual-1]);

    }

    /**
     * Called only from the Firebase callback once urlFondo is set; Picasso downloads
     * asynchronously and then places the image into imgFondo.
     */
    private void mostrarFondo() {
        Picasso.get().load(urlFondo).into(imgFondo);
    }
}
