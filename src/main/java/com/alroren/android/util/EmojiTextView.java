package com.alroren.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows stored emoji as their drawables: the text goes through EmojiUtils' img
 * tags, and each tag is drawn at a size relative to the text.
 */
public class EmojiTextView extends TextView {

	/** Emoji height as a multiple of the text size: normal emoji match the text, medium ones are larger. */
	private static final float NORMAL_SCALE = 1f;
	/**
	 * For example, 16 px text gives 24 px emoji.
	 */
	private static final float MEDIUM_SCALE = 1.5f;

	public EmojiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmojiText(String text) {
		setEmojiText(text, NORMAL_SCALE);
	}

	public void setMediumEmojiText(String text) {
		setEmojiText(text, MEDIUM_SCALE);
	}

	/**
	 * Text in either form, with stored emoji characters or with their img tags, ends up as tags,
	 * which Html.fromHtml turns into images.
	 */
	@SuppressWarnings("deprecation")
	private void setEmojiText(String text, final float scale) {
		// Null clears the text instead of going to the converter.
		if (text == null) {
			setText(null);
			return;
		}
		String html = EmojiUtils.getInstance().convertEmojiToHtml(text);
		// No tag handler, so only the tags that Html knows are handled.
		setText(Html.fromHtml(html, new Html.ImageGetter() {
			// A tag's source is the name of an emoji drawable; an unknown name gives no image.
			@Override
			public Drawable getDrawable(String source) {
				int id = getResources().getIdentifier(source, "drawable", getContext().getPackageName());
				if (id == 0) {
					return null;
				}
				Drawable emoji = getResources().getDrawable(id);
				// Square, and truncated to whole pixels: 15 px text at scale 1.5 is 22.5, so 22.
				int size = (int) (getTextSize() * scale);
				emoji.setBounds(0, 0, size, size);
				return emoji;
			}
		}, null));
	}
}
