package com.alroren.android.ui.activity.component;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Shows a loaded image by fading it in over the given number of milliseconds; Universal Image
 * Loader's fade-in displayer does the work.
 */
public class DissolveBitmapDisplayer extends FadeInBitmapDisplayer {

	public DissolveBitmapDisplayer(int durationMillis) {
		// In milliseconds, e.g. 500 fades in over half a second.
		super(durationMillis);
	}
}
