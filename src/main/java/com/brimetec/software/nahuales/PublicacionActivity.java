/*
 * Displays one post passed in by intent: five string extras supply the author name, message, date
 * and two image URLs. The text fields are set directly, and Picasso loads the profile picture and
 * the post image asynchronously.
 */
package com.brimetec.software.nahuales;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class PublicacionActivity extends AppCompatActivity {
    String mensaje,nombre,fecha,urlPerfil,urlPost;
    CircleImageView imgPerfil;
    TextView txtNombre,txtMensaje,txtFecha;
    ImageView imgPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_publicacion);
        // getStringExtra returns null for any missing key, and TextView shows null text as empty.
        mensaje = getIntent().getStringExtra("mensaje");
        nombre = getIntent().getStringExtra("nombre");
        fecha = getIntent().getStringExtra("fecha");
        urlPerfil = getIntent().getStringExtra("urlPerfil");
        urlPost = getIntent().getStringExtra("urlPost");
        txtNombre=findViewById(R.id.txtNombre);
        txtMensaje =findViewById(R.id.txtMensaje);
        imgPerfil = findViewById(R.id.imgPerfil);
        txtFecha = findViewById(R.id.txtFecha);
        imgPost = findViewById(R.id.imgPost);
        txtNombre.setText(nombre);
        txtMensaje.setText(mensaje);
        txtFecha.setText(fecha);
        //Mostrar imagenes
        Picasso.get().load(urlPerfil).into(imgPerfil);
        Picasso.get().load(urlPost).into(imgPost);
    }
}
