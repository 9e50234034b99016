package com.brimetec.software.nahuales.objetos;

/**
 * A day of the count: nahual 1..20 (1 B'atz' .. 20 Tz'i'), energia 1..13, and its cross. It is
 * saved inside Perfil, so it stays a database bean.
 */
public class Nahual {
    private int nahual;
    private int energia;
    private Cruz cruz;

    public Nahual() {
    }

    public int getNahual() {
        return nahual;
    }

    public void setNahual(int nahual) {
        this.nahual = nahual;
    }

    public int getEnergia() {
        return energia;
    }

    public void setEnergia(int energia) {
        this.energia = energia;
    }

    public Cruz getCruz() {
        return cruz;
    }

    public void setCruz(Cruz cruz) {
        this.cruz = cruz;
    }
}
