// Stand-in for ftp4j's FTPException (it.sauronsoftware.ftp4j): the server refused a command.
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {
    /**
     * No reply code is kept, unlike ftp4j's getCode.
     */
    public FTPException(String message) {
        super(message);
    }
}
