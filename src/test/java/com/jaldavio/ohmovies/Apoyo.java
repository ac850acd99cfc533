package com.jaldavio.ohmovies;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Shared test steps: waiting for the app's threads, the catalogue database, the data folder link. */
class Apoyo {
    /**
     * The splash screens fetch ID_ES under a Spanish locale and ID_EN otherwise, as ArranqueTest
     * shows.
     */
    static final String ID_ES = "1ni3s3Avrc0AB4rrh8UdYIquHhBeATHic";
    static final String ID_EN = "16_1rvesEucxkEHJ2N5TR_cmP2qh6IbpY";

    /** Idles the main looper until the condition holds, while the app's threads work. */
    static void espera(Callable<Boolean> condicion) throws Exception {
        // Each pass first runs the main thread's queued work and only then checks. Sleeping 20 ms
        // lets background threads post. The wait gives up after 20 s.
        for (long fin = System.currentTimeMillis() + 20000; System.currentTimeMillis() < fin; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.call()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Idles the main looper for a while, for checks that nothing happens. */
    static void esperaUn(long ms) throws Exception {
        // This asserts nothing; it only lets time pass with the main looper kept running.
        for (long fin = System.currentTimeMillis() + ms; System.currentTimeMillis() < fin; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the activity to start another one, and returns that intent. */
    static Intent siguiente(final Activity activity) throws Exception {
        espera(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Installs that package, at that version, on the device. */
    static void instala(String paquete, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = paquete;
        info.versionCode = version;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The splash screens write to the app's fixed data path: point it at this test's data folder. */
    static void enlazaDatos() throws Exception {
        Path enlace = Paths.get("/data/data/com.jaldavio.ohmovies");
        Files.createDirectories(enlace.getParent());
        // deleteIfExists on a link removes only the link, so each test can repoint it. A real
        // non-empty folder at that path would throw here.
        Files.deleteIfExists(enlace);
        Files.createSymbolicLink(enlace, RuntimeEnvironment.getApplication().getDataDir().toPath());
    }

    /** The sample catalogue's rows, oldest first: name, category, time, links, poster, year, description. */
    static List<String[]> muestra() throws Exception {
        List<String[]> filas = new ArrayList<>();
        for (String linea : Files.readAllLines(Paths.get("stubs/hosts/catalogo.txt"), StandardCharsets.UTF_8)) {
            // A line with fewer than seven tab-separated fields fails later, in catalogo, on the
            // array index.
            filas.add(linea.split("\t"));
        }
        return filas;
    }

    /** Writes a catalogue database, with the app's own table, holding the rows in that order; returns its bytes. */
    static byte[] catalogo(File fichero, List<String[]> filas) throws Exception {
        // The old file is removed first, so rows are never added to an earlier catalogue.
        fichero.delete();
        SQLiteDatabase db = new AdminSQLiteOpenHelper(RuntimeEnvironment.getApplication(), fichero.getPath(), null, 1)
                .getWritableDatabase();
        for (String[] f : filas) {
            // Reorders the sample columns into the table's: idTube=f[3], nombre=f[0],
            // linkportada=f[4], tiempototal=f[2], categoria=f[1], year=f[5], descripcion=f[6].
            db.execSQL("insert into recientes values(?,?,?,?,?,?,?)", new Object[]{f[3], f[0], f[4], f[2], f[1], f[5], f[6]});
        }
        // Closed before reading, so the returned bytes are the complete file.
        db.close();
        return Files.readAllBytes(fichero.toPath());
    }

    static void catalogo(List<String[]> filas) throws Exception {
        Context contexto = RuntimeEnvironment.getApplication();
        // This is the path the app opens, so its screens read exactly these rows.
        catalogo(contexto.getDatabasePath("housemovies.db"), filas);
    }

    /** The films a row shows, as a tap on each poster hands them to the detail screen. */
    static List<String> nombres(RecyclerView fila) {
        List<String> nombres = new ArrayList<>();
        GridElementAdapter adaptador = (GridElementAdapter) fila.getAdapter();
        for (int i = 0; i < adaptador.getItemCount(); i++) {
            // Binds and taps every poster. Each tap sets peliculaEnvio and starts a screen, and
            // those starts are cleared below so later checks see none of them.
            GridElementAdapter.SimpleViewHolder celda = adaptador.onCreateViewHolder(fila, 0);
            adaptador.onBindViewHolder(celda, i);
            celda.imagen.performClick();
            nombres.add(PrincipalActivity.peliculaEnvio.getNombrePeli());
        }
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return nombres;
    }
}
