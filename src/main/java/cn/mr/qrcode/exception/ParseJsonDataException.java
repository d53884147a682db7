/*
 * Exception type whose four constructors forward nothing, a message, a cause, or both directly to
 * GenericException; it declares no fields or methods beyond its serial version id.
 */
package cn.mr.qrcode.exception;

import cn.mr.ams.android.exception.GenericException;

public class ParseJsonDataException extends GenericException {

	private static final long serialVersionUID = -2741163626608789679L;

	public ParseJsonDataException() {
		super();
	}

	public ParseJsonDataException(String detailMessage) {
		super(detailMessage);
	}

	public ParseJsonDataException(Throwable throwable) {
		super(throwable);
	}

	public ParseJsonDataException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
