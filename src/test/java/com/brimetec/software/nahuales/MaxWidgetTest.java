/*
 * Checks that each home-screen widget created for MaxWidget shows today's energy and nahual name,
 * the matching glyph drawable, and opens MainActivity when its image is tapped. The public helpers
 * hoy and glifo are reused by other tests to get today's Nahual and the drawable name of a
 * nahual's glyph.
 */
package com.brimetec.software.nahuales;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetec.software.nahuales.objetos.Contador;
import com.brimetec.software.nahuales.objetos.Fecha;
import com.brimetec.software.nahuales.objetos.Nahual;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class MaxWidgetTest extends PruebaBase {

    /**
     * Indexed by nahual number minus one: nahual 1 is the first entry and 20 the last, and entry 8
     * is Tijax, as in ContadorTest's "4 8 for 4 Tijax".
     */
    public static final String[] NOMBRES = {"B'atz'", "E", "Aj", "I'x", "Tz'ikin", "Ajmaq", "No'j", "Tijax",
            "Kawoq", "Ajpu", "Imox", "Iq'", "Aq'ab'al", "K'at", "Kan", "Kame", "Kej", "Q'anil", "Toj", "Tz'i'"};

    public static Nahual hoy() {
        LocalDate d = LocalDate.now();
        return new Contador().getNahual(new Fecha(d.getDayOfMonth(), d.getMonthValue(), d.getYear()));
    }

    /** The drawable name of a nahual's glyph, e.g. ic_batz. */
    public static String glifo(int nahual) {
        // Lower-cases the name, then drops every character outside a to z, so apostrophes vanish:
        // nahual 4, I'x, gives ic_ix. A number outside 1..20 throws
        // ArrayIndexOutOfBoundsException.
        return "ic_" + NOMBRES[nahual - 1].toLowerCase().replaceAll("[^a-z]", "");
    }

    @Test
    public void muestraElDiaYAbreElPrincipal() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        Nahual n = hoy();
        // Two widgets are created so that the view, glyph and click are checked for each id, not
        // only the first.
        for (int id : widgets.createWidgets(MaxWidget.class, R.layout.max_widget, 2)) {
            View w = widgets.getViewFor(id);
            assertEquals(n.getEnergia() + " " + NOMBRES[n.getNahual() - 1],
                    ((TextView) w.findViewById(R.id.txtWid)).getText().toString());
            ImageView img = w.findViewById(R.id.imgW);
            assertEquals(glifo(n.getNahual()), app.getResources().getResourceEntryName(
                    shadowOf(img.getDrawable()).getCreatedFromResId()));
            // getNextStartedActivity removes the intent it returns, so each widget's click is
            // checked against its own start.
            img.performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
