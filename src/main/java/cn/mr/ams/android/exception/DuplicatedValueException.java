/*
 * Checked exception for a duplicated value, carrying only a message.
 */
package cn.mr.ams.android.exception;

public class DuplicatedValueException extends Exception {

	private static final long serialVersionUID = 1L;

	public DuplicatedValueException(String detailMessage) {
		super(detailMessage);
	}

}
