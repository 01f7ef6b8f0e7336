// Stand-in for the ad report server behind VideoAd.REQUEST_URL, on 127.0.0.1: it takes the status
// reports of the video types it serves and answers {"ret":0}, or an error with its msg.
package cn.steamingnow.servers;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdReportServer {
    /** The query of each report received, in order. */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AdReportServer(int... videoTypes) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            reports.add(query);
            String answer = answer(query, videoTypes);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The URL the app is given; VideoAd appends its own parameters to it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/report?app=steamingnow";
    }

    public void stop() {
        server.stop(0);
    }

    private static String answer(String query, int[] videoTypes) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        String type = params.get("type");
        for (int videoType : videoTypes) {
            if (String.valueOf(videoType).equals(type)) {
                return params.containsKey("status") ? "{\"ret\":0}" : "{\"ret\":2,\"msg\":\"no status\"}";
            }
        }
        return "{\"ret\":1,\"msg\":\"unknown video type " + type + "\"}";
    }
}
