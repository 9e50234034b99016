/*
 * Lists NotaCalendario entries as rows with a title, a description and a date built as
 * dia-mes-anio. Each row fades in over one second whenever it is bound. Row clicks go to a single
 * listener set through setOnClickListener, which receives the clicked row view.
 */
package com.brimetec.software.nahuales.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.objetos.NotaCalendario;

import java.util.ArrayList;

public class notasAdapter extends RecyclerView.Adapter <notasAdapter.NotasViewHolder> implements View.OnClickListener{

    /**
     * The list is kept by reference, and getItemCount reads its current size.
     */
    ArrayList<NotaCalendario> lista;
    private View.OnClickListener listener;

    public notasAdapter(ArrayList<NotaCalendario> notas) {
        this.lista = notas;
    }

    @Override
    public void onClick(View view) {
        if(listener!= null){
            listener.onClick(view);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){ this.listener = listener; }
    /**
     * The animation starts fully transparent, so a row briefly hides its content on every rebind.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(1000);
        view.startAnimation(anim);
    }

    @NonNull
    @Override
    public NotasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.nota_item, null, false);
        // Every row created here reports clicks to this adapter, which passes them to listener if
        // one is set.
        view.setOnClickListener(this);
        return new NotasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull notasAdapter.NotasViewHolder holder, int position) {
        NotaCalendario notaCalendario = lista.get(position);
        holder.txtTitulo.setText(notaCalendario.getTitulo());
        holder.txtDescripcion.setText(notaCalendario.getDescripcion());
        // The numbers are joined by hyphens without zero padding, so single-digit days and months
        // stay one character.
        holder.txtFecha.setText(notaCalendario.getDia()+"-"+notaCalendario.getMes()+"-"+notaCalendario.getAnio());
        setFadeAnimation(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }

    public class NotasViewHolder extends RecyclerView.ViewHolder {

        TextView txtFecha, txtTitulo, txtDescripcion;

        public NotasViewHolder(@NonNull View itemView) {
            super(itemView);
            txtFecha = itemView.findViewById(R.id.txtFecha);
            txtTitulo = itemView.findViewById(R.id.txtTitulo);
            txtDescripcion = itemView.findViewById(R.id.txtDescripcion);
        }

    }
}
