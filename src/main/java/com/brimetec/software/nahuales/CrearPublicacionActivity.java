/*
 * Lets a signed-in user write a post with an optional image URL and saves it under the "post" node
 * of the Firebase Realtime Database. The publish button checks that the message is not empty and
 * opens a confirmation dialog. Its positive button calls publicar, which builds a Publicacion from
 * the user's name and photo, the date, a push key and the form fields, then writes it. Only a
 * successful write shows a notice and closes the screen. onStart sends a signed-out user to
 * LoginActivity and refreshes user, the account that publicar reads.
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

import com.brimetec.software.nahuales.objetos.Fecha;
import com.brimetec.software.nahuales.objetos.Publicacion;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;

public class CrearPublicacionActivity extends AppCompatActivity {
    Button btnPublicar;
    EditText txtMensaje;
    EditText txtUrl;
    TextView txtNombre;
    CircleImageView imgPerfil;
    FirebaseUser user;
    private FirebaseAuth mAuth;
    /**
     * Created once with the activity, so a post's date and marca come from when the screen was
     * opened, not from when the button was pressed.
     */
    Calendar c=Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_crear_publicacion);
        btnPublicar=findViewById(R.id.btnGuardar);
        txtMensaje=findViewById(R.id.txtMensaje);
        txtUrl=findViewById(R.id.txtUrl);
        txtNombre=findViewById(R.id.txtNombre);
        imgPerfil=findViewById(R.id.imgPerfil);
        mAuth=FirebaseAuth.getInstance();
        btnPublicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(txtMensaje.getText().toString().isEmpty()){
                    ToastError(getString(R.string.error_campos_vacios));
                }else{
                    mostrarConfirmacion();
                }
            }
        });
        user=mAuth.getCurrentUser();
        // With no user signed in, onStart sends the user to login.
        if (user != null) {
            txtNombre.setText(user.getDisplayName());
            Picasso.get().load(user.getPhotoUrl()).into(imgPerfil);
        }
    }

    private void mostrarConfirmacion(){
        // Nothing is saved unless the positive button is picked; the negative button only closes
        // the dialog.
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage(R.string.txtPublicacionAviso)
                .setTitle(R.string.txtDialogConfirmacion);
        builder.setPositiveButton(getString(R.string.btnSi), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
               publicar();
            }
        });
        builder.setNegativeButton(getString(R.string.btnNo), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    private void publicar(){
        // push().getKey() makes a new unique child key on the client without writing anything, and
        // the post is then stored under that same key, so its key field matches its path.
        DatabaseReference reference=FirebaseDatabase.getInstance().getReference("post");
        Fecha fecha=new Fecha();
        fecha.setDia(c.get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH counts from 0, so January is stored as 1.
        fecha.setMes(c.get(Calendar.MONTH) + 1);
        fecha.setAnio(c.get(Calendar.YEAR));
        final Publicacion publicacion=new Publicacion();
        publicacion.setNombre(user.getDisplayName());
        // An account with no photo stores none.
        publicacion.setImg(user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString());
        publicacion.setMesnaje(txtMensaje.getText().toString());
        publicacion.setKey(reference.push().getKey());
        publicacion.setFecha(fecha);
        // Negated milliseconds, so a later post gets a smaller number: a post at 2000 ms stores
        // -2000, below the -1000 of a post at 1000 ms.
        publicacion.setMarca(c.getTimeInMillis()*-1);
        // Each pass tests the first character, so espacios ends equal to the text length when the
        // URL begins with a space and 0 otherwise; a leading space therefore stores no image URL,
        // and an empty field stores none either.
        int espacios=0;
        for (int i = 0; i < txtUrl.getText().toString().length(); i++) {
            if (txtUrl.getText().toString().charAt(0)==' ') {
                espacios ++;
            }
        }
        if(espacios>0) {
            publicacion.setUrlImagen(null);
        }else{
            if(txtUrl.getText().toString().length()>0){
                publicacion.setUrlImagen(txtUrl.getText().toString());
            }else{
                publicacion.setUrlImagen(null);
            }
        }
        reference.child(publicacion.getKey()).setValue(publicacion).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Only a successful write shows the notice and closes the screen; on failure the
                // form stays open with the error.
                if(task.isSuccessful()){
                    mostrarAviso();
                }else{
                    ToastError(task.getException().getMessage());
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        FirebaseUser currentUser = mAuth.getCurrentUser();
        // user is read again on every start, so publicar uses the account that is current at that
        // time; currentUser holds the same value.
        user=mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    public void mostrarAviso(){
        ShowToast("Publicacion Guardada");
        finish();
    }

    /**
     * Called from onStart; with no signed-in user it opens LoginActivity and finishes, so this
     * screen is not left open while signed out.
     */
    private void updateUI(FirebaseUser user){
        if(user==null){
            Intent intent= new Intent(getApplicationContext(),LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }
    public void ToastError(String mensaje){
        Toasty.error(getApplicationContext(),
                mensaje, Toast.LENGTH_LONG, true).show();
    }
    public void ShowToast(String mensaje){
        Toasty.info(getApplicationContext(), mensaje, Toast.LENGTH_LONG, true).show();
    }
}
