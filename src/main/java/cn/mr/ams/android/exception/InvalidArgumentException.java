/*
 * Checked exception for an invalid argument, built from a message only.
 */
package cn.mr.ams.android.exception;

public class InvalidArgumentException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidArgumentException(String detailMessage) {
		super(detailMessage);
	}

}
