package com.brimetec.software.nahuales.objetos;

import java.time.LocalDate;

/**
 * The Maya Long Count of a date (month 1..12), from the days since 13.0.0.0.0 (11 Aug -3113,
 * proleptic Gregorian) under the GMT correlation, Julian day 584283: 21 Dec 2012 is 13.0.0.0.0
 * and 1 Jan 1900 is 12.14.5.6.18. A kin is a day, a uinal 20 kin, a tun 18 uinal, a katun 20 tun
 * and a baktun 20 katun.
 */
public class CuentaLarga {
    /** Julian day number of 1 Jan 1970, the start of LocalDate's epoch days. */
    private static final long DIA_JULIANO_EPOCH = 2440588;
    private static final long CORRELACION = 584283;

    public CuentaLarga() {
    }

    public int getBaktun(Fecha fecha) {
        return (int) Math.floorDiv(dias(fecha), 144000L);
    }

    public int getKatun(Fecha fecha) {
        return (int) Math.floorMod(Math.floorDiv(dias(fecha), 7200L), 20L);
    }

    public int getTun(Fecha fecha) {
        return (int) Math.floorMod(Math.floorDiv(dias(fecha), 360L), 20L);
    }

    public int getUinal(Fecha fecha) {
        return (int) Math.floorMod(Math.floorDiv(dias(fecha), 20L), 18L);
    }

    public int getKin(Fecha fecha) {
        return (int) Math.floorMod(dias(fecha), 20L);
    }

    /**
     * The count as "baktun.katun.tun.uinal.kin", e.g. "12.14.5.6.18".
     */
    public String getCuentaLarga(Fecha fecha) {
        return getBaktun(fecha) + "." + getKatun(fecha) + "." + getTun(fecha) + "."
                + getUinal(fecha) + "." + getKin(fecha);
    }

    private long dias(Fecha fecha) {
        long epoch = LocalDate.of(fecha.getAnio(), fecha.getMes(), fecha.getDia()).toEpochDay();
        return epoch + DIA_JULIANO_EPOCH - CORRELACION;
    }
}
