// Stand-in for the TV system framework's IPC command address (com.skyworth.framework.skysdk.ipc.SkyCmdURI):
// a URI naming a service and, in its query, the command.
package com.skyworth.framework.skysdk.ipc;

import java.net.URI;
import java.net.URISyntaxException;

public class SkyCmdURI {
    /** Thrown for an address that names no service path. */
    public static class SkyCmdPathErrorException extends Exception {
        public SkyCmdPathErrorException(String msg) {
            super(msg);
        }
    }

    private final URI uri;

    public SkyCmdURI(String uri) throws URISyntaxException, SkyCmdPathErrorException {
        this.uri = new URI(uri);
        if (this.uri.getPath() == null || this.uri.getPath().isEmpty()) {
            throw new SkyCmdPathErrorException("no service path in " + uri);
        }
    }

    /** The value of the query's cmd parameter. */
    public String getCmd() {
        String query = uri.getQuery();
        return query != null && query.startsWith("cmd=") ? query.substring(4) : null;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
