/*
 * Hands out network connections that can go through a proxy: a raw socket through a SOCKS proxy,
 * an HttpURLConnection or an Apache HttpClient through an HTTP proxy, and an FTP download passed
 * to Ftp.downFile over an HTTP tunnel. For the first three, a null or empty proxy IP means a
 * direct connection. Each method catches its exceptions, logs them and returns null or false
 * instead of throwing.
 */
package com.example.proxysdk;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 该类用于通过代理ip获取指定ip:port的socket
 */
public class ProxySdk {
	private String TAG = "ProxySdk";
	/**
	 * Created when the class loads, so getInstance returns this one shared object, which holds no
	 * per-call state.
	 */
	private static ProxySdk instance = new ProxySdk();

	public static ProxySdk getInstance() {
        if (instance == null) {
            return new ProxySdk();
        }
        return instance;
    }

	/**
	 * @param destIP    目的服务器IP
	 * @param port      目的服务器端口
	 * @param proxyServerIp  代理服务器ip
	 * @param proxyServerPort  代理服务器端口
	 * @param timeout 超时
	 */
	public Socket getProxySocket(String destIP, int port, String proxyServerIp,int proxyServerPort,int timeout) {
		Socket sock = null;
		try {
			if (proxyServerIp == null || proxyServerIp.equals("") ) {
				// The direct path connects inside the constructor, so the timeout argument does
				// not apply here.
				sock = new Socket(destIP, port);
				return sock;
			}
			Proxy proxy = new Proxy(Proxy.Type.SOCKS,
					new InetSocketAddress(proxyServerIp, proxyServerPort));
			sock = new Socket(proxy);
			// The timeout is in milliseconds and limits only the connect step, and 0 waits with no
			// limit; the SOCKS proxy then relays traffic to destIP:port.
			sock.connect(new InetSocketAddress(destIP, port),timeout);
			Log.d(TAG, "getProxySocket sock = "+sock);
			return sock;
		} catch (Exception e) {
			Log.e(TAG, "error = "+e);
		}
		return null;
	}

	public HttpURLConnection getProxyHttpUrlConnection(URL url, String proxyServerIp,int proxyServerPort) {
		try {
			HttpURLConnection conn;
			if (proxyServerIp == null || proxyServerIp.equals("") ) {
				conn = (HttpURLConnection) url.openConnection();
				return conn;
			}
			InetSocketAddress addr = new InetSocketAddress(proxyServerIp, proxyServerPort);
			Proxy proxy = new Proxy(Proxy.Type.HTTP, addr);
			// openConnection only builds the connection object; nothing is sent until the caller
			// connects or reads.
			conn = (HttpURLConnection) url.openConnection(proxy);
			Log.d(TAG, "conn = "+conn.toString());
			return conn;
		} catch (Exception e) {
			Log.e(TAG, "error = "+e);
		}
		return null;

	}

	public HttpClient getProxyHttpClient(String proxyServerIp,int proxyServerPort) {
		HttpClient httpClient;
		try {
			httpClient = new DefaultHttpClient();
			if (proxyServerIp != null && !proxyServerIp.equals("") ) {
				HttpHost proxy = new HttpHost(proxyServerIp, proxyServerPort);
				// DEFAULT_PROXY sends every request made by this client through the proxy host.
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			Log.d(TAG, "httpClient = "+httpClient.toString());
			return httpClient;
		} catch (Exception e) {
			Log.e(TAG, "error = "+e);
		}
		return null;
	}

	/**
	 * 
	 * @param destIP 目的FTP服务器IP
	 * @param port 目的FTP服务器端口
	 * @param proxyServerIp 代理服务器IP
	 * @param proxyServerPort 代理服务器端口
	 * @param userName 登录名用户名
	 * @param password 登陆密码
	 * @param remotePath 远端文件路径
	 * @param fileName 远端文件名
	 * @param localPath 本地文件路径
	 */
	public boolean ftpProxy(String destIP, int port,String proxyServerIp,int proxyServerPort,String userName,String password ,String remotePath,String fileName,String localPath) {
		
		
		try {
			// There is no empty-proxy check here: downFile always installs an HTTP tunnel
			// connector for proxyServerIp, and because it is synchronized, concurrent calls wait
			// their turn. A thrown FTP error and a file that is not found both end as false.
			return Ftp.downFile(destIP, port, proxyServerIp, proxyServerPort, userName, password,remotePath,fileName,localPath);
		} catch (Exception e) {
			Log.e(TAG, "error = "+e);
		}
		return false;
	}
}
