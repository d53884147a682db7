/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package cn.mr.ams.android.exception;

public class GenericRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public GenericRuntimeException(String detailMessage) {
		super(detailMessage);
	}

}
