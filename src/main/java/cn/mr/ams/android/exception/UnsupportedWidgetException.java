/*
 * Checked exception for an unsupported widget; its four constructors pass the message and cause
 * straight to Exception, so callers must catch or declare it.
 */
package cn.mr.ams.android.exception;

public class UnsupportedWidgetException extends Exception {

	private static final long serialVersionUID = -3460565795958441879L;

	public UnsupportedWidgetException() {
		super();
	}

	public UnsupportedWidgetException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UnsupportedWidgetException(String detailMessage) {
		super(detailMessage);
	}

	public UnsupportedWidgetException(Throwable throwable) {
		super(throwable);
	}

}
