/*
 * Bean for one user note on a calendar day; the day, month and year are stored inside the note as
 * well as in its path.
 */
package com.brimetec.software.nahuales.objetos;

/**
 * A calendar note stored under "users/<uid>/calendario/<mes>_<anio>/<key>", with a 1-based month.
 */
public class NotaCalendario {
    /**
     * Repeats the note's node key inside its stored value, so a note read back knows which child
     * it came from.
     */
    private String key;
    private String titulo;
    private String descripcion;
    private int dia;
    /**
     * 1-based like Fecha; a 0-based Calendar month needs +1 before it is stored here.
     */
    private int mes;
    private int anio;

    public NotaCalendario() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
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
