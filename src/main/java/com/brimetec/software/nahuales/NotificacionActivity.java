/*
 * Acts as a gate screen that decides whether the app may continue to MainActivity. It looks up
 * "users/<iduser>/perfil" in Firebase; if the profile is missing it first creates one from the
 * signed-in Firebase user, and then calls consultar. consultar compares the server's "app/version"
 * with a local constant: when they match and "app/estado" is true it opens MainActivity, when
 * estado is false it shows a server message, and when they differ it reveals an update button.
 * Meanwhile it restarts NotificacionService if that service is enabled but not running. After five
 * seconds it reveals a button that lets the user skip the checks.
 */
package com.brimetec.software.nahuales;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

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

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificacionActivity extends AppCompatActivity {
    /**
     * btnActualizar is made visible by consultar on a version mismatch, and btnSinNet by
     * CuentaRegresiva after its delay.
     */
    Button btnActualizar,btnSinNet;
    TextView txtMensaje;
    CircleImageView imgLogo;
    String idUsuario;
    DatabaseReference myRef;
    FirebaseDatabase database = FirebaseDatabase.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_notificacion);
        btnActualizar = findViewById(R.id.btnActualizar);
        txtMensaje = findViewById(R.id.txtMensaje);
        imgLogo = findViewById(R.id.imgLogo);
        btnSinNet = findViewById(R.id.btnSinNet);
        // The "na" default, used when the key is absent, becomes part of the database path below.
        idUsuario = getIntent().getExtras().getString("iduser","na");
        //Comprobar si el usuario esta registrado
        SharedPreferences preferences = getSharedPreferences("ajustes", Context.MODE_PRIVATE);
        boolean user = preferences.getBoolean("user", false);
        myRef = database.getReference("users").child(idUsuario).child("perfil");
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A missing profile node means this id has no profile yet, so one is written
                // before the version check.
                if(!dataSnapshot.exists()){
                    //Perfil no existe
                    configurarUsuario();
                }else{
                    //Perfil existe
                    consultar();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        //Comprobacion de estado de servicio
        //Si tiene activo el servicio de notificacion pero no se esta ejecutando lo acciona
        mostrarServicio();
        // The countdown runs alongside the Firebase reads and does not wait for or cancel them.
        CuentaRegresiva cuentaRegresiva = new CuentaRegresiva();
        cuentaRegresiva.execute();
    }

    /**
     * doInBackground sleeps off the main thread; onPostExecute then runs on the main thread, where
     * touching btnSinNet is allowed.
     */
    public class CuentaRegresiva extends AsyncTask{
        @Override
        protected Object doInBackground(Object[] objects) {
            //5 segundos
            try{
                Thread.sleep(5000);
            }
            catch (InterruptedException e){
                e.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // Shown whether or not the Firebase checks have finished, so the user gets a way
            // forward if they never return.
            btnSinNet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has the public void (View) signature that a layout onClick attribute requires; it reads the
     * target URL from "app/urlActualizar" on each click.
     */
    public void btnActualizar(View view){
        database.getReference("app").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                String URL = dataSnapshot.child("urlActualizar").getValue().toString();
                Uri uri = Uri.parse(URL);
                // ACTION_VIEW lets the system choose which installed app handles the URL.
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    public void btnSinNet(View view){
        mostrarAviso();
    }

    /**
     * The positive button goes to MainActivity without the version check; the negative button only
     * closes the dialog.
     */
    private void mostrarAviso(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(NotificacionActivity.this);
        alertDialog.setMessage(R.string.txtDialogoSinNet).setTitle(R.string.txtDialogConfirmacion);
        alertDialog.setPositiveButton(getString(R.string.btnSi), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PantallaInicial();
            }
        });
        alertDialog.setNegativeButton(getString(R.string.btnNo), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Acts only when the "estadoServicio" preference is true and the service is not found running.
     * It then stops and starts the service again.
     */
    private void mostrarServicio(){
        SharedPreferences preferences = getSharedPreferences("ajustes", Context.MODE_PRIVATE);
        boolean estado = preferences.getBoolean("estadoServicio", false);
        if(estado){
            //La preferencia se tiene activada
            if(!servicioEnEjecucion(NotificacionService.class)){
                stopService(new Intent(getApplicationContext(), NotificacionService.class));
                startService(new Intent(getApplicationContext(), NotificacionService.class));
            }
        }
    }


    /**
     * Compares fully qualified class names against each entry in getRunningServices, where
     * Integer.MAX_VALUE means no limit on the list size.
     */
    public boolean servicioEnEjecucion(Class<?> serviceClass){
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        for(ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)){
            if(serviceClass.getName().equals(runningServiceInfo.service.getClassName())){
                return true;
            }
        }
        return false;
    }

    private void consultar(){
        // Must equal the server's "app/version" string exactly, because equals is used and not any
        // ordering of versions.
        final String version = "1.2.1";
        database.getReference("app").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.child("version").getValue().toString().equals(version)){
                    // Only reached when the versions match; "estado" is cast directly to boolean.
                    if((boolean)dataSnapshot.child("estado").getValue()){
                        PantallaInicial();
                    }else{
                        txtMensaje.setText(getText(R.string.txtServidores));
                    }
                }else{
                    txtMensaje.setText(getText(R.string.txtActualizacionD));
                    btnActualizar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        //Traer preferencias de publicidad
        database.getReference("users").child(idUsuario).child("perfil").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                SharedPreferences preferences = getSharedPreferences("ajustes", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // The key is written only when the profile has adStatus; otherwise the value
                // already stored is kept. This read is separate from the version read, so
                // MainActivity may open before it completes.
                if(dataSnapshot.child("adStatus").exists()){
                    editor.putBoolean("adStatus",dataSnapshot.child("adStatus").getValue(boolean.class));
                    // commit writes synchronously, so the value is in place before the callback
                    // returns.
                    editor.commit();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * finish removes this gate screen, so pressing back in MainActivity does not return here.
     */
    private void PantallaInicial(){
        Intent principal = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(principal);
        finish();
    }

    /**
     * Builds a default profile with publicar false and adStatus true. The "user" flag is only
     * committed, and consultar only called, after the database write succeeds; a failed write
     * stores nothing and never runs the version check.
     */
    private void configurarUsuario(){
        SharedPreferences preferences = getSharedPreferences("ajustes", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("user", true);
        Perfil datos = new Perfil();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        datos.setEmail(user.getEmail());
        datos.setNombre(user.getDisplayName());
        datos.setPublicar(false);
        datos.setAdStatus(true);
        //Actualizar la base de datos
        myRef = database.getReference("users").child(idUsuario).child("perfil");
        // setValue replaces the whole perfil node with the new Perfil object.
        myRef.setValue(datos).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isSuccessful()){
                    editor.commit();
                    consultar();
                }
            }
        });
    }
}
