/*
 * General checked exception whose four constructors mirror Exception's, so a cause can be wrapped
 * with or without a message.
 */
package cn.mr.ams.android.exception;

public class GenericException extends Exception {

	private static final long serialVersionUID = 1L;

	public GenericException() {
		super();
	}

	public GenericException(String detailMessage) {
		super(detailMessage);
	}

	public GenericException(Throwable throwable) {
		super(throwable);
	}

	public GenericException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

}
