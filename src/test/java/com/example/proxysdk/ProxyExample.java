package com.example.proxysdk;

import cn.steamingnow.servers.LocalProxy;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.ftpserver.FtpServer;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An HTTP GET and an FTP download through a local proxy, all on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ProxyExample {

    @Test
    public void run() throws Exception {
        LocalProxy proxy = new LocalProxy();
        HttpServer web = ProxySdkTest.startWeb("hello through the proxy");
        URL url = new URL("http://127.0.0.1:" + web.getAddress().getPort() + "/");
        System.out.println("HttpURLConnection: " + new String(ProxySdk.getInstance()
                .getProxyHttpUrlConnection(url, "127.0.0.1", proxy.port()).getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("HttpClient: " + EntityUtils.toString(ProxySdk.getInstance()
                .getProxyHttpClient("127.0.0.1", proxy.port()).execute(new HttpGet(url.toString())).getEntity()));

        File root = Files.createTempDirectory("ftp").toFile();
        Files.write(new File(root, "readme.txt").toPath(), "downloaded over FTP".getBytes(StandardCharsets.UTF_8));
        FtpServer ftp = ProxySdkTest.startFtp(root);
        File local = Files.createTempDirectory("local").toFile();
        // The file lands under local with its own name, readme.txt, which the next line reads
        // back.
        boolean ok = ProxySdk.getInstance().ftpProxy("127.0.0.1", ProxySdkTest.ftpPort, "127.0.0.1", proxy.port(),
                "player", "secret", "/", "readme.txt", local.getPath());
        System.out.println("FTP download " + ok + ": " + new String(Files.readAllBytes(new File(local, "readme.txt").toPath()), StandardCharsets.UTF_8));
        System.out.println("connections relayed by the proxy: " + proxy.relayed.get());
        // Servers stop in the reverse of their start order, with the proxy last.
        ftp.stop();
        web.stop(0);
        proxy.stop();
    }
}
