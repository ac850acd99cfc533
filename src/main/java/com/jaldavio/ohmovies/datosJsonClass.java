/*
 * Plain holder of four strings, with a getter and a setter for each; Tokens uses only the ticket
 * pair, to carry that value between its two requests.
 */
package com.jaldavio.ohmovies;

public class datosJsonClass {
    /**
     * Package-private, so classes in this package can also read and write them directly.
     */
    String estado, IdPelicula, ticketPelicula,nuevoEnlacePelicula;

    /**
     * Leaves every field null until a setter runs.
     */
    public datosJsonClass(){

    }
    public datosJsonClass(String estado, String idPelicula, String ticketPelicula, String nuevoEnlacePelicula) {
        this.estado = estado;
        IdPelicula = idPelicula;
        this.ticketPelicula = ticketPelicula;
        this.nuevoEnlacePelicula = nuevoEnlacePelicula;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getIdPelicula() {
        return IdPelicula;
    }

    public void setIdPelicula(String idPelicula) {
        IdPelicula = idPelicula;
    }

    public String getTicketPelicula() {
        return ticketPelicula;
    }

    public void setTicketPelicula(String ticketPelicula) {
        this.ticketPelicula = ticketPelicula;
    }

    public String getNuevoEnlacePelicula() {
        return nuevoEnlacePelicula;
    }

    public void setNuevoEnlacePelicula(String nuevoEnlacePelicula) {
        this.nuevoEnlacePelicula = nuevoEnlacePelicula;
    }
}
