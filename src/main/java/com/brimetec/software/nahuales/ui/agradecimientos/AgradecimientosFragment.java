/*
 * Shows the acknowledgements screen. It loads a background image with Picasso and reads every
 * child of the agradecimientos node of Firebase Realtime Database once, mapping each child to an
 * Agradecimiento. The entries appear as cards in a one-column RecyclerView, and tapping a card
 * opens that entry's web address through an ACTION_VIEW intent.
 */
package com.brimetec.software.nahuales.ui.agradecimientos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.adapters.agradecimientosAdapter;
import com.brimetec.software.nahuales.objetos.Agradecimiento;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AgradecimientosFragment extends Fragment {

    RecyclerView rvAgradecimientos;
    GridLayoutManager glm;
    ArrayList<Agradecimiento> lista;
    agradecimientosAdapter adapter;
    /**
     * The database instance is obtained when the fragment is constructed.
     */
    FirebaseDatabase database =FirebaseDatabase.getInstance();
    DatabaseReference reference;
    ImageView imgFondo;
    String urlFondo="https://recursos.example/nahuales/fondo.png";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_agradecimientos, container, false);
        Inicio(root);
        return root;
    }

    private void mostrarFondo(){
        Picasso.get().load(urlFondo).into(imgFondo);
    }

    private void Inicio(View root) {
        rvAgradecimientos = root.findViewById(R.id.rvAgradecimientos);
        // A span count of 1 turns the grid into a single vertical column.
        glm = new GridLayoutManager(getActivity().getApplicationContext(), 1);
        imgFondo=root.findViewById(R.id.imgFondo);
        rvAgradecimientos.setLayoutManager(glm);

        lista = new ArrayList<>();
        mostrarFondo();
        reference = database.getReference("agradecimientos");
        // A single-value listener fires once with the current data and is not kept for later
        // changes, so the list is filled only when the view is created.
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Children arrive in database key order, and each one is mapped field by field
                    // onto Agradecimiento.
                    lista.add(snapshot.getValue(Agradecimiento.class));
                }
                mostrarCards();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }
    private void mostrarCards() {
        // The list can arrive after the user has left the screen.
        if (!isAdded()) {
            return;
        }
        // The adapter receives this same list object, so RecyclerView positions index straight
        // into lista.
        adapter = new agradecimientosAdapter(lista, getActivity().getApplicationContext());
        rvAgradecimientos.setAdapter(adapter);
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildAdapterPosition turns the tapped card into its index; the third card
                // gives 2 and opens the address of lista.get(2).
                int posicion=rvAgradecimientos.getChildAdapterPosition(v);
                Uri uri=Uri.parse(lista.get(posicion).getUrlWeb());
                Intent inVer=new Intent(Intent.ACTION_VIEW,uri);
                getActivity().startActivity(inVer);
            }
        });
    }
}
