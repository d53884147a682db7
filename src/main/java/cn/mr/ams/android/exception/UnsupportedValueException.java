/*
 * Checked exception for an unsupported value, created with or without a message.
 */
package cn.mr.ams.android.exception;

public class UnsupportedValueException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnsupportedValueException() {
		super();
	}

	public UnsupportedValueException(String detailMessage) {
		super(detailMessage);
	}

}
