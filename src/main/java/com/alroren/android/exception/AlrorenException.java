/*
 * Checked exception for the app; its four constructors pass the message and cause straight through
 * to Exception.
 */
package com.alroren.android.exception;

public class AlrorenException extends Exception {

	private static final long serialVersionUID = -3385815427319629309L;

	public AlrorenException() {
		super();
	}

	public AlrorenException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AlrorenException(String detailMessage) {
		super(detailMessage);
	}

	public AlrorenException(Throwable throwable) {
		super(throwable);
	}

}
