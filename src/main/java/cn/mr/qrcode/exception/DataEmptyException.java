/*
 * Exception type with no behaviour of its own: each of its four constructors passes its message,
 * its cause, or both straight to GenericException.
 */
package cn.mr.qrcode.exception;

import cn.mr.ams.android.exception.GenericException;

public class DataEmptyException extends GenericException {

	private static final long serialVersionUID = -3326702697245646554L;

	public DataEmptyException() {
		super();
	}

	public DataEmptyException(String detailMessage) {
		super(detailMessage);
	}

	public DataEmptyException(Throwable throwable) {
		super(throwable);
	}

	public DataEmptyException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
