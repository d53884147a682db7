/*
 * Exception type adding nothing to GenericException; its four constructors (none, message, cause,
 * message plus cause) hand their arguments unchanged to the matching superclass constructor.
 */
package cn.mr.qrcode.exception;

import cn.mr.ams.android.exception.GenericException;

public class InvalidParamException extends GenericException {

	private static final long serialVersionUID = 7944933048950883944L;
	
	public InvalidParamException() {
		super();
	}

	public InvalidParamException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidParamException(Throwable throwable) {
		super(throwable);
	}

	public InvalidParamException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
