/*
 * Unchecked exception that TaskSubmitter throws when the executor is missing, shut down or
 * terminated, or when it is handed a null task.
 */
package cn.mr.ams.android.xmpp;

public class XmppException extends RuntimeException {

	private static final long serialVersionUID = -8316325029263471889L;
	
	
	
	public XmppException() {
	}

	public XmppException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public XmppException(String detailedMessage) {
		super(detailedMessage);
	}

	public XmppException(Throwable throwable) {
		super(throwable);
	}
}
