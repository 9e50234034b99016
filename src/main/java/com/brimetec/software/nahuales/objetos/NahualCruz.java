package com.brimetec.software.nahuales.objetos;

/**
 * One arm of a cross: a nahual (1..20) and its energy (1..13).
 */
public class NahualCruz {
    private final int nahual;
    private final int energia;

    public NahualCruz(int nahual, int energia) {
        this.nahual = nahual;
        this.energia = energia;
    }

    public int getNahual() {
        return nahual;
    }

    public int getEnergia() {
        return energia;
    }
}
