package com.brimetec.software.nahuales.objetos;

import java.time.LocalDate;

/**
 * Counts the nahual (1..20) and energy (1..13) of a date as MaxWidget does: 1 Jan 1900 is 4
 * Tijax (nahual 8, energy 4) and each day advances both, 20 wrapping to 1 and 13 to 1. The count
 * is done by day arithmetic on the proleptic Gregorian calendar, so it holds before 1900 too.
 */
public class Contador {
    private static final long INICIO = LocalDate.of(1900, 1, 1).toEpochDay();
    private static final int NAHUAL_INICIO = 8;
    private static final int ENERGIA_INICIO = 4;

    public Contador() {
    }

    /**
     * Gives the nahual and energy of the date (month 1..12) with its cross.
     */
    public Nahual getNahual(Fecha fecha) {
        long dias = LocalDate.of(fecha.getAnio(), fecha.getMes(), fecha.getDia()).toEpochDay() - INICIO;
        int n = avanzar(NAHUAL_INICIO, dias, 20);
        int e = avanzar(ENERGIA_INICIO, dias, 13);

        NahualCruz norte = getNorte(n, e);
        NahualCruz sur = getSur(n, e);
        NahualCruz izquierda = getIzquierda(n, e);
        NahualCruz derecha = getDerecha(n, e);
        Cruz cruz = new Cruz();
        cruz.setNahualArriba(norte.getNahual());
        cruz.setEnergiaArriba(norte.getEnergia());
        cruz.setNahualAbajo(sur.getNahual());
        cruz.setEnergiaAbajo(sur.getEnergia());
        cruz.setNahualIzquierda(izquierda.getNahual());
        cruz.setEnergiaIzquierda(izquierda.getEnergia());
        cruz.setNahualDerecha(derecha.getNahual());
        cruz.setEnergiaDerecha(derecha.getEnergia());

        Nahual nahual = new Nahual();
        nahual.setNahual(n);
        nahual.setEnergia(e);
        nahual.setCruz(cruz);
        return nahual;
    }

    /**
     * The arm above (north): the day 8 days before, so 4 Tijax gives 9 Tz'i'.
     */
    public NahualCruz getNorte(int nahual, int energia) {
        return moverDias(nahual, energia, -8);
    }

    /**
     * The arm below (south): the day 8 days after.
     */
    public NahualCruz getSur(int nahual, int energia) {
        return moverDias(nahual, energia, 8);
    }

    /**
     * The left arm: the day 6 days before.
     */
    public NahualCruz getIzquierda(int nahual, int energia) {
        return moverDias(nahual, energia, -6);
    }

    /**
     * The right arm: the day 6 days after.
     */
    public NahualCruz getDerecha(int nahual, int energia) {
        return moverDias(nahual, energia, 6);
    }

    private NahualCruz moverDias(int nahual, int energia, long dias) {
        return new NahualCruz(avanzar(nahual, dias, 20), avanzar(energia, dias, 13));
    }

    /**
     * Moves a 1-based position of a cycle of the given length by dias days, back when negative.
     */
    private static int avanzar(int posicion, long dias, int ciclo) {
        return (int) Math.floorMod(posicion - 1 + dias, (long) ciclo) + 1;
    }
}
