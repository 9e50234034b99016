/*
 * Plain day/month/year holder with no checks of its own; Contador and CuentaLarga pass its fields
 * to LocalDate.of, which throws DateTimeException for a month outside 1..12 or a day the month
 * lacks.
 */
package com.brimetec.software.nahuales.objetos;

/**
 * A calendar date with a 1-based month (1..12), stored as a database bean.
 */
public class Fecha {
    private int dia;
    private int mes;
    private int anio;

    public Fecha() {
    }

    /**
     * Arguments go day first: new Fecha(1, 1, 1900) is 1 Jan 1900.
     */
    public Fecha(int dia, int mes, int anio) {
        this.dia = dia;
        this.mes = mes;
        this.anio = anio;
    }

    public int getDia() {
        return dia;
    }

    public void setDia(int dia) {
        this.dia = dia;
    }

    public int getMes() {
        return mes;
    }

    public void setMes(int mes) {
        this.mes = mes;
    }

    public int getAnio() {
        return anio;
    }

    public void setAnio(int anio) {
        this.anio = anio;
    }
}
