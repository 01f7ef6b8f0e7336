// Stand-in for ftp4j's FTPClient (it.sauronsoftware.ftp4j), which no registry serves: the members
// the app calls, handing the work on to Apache commons-net's FTP client (passive mode, as ftp4j's
// default).
package it.sauronsoftware.ftp4j;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Each call goes to a commons-net client made at connect, from the set connector or a plain one,
 * and a refused reply becomes an FTPException with the server's reply text; unlike ftp4j, connect
 * returns no welcome message.
 */
public class FTPClient {
    public static final int TYPE_AUTO = 0;
    public static final int TYPE_TEXTUAL = 1;
    public static final int TYPE_BINARY = 2;

    private FTPConnector connector;
    private org.apache.commons.net.ftp.FTPClient client;
    private int type = TYPE_AUTO;

    public void setConnector(FTPConnector connector) {
        this.connector = connector;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isConnected() {
        return client != null && client.isConnected();
    }

    public void connect(String host, int port) throws IOException, FTPIllegalReplyException, FTPException {
        if (isConnected()) {
            throw new IllegalStateException("Client already connected");
        }
        client = connector != null ? connector.createClient() : new org.apache.commons.net.ftp.FTPClient();
        client.connect(host, port);
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            FTPException refused = refused();
            client.disconnect();
            throw refused;
        }
    }

    public void login(String username, String password) throws IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        if (!client.login(username, password)) {
            throw refused();
        }
        client.enterLocalPassiveMode();
    }

    public void disconnect(boolean sendQuitCommand) throws IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        if (sendQuitCommand) {
            client.logout();
        }
        client.disconnect();
    }

    public void changeDirectory(String path) throws IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        if (!client.changeWorkingDirectory(path)) {
            throw refused();
        }
    }

    public String currentDirectory() throws IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        String dir = client.printWorkingDirectory();
        if (dir == null) {
            throw refused();
        }
        return dir;
    }

    public FTPFile[] list() throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException,
            FTPAbortedException, FTPListParseException {
        checkConnected();
        org.apache.commons.net.ftp.FTPFile[] entries = client.listFiles();
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            throw refused();
        }
        FTPFile[] files = new FTPFile[entries.length];
        for (int i = 0; i < entries.length; i++) {
            if (entries[i] == null) {
                throw new FTPListParseException("unreadable listing entry " + i);
            }
            files[i] = new FTPFile(entries[i].getName());
        }
        return files;
    }

    public void download(String remoteFileName, File localFile) throws IOException, FTPIllegalReplyException,
            FTPException, FTPDataTransferException, FTPAbortedException {
        checkConnected();
        // TYPE_AUTO goes as binary here, where ftp4j picks textual or binary from the file name's
        // extension.
        client.setFileType(type == TYPE_TEXTUAL ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
        try (OutputStream out = new FileOutputStream(localFile)) {
            if (!client.retrieveFile(remoteFileName, out)) {
                throw refused();
            }
        }
    }

    private void checkConnected() {
        if (!isConnected()) {
            throw new IllegalStateException("Client not connected");
        }
    }

    private FTPException refused() {
        return new FTPException(client.getReplyString().trim());
    }
}
