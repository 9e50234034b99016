/*
 * Shows the Baktun, Katun, Tun, Uinal and Kin values that CuentaLarga gives for a date. It starts
 * with today's date, then uses any day, month and year the user types that pass validation.
 * onCreateView reads the ad setting and calls Inicio, which binds the views, wires the button and
 * makes the first mostrarDatos call; every later call comes from the button. Each mostrarDatos
 * call also starts a one-time read of the "app" database node, and mostrarFondo loads that node's
 * img_fondo_dia value into the background image through the shared urlFondo field.
 */
package com.brimetec.software.nahuales.ui.estela;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.objetos.CuentaLarga;
import com.brimetec.software.nahuales.objetos.Fecha;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class EstelaFragment extends Fragment {

    TextView txtBaktun, txtKatun, txtTun, txtUinal, txtKin, txtFecha;

    CuentaLarga cuentaLarga;

    ImageView imgFondo;

    EditText txtDia, txtMes, txtAnio;
    Button btnCalcular;

    DatabaseReference myRef;
    FirebaseDatabase database = FirebaseDatabase.getInstance();

    //publicidad
    private AdView mAdView;
    //variable para el estado de la publicidad
    private boolean adStatus = true;

    /**
     * Written by the database callback in mostrarDatos just before mostrarFondo reads it; it stays
     * empty until the first read returns.
     */
    public String urlFondo = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_estela, container, false);
        SharedPreferences pref = getActivity().getSharedPreferences("ajustes", Context.MODE_PRIVATE);
        // Ads stay on unless the "ajustes" preferences hold adStatus false; the value must be read
        // before Inicio, which decides whether to load the banner or hide it.
        adStatus = pref.getBoolean("adStatus", true);
        Inicio(root);
        return root;
    }


    private void Inicio(View v) {

        //publicidad
        mAdView = v.findViewById(R.id.adView);
        if (adStatus) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else
            mAdView.setVisibility(View.GONE);

        //TextView
        txtBaktun=v.findViewById(R.id.txtBacktun);
        txtKatun=v.findViewById(R.id.txtKatun);
        txtTun=v.findViewById(R.id.txtTun);
        txtUinal=v.findViewById(R.id.txtUinal);
        txtKin=v.findViewById(R.id.txtKin);
        txtFecha=v.findViewById(R.id.txtFecha);

        //ImageView
        imgFondo = v.findViewById(R.id.imgFondo);


        //Etxt
        txtDia=v.findViewById(R.id.txtdia);
        txtMes=v.findViewById(R.id.txtmes);
        txtAnio=v.findViewById(R.id.txtanio);

        //Botones
        btnCalcular=v.findViewById(R.id.btnCalcular);


        //Botones
        btnCalcular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidekeyboard();
                // The checks run in a fixed order and stop at the first failure with a single
                // toast: empty fields, then non-numeric text, then year, month and day range, and
                // finally the real length of the month.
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

                    // Calendar months are zero-based, so the typed month is shifted down by one;
                    // the default lenient calendar does not throw on an out-of-range month, and it
                    // is only read after the month check passes.
                    Calendar cal = new GregorianCalendar(anio, mes - 1, 1);

                    if (anio > 1900) {

                        if (mes < 13 && mes > 0) {

                            if (dia > 0 && dia < 32) {

                                // Rejects days the month lacks: for February in a non-leap year
                                // getActualMaximum gives 28, so dia 29 fails, while in a leap year
                                // it gives 29 and passes.
                                if (dia <= cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {

                                    Fecha fecha = new Fecha();
                                    fecha.setDia(dia);
                                    fecha.setMes(mes);
                                    fecha.setAnio(anio);

                                    mostrarDatos(fecha);
                                } else
                                    ToastError(getString(R.string.error_dia));
                            } else
                                ToastError(getString(R.string.error_dia));

                        } else
                            ToastError(getString(R.string.error_mes));

                    } else
                        ToastError(getString(R.string.error_anio));

                } else
                    ToastError(getString(R.string.error_campos_vacios));
            }
        });

        // The first display uses the device's current date; Calendar.MONTH is zero-based, hence
        // the +1 so Fecha holds months 1 to 12 like the typed input.
        Calendar cal = Calendar.getInstance();

        Fecha fecha = new Fecha();
        fecha.setDia(cal.get(Calendar.DAY_OF_MONTH));
        fecha.setMes(cal.get(Calendar.MONTH) + 1);
        fecha.setAnio(cal.get(Calendar.YEAR));
        mostrarDatos(fecha);
    }


    private void mostrarDatos(Fecha fecha) {

        // A new CuentaLarga is made on every call, and the five fields are filled from it
        // synchronously, before the background read below starts.
        cuentaLarga = new CuentaLarga();

        txtBaktun.setText(String.valueOf(cuentaLarga.getBaktun(fecha)));
        txtKatun.setText(String.valueOf(cuentaLarga.getKatun(fecha)));
        txtTun.setText(String.valueOf(cuentaLarga.getTun(fecha)));
        txtUinal.setText(String.valueOf(cuentaLarga.getUinal(fecha)));
        txtKin.setText(String.valueOf(cuentaLarga.getKin(fecha)));

        // Shown as day-month-year without zero padding.
        txtFecha.setText(fecha.getDia() + "-" + fecha.getMes() + "-" + fecha.getAnio());

        try {
            myRef = database.getReference("app");
            // The single-value listener is dropped after its first result, so each date
            // calculation triggers a fresh fetch of the background URL.
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    //imgFondo
                    urlFondo = snapshot.child("img_fondo_dia").getValue().toString();
                    mostrarFondo();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } catch (Exception ex) {

        }


    }

    private void hidekeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus returns null when no view has focus; the resulting
            // NullPointerException is logged instead of ending the app.
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            Log.e(getActivity().getLocalClassName(), Log.getStackTraceString(e));
        }
    }

    public void ToastError(String mensaje) {

        Toasty.error(getContext(), mensaje, Toast.LENGTH_LONG, true).show();

    }

    private void mostrarFondo() {

        // Picasso fetches the URL off the main thread and places the image into imgFondo when it
        // arrives.
        Picasso.get().load(urlFondo).into(imgFondo);
    }
}
