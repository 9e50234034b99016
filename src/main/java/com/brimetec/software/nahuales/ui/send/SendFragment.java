/*
 * Account and settings screen: shows the signed-in user's profile, switches a reminder service,
 * signs out, and computes a nahual from a birth date. onCreateView gets the auth instance, and
 * then Inicio binds views, reads users/<uid>/perfil once from Firebase Realtime Database, and
 * restores the notification state from the "ajustes" shared preferences. onStart sends the user to
 * LoginActivity when nobody is signed in. A valid date from onClick goes to btnCalcular, which
 * writes the profile; only on success does GuardarNahual store the five cross numbers locally and
 * mostrarCruz list their names. The "adStatus" key reset on sign-out is the one ToolsFragment
 * reads.
 */
package com.brimetec.software.nahuales.ui.send;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.LoginActivity;
import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.objetos.Contador;
import com.brimetec.software.nahuales.objetos.Fecha;
import com.brimetec.software.nahuales.objetos.Nahual;
import com.brimetec.software.nahuales.objetos.Perfil;
import com.brimetec.software.nahuales.servicios.NotificacionService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * All clickable views register this fragment as their listener, and onClick dispatches on the view
 * id.
 */
public class SendFragment extends Fragment implements View.OnClickListener {


    CardView cardNotificacion, cardCruz, cardRecordarCruz, cardComentarios;
    Button btnNotificacion, btnCalcular, btnCerrar;

    TextView txtUser, txtEmail, txtInfoNahual, txtNahualesR;
    EditText txtDia, txtMes, txtAnio;
    CircleImageView imgPerfil;

    Perfil perfil;
    Contador contador;
    Nahual nahual;

    private FirebaseAuth mAuth;
    FirebaseUser userPerfil;
    FirebaseDatabase database;
    DatabaseReference myRef;

    String urlPerfil = "";

    /**
     * Twenty names indexed by stored number minus one: 1 gives "B'atz'", 11 gives "Imox", 20 gives
     * "Tz'i'". Every lookup below subtracts 1 for that reason.
     */
    private String[] nombreNahuales = {"B'atz'", "E", "Aj", "I'x", "Tz'ikin", "Ajmaq", "No'j",
            "Tijax", "Kawok", "Ajpu", "Imox", "Iq'", "Aq'ab'al", "K'at", "Kan", "Kame", "Kej",
            "Q'anil", "Toj", "Tz'i'"};

    public SendFragment() {
        // The database handle is taken at construction, while the auth handle is only taken in
        // onCreateView.
        database = FirebaseDatabase.getInstance();

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_send, container, false);
        // Must be set before Inicio, which calls mAuth.getUid(), and before onStart, which runs
        // after onCreateView.
        mAuth = FirebaseAuth.getInstance();

