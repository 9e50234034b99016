/*
 * Binds a list of Agradecimiento entries to RecyclerView rows that show a name, a description and
 * a photo loaded by Picasso from its URL. Every inflated row forwards its clicks through the
 * adapter to the one listener set with setOnClickListener. The caller receives the row view and
 * must resolve the position itself.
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
import com.brimetec.software.nahuales.objetos.Agradecimiento;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class agradecimientosAdapter extends RecyclerView.Adapter <agradecimientosAdapter.AgradecimientoViewHolder> implements View.OnClickListener{

    /**
     * The list is held by reference, so the caller's later changes appear once the RecyclerView is
     * notified.
     */
    ArrayList<Agradecimiento> lista;
    private Context context;

    private View.OnClickListener listener;

    public agradecimientosAdapter(ArrayList<Agradecimiento> lista,Context ctx) {
        this.lista = lista;
        this.context = ctx;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before a listener is set are dropped.
        if(listener!= null){
            listener.onClick(view);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){ this.listener = listener; }

    @NonNull
    @Override
    public AgradecimientoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the layout params of the item XML root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.agradecimientos_item, null, false);
        view.setOnClickListener(this);
        return new AgradecimientoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull agradecimientosAdapter.AgradecimientoViewHolder holder, int position) {
        Agradecimiento item = lista.get(position);
        holder.txtNombre.setText(item.getNombre());
        holder.txtDescripcion.setText(item.getDescripcion());
        // Picasso loads asynchronously into the recycled ImageView, and a new load for the same
        // view replaces any pending one.
        Picasso.get().load(item.getUrlImagen()).into(holder.imgFoto);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class AgradecimientoViewHolder extends RecyclerView.ViewHolder {

        TextView txtNombre, txtDescripcion;
        ImageView imgFoto;

        public AgradecimientoViewHolder(@NonNull View itemView) {
            super(itemView);

            txtNombre = itemView.findViewById(R.id.txtNombre);
            txtDescripcion = itemView.findViewById(R.id.txtDescripcion);
            imgFoto = itemView.findViewById(R.id.imgFoto);
        }

    }
}
