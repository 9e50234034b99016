package com.brimetec.software.nahuales.objetos;

/**
 * One cell of the month grid. A blank cell has energia 0 and an empty dia.
 */
public class calendarioItem {
    private final String titulo;
    private final String dia;
    private final int img;
    private final int energia;
    private final boolean estado;

    /**
     * @param titulo the nahual's name
     * @param dia    the day of the month as text
     * @param img    the drawable shown in the cell
     * @param estado true for the highlighted day
     */
    public calendarioItem(String titulo, String dia, int img, int energia, boolean estado) {
        this.titulo = titulo;
        this.dia = dia;
        this.img = img;
        this.energia = energia;
        this.estado = estado;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getDia() {
        return dia;
    }

    public int getImg() {
        return img;
    }

    public int getEnergia() {
        return energia;
    }

    public boolean isEstado() {
        return estado;
    }
}