        Inicio(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // Kept in a field because the profile listener in Inicio reads the user's photo URL from
        // it.
        userPerfil = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    private void updateUI(FirebaseUser currentUser) {
        // Only the signed-out case acts. The hosting activity is not finished here, unlike the
        // sign-out path in onClick.
        if (currentUser == null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Binds every view and registers five click targets. It then loads the stored profile
     * asynchronously and sets the notification button and cross list from preferences, so the
     * screen reflects saved state on each creation.
     */
    private void Inicio(View v) {

        txtUser = v.findViewById(R.id.txtUser);
        txtInfoNahual = v.findViewById(R.id.txtInfoNahual);
        txtEmail = v.findViewById(R.id.txtEmail);
        perfil = new Perfil();

        //View
        cardNotificacion = v.findViewById(R.id.cardNotificacion);
        btnNotificacion = v.findViewById(R.id.btnNotificacion);
        txtDia = v.findViewById(R.id.txtdia);
        txtMes = v.findViewById(R.id.txtmes);
        txtAnio = v.findViewById(R.id.txtanio);
        btnCalcular = v.findViewById(R.id.btnCalcular);
        nahual = new Nahual();
        contador = new Contador();
        cardCruz = v.findViewById(R.id.cardCruz);
        cardRecordarCruz = v.findViewById(R.id.cardRecordarCruz);
        imgPerfil = v.findViewById(R.id.imgPerfil);
        txtNahualesR = v.findViewById(R.id.txtNahualesR);
        cardComentarios = v.findViewById(R.id.cardContacto);
        btnCerrar = v.findViewById(R.id.btnCerrar);

        cardNotificacion.setOnClickListener(this);
        cardRecordarCruz.setOnClickListener(this);
        btnCalcular.setOnClickListener(this);
        cardComentarios.setOnClickListener(this);
        btnCerrar.setOnClickListener(this);

        // With no user signed in there is no profile to read; onStart sends the user to login.
        if (mAuth.getUid() != null) {
            // The same users/<uid>/perfil path that btnCalcular overwrites.
            myRef = database.getReference("users").child(mAuth.getUid()).child("perfil");

            // A single-value read: later changes to the node are not pushed here, so the header
            // only refreshes when the view is created again.
            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    // Replaces the empty Perfil made above, so a later btnCalcular writes back the
                    // loaded name and email along with the new nahual.
                    perfil = snapshot.getValue(Perfil.class);
                    //getNombre y email
                    txtUser.setText(perfil.getNombre());
                    txtEmail.setText(perfil.getEmail());

                    //Getimage
                    Picasso.get().load(userPerfil.getPhotoUrl()).into(imgPerfil);

                    //GetDatos si existe perfil
                    if (perfil.getNahual() != null) {
                        // Energy, a space, then the name. For example, energy 7 with nahual 3
                        // shows "7 Aj".
                        txtInfoNahual.setText(perfil.getNahual().getEnergia() + " " + nombreNahuales[perfil.getNahual().getNahual() - 1]);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

        //SharedPreferences
        SharedPreferences myPreferences = getActivity().getSharedPreferences("ajustes", Context.MODE_PRIVATE);
        // "estadoServicio" is false until the user turns notifications on, so a fresh install
        // shows OFF.
        boolean estado = myPreferences.getBoolean("estadoServicio", false);
        if (estado) {
            btnNotificacion.setBackground(getActivity().getDrawable(R.drawable.shape_btn_circulo_verde));
            btnNotificacion.setText("ON");
            cardRecordarCruz.setVisibility(View.VISIBLE);
            int nn = myPreferences.getInt("nn", 0);
            int ns = myPreferences.getInt("ns", 0);
            int ni = myPreferences.getInt("ni", 0);
            int nd = myPreferences.getInt("nd", 0);
            int nc = myPreferences.getInt("nc", 0);
            // nn stays at its default 0 until GuardarNahual has stored a cross. The text is
            // appended to what the layout already holds, in the order nc, nn, ns, ni, nd.
            if (nn > 0) {
                txtNahualesR.setText(txtNahualesR.getText().toString() + " " + nombreNahuales[nc - 1] + ", " + nombreNahuales[nn - 1] + ", " + nombreNahuales[ns - 1]
                        + ", " + nombreNahuales[ni - 1] + ", " + nombreNahuales[nd - 1]);
            }
        } else {
            btnNotificacion.setBackground(getActivity().getDrawable(R.drawable.shape_btn_circulo_rojo));
            btnNotificacion.setText("OFF");
            txtNahualesR.setText(" ");
            cardRecordarCruz.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Views without a case here fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.cardNotificacion:
                SharedPreferences myPreferences = getActivity().getSharedPreferences("ajustes", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = myPreferences.edit();
                // Toggles from the stored value, not the button text. "estadoServicio" and
                // "recordar_cruz" always flip together, and the edits are written by the single
                // commit after both branches.
                boolean estado = myPreferences.getBoolean("estadoServicio", false);
                if (estado) {
                    editor.putBoolean("estadoServicio", false);
                    editor.putBoolean("recordar_cruz", false);
                    ToastNotificacion("Notificaciones Desactivadas");
                    btnNotificacion.setBackground(getActivity().getDrawable(R.drawable.shape_btn_circulo_rojo));
                    btnNotificacion.setText("OFF");
                    cardRecordarCruz.setVisibility(View.GONE);
                    // Turning notifications off also closes the date form opened through
                    // cardRecordarCruz.
                    cardCruz.setVisibility(View.GONE);
                    txtNahualesR.setText(" ");
                    cambiarServicio(false);
                } else {
                    editor.putBoolean("estadoServicio", true);
                    editor.putBoolean("recordar_cruz", true);
                    ToastNotificacion("Notificaciones Activadas");
                    btnNotificacion.setBackground(getActivity().getDrawable(R.drawable.shape_btn_circulo_verde));
                    btnNotificacion.setText("ON");
                    cardRecordarCruz.setVisibility(View.VISIBLE);
                    int nn = myPreferences.getInt("nn", 0);
                    int ns = myPreferences.getInt("ns", 0);
                    int ni = myPreferences.getInt("ni", 0);
                    int nd = myPreferences.getInt("nd", 0);
                    int nc = myPreferences.getInt("nc", 0);
                    // Without a stored cross, the user is asked to register one, but the service
                    // is still started.
                    if (nn > 0) {
                        txtNahualesR.setText(getString(R.string.txtSeRecordara) + " " + nombreNahuales[nc - 1] + ", " + nombreNahuales[nn - 1] + ", " + nombreNahuales[ns - 1]
                                + ", " + nombreNahuales[ni - 1] + ", " + nombreNahuales[nd - 1]);
                    } else {
                        ToastNotificacion(getString(R.string.txtRegistrarCruz));
                    }
                    cambiarServicio(true);
                }
                editor.commit();
                break;

            case R.id.cardContacto:
                Uri uri = Uri.parse("https://contact.example/form");
                final Intent requestIntent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(requestIntent);
                break;

            // Resets the shared flags so that the next user starts with ads shown and
            // notifications off. It stops the service, commits synchronously before signing out,
            // then opens LoginActivity and finishes the hosting activity so Back does not return
            // here.
            case R.id.btnCerrar:
                SharedPreferences.Editor editorAjustes = getActivity().getSharedPreferences("ajustes",
                        Context.MODE_PRIVATE).edit();
                editorAjustes.putBoolean("user", false);
                editorAjustes.putBoolean("adStatus", true);
                editorAjustes.putBoolean("estadoServicio", false);
                cambiarServicio(false);
                editorAjustes.commit();
                mAuth.signOut();
                Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();

                break;

            case R.id.cardRecordarCruz:

                // Only reveals the date form. GuardarNahual hides it again after a successful
                // save.
                cardCruz.setVisibility(View.VISIBLE);
                break;
            case R.id.btnCalcular:
                // The keyboard is dismissed before validation, so it closes whether the input
                // passes or fails.
                hidekeyboard();
                // Empty fields are caught here, and numbers too large for an int below.
                if (!txtDia.getText().toString().isEmpty() && !txtMes.getText().toString().isEmpty() && !txtAnio.getText().toString().isEmpty()) {

                    int dia, mes, anio;
                    // A leading minus still parses, so "-5" reaches the range checks below and is
                    // rejected there.
                    try {
                        dia = Integer.parseInt(txtDia.getText().toString());
                        mes = Integer.parseInt(txtMes.getText().toString());
                        anio = Integer.parseInt(txtAnio.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastError(getString(R.string.error_numero));
                        return;
                    }

                    // GregorianCalendar months are zero-based, hence mes - 1. Day 1 keeps the date
                    // inside that month, so getActualMaximum gives that month's length.
                    Calendar calendar = new GregorianCalendar(anio, mes - 1, 1);

                    // Checks run from year to month to day, then the real month length. For
                    // example, 29/2/2021 fails because February 2021 has 28 days, while 29/2/2020
                    // passes. A year such as 1900 or earlier gives error_anio.
                    if (anio > 1900) {
                        if (mes < 13 && mes > 0) {
                            if (dia > 0 && dia < 32) {
                                if (dia <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {

                                    Fecha fecha = new Fecha();
                                    fecha.setDia(dia);
                                    fecha.setMes(mes);
                                    fecha.setAnio(anio);

                                    btnCalcular(fecha);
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


                break;
        }
    }


    /**
     * Computes the nahual with Contador and stores it with the birth date on the profile. setValue
     * replaces the whole perfil node, and the local copy in GuardarNahual only happens when the
     * write succeeds.
     */
    public void btnCalcular(Fecha fecha) {

        nahual = contador.getNahual(fecha);

        //Guardar
        perfil.setNahual(nahual);
        perfil.setF_nacimiento(fecha);
        myRef = database.getReference("users").child(mAuth.getUid()).child("perfil");
        myRef.setValue(perfil).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    GuardarNahual(nahual);
                } else {
                    // The failed write's exception message is shown as-is in an error toast.
                    ToastError(task.getException().getMessage());
                }
            }
        });
    }


    /**
     * Stores the four cross positions and the central nahual as ints 1 to 20, so nn becomes
     * non-zero and the cross list can be shown. commit is synchronous and returns whether the
     * write succeeded; the success toast, hiding the form and the refresh run only when it does.
     */
    private void GuardarNahual(Nahual nahual) {

        SharedPreferences myPreferences = getActivity().getSharedPreferences("ajustes", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myPreferences.edit();
        editor.putInt("nn", nahual.getCruz().getNahualArriba());
        editor.putInt("ns", nahual.getCruz().getNahualAbajo());
        editor.putInt("ni", nahual.getCruz().getNahualIzquierda());
        editor.putInt("nd", nahual.getCruz().getNahualDerecha());
        editor.putInt("nc", nahual.getNahual());
        if (editor.commit()) {
            ToastOk(getString(R.string.txtGuardar));
            cardCruz.setVisibility(View.GONE);
            mostrarCruz();
        }
    }


    /**
     * Rebuilds the reminder text from preferences with the txtSeRecordara prefix. Inicio instead
     * appends to the layout text. With no stored cross, only the prefix is shown.
     */
    private void mostrarCruz() {

        SharedPreferences myPreferences = getActivity().getSharedPreferences("ajustes", Context.MODE_PRIVATE);

        int nn = myPreferences.getInt("nn", 0);
        int ns = myPreferences.getInt("ns", 0);
        int ni = myPreferences.getInt("ni", 0);
        int nd = myPreferences.getInt("nd", 0);
        int nc = myPreferences.getInt("nc", 0);
        if (nn > 0) {

            txtNahualesR.setText(getString(R.string.txtSeRecordara) + " " + nombreNahuales[nc - 1] + ", " + nombreNahuales[nn - 1] + ", " + nombreNahuales[ns - 1]
                    + ", " + nombreNahuales[ni - 1] + ", " + nombreNahuales[nd - 1]);
        } else {
            txtNahualesR.setText(getString(R.string.txtSeRecordara));
        }
    }

    private void hidekeyboard() {

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus() is null when no view has focus. The resulting NullPointerException
            // is caught and logged, so the click still proceeds.
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            Log.e(getActivity().getLocalClassName(), Log.getStackTraceString(e));
        }

    }

    /**
     * Uses an explicit intent for NotificacionService. stopService simply returns false when the
     * service is not running, so sign-out can call it unconditionally.
     */
    private void cambiarServicio(boolean activar) {
        if (activar) {
            getActivity().startService(new Intent(getContext(), NotificacionService.class));
        } else {
            getActivity().stopService(new Intent(getContext(), NotificacionService.class));
        }
    }


    //Toasty
    public void ToastError(String s) {
        // The three helpers differ only in Toasty style. Each uses the long duration, and the true
        // argument shows the style's icon.
        Toasty.error(getContext(), s, Toast.LENGTH_LONG, true).show();
    }

    public void ToastNotificacion(String s) {
        Toasty.info(getContext(), s, Toast.LENGTH_LONG, true).show();
    }

    public void ToastOk(String s) {
        Toasty.success(getContext(), s, Toast.LENGTH_LONG, true).show();
    }

}
