package com.brimetec.software.nahuales.objetos;

/**
 * A downloadable item of the store, read from the database: its price is in tokens, imgPrev is
 * the preview image and url the file itself.
 */
public class Descarga {
    private String nombre;
    private int precio;
    private String imgPrev;
    private String url;
    private boolean disponible;

    public Descarga() {
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getPrecio() {
        return precio;
    }

    public void setPrecio(int precio) {
        this.precio = precio;
    }

    public String getImgPrev() {
        return imgPrev;
    }

    public void setImgPrev(String imgPrev) {
        this.imgPrev = imgPrev;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getDisponible() {
        return disponible;
    }

    public void setDisponible(boolean disponible) {
        this.disponible = disponible;
    }
}
