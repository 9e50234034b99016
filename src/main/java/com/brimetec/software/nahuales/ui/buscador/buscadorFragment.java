/*
 * Finds every date in a chosen year that falls on a chosen pair of nahual (1–20) and energy
 * (1–13). It gets both values for 1 January through Contador, then walks the year one day at a
 * time, advancing and wrapping both counters, and appends each matching date to a text view. It
 * also shows a banner ad unless the adStatus preference is off. A background image is loaded from
 * a URL read out of the app node of Firebase Realtime Database. The search compares against
 * selNawal and selEnergia, which the spinner listeners fill.
 */
package com.brimetec.software.nahuales.ui.buscador;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import java.util.Calendar;
import java.util.GregorianCalendar;

public class buscadorFragment extends Fragment {

    Spinner spinnerNahuales;
    Spinner spinnerEnergia;
    TextView txtBuscarAnio;
    Button btnBuscar;
    public String urlFondo="";

    private AdView mAdView;
    TextView txtBT1;
    TextView txtListaFechas;
    public InterstitialAd mInterstitialAd;

    DatabaseReference  myRef;
    FirebaseDatabase database=FirebaseDatabase.getInstance();


    ImageView imgFondo;

    Contador contador;
    Nahual nahual;
    /**
     * Both selections are 1-based: the spinner position plus one, so the first item is 1.
     */
    Integer selNawal;
    Integer selEnergia;
    private boolean adStatus = true;


    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_buscador, container, false);
        SharedPreferences preferences= getActivity().getSharedPreferences("ajustes", Context.MODE_PRIVATE);
        // Ads default to on, and a stored false hides the banner instead of loading it.
        adStatus=preferences.getBoolean("adStatus", true);
        Inicio(root);
        return root;
    }
    private void Inicio(View root){
        mAdView=root.findViewById(R.id.adView);
        if(adStatus){
            AdRequest adRequest=new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        else{
            mAdView.setVisibility(View.GONE);
        }
        txtBT1=root.findViewById(R.id.txtBT1);
        txtBuscarAnio=root.findViewById(R.id.txtBucarAnio);
        txtListaFechas=root.findViewById(R.id.txtListaFechas);
        btnBuscar=root.findViewById(R.id.btnBuscar);
        imgFondo = root.findViewById(R.id.imgFondo);

        spinnerNahuales =root.findViewById(R.id.spNahual);
        // The entry order in R.array.nawales sets each nahual's number: position p is searched as
        // nahual p+1. R.array.energias works the same way for energy.
        ArrayAdapter<CharSequence> adapter=ArrayAdapter.createFromResource(getActivity(), R.array.nawales, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerNahuales.setAdapter(adapter);

        spinnerEnergia =root.findViewById(R.id.spEnergia);
        ArrayAdapter<CharSequence> adapter2=ArrayAdapter.createFromResource(getActivity(), R.array.energias, android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEnergia.setAdapter(adapter2);


        Calendar calendar=Calendar.getInstance();
        txtBuscarAnio.setText(String.valueOf(calendar.get(Calendar.YEAR)));

        spinnerNahuales.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selNawal=parent.getSelectedItemPosition()+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selNawal=1;
            }
        });

        spinnerEnergia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selEnergia=parent.getSelectedItemPosition()+1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selEnergia=1;
            }
        });
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidekeyboard();
                buscarNahualEnergia();
            }
        });
        // The app node is read once, and only its img_fondo child is used, as the background image
        // URL.
        myRef = database.getReference("app");
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                urlFondo=dataSnapshot.child("img_fondo").getValue().toString();
                mostrarFondo();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
    /**
     * Because 20 and 13 share no factor, a given nahual–energy pair comes back every 260 days. A
     * year therefore lists one or two dates.
     */
    private void buscarNahualEnergia(){
        int anio;
        try{
            anio=Integer.parseInt(txtBuscarAnio.getText().toString());
        }catch (NumberFormatException e){
            // a blank or non-numeric year falls into the error branch below
            anio=0;
        }
        nahual=new Nahual();
        contador=new Contador();
        // A year of 1900 or lower shows the error toast, and so does blank or non-numeric input,
        // which was turned into 0.
        if(anio>1900){
            // The walk starts at 1 January, so dia and mes are 1 and 1 here.
            Calendar calendar=new GregorianCalendar(anio, Calendar.JANUARY, 1);
            int dia=calendar.get(Calendar.DAY_OF_MONTH);
            int mes=calendar.get(Calendar.MONTH)+1;
            // Earlier results are cleared, and each match appends "d/m/yyyy -- ", giving for
            // example "-- 5/3/2024 -- ".
            txtListaFechas.setText("-- ");
            Fecha fecha=new Fecha(dia,mes,anio);
            nahual=contador.getNahual(fecha);
            int cont=0;
            int nawal= nahual.getNahual();
            int energia= nahual.getEnergia();
            // Every branch moves exactly one day and moves nawal and energia in step, wrapping 21
            // back to 1 and 14 back to 1. That keeps both counters on the current day's values
            // without calling Contador again.
            do{
                if(nawal==selNawal){
                    if(energia==selEnergia){
                        // The heading and the list are made visible only on a match, so with no
                        // match they keep their earlier visibility.
                        txtBT1.setVisibility(View.VISIBLE);
                        int mes1=calendar.get(Calendar.MONTH)+1;
                        txtListaFechas.setText(txtListaFechas.getText() + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)+"/"+mes1+"/"+calendar.get(Calendar.YEAR)) + " -- ");
                        txtListaFechas.setVisibility(View.VISIBLE);
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                        nawal++;
                        energia++;
                        if(nawal>20) nawal=1;
                        if(energia>13) energia=1;
                    }
                    else{
                        calendar.add(Calendar.DAY_OF_MONTH,1);
                        nawal++;
                        energia++;
                        if(nawal>20) nawal=1;
                        if(energia>13) energia=1;
                    }
                }
                else{
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    nawal++;
                    energia++;
                    if(nawal>20) nawal=1;
                    if(energia>13) energia=1;
                }
                // keep going day by day until the searched year is over
                if(anio<calendar.get(Calendar.YEAR)){
                    // Once the calendar rolls into the next year, cont goes from 9 to 10 and the
                    // cont<5 test stops the loop; otherwise it goes from 1 to 2 and the loop goes
                    // on. The last day checked is 31 December, which makes 365 passes in a common
                    // year and 366 in a leap year.
                    cont=9;
                }
                else{
                    cont=1;
                }
                cont++;
            }while(cont<5);
        }
        else{
            ToastError(getString(R.string.error_anio));
        }
    }
    private void mostrarFondo(){
        // This runs only after the URL has arrived from the database.
        Picasso.get().load(urlFondo).into(imgFondo);
    }

    private void hidekeyboard() {
        // getCurrentFocus is null when no view has focus. The NullPointerException that follows is
        // caught and logged under the activity's class name, so the search still runs.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try{
            //noinspection ConstantConditions
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (NullPointerException e){
            Log.e(getActivity().getLocalClassName(), Log.getStackTraceString(e));
        }
    }
    public void ToastError(String mensaje) {
        // A long red Toasty error, where the final true adds the library's icon.
        Toasty.error(getContext(),mensaje,Toast.LENGTH_LONG,true).show();
    }
    public void ShowToast(String mensaje) {
        Toasty.info(getContext(),mensaje, Toast.LENGTH_LONG,true).show();
    }


}
