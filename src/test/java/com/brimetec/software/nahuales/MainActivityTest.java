/*
 * Checks that the day screen is shown first and that each drawer item puts its fragment in the
 * container, pairing items[i] with pantallas[i]. The store item is checked last because it starts
 * an activity instead of swapping a fragment.
 */
package com.brimetec.software.nahuales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brimetec.software.nahuales.ui.agradecimientos.AgradecimientosFragment;
import com.brimetec.software.nahuales.ui.buscador.buscadorFragment;
import com.brimetec.software.nahuales.ui.calculadora.GalleryFragment;
import com.brimetec.software.nahuales.ui.calendario.SlideshowFragment;
import com.brimetec.software.nahuales.ui.dia.NahualDiaFragment;
import com.brimetec.software.nahuales.ui.estela.EstelaFragment;
import com.brimetec.software.nahuales.ui.home.HomeFragment;
import com.brimetec.software.nahuales.ui.nahuales.ToolsFragment;
import com.brimetec.software.nahuales.ui.send.SendFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends PruebaBase {

    @Test
    public void cadaOpcionDelMenuAbreSuPantalla() throws Exception {
        iniciarSesion("u1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup ran onCreate with no saved state, so the day screen was added.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.contenedor) instanceof NahualDiaFragment);
        // nav_dia has no case in onNavigationItemSelected; it reaches the default branch, which
        // also shows the day screen.
        int[] items = {R.id.nav_home, R.id.nav_calculadora, R.id.nav_calendario, R.id.nav_nahuales,
                R.id.nav_buscador, R.id.nav_estela, R.id.nav_perfil, R.id.nav_agradecimientos, R.id.nav_dia};
        Class<?>[] pantallas = {HomeFragment.class, GalleryFragment.class, SlideshowFragment.class,
                ToolsFragment.class, buscadorFragment.class, EstelaFragment.class, SendFragment.class,
                AgradecimientosFragment.class, NahualDiaFragment.class};
        NavigationView nav = main.findViewById(R.id.nav_view);
        for (int i = 0; i < items.length; i++) {
            // Goes through the menu so the selection listener runs just as it would on a tap.
            nav.getMenu().performIdentifierAction(items[i], 0);
            // The fragment replace is committed asynchronously; idling applies it before the
            // check.
            idle();
            assertEquals(pantallas[i], main.getSupportFragmentManager().findFragmentById(R.id.contenedor).getClass());
        }
        nav.getMenu().performIdentifierAction(R.id.nav_tienda, 0);
        // The store opens as a new activity, and the container keeps its last fragment.
        Intent tienda = shadowOf(main).getNextStartedActivity();
        assertEquals(TiendaActivity.class.getName(), tienda.getComponent().getClassName());
    }
}
