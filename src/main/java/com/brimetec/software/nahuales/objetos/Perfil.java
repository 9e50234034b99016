package com.brimetec.software.nahuales.objetos;

/**
 * The user's profile stored under "users/<uid>/perfil". The keys "publicar" and "adStatus" are
 * read elsewhere by name; nahual and f_nacimiento stay null until the birth date is calculated.
 */
public class Perfil {
    private String nombre;
    private String email;
    private boolean publicar;
    private boolean adStatus;
    private Nahual nahual;
    private Fecha f_nacimiento;

    public Perfil() {
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isPublicar() {
        return publicar;
    }

    public void setPublicar(boolean publicar) {
        this.publicar = publicar;
    }

    public boolean isAdStatus() {
        return adStatus;
    }

    public void setAdStatus(boolean adStatus) {
        this.adStatus = adStatus;
    }

    public Nahual getNahual() {
        return nahual;
    }

    public void setNahual(Nahual nahual) {
        this.nahual = nahual;
    }

    public Fecha getF_nacimiento() {
        return f_nacimiento;
    }

    public void setF_nacimiento(Fecha f_nacimiento) {
        this.f_nacimiento = f_nacimiento;
    }
}
