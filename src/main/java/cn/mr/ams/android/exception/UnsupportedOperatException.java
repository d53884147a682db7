/*
 * Checked exception for an unsupported operation; its four constructors forward the message and
 * cause unchanged to Exception.
 */
package cn.mr.ams.android.exception;

public class UnsupportedOperatException extends Exception {

	private static final long serialVersionUID = -8817834237727533811L;

	public UnsupportedOperatException() {
		super();
	}

	public UnsupportedOperatException(String message) {
		super(message);
	}

	public UnsupportedOperatException(Throwable cause) {
		super(cause);
	}

	public UnsupportedOperatException(String message, Throwable cause) {
		super(message, cause);
	}

}
