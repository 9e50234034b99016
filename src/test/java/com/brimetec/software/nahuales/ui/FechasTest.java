/*
 * Checks the calculator and stela screens, which share the day, month and year fields and the
 * calculate button that calcular fills and clicks. The calculator shows a date's energy, nahual,
 * glyphs, usos message and cross, and shares its card. The stela starts on today and shows a date
 * with its long count. A table of rows sends the same inputs to both screens and expects the same
 * toasts for rejected dates. An accepted date lands in the stela's date field or in the
 * calculator's centre field.
 */
package com.brimetec.software.nahuales.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brimetec.software.nahuales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class FechasTest extends PantallaBase {

    /**
     * Returns the toast raised by the click, or null when the date was taken.
     */
    static String calcular(View v, String dia, String mes, String anio) {
        ((TextView) v.findViewById(R.id.txtdia)).setText(dia);
        ((TextView) v.findViewById(R.id.txtmes)).setText(mes);
        ((TextView) v.findViewById(R.id.txtanio)).setText(anio);
        return toast(() -> v.findViewById(R.id.btnCalcular).performClick());
    }

    @Test
    public void laCalculadoraDaElNahualYLaCruzDeUnaFechaYLaComparte() throws Exception {
        iniciarSesion("u1");
        Fragment f = abrir(R.id.nav_calculadora);
        View v = f.getView();
        assertEquals("Llene todos los campos", calcular(v, "21", "", "2012"));
        // A rejected date leaves the result block hidden.
        assertEquals(View.GONE, v.findViewById(R.id.layoutContenido).getVisibility());
        assertEquals(null, calcular(v, "21", "12", "2012"));
        LocalDate fecha = LocalDate.of(2012, 12, 21);
        assertEquals("4 Ajpu", texto(v, R.id.txtEnergia) + " " + texto(v, R.id.txtNahual));
        assertEquals("ic_ajpu ic_cuatro", imagen(v, R.id.imgNahual) + " " + imagen(v, R.id.imgEnergia));
        assertEquals(f.getString(R.string.usosX), texto(v, R.id.txtMensaje));
        assertEquals(cruz(fecha), textos((View) v.findViewById(R.id.txtNorte).getParent()));
        // North is 8 days before: 13 Dec 2012 gives nahual floorMod(9 - 8, 20) + 1 = 2, so the
        // glyph is ic_e.
        assertEquals("ic_" + GLIFOS[nahual(fecha.minusDays(8)) - 1], imagen(v, R.id.imgNorte));
        compartir(f, R.id.btnCompartir, R.id.layoutContenido);
    }

    @Test
    public void laEstelaDaLaCuentaLargaDeHoyYDeUnaFecha() throws Exception {
        iniciarSesion("u1");
        View v = abrir(R.id.nav_estela).getView();
        LocalDate hoy = LocalDate.now();
        // Before any input, the stela shows today's date and its long count.
        assertEquals(hoy.getDayOfMonth() + "-" + hoy.getMonthValue() + "-" + hoy.getYear() + "\n" + cuentaLarga(hoy),
                texto(v, R.id.txtFecha) + "\n" + cuenta(v));
        assertEquals(null, calcular(v, "1", "1", "1901"));
        assertEquals("1-1-1901 12.14.6.7.3", texto(v, R.id.txtFecha) + " " + cuenta(v));
        // A rejected year leaves the earlier result on screen.
        assertEquals("El año debe ser mayor a 1900", calcular(v, "31", "12", "1900"));
        assertEquals("1-1-1901 12.14.6.7.3", texto(v, R.id.txtFecha) + " " + cuenta(v));
    }

    /**
     * Joins the five long-count fields with dots, baktun first, as in 12.14.6.7.3.
     */
    static String cuenta(View v) {
        return texto(v, R.id.txtBacktun) + "." + texto(v, R.id.txtKatun) + "." + texto(v, R.id.txtTun) + "."
                + texto(v, R.id.txtUinal) + "." + texto(v, R.id.txtKin);
    }

    /** Each row: day, month, year, then the toast shown or the date taken. */
    @Test
    public void laCalculadoraYLaEstelaRevisanLaFecha() throws Exception {
        String[][] casos = {{"", "2", "2024", "Llene todos los campos"}, {"29", "2", "", "Llene todos los campos"},
                {"1", "1", "1900", "El año debe ser mayor a 1900"}, {"1", "1", "1901", "1-1-1901"},
                {"1", "0", "2024", "El mes debe estar entre 1 y 12"}, {"1", "13", "2024", "El mes debe estar entre 1 y 12"},
                {"0", "1", "2024", "El día debe estar entre 1 y 31"}, {"32", "1", "2024", "El día debe estar entre 1 y 31"},
                {"29", "2", "2024", "29-2-2024"}, {"31", "12", "2024", "31-12-2024"},
                {"29", "2", "2023", "El día debe estar entre 1 y 31"}, {"31", "4", "2024", "El día debe estar entre 1 y 31"}};
        iniciarSesion("u1");
        for (int item : new int[]{R.id.nav_calculadora, R.id.nav_estela}) {
            View v = abrir(item).getView();
            for (String[] c : casos) {
                // Both screens run the same table, each checked against its own result field.
                TextView resultado = v.findViewById(item == R.id.nav_estela ? R.id.txtFecha : R.id.txtCentro);
                // Clearing the field first means a rejected row cannot pass on text left by the
                // row before.
                resultado.setText("");
                // Accepted rows hold a date such as 1-1-1901, made only of digits and dashes;
                // every toast contains letters.
                boolean tomada = c[3].matches("[0-9-]+");
                // The row joined with slashes is the assertion message, so a failure names its
                // case.
                assertEquals(String.join("/", c), tomada ? null : c[3], calcular(v, c[0], c[1], c[2]));
                String esperado = !tomada ? "" : item == R.id.nav_estela ? c[3]
                        : dia(LocalDate.of(Integer.parseInt(c[2]), Integer.parseInt(c[1]), Integer.parseInt(c[0])));
                assertEquals(String.join("/", c), esperado, resultado.getText().toString());
            }
        }
    }
}
