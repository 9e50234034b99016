/*
 * Tests the home feed of posts stored under post: newest-first order by marca, and paging as the
 * list is scrolled to its end. It also covers the session check that sends to login and the
 * message card. The publish button shows only for a user with publicar set in the profile.
 * publicar writes the posts, and fila reads any row through the adapter.
 */
package com.brimetec.software.nahuales.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetec.software.nahuales.CrearPublicacionActivity;
import com.brimetec.software.nahuales.LoginActivity;
import com.brimetec.software.nahuales.PruebaBase;
import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.objetos.Fecha;
import com.brimetec.software.nahuales.objetos.Publicacion;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends PruebaBase {

    /** Writes post i; a higher i is newer (a lower marca) but gets a later key. */
    public static void publicar(int i, String urlImagen) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference("post").push();
        Publicacion p = new Publicacion();
        p.setNombre("Autor " + i);
        p.setMesnaje("Mensaje " + i);
        p.setKey(ref.getKey());
        p.setFecha(new Fecha(5, 3, 2024));
        // i = 0 gives -1_700_000_000_000 and i = 44 gives -1_700_002_640_000, the lowest, so post
        // 44 sorts first by marca while its key sorts last.
        p.setMarca(-(1_700_000_000_000L + i * 60_000L));
        p.setUrlImagen(urlImagen);
        ref.setValue(p);
    }

    /** The texts of row i as the feed's adapter shows it. */
    public static String fila(RecyclerView rv, int i) {
        RecyclerView.Adapter a = rv.getAdapter();
        // Creating and binding a fresh holder reads rows that are off screen, where
        // findViewHolderForAdapterPosition would return null.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return textos(h.itemView);
    }

    @Test
    public void muestraLoMasRecientePrimeroYCargaLaSiguientePaginaAlFinal() throws Exception {
        iniciarSesion("u1");
        for (int i = 0; i < 45; i++) {
            publicar(i, null);
        }
        Fragment f = abrir(R.id.nav_home);
        RecyclerView rv = f.getView().findViewById(R.id.rvPost);
        // Only the first 20 posts load when the screen opens.
        assertEquals(20, rv.getAdapter().getItemCount());
        // Each round scrolls to the last loaded row and lets the next page load; four rounds bring
        // in all 45.
        for (int vuelta = 0; vuelta < 4; vuelta++) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            idle();
        }
        assertEquals(45, rv.getAdapter().getItemCount());
        for (int i = 0; i < 45; i++) {
            // Row i holds post 44 - i: newest first, following marca order rather than key order.
            assertEquals("Autor " + (44 - i) + "\n5-3-2024\nMensaje " + (44 - i) + "\n", fila(rv, i));
        }
        // u1 has no publicar flag and no message is stored, so the button and the card stay
        // hidden.
        assertEquals(View.GONE, f.getView().findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.cardMensaje).getVisibility());
    }

    @Test
    public void sinSesionLlevaAlLoginYSalirAntesDeLosPostsNoFalla() throws Exception {
        Fragment f = abrir(R.id.nav_home);
        // Without a session, the screen starts LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
        iniciarSesion("u1");
        publicar(1, null);
        abrirYSalir(R.id.nav_home);
    }

    @Test
    public void tarjetaDelMensajeYBotonDePublicarConPermiso() throws Exception {
        iniciarSesion("u2");
        // Setting users/u2/perfil/publicar to true is what the later check expects in order to
        // show the button.
        FirebaseDatabase.getInstance().getReference("users/u2/perfil/publicar").setValue(true);
        Map<String, Object> mensaje = new HashMap<>();
        mensaje.put("estado", true);
        mensaje.put("titulo", "Aviso");
        mensaje.put("mensaje", "Luna llena hoy");
        mensaje.put("urlWeb", "https://nahuales.example/luna");
        // The message is written as one map, so all its fields appear together.
        FirebaseDatabase.getInstance().getReference("mensaje").setValue(mensaje);
        Fragment f = abrir(R.id.nav_home);
        View root = f.getView();
        View card = root.findViewById(R.id.cardMensaje);
        assertEquals("Aviso\nLuna llena hoy\nIr\nOcultar\n", textos(card));
        root.findViewById(R.id.btnIr).performClick();
        Intent web = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://nahuales.example/luna", web.getDataString());
        root.findViewById(R.id.btnOcultar).performClick();
        assertEquals(View.GONE, card.getVisibility());

        View fab = root.findViewById(R.id.fab);
        // With publicar set, the button shows and opens CrearPublicacionActivity.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        assertEquals(CrearPublicacionActivity.class.getName(),
                shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
