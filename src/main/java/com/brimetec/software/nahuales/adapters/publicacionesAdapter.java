/*
 * Shows Publicacion posts as rows with the author name, the message, a dia-mes-anio date, a
 * circular profile image and an optional post image. Both images are loaded through Picasso. The
 * post image view is shown only when the item has an image URL and is collapsed otherwise. Row
 * clicks are relayed to the one listener set with setOnClickListener.
 */
package com.brimetec.software.nahuales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.objetos.Publicacion;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class publicacionesAdapter extends RecyclerView.Adapter <publicacionesAdapter.PublicacionesViewHolder> implements View.OnClickListener{

    ArrayList<Publicacion> lista;
    private Context context;

    private View.OnClickListener listener;

    public publicacionesAdapter(ArrayList<Publicacion> lista, Context ctx) {
        this.lista = lista;
        this.context = ctx;
    }

    @Override
    public void onClick(View view) {
        if(listener!= null){
            listener.onClick(view);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){ this.listener = listener; }

    @NonNull
    @Override
    public PublicacionesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with no parent, and the adapter becomes its click listener, relaying
        // to listener.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.publicacion_item, null, false);
        view.setOnClickListener(this);
        return new PublicacionesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull publicacionesAdapter.PublicacionesViewHolder holder, int position) {
        Publicacion item = lista.get(position);
        holder.txtMensaje.setText(item.getMesnaje());
        holder.txtNombre.setText(item.getNombre());
        // The date is built from the three parts of getFecha, joined by hyphens without padding.
        holder.txtFecha.setText(item.getFecha().getDia()+"-"+item.getFecha().getMes()+"-"+item.getFecha().getAnio());

        // The profile image is always loaded from getImg, whether or not the post has its own
        // image.
        Picasso.get().load(item.getImg()).into(holder.imgPerfil);
        // Visibility is set in both branches because a recycled holder may still show another
        // post's image; GONE also removes the space the view takes.
        if (item.getUrlImagen() != null){
            holder.imgPost.setVisibility(View.VISIBLE);
            Picasso.get().load(item.getUrlImagen()).into(holder.imgPost);
        }else{
            holder.imgPost.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class PublicacionesViewHolder extends RecyclerView.ViewHolder {

        TextView txtNombre, txtMensaje, txtFecha;
        /**
         * CircleImageView crops the profile picture to a circle.
         */
        CircleImageView imgPerfil;
        ImageView imgPost;

        public PublicacionesViewHolder(@NonNull View itemView) {
            super(itemView);

            txtNombre = itemView.findViewById(R.id.txtNombre);
            txtMensaje = itemView.findViewById(R.id.txtMensaje);
            imgPerfil = itemView.findViewById(R.id.imgPerfil);
            txtFecha = itemView.findViewById(R.id.txtFecha);
            imgPost = itemView.findViewById(R.id.imgPost);
        }

    }
}
