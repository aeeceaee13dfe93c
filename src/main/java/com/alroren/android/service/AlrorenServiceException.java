/*
 * Checked exception declared by the video sending methods; its four constructors hand any message
 * and cause straight to Exception.
 */
package com.alroren.android.service;

public class AlrorenServiceException extends Exception {

	private static final long serialVersionUID = 7708861182213430306L;

	public AlrorenServiceException() {
		
	}
	
	public AlrorenServiceException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AlrorenServiceException(String detailMessage) {
		super(detailMessage);
	}

	public AlrorenServiceException(Throwable throwable) {
		super(throwable);
	}
}
