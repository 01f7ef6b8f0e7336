// Stand-in for ftp4j's FTPFile (it.sauronsoftware.ftp4j): one entry of a directory listing.
package it.sauronsoftware.ftp4j;

/**
 * Name only, while ftp4j's FTPFile also gives type, size and date.
 */
public class FTPFile {
    private final String name;

    FTPFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
