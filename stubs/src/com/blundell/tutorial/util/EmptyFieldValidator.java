/*
 * Stand-in for the empty-field validator of an outside tutorial library (not served by any
 * registry), written from the app's caller: it accepts text that is not blank.
 */
package com.blundell.tutorial.util;

public class EmptyFieldValidator {

	private static final String MESSAGE = "This field can't be empty";

	/** Valid is any text with at least one character that is not white space. */
	public boolean isValid(CharSequence text) {
		return text != null && text.toString().trim().length() > 0;
	}

	/** The error shown on the field when its text is not valid. */
	public String getMessage() {
		return MESSAGE;
	}
}
