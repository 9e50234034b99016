/*
 * Drives the search screen, which lists the dates of a year that share one nahual and one energy.
 * buscar picks the two spinner values, types a year and returns any toast the search button
 * raises. The tests then read the dates as text in the form "-- d/m/yyyy -- ". A pair recurs every
 * 260 days, so a year holds one or two dates.
 */
package com.brimetec.software.nahuales.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimetec.software.nahuales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class BuscadorTest extends PantallaBase {

    /**
     * Spinner positions are zero-based, so nahual 10 and energy 4 select positions 9 and 3.
     */
    static String buscar(View v, int nahual, int energia, String anio) {
        ((Spinner) v.findViewById(R.id.spNahual)).setSelection(nahual - 1);
        ((Spinner) v.findViewById(R.id.spEnergia)).setSelection(energia - 1);
        idle();
        ((TextView) v.findViewById(R.id.txtBucarAnio)).setText(anio);
        return toast(() -> v.findViewById(R.id.btnBuscar).performClick());
    }

    @Test
    public void buscaLasFechasDeUnNahualYUnaEnergiaEnUnAnio() throws Exception {
        iniciarSesion("u1");
        View v = abrir(R.id.nav_buscador).getView();
        // The year field starts on the current year. A year that is not a number gets the same
        // toast as one too small, and the list stays hidden.
        assertEquals(String.valueOf(LocalDate.now().getYear()), texto(v, R.id.txtBucarAnio));
        assertEquals("El año debe ser mayor a 1900", buscar(v, 10, 4, "dos mil"));
        assertEquals(View.GONE, v.findViewById(R.id.txtListaFechas).getVisibility());
        assertEquals(null, buscar(v, 10, 4, "2012"));
        assertEquals(View.VISIBLE, v.findViewById(R.id.txtBT1).getVisibility());
        // 5 Apr and 21 Dec 2012 are 260 days apart, the least common multiple of 13 energies and
        // 20 nahuales.
        assertEquals("-- 5/4/2012 -- 21/12/2012 -- ", texto(v, R.id.txtListaFechas));
    }

    /** The days of 1 Jan and of 31 Dec, each found with its every repeat within the year and none beyond. */
    @Test
    public void laBusquedaRecorreElAnioDeExtremoAExtremo() throws Exception {
        iniciarSesion("u1");
        View v = abrir(R.id.nav_buscador).getView();
        // 1 Jan 2024 plus 260 days is 17 Sep, since 2024 is a leap year. 31 Dec minus 260 is 15
        // Apr, and each other repeat falls in 2023 or 2025.
        String[][] casos = {{"2024-01-01", "-- 1/1/2024 -- 17/9/2024 -- "}, {"2024-12-31", "-- 15/4/2024 -- 31/12/2024 -- "}};
        for (String[] c : casos) {
            LocalDate dia = LocalDate.parse(c[0]);
            buscar(v, nahual(dia), energia(dia), "2024");
            assertEquals(c[1], texto(v, R.id.txtListaFechas));
        }
    }
}
