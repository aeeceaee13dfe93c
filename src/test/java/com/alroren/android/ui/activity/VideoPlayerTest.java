/*
 * Opens VideoPlayerActivity from the hub's feed and from the upload queue, and
 * YoutubeWebviewActivity for a YouTube link, then checks the shadowed VideoView, description,
 * overlay and WebView. feedOf puts videos of a followed user, bob, on the test backend. It signs
 * up and creates bob only on its first call. tapFeedVideo launches the hub once, taps a feed row's
 * thumbnail and returns the intent that tap starts, which start() then opens.
 */
package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alroren.android.BackendTest;
import com.alroren.android.R;
import com.alroren.android.model.Location;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.server.BackendServer;
import com.alroren.android.util.persistence.AlrorenDao;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The player and the YouTube web view, as the hub's feed and the upload queue open them.
 */
public class VideoPlayerTest extends BackendTest {

	@Test
	public void playsFeedVideosInTheirOrientation() throws Exception {
		// The character after "Sunset " is expected to show as one image span in the description.
		BackendServer.Video own = feedOf("Sunset \ue001", null);
		feedOf("Trailer", "https://clips.example/trailer.mp4");
		// Trailer, added last, is row 0, so row 1 is bob's own Sunset video.
		VideoPlayerActivity player = start(tapFeedVideo(1));

		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
		assertEquals("http://media.videoapp.example/vod/mp4/" + own.id + ".mp4", video.getVideoPath());
		// The player starts playback on its own once opened.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		TextView description = (TextView) player.findViewById(R.id.videoDescription);
		assertTrue(description.getText().toString().startsWith("Sunset "));
		assertEquals(1, ((Spanned) description.getText()).getSpans(0, description.length(), ImageSpan.class).length);

		// an outside clip plays from its source as it is given, in landscape
		player = start(tapFeedVideo(0));
		assertEquals("https://clips.example/trailer.mp4", shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
		// An outside clip is played as given and forces landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
	}

	@Test
	public void playsAQueuedClipWithItsEffect() throws Exception {
		signUp();
		File clip = File.createTempFile("clip", ".mp4");
		// A queued local clip carrying the alroren-8mm effect.
		new AlrorenDao(context).insertVideo(new VideoDetailsLocal(1, new Location(0, 0), false, clip, 1L, "Mine", null,
				null, "alroren-8mm", "public", null));
		QueueActivity queue = start(new Intent(context, QueueActivity.class));
		ListView rows = (ListView) queue.findViewById(R.id.videoList);
		// The queued clip's row is at adapter position 1.
		rows.getAdapter().getView(1, null, rows).findViewById(R.id.video_container).performClick();
		VideoPlayerActivity player = start(shadowOf(queue).getNextStartedActivity());

		assertEquals(clip.getPath(), shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
		ImageView overlay = (ImageView) player.findViewById(R.id.effectOverlay);
		// The effect shows as a running frame animation over the video.
		assertTrue(((AnimationDrawable) overlay.getDrawable()).isRunning());
	}

	@Test
	public void showsAYoutubeVideoInTheWebViewWithoutTheYoutubeApp() throws Exception {
		feedOf("Song", "https://www.youtube.com/watch?v=abc");
		YoutubeWebviewActivity page = start(tapFeedVideo(0));
		// The web view is the first child of the activity's content frame.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://www.youtube.com/embed/abc?showinfo=0", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Adds a video of bob, whom the signed-up user follows, to the stand-in: the app's own one, or
	 * one from another site with its source URL.
	 */
	private BackendServer.Video feedOf(String description, String sourceUrl) throws Exception {
		// Only the first call signs up and creates bob, so later calls add videos to the same feed
		// of the same user.
		if (server.user("bob") == null) {
			server.user(signUp().username).following.add("bob");
			server.addUser("bob", "Bob", "bob@example.com");
		}
		BackendServer.Video video = server.addVideo("bob", description, "");
		if (sourceUrl != null) {
			// A provider other than the app's own, with a sourceUrl, makes the video an outside
			// clip; the field holds a list of values.
			video.provider = "outside";
			video.fields.put("sourceUrl", Arrays.asList(sourceUrl));
		}
		return video;
	}

	/** Launches the hub and taps the video of a row of its feed; returns the intent it starts. */
	private Intent tapFeedVideo(int position) throws Exception {
		// The hub is launched once per test, so later taps reuse the same activity and feed.
		if (launcher == null) {
			launch();
		}
		FeedActivity feed = (FeedActivity) ((MoreActivity) launcher).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		ListView rows = feed.getListView();
		View row = rows.getAdapter().getView(position, null, rows);
		row.findViewById(R.id.video_thumb_container).performClick();
		return shadowOf(launcher).getNextStartedActivity();
	}
}
