package com.example.proxysdk;

import android.util.Log;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPFile;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;
import it.sauronsoftware.ftp4j.FTPListParseException;
import it.sauronsoftware.ftp4j.connectors.HTTPTunnelConnector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A single static FTPClient is shared by every caller, so downloads run one at a time.
 */
public class Ftp {
	private static FTPClient ftpClient = new FTPClient();

	/**
	 * Returns false on any connect or login failure, and a client left connected by a failed login
	 * stays connected.
	 */
	public static boolean login(String url, int port, String username, String pass) {
		try {
			ftpClient.connect(url.trim(), port);
			// 登录到服务器
			ftpClient.login(username, pass);// 登陆服务器
			return true;
		} catch (Exception e) {
			System.out.print(e);
		}
		return false;
	}

	/**
	 * 
	 * @param destIp     目的ip
	 * @param port       目的端口
	 * @param proxyIp    代理ip
	 * @param proxyPort  代理端口
	 * @param remotePath 远程目录
	 * @param fileName   远程文件名
	 * @param localPath  本地目录
	 */
	public static synchronized boolean downFile(String destIp, int port, String proxyIp, int proxyPort, String username, String password,
			String remotePath, String fileName, String localPath) throws IllegalStateException, FTPIllegalReplyException,
			FTPException, FTPDataTransferException, FTPAbortedException, FTPListParseException {
		boolean downloaded = false;
		HTTPTunnelConnector connector = new HTTPTunnelConnector(proxyIp, proxyPort);
		ftpClient.setConnector(connector);
		try {
			// The tunnel connector must be set before login, since connect() uses whatever
			// connector the shared client holds at that moment.
			if (!login(destIp, port, username, password)) {
				ftpClient.disconnect(false);
				System.err.println("FTP server refused connection.");
				return downloaded;
			}
			ftpClient.setType(FTPClient.TYPE_BINARY);
			ftpClient.changeDirectory(remotePath);
			System.out.println(ftpClient.currentDirectory());

			FTPFile[] files = ftpClient.list();
			for (FTPFile remoteFile : files) {
				if (remoteFile.getName().equals(fileName)) {
					File localDir = new File(localPath);
					if (!localDir.exists())
						localDir.mkdir();
					// Only entries whose name exactly equals fileName are downloaded; if none
					// matches, nothing is written and false is returned.
					File localFile = new File(localPath, remoteFile.getName());
					if (!localFile.exists()) {
						try {
							if (!localFile.createNewFile()) {
								Log.d("createNewFile ", "error");
							}

						} catch (Exception e) {
							Log.d("createNewFile ", "e = " + e);
						}
					}
					// Opening this stream truncates any existing local file to zero length before
					// download() rewrites it.
					OutputStream out = new FileOutputStream(localFile);
					try {
						ftpClient.download(remoteFile.getName(), localFile);
					} finally {
						out.close();
					}
					downloaded = true;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect(false);
				} catch (IOException e) {
				}
			}
		}
		return downloaded;
	}
}
