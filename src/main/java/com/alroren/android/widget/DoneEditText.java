package com.alroren.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.blundell.tutorial.util.EmptyFieldValidator;

/**
 * A text field that checks its text with a validator before the screen uses it.
 */
public class DoneEditText extends EditText {

	private EmptyFieldValidator validator;

	public DoneEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Null removes the check, so every text then counts as valid.
	 */
	public void setValidator(EmptyFieldValidator validator) {
		this.validator = validator;
	}

	/**
	 * True when no validator is set or the validator accepts the text; otherwise the field shows
	 * the validator's message as its error.
	 */
	public boolean hasValidInput() {
		if (validator == null || validator.isValid(getText())) {
			return true;
		}
		// Only the failing path sets an error; a valid text does not clear an earlier one.
		setError(validator.getMessage());
		return false;
	}
}
