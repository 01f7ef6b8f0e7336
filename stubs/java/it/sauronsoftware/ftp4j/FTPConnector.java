// Stand-in for ftp4j's FTPConnector (it.sauronsoftware.ftp4j): how FTPClient reaches its server.
package it.sauronsoftware.ftp4j;

public abstract class FTPConnector {
    /** The commons-net client that connects this way. */
    protected abstract org.apache.commons.net.ftp.FTPClient createClient();
}
