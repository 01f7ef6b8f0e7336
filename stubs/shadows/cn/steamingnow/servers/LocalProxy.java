// Stand-in for the proxy servers ProxySdk goes through, on 127.0.0.1: one port that speaks SOCKS5
// (no authentication, CONNECT) and HTTP (absolute-form requests and CONNECT tunnels), relaying bytes
// both ways. It counts the connections it relays.
package cn.steamingnow.servers;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each accepted connection gets its own thread. A first byte of 5 means SOCKS5 and anything else
 * is read as an HTTP request line. Once a target socket opens, relayed is counted and bytes are
 * copied both ways.
 */
public class LocalProxy {
    public final AtomicInteger relayed = new AtomicInteger();
    private final ServerSocket server;

    public LocalProxy() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            int first = in.read();
            Socket target = first == 5 ? socks(in, out) : http((char) first + readLine(in), in, out);
            if (target != null) {
                relayed.incrementAndGet();
                try (Socket t = target) {
                    Thread up = pipe(in, t.getOutputStream());
                    pipe(t.getInputStream(), out).join();
                    t.shutdownOutput();
                    up.join(1000);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client or the target went away
        }
    }

    /** SOCKS5: greeting, then CONNECT to an IPv4 address or a domain name. */
    private static Socket socks(DataInputStream in, OutputStream out) throws IOException {
        // The client's offered methods are skipped and no-authentication is chosen regardless,
        // whereas a SOCKS5 server picks from the offered list.
        in.skipBytes(in.readUnsignedByte());
        out.write(new byte[] {5, 0});
        in.readUnsignedByte();
        int command = in.readUnsignedByte();
        in.readUnsignedByte();
        int addressType = in.readUnsignedByte();
        String host;
        if (addressType == 1) {
            byte[] ip = new byte[4];
            in.readFully(ip);
            host = InetAddress.getByAddress(ip).getHostAddress();
        } else {
            byte[] name = new byte[in.readUnsignedByte()];
            in.readFully(name);
            host = new String(name, StandardCharsets.US_ASCII);
        }
        int port = in.readUnsignedShort();
        if (command != 1) {
            out.write(new byte[] {5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
            return null;
        }
        Socket target = new Socket(host, port);
        // The reply gives a fixed bound address and port, not the target socket's own as a SOCKS5
        // server reports.
        out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        return target;
    }

    /** HTTP: CONNECT host:port opens a tunnel; any other request is sent on to its origin server. */
    private static Socket http(String requestLine, DataInputStream in, OutputStream out) throws IOException {
        String[] parts = requestLine.split(" ");
        ByteArrayOutputStream headers = new ByteArrayOutputStream();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            if (!line.toLowerCase().startsWith("proxy-connection") && !line.toLowerCase().startsWith("connection")) {
                headers.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        if (parts[0].equals("CONNECT")) {
            int colon = parts[1].lastIndexOf(':');
            Socket target = new Socket(parts[1].substring(0, colon), Integer.parseInt(parts[1].substring(colon + 1)));
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            return target;
        }
        URI uri = URI.create(parts[1]);
        Socket target = new Socket(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort());
        String path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        OutputStream to = target.getOutputStream();
        to.write((parts[0] + " " + path + " " + parts[2] + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        headers.writeTo(to);
        to.write("Connection: close\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        return target;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.append((char) b);
            }
        }
        return line.toString();
    }

    private static Thread pipe(InputStream from, OutputStream to) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[8192];
            try {
                for (int n = from.read(buffer); n != -1; n = from.read(buffer)) {
                    to.write(buffer, 0, n);
                    to.flush();
                }
            } catch (IOException e) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }
}
