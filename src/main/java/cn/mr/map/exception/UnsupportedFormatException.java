/*
 * A checked exception whose four constructors pass an optional message and cause straight to
 * Exception.
 */
package cn.mr.map.exception;

public class UnsupportedFormatException extends Exception {

    /**
     * The fixed serialVersionUID keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = 6006854636725850870L;

    public UnsupportedFormatException() {
        super();
    }

    public UnsupportedFormatException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UnsupportedFormatException(String detailMessage) {
        super(detailMessage);
    }

    public UnsupportedFormatException(Throwable throwable) {
        super(throwable);
    }

}
