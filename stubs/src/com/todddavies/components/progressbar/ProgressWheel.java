/*
 * Stand-in for the ProgressWheel widget (an outside library that no registry serves), written from
 * the app's callers: a ring that fills clockwise from the top as its progress grows.
 */
package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {

	/** A full ring, in degrees; progress stops there. */
	private static final int FULL = 360;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	/** Degrees filled; written by the app's playback thread, read when drawing. */
	private volatile int progress;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 4 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(stroke);
		rimPaint.setColor(Color.LTGRAY);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(stroke);
		barPaint.setColor(0xFF33B5E5);
	}

	/** Adds the given degrees; may be called from any thread. */
	public void incrementProgress(int amount) {
		progress = Math.min(FULL, progress + amount);
		postInvalidate();
	}

	public void resetCount() {
		progress = 0;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = rimPaint.getStrokeWidth() / 2;
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		canvas.drawArc(bounds, 0, FULL, false, rimPaint);
		canvas.drawArc(bounds, -90, progress, false, barPaint);
	}
}
