/*
 * Checked exception carrying just a message; callers must catch or declare it.
 */
package cn.mr.map.exception;

public class UnsupportedValueException extends Exception {

    private static final long serialVersionUID = -3168744930279420613L;

    public UnsupportedValueException(String detailMessage) {
        super(detailMessage);
    }

}
