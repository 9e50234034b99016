/*
 * Bean holding the four arms that Contador.getNahual fills: arriba is the day 8 days before, abajo
 * 8 after, izquierda 6 before and derecha 6 after.
 */
package com.brimetec.software.nahuales.objetos;

/**
 * The four arms of a nahual's cross, each a nahual (1..20) with its energy (1..13); arriba is
 * north, abajo south. Saved inside Nahual, so it stays a database bean.
 */
public class Cruz {
    /**
     * For 4 Tijax (nahual 8, energy 4), Contador gives abajo nahual 16 energy 12, izquierda nahual
     * 2 energy 11, and derecha nahual 14 energy 10.
     */
    private int nahualArriba;
    private int energiaArriba;
    private int nahualAbajo;
    private int energiaAbajo;
    private int nahualIzquierda;
    private int energiaIzquierda;
    private int nahualDerecha;
    private int energiaDerecha;

    /**
     * The database needs this no-argument constructor to rebuild the cross; the getter names fix
     * the stored keys, so renaming one changes where its value is saved.
     */
    public Cruz() {
    }

    public int getNahualArriba() {
        return nahualArriba;
    }

    public void setNahualArriba(int nahualArriba) {
        this.nahualArriba = nahualArriba;
    }

    public int getEnergiaArriba() {
        return energiaArriba;
    }

    public void setEnergiaArriba(int energiaArriba) {
        this.energiaArriba = energiaArriba;
    }

    public int getNahualAbajo() {
        return nahualAbajo;
    }

    public void setNahualAbajo(int nahualAbajo) {
        this.nahualAbajo = nahualAbajo;
    }

    public int getEnergiaAbajo() {
        return energiaAbajo;
    }

    public void setEnergiaAbajo(int energiaAbajo) {
        this.energiaAbajo = energiaAbajo;
    }

    public int getNahualIzquierda() {
        return nahualIzquierda;
    }

    public void setNahualIzquierda(int nahualIzquierda) {
        this.nahualIzquierda = nahualIzquierda;
    }

    public int getEnergiaIzquierda() {
        return energiaIzquierda;
    }

    public void setEnergiaIzquierda(int energiaIzquierda) {
        this.energiaIzquierda = energiaIzquierda;
    }

    public int getNahualDerecha() {
        return nahualDerecha;
    }

    public void setNahualDerecha(int nahualDerecha) {
        this.nahualDerecha = nahualDerecha;
    }

    public int getEnergiaDerecha() {
        return energiaDerecha;
    }

    public void setEnergiaDerecha(int energiaDerecha) {
        this.energiaDerecha = energiaDerecha;
    }
}
