/*
 * Robolectric tests of the upload queue. Clips are recorded and posted through UploadTest helpers,
 * with network setting mobile and Wi-Fi. The queue screen's header and list, the backend's
 * received videos and the local DAO are then compared. Queue rounds run in real time, so tests
 * wait with await, awaitUpload or a sleep followed by a main-looper idle. The queue field keeps
 * the last opened queue screen so the @After method can stop its periodic refresh.
 */
package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.alroren.android.R;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.server.BackendServer;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.notification.UploadNotification;
import com.alroren.android.util.persistence.AlrorenDao;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The upload queue: its screen from capture, its settings, and QueueService / SendVideoService / VideoUploader. */
public class QueueActivityTest extends UploadTest {

	private QueueActivity queue;

	@After
	public void stopRefreshing() {
		// Null when a test never opened a queue screen.
		if (queue != null) {
			queue.stopUpdateQueueTask();
		}
	}

	/** Posts a clip for each description while offline; returns the capture screen that the last POST opens. */
	private Intent postOffline(String... descriptions) throws Exception {
		// Both network flags off, so each post stays in the queue rather than uploading.
		network(false, false);
		Intent capture = null;
		for (String description : descriptions) {
			// Each post returns a capture intent and only the last is kept.
			capture = post(record(null), description);
		}
		return capture;
	}

	/** Taps capture's queue icon and opens the queue screen. */
	private QueueActivity openQueue(CaptureActivity capture) throws Exception {
		capture.findViewById(R.id.queue).performClick();
		// The screen is stored in the field as well as returned, so @After can stop its refresh
		// task.
		return queue = start(shadowOf(capture).getNextStartedActivity());
	}

	private String header() {
		return ((TextView) queue.findViewById(R.id.titleHeader)).getText().toString();
	}

	private List<VideoDetailsLocal> queued() {
		// Tests treat index 0 as the earliest posted clip still queued.
		return new AlrorenDao(context).getAllVideos(25);
	}

	@Test
	public void listsPlaysAndDeletesQueuedClipsAndBackGoesToCapture() throws Exception {
		signUp();
		openQueue(start(postOffline("First", "Second")));
		assertEquals("You have 2 video(s) in queue.", header());
		ListView list = (ListView) queue.findViewById(R.id.videoList);
		// Row 1, not row 0, is the one that plays the clip described "First", as the player
		// assertions below require.
		View first = list.getChildAt(1);
		first.findViewById(R.id.video_container).performClick();
		Intent player = shadowOf(queue).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(queued().get(0).getFile().getPath(), player.getStringExtra(VideoPlayerActivity.VIDEO_URI));
		assertEquals("First", player.getStringExtra(VideoPlayerActivity.VIDEO_DESCRIPTION));

		list.showContextMenuForChild(first);
		// The context menu is shown as an AlertDialog; item 0 deletes the row, its file and its
		// entry, leaving only "Second".
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals("You have 1 video(s) in queue.", header());
		assertFalse(new File(player.getStringExtra(VideoPlayerActivity.VIDEO_URI)).exists());
		assertEquals("Second", queued().get(0).getDescription());

		queue.onBackPressed();
		assertEquals(CaptureActivity.class.getName(), shadowOf(queue).getNextStartedActivity().getComponent().getClassName());
		assertTrue(queue.isFinishing());
	}

	@Test
	public void aClipWhoseFileIsGoneIsDroppedFromTheQueue() throws Exception {
		signUp();
		CaptureActivity capture = start(postOffline("First", "Second"));
		VideoDetailsLocal first = queued().get(0);
		// Removing the file before the queue opens makes the screen drop that clip from both the
		// list and the DAO.
		assertTrue(first.getFile().delete());
		openQueue(capture);
		assertEquals("You have 1 video(s) in queue.", header());
		assertNull(new AlrorenDao(context).getVideosById(first.getId()));
	}

	@Test
	public void onlineTheQueueSendsTheOldestClipAndItsScreenCatchesUp() throws Exception {
		signUp();
		Intent captureIntent = postOffline("First", "Second");
		// Mobile on, Wi-Fi off, and Wi-Fi-only left unset, so the queue may send.
		network(true, false);
		// Capture starts the queue; its first round comes after 2 s.
		openQueue(start(captureIntent));
		assertEquals("You have 2 video(s) in queue.", header());
		// Waits first for the backend to receive a video, then for the upload to finish, before
		// checking which clip went.
		await(() -> !server.videos().isEmpty());
		awaitUpload();
		assertEquals("First", server.videos().get(0).description);
		assertEquals("Second", queued().get(0).getDescription());
		// The header changes only on the screen's periodic refresh, so it is polled rather than
		// read once.
		await(() -> "You have 1 video(s) in queue.".equals(header()));
	}

	@Test
	public void anOnlinePostIsUploadedAtOnceWithEveryFieldAndANotification() throws Exception {
		BackendServer.User me = signUp();
		VideoUploadActivity upload = record("alroren-noir");
		((ToggleButton) upload.findViewById(R.id.facebookToggle)).performClick();
		// Lets the toggle's click handling run before the post reads the platform choice.
		shadowOf(Looper.getMainLooper()).idle();
		post(upload, "Café con leche");
		awaitUpload();

		BackendServer.Video video = server.videos().get(0);
		assertEquals(Arrays.asList(me.username, "Café con leche", 2048), Arrays.asList(video.owner, video.description, video.fileBytes));
		// Each form field holds a list of values and only the first is compared; "facebook" is
		// there because the toggle was tapped.
		assertEquals(Arrays.asList("alroren-noir", "public", "VideoOrientationPortrait", "facebook"), Arrays.asList(video.fields.get("border").get(0),
				video.fields.get("privacy").get(0), video.fields.get("orientation").get(0), video.fields.get("socialPlatform").get(0)));
		assertFalse(video.fields.containsKey("latitude") || video.fields.containsKey("venueId"));
		assertTrue(queued().isEmpty());
		// The finished upload leaves a notification under NOTIFICATION_UPLOAD_ID whose content
		// intent opens QueueActivity.
		Notification done = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(UploadNotification.NOTIFICATION_UPLOAD_ID);
		assertEquals("Upload completed", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(QueueActivity.class.getName(), shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void theWifiOnlySwitchIsStoredAndObeyed() throws Exception {
		signUp();
		network(true, false);
		// As the upload notification opens it.
		queue = start(new Intent(context, QueueActivity.class));
		// A hand-built item with id 1 and title "WIFI" goes straight to onOptionsItemSelected,
		// which starts the preference screen.
		queue.onOptionsItemSelected(new ActionMenuItem(queue, 1, 1, 0, 1, "WIFI"));
		PreferenceActivity settings = start(shadowOf(queue).getNextStartedActivity());
		ListView preferences = settings.getListView();
		preferences.performItemClick(preferences.getChildAt(0), 0, 0);
		assertTrue(AlrorenPreferences.getWifiOnly(context));

		// On the mobile network neither POST nor the first round of capture's queue (after 2 s) sends the clip.
		CaptureActivity capture = start(post(record(null), "For Wi-Fi"));
		// A real 2.5 s sleep passes the first round at 2 s; the idle and awaitUpload then let any
		// send finish, so an empty server proves nothing was sent.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		awaitUpload();
		assertTrue(server.videos().isEmpty());
		// On Wi-Fi, capture's queue sends it.
		network(false, true);
		// Leaving capture and starting a new one starts a fresh queue, which now sees Wi-Fi.
		capture.onBackPressed();
		start(new Intent(context, CaptureActivity.class));
		await(() -> !server.videos().isEmpty());
	}
}
