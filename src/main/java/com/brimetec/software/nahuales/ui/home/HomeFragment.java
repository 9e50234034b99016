/*
 * Shows a feed of posts read from the "post" database node ordered by marca, twenty at a time,
 * plus an optional announcement card from the "mensaje" node. Inicio binds the views and checks
 * the signed-in user's profile to decide whether the publish button appears. It then asks for the
 * first page and the announcement, both of which arrive asynchronously. The first page creates the
 * adapter over the shared lista and installs a scroll listener, which fetches each later page
 * through CargarMasPost; mostrarMasPost appends those results to the same list. onStart sends the
 * user to LoginActivity when nobody is signed in.
 */
package com.brimetec.software.nahuales.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetec.software.nahuales.CrearPublicacionActivity;
import com.brimetec.software.nahuales.LoginActivity;
import com.brimetec.software.nahuales.PublicacionActivity;
import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.adapters.publicacionesAdapter;
import com.brimetec.software.nahuales.objetos.Perfil;
import com.brimetec.software.nahuales.objetos.Publicacion;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.potyvideo.library.AndExoPlayerView;

import java.util.ArrayList;

public class HomeFragment extends Fragment {


    //variables de conexion a FireBase
    private FirebaseAuth mAuth;

    /**
     * Number of posts asked for per query; Inicio sets it to 20.
     */
    int postPage;
    /**
     * Running count that grows by postPage each time a page is shown, whatever number of posts the
     * page really held.
     */
    int numeroPost;
    /**
     * Key of the last post whose next page has been asked for.
     */
    String ultimaClave;
    //para la lista de cartas en ReciclerView
    RecyclerView rvPost;
    /**
     * A single list shared by the adapter, the tap handler and the scroll listener; pages are only
     * ever appended, so existing positions stay stable.
     */
    ArrayList<Publicacion> lista;
    publicacionesAdapter adapter;
    GridLayoutManager glm;

    CardView cardMensaje;
    TextView txtTitulo, txtMensaje;
    AndExoPlayerView videoPlayer;
    Button btnIr, btnOcultar;
    /**
     * Target of btnIr; buscarMensaje replaces it with the announcement's urlWeb or with null.
     */
    String urlIr = " ";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        Inicio(root);

