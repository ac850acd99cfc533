/*
 * Reads and updates the recientes table of housemovies.db, turning each row into a Peliculas.
 * Every method opens its own database through AdminSQLiteOpenHelper and closes it before
 * returning. The three read methods share one list field: each clears it, fills it and returns
 * that same object. A list returned by one call is therefore emptied and refilled by the next read
 * call on the same instance.
 */
package com.jaldavio.ohmovies;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ConsultaDB {

    Context context;
    /**
     * Shared result list returned by every read method; its contents last only until the next read
     * call.
     */
    private List<Peliculas> pelisEncontradas = new ArrayList<>();

    public ConsultaDB(Context context){
        this.context = context;
    }

    /**
     * Returns every row of recientes in the order SQLite yields them.
     */
    public List<Peliculas> leeDatosdeSQLITE(String categoriaActual){

        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "housemovies.db", null, 1);
        SQLiteDatabase baseDeDatos = admin.getWritableDatabase();
        // Without this clear, rows from earlier calls would stay in front of the new ones.
        pelisEncontradas.clear();
        String fila="select * from recientes";
        Cursor cursor2 = baseDeDatos.rawQuery(fila, null);
        // moveToFirst returns false on an empty result, so the list comes back empty.
        if (cursor2.moveToFirst()) {
            //recorremos el cursor hasta que no haya más registros
            do {
                String idTube = cursor2.getString(cursor2.getColumnIndex("idTube"));
                String nombre = cursor2.getString(cursor2.getColumnIndex("nombre"));
                String portada = cursor2.getString(cursor2.getColumnIndex("linkportada"));
                String tiempo = cursor2.getString(cursor2.getColumnIndex("tiempototal"));
                String categoria = cursor2.getString(cursor2.getColumnIndex("categoria"));
                String year = cursor2.getString(cursor2.getColumnIndex("year"));
                String descrip = cursor2.getString(cursor2.getColumnIndex("descripcion"));

                // The idTube column becomes linkYoutube, and posActual always starts at 0.
                Peliculas nuevo = new Peliculas(nombre, categoria, tiempo, idTube,portada, 0, descrip, year);
                pelisEncontradas.add(nuevo);
                // The loop moves on and then stops once the cursor has passed the last row.
                cursor2.moveToNext();
            } while (!cursor2.isAfterLast());
        }
        cursor2.close();
        //cerramos la base de datos
        baseDeDatos.close();
        return pelisEncontradas;
    }

    /**
     * Passing "recientes" returns every row; any other value returns only rows whose categoria
     * equals it exactly. For example, "Drama" matches "Drama" but not "drama", since SQLite
     * compares text case-sensitively by default. categoriaActual must not be null, because equals
     * is called on it.
     */
    public List<Peliculas> leeDatosdeSQLITECat(String categoriaActual){

        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "housemovies.db", null, 1);
        SQLiteDatabase baseDeDatos = admin.getWritableDatabase();
        pelisEncontradas.clear();
        String fila="select * from recientes WHERE categoria=?";
        Cursor cursor2 = baseDeDatos.rawQuery(fila, new String[]{categoriaActual});
        // The query run above is replaced by one of the two branches below, so its cursor is never
        // read, only closed.
        cursor2.close();
        if (categoriaActual.equals("recientes")){
            fila="select * from recientes";
            cursor2 = baseDeDatos.rawQuery(fila, null);
        }else{
            // fila still holds the WHERE query here, so the category is bound as its single
            // parameter.
            cursor2 = baseDeDatos.rawQuery(fila, new String[]{categoriaActual});
        }

        if (cursor2.moveToFirst()) {
            //recorremos el cursor hasta que no haya más registros
            do {

                String idTube = cursor2.getString(cursor2.getColumnIndex("idTube"));
                String nombre = cursor2.getString(cursor2.getColumnIndex("nombre"));
                String portada = cursor2.getString(cursor2.getColumnIndex("linkportada"));
                String tiempo = cursor2.getString(cursor2.getColumnIndex("tiempototal"));
                String categoria = cursor2.getString(cursor2.getColumnIndex("categoria"));
                String year = cursor2.getString(cursor2.getColumnIndex("year"));
                String descrip = cursor2.getString(cursor2.getColumnIndex("descripcion"));

                Peliculas nuevo = new Peliculas(nombre, categoria, tiempo, idTube,portada, 0, descrip, year);
                pelisEncontradas.add(nuevo);
                cursor2.moveToNext();
            } while (!cursor2.isAfterLast());
        }
        cursor2.close();
        //cerramos la base de datos
        baseDeDatos.close();
        return pelisEncontradas;
    }

    /**
     * Finds rows whose nombre or tiempototal contains the search text anywhere.
     */
    public List<Peliculas> leeDatosdeSQLITEBusqueda(String busqueda){
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "housemovies.db", null, 1);
        SQLiteDatabase baseDeDatos = admin.getWritableDatabase();
        pelisEncontradas.clear();
        String fila = "select * from recientes WHERE nombre LIKE ? OR tiempototal LIKE ?";
        // For busqueda "ro", the pattern "%ro%" matches a nombre such as "Robocop". A % or _ typed
        // by the user also acts as a wildcard. An empty search gives "%%", which matches every row
        // whose nombre or tiempototal is not null.
        String patron = "%" + busqueda + "%";
        Cursor cursor2 = baseDeDatos.rawQuery(fila, new String[]{patron, patron});
        if (cursor2.moveToFirst()) {
            //recorremos el cursor hasta que no haya más registros
            do {
                String idTube = cursor2.getString(cursor2.getColumnIndex("idTube"));
                String nombre = cursor2.getString(cursor2.getColumnIndex("nombre"));
                String portada = cursor2.getString(cursor2.getColumnIndex("linkportada"));
                String tiempo = cursor2.getString(cursor2.getColumnIndex("tiempototal"));
                String categoria = cursor2.getString(cursor2.getColumnIndex("categoria"));
                String year = cursor2.getString(cursor2.getColumnIndex("year"));
                String descrip = cursor2.getString(cursor2.getColumnIndex("descripcion"));

                Peliculas nuevo = new Peliculas(nombre, categoria, tiempo, idTube,portada, 0, descrip, year);
                pelisEncontradas.add(nuevo);
                cursor2.moveToNext();
            } while (!cursor2.isAfterLast());
        }
        cursor2.close();
        //cerramos la base de datos
        baseDeDatos.close();
        return pelisEncontradas;
    }


    /**
     * Opens and closes the database, then returns the shared list as the last read call left it.
     */
    public List<Peliculas> borraDatosdeSQLITEBusqueda(String busqueda){
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "housemovies.db", null, 1);
        SQLiteDatabase baseDeDatos = admin.getWritableDatabase();
        baseDeDatos.close();
        return pelisEncontradas;
    }

    /**
     * Sets categoria on every row whose nombre matches exactly, so duplicate titles all change
     * together. Values are bound as parameters. The result is true whether or not any row matched.
     */
    public boolean actualizaGeneroDB(String nombrePelicula, String genero){
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(context, "housemovies.db", null, 1);
        SQLiteDatabase baseDeDatos = admin.getWritableDatabase();
        String query = "UPDATE recientes SET categoria=? WHERE nombre=?";
        baseDeDatos.execSQL(query, new Object[]{genero, nombrePelicula});
        baseDeDatos.close();
        return true;
    }
}
