/*
 * Serializable holder for the cloud trial's server details: the gls host and port and a notify
 * URL, each read and written through its own getter and setter. A port that is never set reads 0.
 */
package cn.tellanor.pauisdk.Entity;

import java.io.Serializable;

/** The cloud trial's server: gls address and port, and the notify URL. */
public class AdvertPaInfomation implements Serializable {
    private String gls_addr;
    private int gls_port;
    private String notify_url;

    public String getGls_addr() {
        return gls_addr;
    }

    public void setGls_addr(String gls_addr) {
        this.gls_addr = gls_addr;
    }

    public int getGls_port() {
        return gls_port;
    }

    public void setGls_port(int gls_port) {
        this.gls_port = gls_port;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }
}