        return root;
    }

    private void Inicio(View root) {

        //variable para conectar con Firebase
        mAuth = FirebaseAuth.getInstance();

        //RecyclerView
        rvPost = root.findViewById(R.id.rvPost);

        //Mensaje
        cardMensaje = root.findViewById(R.id.cardMensaje);
        txtTitulo = root.findViewById(R.id.txtTitulo);
        txtMensaje = root.findViewById(R.id.txtMensaje);
        videoPlayer = root.findViewById(R.id.videoPlayer);
        btnIr = root.findViewById(R.id.btnIr);
        btnOcultar = root.findViewById(R.id.btnOcultar);

        //Boton flotante de publicaciones
        FloatingActionButton fab = root.findViewById(R.id.fab);
        // Opens the screen for writing a new post; only the profile check below makes this button
        // visible.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CrearPublicacionActivity.class);
                startActivity(intent);
            }
        });

        //para control de publicaciones
        numeroPost = 0;
        postPage = 20;

        lista = new ArrayList<>();

        // Hands urlIr to whatever app handles ACTION_VIEW; the button is shown only when
        // buscarMensaje found a urlWeb.
        btnIr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri webpage = Uri.parse(urlIr);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                getActivity().startActivity(intent);
            }
        });

        btnOcultar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardMensaje.setVisibility(View.GONE);
            }
        });

        // With no user signed in there is no profile to read; onStart sends the user to login.
        if (mAuth.getUid() != null) {
            FirebaseDatabase.getInstance().getReference("users").child(mAuth.getUid()).child("perfil").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    //se recibe el perfil de usuario
                    Perfil p = snapshot.getValue(Perfil.class);
                    // The publish button is shown only when the profile's publicar flag is true,
                    // and nothing here hides it again.
                    if (p.isPublicar()) {
                        fab.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }

        glm = new GridLayoutManager(getActivity().getApplicationContext(), 1);
        rvPost.setLayoutManager(glm);

        // Starts the first page query; mostrarPost builds the adapter in that callback, so nothing
        // that uses adapter may run before it.
        CargarPost(postPage, numeroPost);

        buscarMensaje();
    }

    private void buscarMensaje() {


        FirebaseDatabase.getInstance().getReference("mensaje").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // estado decides whether the card is shown at all; when it is false, the title,
                // text, link and video are not read.
                boolean estado = snapshot.child("estado").getValue(Boolean.class);
                if (estado) {
                    cardMensaje.setVisibility(View.VISIBLE);

                    txtTitulo.setText(snapshot.child("titulo").getValue().toString());
                    txtMensaje.setText(snapshot.child("mensaje").getValue().toString());
                    // Reset on each read so that a message without urlWeb leaves no old link
                    // behind; btnIr visibility below follows this value.
                    urlIr = null;
                    if (snapshot.child("urlWeb").exists())
                        urlIr = snapshot.child("urlWeb").getValue().toString();

                    String videoURL = null;
                    if (snapshot.child("urlVideo").exists())
                        videoURL = snapshot.child("urlVideo").getValue().toString();

                    if (urlIr != null)
                        btnIr.setVisibility(View.VISIBLE);
                    else
                        btnIr.setVisibility(View.GONE);
                    // The player is given a source only when urlVideo exists; otherwise it is
                    // hidden.
                    if (videoURL != null) {
                        videoPlayer.setVisibility(View.VISIBLE);
                        videoPlayer.setSource(videoURL);
                    } else
                        videoPlayer.setVisibility(View.GONE);

                } else {
                    cardMensaje.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Fetches the postPage posts with the lowest marca values in ascending order, appends them to
     * lista and hands over to mostrarPost.
     */
    private void CargarPost(int postPage, int numeroPost) {
        FirebaseDatabase.getInstance().getReference().child("post")
                .orderByChild("marca").limitToFirst(postPage).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot s : snapshot.getChildren()) {
                    Publicacion post = s.getValue(Publicacion.class);
                    lista.add(post);
                }
                mostrarPost();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void CargarMasPost(int postPage, long lastMarca) {

        // startAt is inclusive, so the query returns the post whose marca was passed in a second
        // time, along with up to postPage minus one following ones.
        FirebaseDatabase.getInstance().getReference().child("post").orderByChild("marca")
                .startAt(lastMarca).limitToFirst(postPage).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<Publicacion> listaActual = new ArrayList<>();
                for (DataSnapshot s : snapshot.getChildren()) {

                    Publicacion post = s.getValue(Publicacion.class);
                    // Drops that repeated boundary post by comparing keys with the current last
                    // item; other posts sharing the same marca still pass. For example, with 20
                    // posts shown and enough data, the query returns 20 rows, the first matches
                    // lista's last, and 19 are appended.
                    if (!post.getKey().equals(lista.get(lista.size()-1).getKey())){
                    listaActual.add(post);
                    }
                }

                mostrarMasPost(listaActual);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void mostrarMasPost(ArrayList<Publicacion> listaActual) {

        // The old size is the first new position: with 20 posts and 19 new ones, rows 20 to 38 are
        // reported as inserted.
        int contador = lista.size();

        lista.addAll(listaActual);

        numeroPost += postPage;

        adapter.notifyItemRangeInserted(contador, listaActual.size());
    }

    private void mostrarPost() {
        // The first page can arrive after the user has left the screen.
        if (!isAdded()) {
            return;
        }
        //se abre un layout por post para mostrarlo
        adapter = new publicacionesAdapter(lista, getActivity().getApplicationContext());

        rvPost.setHasFixedSize(true);

        rvPost.setAdapter(adapter);

        numeroPost += postPage;

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //se obtiene la posicion en la lista que se selecciono
                int posicion = rvPost.getChildAdapterPosition(view);

                //se prepara el intent para llamar a la nueva activity
                Intent intent = new Intent(getActivity().getApplicationContext(), PublicacionActivity.class);

                //se coloan parametros para recibir en la nueva activity
                intent.putExtra("nombre", lista.get(posicion).getNombre());
                intent.putExtra("mensaje", lista.get(posicion).getMesnaje());
                // Sends the post's date as day-month-year without padding, built from its Fecha.
                intent.putExtra("fecha", lista.get(posicion).getFecha().getDia() + "-" + lista.get(posicion).getFecha().getMes() + "-" + lista.get(posicion).getFecha().getAnio());
                intent.putExtra("urlPerfil", lista.get(posicion).getImg());
                intent.putExtra("urlPost", lista.get(posicion).getUrlImagen());

                //se llama a la nueva activity
                startActivity(intent);
            }
        });

        rvPost.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // findLastCompletelyVisibleItemPosition returns -1 when no item is fully visible,
                // which never equals size - 1 for a non-empty list.
                int lastVisiblePosition = glm.findLastCompletelyVisibleItemPosition();
                // With the last post fully in view, the next page is asked for once, from its marca.
                if (!lista.isEmpty() && lastVisiblePosition == lista.size() - 1
                        && !lista.get(lastVisiblePosition).getKey().equals(ultimaClave)) {
                    // If that page brings nothing new, the last key stays equal to ultimaClave and
                    // no further requests follow. For example, with 20 posts, index 19 fully
                    // visible and an unseen key, the marca of post 19 becomes the start of the
                    // next query.
                    ultimaClave = lista.get(lastVisiblePosition).getKey();
                    CargarMasPost(postPage, lista.get(lastVisiblePosition).getMarca());
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    private void updateUI(FirebaseUser currentUser) {
        // With no signed-in user, LoginActivity is started on top; this fragment is not closed
        // here.
        if (currentUser == null) {
            Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
            startActivity(intent);
        }
    }
}
