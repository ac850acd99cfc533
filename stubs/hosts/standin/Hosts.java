/*
 * The singleton starts both servers once, and tests then register files through the sirve methods.
 * The download-link call succeeds only with a ticket issued earlier for the same file id.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in hosts for the servers the app calls and that can't be had here: the catalogue download
 * (drive.google.com), TMDB's API (api.themoviedb.org, from tmdb.txt), and the file host's API
 * (api.openload.co) and pages (openload.co). The build's hosts file points those names at this
 * machine, and its trust store holds this server's certificate; HTTPS listens on 443, HTTP on 80.
 */
public class Hosts implements HttpHandler {
    private static Hosts instancia;
    private final Map<String, byte[]> ficherosDrive = new ConcurrentHashMap<>();
    private final Map<String, String> ficherosOpenload = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final List<String[]> peliculasTmdb = new ArrayList<>();

    public static synchronized Hosts arranca() throws Exception {
        if (instancia == null) {
            instancia = new Hosts();
            for (String linea : Files.readAllLines(Paths.get("stubs/hosts/tmdb.txt"), StandardCharsets.UTF_8)) {
                instancia.peliculasTmdb.add(linea.split("\t"));
            }
            KeyStore almacen = KeyStore.getInstance("PKCS12");
            try (FileInputStream fichero = new FileInputStream("target/standin.p12")) {
                almacen.load(fichero, "standin".toCharArray());
            }
            KeyManagerFactory claves = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            claves.init(almacen, "standin".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(claves.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
            for (HttpServer servidor : new HttpServer[]{https, http}) {
                servidor.createContext("/", instancia);
                servidor.start();
            }
        }
        return instancia;
    }

    /** Serves the file for drive's download link with that id; null stops serving it. */
    public void sirveDrive(String id, byte[] fichero) {
        if (fichero == null) ficherosDrive.remove(id); else ficherosDrive.put(id, fichero);
    }

    /** The file host knows the file with that id, whose direct link is url; null removes it. */
    public void sirveOpenload(String id, String url) {
        if (url == null) ficherosOpenload.remove(id); else ficherosOpenload.put(id, url);
    }

    @Override
    public void handle(HttpExchange intercambio) throws IOException {
        String host = intercambio.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String ruta = intercambio.getRequestURI().getPath();
        Map<String, String> param = new HashMap<>();
        String consulta = intercambio.getRequestURI().getRawQuery();
        for (String par : consulta == null ? new String[0] : consulta.split("&")) {
            String[] kv = par.split("=", 2);
            param.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String[] partes = ruta.split("/");
        try {
            if (host.equals("drive.google.com") && ruta.equals("/uc") && ficherosDrive.containsKey("" + param.get("id"))) {
                responde(intercambio, 200, "application/octet-stream", ficherosDrive.get(param.get("id")));
            } else if (host.equals("api.themoviedb.org") && ruta.equals("/3/search/movie")) {
                // Every query word must appear in the title, and the reply always gives page 1
                // with every hit while ignoring the page and api_key parameters. TMDB itself pages
                // its results, reports total_pages and refuses requests without a valid key.
                responde(intercambio, 200, busquedaTmdb(param.get("query")));
            } else if (host.equals("api.themoviedb.org") && partes.length == 5 && ruta.startsWith("/3/movie/")
                    && partes[4].equals("videos")) {
                responde(intercambio, videosTmdb(partes[3]));
            } else if (host.equals("api.openload.co") && ruta.equals("/1/file/dlticket")) {
                responde(intercambio, ticket(param.get("file")));
            } else if (host.equals("api.openload.co") && ruta.equals("/1/file/dl")) {
                responde(intercambio, enlace(param.get("file"), param.get("ticket")));
            } else if (host.equals("openload.co") && partes.length >= 3
                    && (partes[1].equals("embed") || partes[1].equals("f"))) {
                responde(intercambio, pagina(partes[2]));
            } else {
                responde(intercambio, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            intercambio.close();
        }
    }

    private String busquedaTmdb(String consulta) {
        List<String> encontradas = new ArrayList<>();
        for (String[] p : peliculasTmdb) {
            boolean todas = consulta != null && !consulta.trim().isEmpty();
            for (String palabra : todas ? consulta.trim().toLowerCase().split("\\s+") : new String[0]) {
                todas &= p[1].toLowerCase().contains(palabra);
            }
            if (todas) {
                encontradas.add("{\"id\":" + p[0] + ",\"title\":" + q(p[1]) + ",\"original_title\":" + q(p[2])
                        + ",\"backdrop_path\":" + q(p[3]) + ",\"poster_path\":" + q(p[4]) + ",\"release_date\":"
                        + q(p[5]) + ",\"popularity\":" + p[6] + ",\"overview\":" + q(p[8]) + "}");
            }
        }
        return "{\"page\":1,\"total_results\":" + encontradas.size() + ",\"results\":["
                + String.join(",", encontradas) + "]}";
    }

    private Object[] videosTmdb(String id) {
        for (String[] p : peliculasTmdb) {
            if (p[0].equals(id)) {
                // Each known movie always gets exactly one YouTube trailer here, whereas TMDB
                // lists all of a movie's videos of every type, each with more fields such as name.
                return new Object[]{200, "{\"id\":" + id + ",\"results\":[{\"key\":" + q(p[7])
                        + ",\"site\":\"YouTube\",\"type\":\"Trailer\"}]}"};
            }
        }
        return new Object[]{404, "{\"status_code\":34,\"status_message\":\"The resource you requested could not be found.\"}"};
    }

    private Object[] ticket(String fichero) {
        if (fichero == null || !ficherosOpenload.containsKey(fichero)) {
            return new Object[]{200, "{\"status\":404,\"msg\":\"File not found\"}"};
        }
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, fichero);
        return new Object[]{200, "{\"status\":200,\"msg\":\"OK\",\"result\":{\"ticket\":\"" + ticket
                + "\",\"captcha_url\":false,\"wait_time\":0}}"};
    }

    private Object[] enlace(String fichero, String ticket) {
        if (fichero == null || ticket == null || !fichero.equals(tickets.get(ticket)) || !ficherosOpenload.containsKey(fichero)) {
            return new Object[]{200, "{\"status\":403,\"msg\":\"Invalid download ticket\"}"};
        }
        return new Object[]{200, "{\"status\":200,\"msg\":\"OK\",\"result\":{\"name\":" + q(fichero)
                + ",\"url\":" + q(ficherosOpenload.get(fichero)) + "}}"};
    }

    private Object[] pagina(String fichero) {
        if (!ficherosOpenload.containsKey(fichero)) {
            return new Object[]{404, "<html><body><h3>We're Sorry!</h3><p>Object not found</p></body></html>"};
        }
        return new Object[]{200, "<html><body><h3>" + fichero + "</h3><a id=\"btnDl\" href=\"#\">Download</a>"
                + "<span id=\"secondsleftouter\">0</span><a id=\"startdl\" href=\"" + ficherosOpenload.get(fichero)
                + "\">Start</a></body></html>"};
    }

    private static void responde(HttpExchange intercambio, Object[] respuesta) throws IOException {
        String cuerpo = (String) respuesta[1];
        responde(intercambio, (Integer) respuesta[0], cuerpo.startsWith("<") ? "text/html" : "application/json",
                cuerpo.getBytes(StandardCharsets.UTF_8));
    }

    private static void responde(HttpExchange intercambio, int estado, String json) throws IOException {
        responde(intercambio, estado, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void responde(HttpExchange intercambio, int estado, String tipo, byte[] cuerpo) throws IOException {
        intercambio.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
        intercambio.sendResponseHeaders(estado, cuerpo.length);
        try (OutputStream salida = intercambio.getResponseBody()) {
            salida.write(cuerpo);
        }
    }

    private static String q(String texto) {
        return "\"" + texto.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
