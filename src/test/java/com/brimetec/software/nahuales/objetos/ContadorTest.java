/*
 * Checks Contador's day count, where each date maps to an energy from 1 to 13 and a nahual from 1
 * to 20, plus the Cruz of the first day of the count, and two known CuentaLarga values. The last
 * test walks every day through the end of 2100, stepping both numbers by one with wrap-around, and
 * compares each day with Contador.
 */
package com.brimetec.software.nahuales.objetos;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ContadorTest {
    private final Contador contador = new Contador();

    /** "energia nahual" of a date, e.g. "4 8" for 4 Tijax. */
    private String dia(int dia, int mes, int anio) {
        // Fecha takes day, month and year, in that order.
        Nahual n = contador.getNahual(new Fecha(dia, mes, anio));
        return n.getEnergia() + " " + n.getNahual();
    }

    @Test
    public void cuentaDiasConVueltasAntesDe1900YBisiestos() {
        // The first day of the count is energy 4, nahual 8; every other result follows from
        // stepping one per day from there.
        assertEquals("4 8", dia(1, 1, 1900));
        assertEquals("4 10", dia(21, 12, 2012));
        // Nahual 20 wraps to 1, energy 13 wraps to 1.
        assertEquals("3 20", dia(13, 1, 1900));
        assertEquals("4 1", dia(14, 1, 1900));
        // Energy 13 wraps to 1 on the next day while the nahual steps from 17 to 18.
        assertEquals("13 17", dia(10, 1, 1900));
        assertEquals("1 18", dia(11, 1, 1900));
        // Before 1900 the count runs backwards.
        assertEquals("3 7", dia(31, 12, 1899));
        assertEquals("3 3", dia(1, 1, 1899));
        // 29 Feb is one day, and 1 Mar the next.
        assertEquals("8 16", dia(28, 2, 2024));
        assertEquals("9 17", dia(29, 2, 2024));
        assertEquals("10 18", dia(1, 3, 2024));
    }

    @Test
    public void cruzDe4Tijax() {
        Cruz cruz = contador.getNahual(new Fecha(1, 1, 1900)).getCruz();
        // For the day 4 8 the cross is 9 20 above, 12 16 below, 11 2 on the left and 10 14 on the
        // right.
        assertEquals("9 20", cruz.getEnergiaArriba() + " " + cruz.getNahualArriba());
        assertEquals("12 16", cruz.getEnergiaAbajo() + " " + cruz.getNahualAbajo());
        assertEquals("11 2", cruz.getEnergiaIzquierda() + " " + cruz.getNahualIzquierda());
        assertEquals("10 14", cruz.getEnergiaDerecha() + " " + cruz.getNahualDerecha());
    }

    @Test
    public void cuentaLargaConocida() {
        CuentaLarga cuentaLarga = new CuentaLarga();
        assertEquals("13.0.0.0.0", cuentaLarga.getCuentaLarga(new Fecha(21, 12, 2012)));
        assertEquals("12.14.5.6.18", cuentaLarga.getCuentaLarga(new Fecha(1, 1, 1900)));
    }

    /** MaxWidget's rule: from 4 Tijax on 1 Jan 1900, one step per calendar day. */
    @Test
    public void coincideConElRecorridoDiaADia() {
        Calendar calendario = new GregorianCalendar(1900, Calendar.JANUARY, 1);
        int nahual = 8;
        int energia = 4;
        // Runs through the last day of 2100, roughly 73,000 days; a failure message gives the date
        // as day-month-year.
        while (calendario.get(Calendar.YEAR) < 2101) {
            String fecha = calendario.get(Calendar.DAY_OF_MONTH) + "-" + (calendario.get(Calendar.MONTH) + 1)
                    + "-" + calendario.get(Calendar.YEAR);
            assertEquals(fecha, energia + " " + nahual, dia(calendario.get(Calendar.DAY_OF_MONTH),
                    calendario.get(Calendar.MONTH) + 1, calendario.get(Calendar.YEAR)));
            calendario.add(Calendar.DATE, 1);
            // The same wrap as Contador's: nahual 20 goes to 1 and energy 13 goes to 1.
            nahual = nahual == 20 ? 1 : nahual + 1;
            energia = energia == 13 ? 1 : energia + 1;
        }
    }
}
