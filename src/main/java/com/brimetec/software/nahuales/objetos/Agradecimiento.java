/*
 * Holds one acknowledgement's name, description, image URL and web URL as a plain bean; the
 * no-argument constructor and the get/set pairs let the database fill it field by field, and the
 * property names those pairs form are the stored keys.
 */
package com.brimetec.software.nahuales.objetos;

/**
 * One entry of the acknowledgements list, read from the database.
 */
public class Agradecimiento {
    private String nombre;
    private String descripcion;
    private String urlImagen;
    private String urlWeb;

    public Agradecimiento() {
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }

    public String getUrlWeb() {
        return urlWeb;
    }

    public void setUrlWeb(String urlWeb) {
        this.urlWeb = urlWeb;
    }
}
