/*
 * Plain holder for one movie. Every field is a String except the int posActual. The fields are
 * package-private, so code in this package can read them directly. ConsultaDB fills one instance
 * per database row, and GridElementAdapter reads the poster link and passes the chosen instance
 * on.
 */
package com.jaldavio.ohmovies;

public class Peliculas {
    /**
     * Title; actualizaGeneroDB matches rows on this name exactly.
     */
    String nombrePeli;
    String categoria;
    /**
     * Duration kept as text, so it is never parsed as a number.
     */
    String tiempoTotal;
    /**
     * Filled from the idTube column when loaded by ConsultaDB.
     */
    String linkYoutube;
    /**
     * Only the text after its last slash is used to build the poster URL.
     */
    String linkPortada;
    /**
     * ConsultaDB always stores 0 here.
     */
    int posActual;
    String descripcion;
    String year;


    /**
     * Leaves every String null and posActual 0.
     */
    public Peliculas(){

    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public Peliculas(String nombrePeli, String categoria, String tiempoTotal, String linkYoutube, String linkPortada, int posActual, String descrip, String year) {
        this.nombrePeli = nombrePeli;
        this.categoria = categoria;
        this.tiempoTotal = tiempoTotal;
        this.linkYoutube = linkYoutube;
        this.linkPortada = linkPortada;
        this.posActual = posActual;
        this.descripcion = descrip;
        this.year = year;
    }

    /**
     * Leaves descripcion and year null; the eight-argument constructor sets them.
     */
    public Peliculas(String nombrePeli, String categoria, String tiempoTotal, String linkYoutube, String linkPortada, int posActual) {

        this.nombrePeli = nombrePeli;
        this.categoria = categoria;
        this.tiempoTotal = tiempoTotal;
        this.linkYoutube = linkYoutube;
        this.linkPortada = linkPortada;
        this.posActual = posActual;
    }

    public String getNombrePeli() {
        return nombrePeli;
    }

    public void setNombrePeli(String nombrePeli) {
        this.nombrePeli = nombrePeli;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getTiempoTotal() {
        return tiempoTotal;
    }

    public void setTiempoTotal(String tiempoTotal) {
        this.tiempoTotal = tiempoTotal;
    }

    public String getLinkYoutube() {
        return linkYoutube;
    }

    public void setLinkYoutube(String linkYoutube) {
        this.linkYoutube = linkYoutube;
    }

    public String getLinkPortada() {
        return linkPortada;
    }

    public void setLinkPortada(String linkPortada) {
        this.linkPortada = linkPortada;
    }

    public int getPosActual() {
        return posActual;
    }

    public void setPosActual(int posActual) {
        this.posActual = posActual;
    }
}
