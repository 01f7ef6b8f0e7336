/*
 * Checks ProxySdk's socket, HTTP and FTP helpers against throwaway servers on the loopback
 * address, with a fresh LocalProxy between client and server in each test. Each test starts its
 * own target server, sends traffic through the SDK helper aimed at the proxy port, and compares
 * what arrives with what was sent. proxy.relayed then shows that the traffic passed through the
 * proxy. startWeb and startFtp are shared with ProxyExample, and startFtp leaves the bound port in
 * the static ftpPort.
 */
package com.example.proxysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.steamingnow.servers.LocalProxy;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ProxySdk against servers and a proxy on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ProxySdkTest {
    /**
     * Holds the FTP root and download folders, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalProxy proxy;

    /**
     * A new proxy per test starts the relayed counter from zero, which the exact counts asserted
     * below depend on.
     */
    @Before
    public void startProxy() throws Exception {
        proxy = new LocalProxy();
    }

    @After
    public void stopProxy() throws Exception {
        proxy.stop();
    }

    @Test
    public void aSocketThroughTheSocksProxyExchangesBytes() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 covers the single connection
        // expected from the proxy.
        try (ServerSocket echo = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Echo side: reads exactly four bytes, writes them back and closes. Any failure just
            // ends the thread, so a broken relay shows up in the client's read below.
            new Thread(() -> {
                try (Socket s = echo.accept()) {
                    byte[] buffer = new byte[4];
                    new java.io.DataInputStream(s.getInputStream()).readFully(buffer);
                    s.getOutputStream().write(buffer);
                } catch (Exception ignored) {
                }
            }).start();

            // Target host and port come first, the proxy's second.
            try (Socket socket = ProxySdk.getInstance().getProxySocket("127.0.0.1", echo.getLocalPort(), "127.0.0.1", proxy.port(), 5000)) {
                socket.getOutputStream().write("ping".getBytes(StandardCharsets.US_ASCII));
                byte[] answer = new byte[4];
                new java.io.DataInputStream(socket.getInputStream()).readFully(answer);
                assertEquals("ping", new String(answer, StandardCharsets.US_ASCII));
            }
        }
        // Checked after both sockets close: one client socket means exactly one relayed
        // connection.
        assertEquals(1, proxy.relayed.get());
    }

    @Test
    public void anHttpGetThroughTheHttpProxyReturnsTheBody() throws Exception {
        HttpServer web = startWeb("game list");
        try {
            URL url = new URL("http://127.0.0.1:" + web.getAddress().getPort() + "/games");
            // HttpURLConnection and the HttpClient below each open their own connection through
            // the proxy, hence the count of 2 at the end.
            HttpURLConnection conn = ProxySdk.getInstance().getProxyHttpUrlConnection(url, "127.0.0.1", proxy.port());
            try (InputStream in = conn.getInputStream()) {
                assertEquals("game list", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            String body = EntityUtils.toString(ProxySdk.getInstance().getProxyHttpClient("127.0.0.1", proxy.port())
                    .execute(new HttpGet(url.toString())).getEntity());
            assertEquals("game list", body);
            assertEquals(2, proxy.relayed.get());
        } finally {
            web.stop(0);
        }
    }

    @Test
    public void anFtpDownloadThroughTheTunnelGetsTheFileOrReportsTheError() throws Exception {
        // 100,000 bytes from a fixed seed give the same file on every run, and the byte-for-byte
        // comparison catches a truncated or altered transfer.
        byte[] game = new byte[100_000];
        new java.util.Random(7).nextBytes(game);
        File root = folder.newFolder("ftp");
        new File(root, "pub").mkdir();
        Files.write(new File(root, "pub/game.bin").toPath(), game);
        FtpServer ftp = startFtp(root);
        try {
            String local = folder.newFolder("local").getPath();
            ProxySdk sdk = ProxySdk.getInstance();
            assertTrue(sdk.ftpProxy("127.0.0.1", ftpPort, "127.0.0.1", proxy.port(), "player", "secret", "/pub", "game.bin", local));
            assertArrayEquals(game, Files.readAllBytes(new File(local, "game.bin").toPath()));

            // A wrong password and then a missing file must each return false rather than throw.
            // The missing file must also leave no local file behind.
            assertFalse(sdk.ftpProxy("127.0.0.1", ftpPort, "127.0.0.1", proxy.port(), "player", "wrong", "/pub", "game.bin", local));
            assertFalse(sdk.ftpProxy("127.0.0.1", ftpPort, "127.0.0.1", proxy.port(), "player", "secret", "/pub", "other.bin", local));
            assertFalse(new File(local, "other.bin").exists());

            // Two downloads at once share the one client and each still gets the file.
            Callable<Boolean> download = () -> sdk.ftpProxy("127.0.0.1", ftpPort, "127.0.0.1", proxy.port(), "player", "secret", "/pub", "game.bin", local);
            // invokeAll waits for both downloads to finish; both write the same game.bin into the
            // same local folder.
            ExecutorService pool = Executors.newFixedThreadPool(2);
            for (Future<Boolean> run : pool.invokeAll(Collections.nCopies(2, download))) {
                assertTrue(run.get());
            }
            pool.shutdown();
        } finally {
            ftp.stop();
        }
    }

    /**
     * Serves the same body with status 200 for every path, with its exact length in the headers.
     * Port 0 picks a free port, which callers read back through getAddress().
     */
    static HttpServer startWeb(String body) throws Exception {
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        web.start();
        return web;
    }

    /**
     * Port of the server most recently started by startFtp; it has no meaning until that call
     * returns.
     */
    static int ftpPort;

    /** Apache FtpServer on 127.0.0.1 with user player/secret at root. */
    static FtpServer startFtp(File root) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("player");
        user.setPassword("secret");
        user.setHomeDirectory(root.getAbsolutePath());
        // save registers player/secret with the user manager that the server checks logins
        // against.
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        // The bound port is known only once the server has started, so this read must stay after
        // start().
        ftpPort = factory.getListener("default").getPort();
        return server;
    }
}
