// Stand-in for the playable-ad SDK's advert and beacon server (paweb.example), an ad service that
// cannot be had: it answers the advert request for pa_id N with the file advert-N.json of the folder
// it is given (404 when it holds none), serves the other files of that folder (the adverts'
// pictures) and records the beacons. Runs reach it as this JVM's HTTP proxy, so the code's URLs
// stay as they are.
package cn.steamingnow.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PaWebServer {
    /** The query of each report_ad_action beacon, in the order received. */
    public final List<String> beacons = new CopyOnWriteArrayList<>();
    private final File folder;
    private final HttpServer server;

    /** Starts on a free port of 127.0.0.1 and makes it this JVM's HTTP proxy. */
    public PaWebServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        System.out.println("[paweb.example] GET " + uri);
        byte[] body = null;
        if (query.contains("a=report_ad_action")) {
            beacons.add(query);
            body = "{\"ret\":0}".getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, query.contains("a=ui_advert_info_by_id")
                    ? "advert-" + query.replaceAll(".*pa_id=(\\d+).*", "$1") + ".json" : new File(uri.getPath()).getName());
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            }
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    /** Stops answering; the proxy setting stays, so later requests get no answer. */
    public void stop() {
        server.stop(0);
    }
}
