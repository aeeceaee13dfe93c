package com.alroren.android.util.general;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

	@Test
	public void timeAgoShowsTheLargestWholeUnit() {
		DateTimeUtils utils = DateTimeUtils.getInstance(RuntimeEnvironment.getApplication());
		long now = System.currentTimeMillis();
		long minute = 60 * 1000L;
		assertEquals("2w", utils.getTimeAgo(now - 15 * 24 * 60 * minute));
		assertEquals("6d", utils.getTimeAgo(now - 6 * 24 * 60 * minute - minute));
		assertEquals("1h", utils.getTimeAgo(now - 90 * minute));
		assertEquals("5m", utils.getTimeAgo(now - 5 * minute - 1000));
		assertEquals("just now", utils.getTimeAgo(now - 30 * 1000));
	}
}
