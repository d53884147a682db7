/*
 * Signals a failed operation; each of its four constructors hands the message and/or cause
 * unchanged to GenericException.
 */
package cn.mr.ams.android.exception;

public class OperationFailtureException extends GenericException {

	private static final long serialVersionUID = -2480680383093194658L;

	public OperationFailtureException() {
		super();
	}

	public OperationFailtureException(String detailMessage) {
		super(detailMessage);
	}

	public OperationFailtureException(Throwable throwable) {
		super(throwable);
	}

	public OperationFailtureException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
}
