package com.jaldavio.ohmovies;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens housemovies.db; the downloaded catalogue already holds the "recientes" table, so it is
 * only created when missing.
 */
public class AdminSQLiteOpenHelper extends SQLiteOpenHelper {

    public AdminSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * onCreate runs only for a file with no schema version yet. "if not exists" keeps it from
     * failing when that file already holds the table.
     */
    @Override
    public void onCreate(SQLiteDatabase baseDeDatos) {
        baseDeDatos.execSQL("create table if not exists recientes(idTube text, nombre text, linkportada text,"
                + " tiempototal text, categoria text, year text, descripcion text)");
    }

    /**
     * Left empty, so raising the version changes no table and no rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase baseDeDatos, int versionAntigua, int versionNueva) {
    }
}
