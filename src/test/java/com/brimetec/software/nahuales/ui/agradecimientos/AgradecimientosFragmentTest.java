/*
 * Writes two thanks entries under agradecimientos and opens the thanks screen. It checks that the
 * list shows each name and description, and that clicking a card opens that entry's web address.
 * The test ends by calling abrirYSalir on the same screen.
 */
package com.brimetec.software.nahuales.ui.agradecimientos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brimetec.software.nahuales.PruebaBase;
import com.brimetec.software.nahuales.R;
import com.brimetec.software.nahuales.objetos.Agradecimiento;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgradecimientosFragmentTest extends PruebaBase {

    /**
     * The key is the child name under agradecimientos; writing again with the same key replaces
     * the entry.
     */
    private static void agradecer(String clave, String nombre, String descripcion, String web) {
        Agradecimiento a = new Agradecimiento();
        a.setNombre(nombre);
        a.setDescripcion(descripcion);
        a.setUrlWeb(web);
        FirebaseDatabase.getInstance().getReference("agradecimientos").child(clave).setValue(a);
    }

    @Test
    public void listaLosAgradecimientosYCadaTarjetaAbreSuWeb() throws Exception {
        iniciarSesion("u1");
        agradecer("a", "Abuela Ixchel", "Guía espiritual", "https://ixchel.example/");
        agradecer("b", "Museo Popol Vuh", "Imágenes de glifos", "https://popolvuh.example/");
        Fragment f = abrir(R.id.nav_agradecimientos);
        RecyclerView rv = f.getView().findViewById(R.id.rvAgradecimientos);
        // Two entries give four lines, name then description for each, in the order written.
        assertEquals("Abuela Ixchel\nGuía espiritual\nMuseo Popol Vuh\nImágenes de glifos\n", textos(rv));
        // Position 1 is the second entry, so its web address is the one expected.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent web = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://popolvuh.example/", web.getDataString());
        abrirYSalir(R.id.nav_agradecimientos);
    }
}
