/*
 * Edits one calendar note for a given day. The launching intent supplies the date and, when
 * editing, the note's id, title and description, which prefill the form. Saving requires both
 * fields to be non-empty, asks for confirmation, then writes a NotaCalendario under
 * users/uid/calendario/mes_anio, reusing the given id or a newly pushed key. Deleting is offered
 * only when an id was passed; it confirms and then removes that same child. Either write closes
 * the screen only after the database reports success, and onStart sends a signed-out user to the
 * login screen.
 */
package com.brimetec.software.nahuales;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.brimetec.software.nahuales.objetos.NotaCalendario;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import es.dmoral.toasty.Toasty;

/**
 * The activity is itself the click listener for both buttons and tells them apart by view id in
 * onClick.
 */
public class RecordatorioActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Used by onStart, eliminarNota and GuardarNota; its uid selects the user's branch of the
     * database.
     */
    private FirebaseAuth mAuth;
    TextView txtFecha;
    EditText txtTitulo, txtDescripcion;
    Button btnGuardar, btnEliminar;

    /**
     * The date the note belongs to; mes and anio also name the month bucket the note is stored in,
     * so a note is found again only with the same pair.
     */
    int dia, mes, anio;

    //si se recibe el idnota significa que se tiene que guardar los cambios a la nota ya existente.
    String idNota, titulo, descripcion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_recordatorio);

        mAuth = FirebaseAuth.getInstance();
        idNota = null;

        // Missing extras fall back to 1, so a launch without a date shows and stores 1-1-1.
        dia = getIntent().getIntExtra("dia", 1);
        mes = getIntent().getIntExtra("mes", 1);
        anio = getIntent().getIntExtra("anio", 1);

        // Absent extras leave these null: a null idNota means create mode, and a null title or
        // description just gives an empty field, since setText(null) shows no text.
        idNota = getIntent().getStringExtra("idnota");
        titulo = getIntent().getStringExtra("titulo");
        descripcion = getIntent().getStringExtra("descripcion");


        txtFecha = findViewById(R.id.txtFecha);
        btnGuardar = findViewById(R.id.btnGuardar);
        btnEliminar = findViewById(R.id.btnEliminar);
        txtTitulo = findViewById(R.id.txtTitulo);
        txtDescripcion = findViewById(R.id.txtDescripcion);

        btnEliminar.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);


        // The delete button is made visible only in edit mode; otherwise it keeps the visibility
        // set in the layout.
        if(idNota != null){
            btnEliminar.setVisibility(View.VISIBLE);
        }

        // Appends the date to the label text from the layout as dia-mes-anio, with unpadded
        // numbers.
        txtFecha.setText(txtFecha.getText().toString()+" " + dia + "-" + mes + "-" + anio);
        txtTitulo.setText(titulo);
        txtDescripcion.setText(descripcion);

    }

    @Override
    public void onClick(View view) {
        // Save runs field validation before any dialog appears, while delete goes straight to a
        // confirmation dialog.
        switch (view.getId()){
            case R.id.btnGuardar:
                verificarCampos();
                break;
            case R.id.btnEliminar:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.txtDialogoEliminaNota)
                        .setTitle(R.string.txtDialogConfirmacion);

                builder.setPositiveButton(getString(R.string.btnSi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        eliminarNota();
                    }
                });
                // The empty No handler only lets the dialog dismiss, leaving the note untouched.
                builder.setNegativeButton(getString(R.string.btnNo), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                break;
        }
    }
    /**
     * Removes the note at the same path GuardarNota writes to, so mes and anio must match the
     * stored note; it is reached only from the delete dialog, which appears only when idNota is
     * set.
     */
    private void eliminarNota(){
        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        mDatabase.getReference("users").child(mAuth.getUid()).child("calendario").child(mes+"_"+anio)
                .child(idNota)
                .removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // On failure the error is shown and the screen stays open with its text.
                        if(task.isSuccessful()){

                            // LimpiarCampos also finishes the activity and returns to the previous
                            // screen.
                            ShowToast(getString(R.string.txtNotaEliminada));
                            LimpiarCampos();
                        }else{
                            ToastError(task.getException().getMessage());
                        }
                    }
                });

    }

    /**
     * Either empty field gives the same error and stops; the save confirmation is shown only when
     * both have text, and whitespace-only text counts as filled.
     */
    private void verificarCampos(){
        if(txtTitulo.getText().toString().isEmpty()){
            ToastError(getString(R.string.error_campos_vacios));
        }else if(txtDescripcion.getText().toString().isEmpty()){
            ToastError(getString(R.string.error_campos_vacios));
        }else{

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.txtDialogoMensajeConfirmacionNota)
                    .setTitle(R.string.txtDialogConfirmacion);

            builder.setPositiveButton(getString(R.string.btnSi), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    GuardarNota();
                }
            });
            builder.setNegativeButton(getString(R.string.btnNo), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
    /**
     * Writes the whole note object with setValue, so an update replaces every stored field under
     * that key rather than merging.
     */
    private void GuardarNota(){
        FirebaseDatabase mDatabase = FirebaseDatabase.getInstance();
        DatabaseReference mRef;
        NotaCalendario nota = new NotaCalendario();
        //valida si recibio el id de la nota por parametro de actividad. Si es asi, se hace una actualizacion de la nota de acuerdo a su id. de lo contrario
       //se crea una nueva con un nuevo id.
        if(idNota != null){
            mRef = mDatabase.getReference("users").child(mAuth.getUid()).child("calendario").child(mes+"_"+anio);
            nota.setKey(idNota);
        }else{
            mRef = mDatabase.getReference("users").child(mAuth.getUid()).child("calendario").child(mes+"_"+anio);
            // push() only generates a new unique key here; the node is created by the setValue
            // below.
            nota.setKey(mRef.push().getKey());
        }

        // The date comes from the intent, not the form, so saving never moves a note to another
        // day.
        nota.setAnio(anio);
        nota.setMes(mes);
        nota.setDia(dia);
        nota.setTitulo(txtTitulo.getText().toString());
        nota.setDescripcion(txtDescripcion.getText().toString());

        // Task completion listeners run on the main thread, so the toast and finish below can
        // touch the UI directly.
        mRef.child(nota.getKey()).setValue(nota)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()){

                            ShowToast(getString(R.string.txtNotaGuardada));
                            LimpiarCampos();

                        }else{
                            // On failure the activity stays open with the typed text intact, so
                            // the user can retry.
                            ToastError(task.getException().getMessage());
                        }

                    }
                });
    }
    private void LimpiarCampos(){
        txtDescripcion.setText("");
        txtTitulo.setText("");
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Check if user is signed in (non-null) and update UI accordingly.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }
    /**
     * With no signed-in user, this opens LoginActivity and closes this screen; a signed-in user
     * leaves the screen unchanged.
     */
    private void updateUI(FirebaseUser currentUser) {
        if(currentUser == null){
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Both helpers use the application context, so the toast still shows after this activity
     * finishes right after calling them.
     */
    public void ToastError(String mensaje){
        Toasty.error(getApplicationContext(), mensaje,Toast.LENGTH_LONG,true).show();
    }
    public void ShowToast(String mensaje){
        Toasty.info(getApplicationContext(),mensaje,Toast.LENGTH_LONG,true).show();
    }
}
