// Stand-in for ftp4j's HTTPTunnelConnector (it.sauronsoftware.ftp4j.connectors): the control and
// data connections go through an HTTP proxy's CONNECT tunnel, by commons-net's FTPHTTPClient.
package it.sauronsoftware.ftp4j.connectors;

import it.sauronsoftware.ftp4j.FTPConnector;

import org.apache.commons.net.ftp.FTPHTTPClient;

public class HTTPTunnelConnector extends FTPConnector {
    private final String proxyHost;
    private final int proxyPort;

    public HTTPTunnelConnector(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    @Override
    protected org.apache.commons.net.ftp.FTPClient createClient() {
        return new FTPHTTPClient(proxyHost, proxyPort);
    }
}
