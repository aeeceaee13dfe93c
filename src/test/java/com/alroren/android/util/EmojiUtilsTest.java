package com.alroren.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Html;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiUtilsTest {

	@Test
	public void storedEmojiBecomesImageTagsAndBack() {
		EmojiUtils emoji = EmojiUtils.getInstance();
		String stored = "hi \ue001 and \ue537\ue001";
		String html = emoji.convertEmojiToHtml(stored);
		assertEquals("hi <img src=\"e001\"> and <img src=\"e537\"><img src=\"e001\">", html);
		assertEquals(3, emoji.indexOf(stored));
		assertTrue(emoji.containsEmoji(stored));
		assertFalse(emoji.containsEmoji("plain"));

		assertEquals(stored, emoji.convertHtmlToEmoji(Html.fromHtml(html)));
	}
}
