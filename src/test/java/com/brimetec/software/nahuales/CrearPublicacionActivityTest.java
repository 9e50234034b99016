/*
 * Drives the post-creation screen in Robolectric with the PruebaBase helpers iniciarSesion, leer,
 * idle and token. The publicar helper fills the message and URL, presses save, confirms the dialog
 * when a message was typed and idles so the write lands; posts then reads every stored post back.
 * The tests cover the empty-form error, the fields a saved post gets, the sign-in redirect, an
 * account without a picture, and the URLs that are not stored.
 */
package com.brimetec.software.nahuales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrearPublicacionActivityTest extends PruebaBase {

    /** The stored posts, in key order. */
    private static List<DataSnapshot> posts() {
        List<DataSnapshot> lista = new ArrayList<>();
        for (DataSnapshot s : leer("post").getChildren()) {
            lista.add(s);
        }
        return lista;
    }

    /** Types the message and URL in a new screen, publishes and confirms; returns the screen. */
    private static CrearPublicacionActivity publicar(String mensaje, String url) {
        CrearPublicacionActivity a = Robolectric.buildActivity(CrearPublicacionActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.txtMensaje)).setText(mensaje);
        ((EditText) a.findViewById(R.id.txtUrl)).setText(url);
        a.findViewById(R.id.btnGuardar).performClick();
        // An empty message is rejected with a toast before any dialog opens, so the confirmation
        // is pressed only when a message was typed; otherwise getLatestDialog would hand back a
        // stale or null dialog.
        if (!mensaje.isEmpty()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Lets the queued database write and its callbacks finish before the caller inspects the
        // result.
        idle();
        return a;
    }

    @Test
    public void guardaLaPublicacionTrasConfirmarOMuestraElError() throws Exception {
        iniciarSesion("u1");
        CrearPublicacionActivity vacia = publicar("", "");
        assertEquals("Llene todos los campos", ShadowToast.getTextOfLatestToast());
        // The screen stays open on the error and nothing is written.
        assertFalse(vacia.isFinishing());
        assertTrue(posts().isEmpty());

        CrearPublicacionActivity a = publicar("Hoy es 8 Aj", "https://fotos.example/aj.png");
        assertTrue(a.isFinishing());
        assertEquals("Publicacion Guardada", ShadowToast.getTextOfLatestToast());
        List<DataSnapshot> posts = posts();
        assertEquals(1, posts.size());
        DataSnapshot p = posts.get(0);
        assertEquals("Ana Pérez", p.child("nombre").getValue());
        assertEquals("https://fotos.example/u1.png", p.child("img").getValue());
        assertEquals("Hoy es 8 Aj", p.child("mesnaje").getValue());
        // The post keeps its own node key as a field.
        assertEquals(p.getKey(), p.child("key").getValue());
        assertEquals("https://fotos.example/aj.png", p.child("urlImagen").getValue());
        Calendar hoy = Calendar.getInstance();
        long marca = p.child("marca").getValue(Long.class);
        // marca is the negated creation time, so adding it to the current time gives nearly zero:
        // a current time of 1,000,000 ms with marca -999,990 sums to 10. Sixty seconds leaves room
        // for a slow run.
        assertTrue(Math.abs(hoy.getTimeInMillis() + marca) < 60_000);
        assertEquals(hoy.get(Calendar.DAY_OF_MONTH), (int) p.child("fecha/dia").getValue(Integer.class));
        // Calendar months are 0-based while Fecha stores 1..12, so March is 2 here and 3 in the
        // post.
        assertEquals(hoy.get(Calendar.MONTH) + 1, (int) p.child("fecha/mes").getValue(Integer.class));
        assertEquals(hoy.get(Calendar.YEAR), (int) p.child("fecha/anio").getValue(Integer.class));
    }

    @Test
    public void sinSesionVaAlLoginYUnaCuentaSinFotoPublicaSinImagen() throws Exception {
        // With no signed-in user the screen closes at once and opens the login screen.
        CrearPublicacionActivity sin = Robolectric.buildActivity(CrearPublicacionActivity.class).setup().get();
        assertTrue(sin.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(sin).getNextStartedActivity().getComponent().getClassName());

        // The token carries only sub and name, so the account has no photo and the post's img is
        // expected to stay unset.
        FirebaseAuth.getInstance().signInWithCredential(
                GoogleAuthProvider.getCredential(token(new JSONObject().put("sub", "u3").put("name", "Luis")), null));
        idle();
        assertTrue(publicar("Sin foto", "").isFinishing());
        assertEquals("Luis", posts().get(0).child("nombre").getValue());
        assertNull(posts().get(0).child("img").getValue());
    }

    @Test
    public void unaUrlVaciaOQueEmpiezaConEspacioNoSeGuarda() throws Exception {
        iniciarSesion("u1");
        // Both posts are saved, but an empty URL and one with a leading space are each left out of
        // urlImagen.
        publicar("Sin imagen", "");
        publicar("Con espacio", " https://fotos.example/x.png");
        List<DataSnapshot> posts = posts();
        assertEquals(2, posts.size());
        for (DataSnapshot p : posts) {
            assertNull(p.child("urlImagen").getValue());
        }
    }
}
