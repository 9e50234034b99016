/*
 * Bean for a community post as the post tests read it back: nombre and img come from the author's
 * account, mesnaje is the message, urlImagen the optional picture and fecha the day it was made.
 */
package com.brimetec.software.nahuales.objetos;

/**
 * A post stored under "post/<key>". Posts are listed ordered by marca, which holds the negated
 * creation time in milliseconds so that newer posts come first.
 */
public class Publicacion {
    private String nombre;
    private String img;
    /**
     * The stored key is spelled mesnaje, as the tests read it; renaming the field or its getter
     * moves the value to another key.
     */
    private String mesnaje;
    /**
     * Equals the post's own node key under post.
     */
    private String key;
    private Fecha fecha;
    /**
     * A post made at 2,000 ms gets -2,000 and sorts before one made at 1,000 ms, which gets
     * -1,000.
     */
    private long marca;
    private String urlImagen;

    public Publicacion() {
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getMesnaje() {
        return mesnaje;
    }

    public void setMesnaje(String mesnaje) {
        this.mesnaje = mesnaje;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Fecha getFecha() {
        return fecha;
    }

    public void setFecha(Fecha fecha) {
        this.fecha = fecha;
    }

    public long getMarca() {
        return marca;
    }

    public void setMarca(long marca) {
        this.marca = marca;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }
}
