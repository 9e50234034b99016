/*
 * Renders calendar cells from calendarioItem entries and picks one of three looks per item. An
 * item with energia 0 gets a title-only cell, one whose estado is true gets a highlighted day, and
 * any other item gets a plain day. Each bind also replays a one-second fade-in on the row. Row
 * clicks are forwarded to the single listener registered with setOnClickListener.
 */
package com.brimetec.software.nahuales.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.objetos.calendarioItem;

import java.util.ArrayList;

public class calendarioAdapter extends RecyclerView.Adapter <calendarioAdapter.CalendarioViewHolder> implements View.OnClickListener{

    private ArrayList<calendarioItem> data;
    Context context;

    private View.OnClickListener listener;

    public calendarioAdapter(ArrayList<calendarioItem> calendarioItems) {
        this.data = calendarioItems;
    }

    @NonNull
    @Override
    public CalendarioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is inflated without a parent, and the adapter becomes each row's click listener,
        // relaying to listener.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_item, null, false);
        view.setOnClickListener(this);
        return new CalendarioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull calendarioAdapter.CalendarioViewHolder holder, int position) {
        calendarioItem item = data.get(position);
        //si la energia es 0, el item solo muestra el titulo y la imagen, sin energia ni dia.
        if(item.getEnergia() == 0){
            holder.txtNombre.setText(item.getTitulo());
            // Blanking the texts and hiding imgDia matters because a recycled holder may still
            // show a previous day's values.
            holder.txtEnergia.setText("");
            holder.imgImagen.setImageResource(item.getImg());
            holder.txtDia.setText("");
            holder.imgDia.setVisibility(View.GONE);
        }
        else {
            // When estado is true, imgDia is shown with the yellow circle behind the day number;
            // when it is false, imgDia is hidden. Both branches set every view again because a
            // holder may be recycled from the other state.
            if (item.isEstado()) {
                holder.txtNombre.setText(item.getTitulo());
                // energia is converted to text explicitly, because an int passed to setText would
                // be treated as a string resource id.
                holder.txtEnergia.setText(String.valueOf(item.getEnergia()));
                holder.imgImagen.setImageResource(item.getImg());
                holder.txtDia.setText(item.getDia());
                holder.imgDia.setVisibility(View.VISIBLE);
                holder.imgDia.setImageResource(R.drawable.cerclebackgroudyello);
            } else {
                holder.txtNombre.setText(item.getTitulo());
                holder.txtEnergia.setText(String.valueOf(item.getEnergia()));
                holder.imgImagen.setImageResource(item.getImg());
                holder.imgDia.setVisibility(View.GONE);
                holder.txtDia.setText(item.getDia());
            }
        }
        // This runs on every bind, including rebinds while scrolling, so cells fade in each time
        // they come into view.
        setFadeAnimation(holder.itemView);
    }

    /**
     * Animates the row's drawn alpha from 0 to 1 over 1000 ms without changing the view's own
     * alpha property.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View view) {
        if(listener!= null){
            listener.onClick(view);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){ this.listener = listener; }

    public class CalendarioViewHolder extends RecyclerView.ViewHolder {

        TextView txtNombre, txtDia, txtEnergia;
        ImageView imgImagen;
        LinearLayout layoutc;
        ImageView imgDia;

        public CalendarioViewHolder(View itemView) {
            super(itemView);
            imgImagen = itemView.findViewById(R.id.imgCalendarioItem);
            txtNombre = itemView.findViewById(R.id.txtNahualEnergia);
            txtDia = itemView.findViewById(R.id.txtDiaNumero);
            layoutc = itemView.findViewById(R.id.layoutc);
            imgDia = itemView.findViewById(R.id.imgDia);
            txtEnergia = itemView.findViewById(R.id.txtEnergia);
        }
    }
}
