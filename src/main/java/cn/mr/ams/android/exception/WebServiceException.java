/*
 * Signals a web-service failure; each of its four constructors forwards the message and/or cause
 * unchanged to GenericException.
 */
package cn.mr.ams.android.exception;

public class WebServiceException extends GenericException {
	
	private static final long serialVersionUID = 8209963012799373903L;

	public WebServiceException() {
		super();
	}

	public WebServiceException(String detailMessage) {
		super(detailMessage);
	}

	public WebServiceException(Throwable throwable) {
		super(throwable);
	}

	public WebServiceException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
