package com.alroren.android.ui.activity.component;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, down from the size its layout gives, until the text fits on
 * the view's width.
 */
public class AutoResizeTextView extends TextView {

	/** The smallest size, in pixels, that the text is shrunk to. */
	private static final float MIN_TEXT_SIZE = 4;

	/** The size from the layout; the text is never drawn larger. */
	private final float maxTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read once here, so later setTextSize calls, including this class's own, never raise the
		// ceiling.
		maxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// getWidth() is 0 before the first layout, so nothing happens until onSizeChanged.
		fitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// A change in height alone does not refit the text.
		if (width != oldWidth) {
			fitText(width);
		}
	}

	/** Steps the size down one pixel at a time from the layout's size; nothing is done before layout. */
	private void fitText(int width) {
		int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (available <= 0) {
			return;
		}
		String text = getText().toString();
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// Stops at MIN_TEXT_SIZE even if the text still overflows. For example, 20 px text that
		// fits at 15 px takes five steps.
		while (size > MIN_TEXT_SIZE && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size);
		}
		// Pixels, the same unit as getTextSize and measureText.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
