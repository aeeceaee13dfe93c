package com.alroren.android.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alroren.android.BackendTest;
import com.alroren.android.c2dm.command.Command;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.server.BackendServer;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.ui.activity.ListFeedActionActivity;
import com.alroren.android.ui.activity.MoreActivity;
import com.alroren.android.ui.activity.UserProfileActivity;
import com.alroren.android.util.HashCodeUtil;
import com.alroren.android.util.persistence.AlrorenDao;

import org.junit.Before;
import org.junit.Test;

/**
 * Push messages as the push service delivers them: the RECEIVE broadcast reaches the manifest's
 * C2DMMessageReceiver, which runs the command for the signed-up user on this device.
 */
public class C2DMMessageReceiverTest extends BackendTest {

	private static final String REGISTRATION_ID = "registration-1";

	private BackendServer.User user;

	@Before
	public void signedUpAndRegistered() throws Exception {
		// signUp leaves the user and its session token in the preferences; the registration id
		// stored next is the one whose hash the local push helper sends.
		user = signUp();
		AlrorenPreferences.setRegistrationIdC2DM(context, REGISTRATION_ID);
	}

	@Test
	public void newFollowerShowsTheirPictureAndOpensTheirProfile() {
		server.addUser("fan", "Fan Name", "fan@example.com");
		// The raw extra becomes fan||3||4||5||Fan Name||||Fan Name follows you; the first number
		// comes back as numberFollowers and the last field as the title.
		push("following", "fan", "3", "4", "5", "Fan Name", "", "Fan Name follows you");
		Notification notification = posted();
		assertEquals("Fan Name follows you", title(notification));
		assertNotNull(notification.getLargeIcon());
		assertTrue(server.requests.contains("GET /v1/profile/fan/picture"));
		// Push sound is left on in this test, so DEFAULT_SOUND is expected; the table test
		// switches it off and expects vibration alone.
		assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
		Intent profile = opens(notification);
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("fan", profile.getStringExtra("username"));
		assertEquals(3, profile.getIntExtra("numberFollowers", 0));
	}

	@Test
	public void commentAndLikeShowTheVideoAndOpenTheirTab() {
		BackendServer.Video video = server.addVideo(user.username, "My clip", "");
		String thumbnail = "http://api.videoclips.example/v1/video/" + video.id + "/thumbnail_120_85.jpg";
		push("comment", "Fan Name", "My clip", "12", "1000", user.username, thumbnail, video.id, "", "1", "2", "3",
				"Fan commented");
		// the like names only the video; the app reads the rest from the backend (E9)
		push("like", "", "", "", "", "", "", video.id, "", "", "", "", "Fan likes your clip");
		assertTrue(server.requests.contains("GET /v1/video/" + video.id));
		// Each of the two pushes counts one new activity, giving 2.
		assertEquals(2, AlrorenPreferences.getNumActivityNew(context));
		// both post under the video's id, so the like replaces the comment
		Notification notification = posted();
		assertEquals("Fan likes your clip", title(notification));
		assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
		// The big picture uses the 640_480 thumbnail, not the 120_85 URL the comment message
		// carried.
		assertTrue(server.requests.contains("GET /v1/video/" + video.id + "/thumbnail_640_480.jpg"));
		Intent likes = opens(notification);
		assertEquals(ListFeedActionActivity.class.getName(), likes.getComponent().getClassName());
		VideoDetailsServer details = likes.getParcelableExtra("videoDetailsID");
		assertEquals("likes", details.getSelectedTab());
		assertEquals("My clip", details.getClipDescription());
	}

	@Test
	public void newsFeedAndProcessedPushesPostTheirTextAndOpenTheirTarget() {
		AlrorenPreferences.setPushSound(context, false);
		String market = "market://details?id=com.alroren.android";
		// Each row is pushed and checked in turn: rows 3 and 4 are compared with the intent's
		// component class when it has one, otherwise with its data URI, as for the market link.
		Object[][] table = { // type, raw, notification id, what a tap opens, an extra it carries
				{ "app-update", "Update now||2", Command.APP_UPDATE_ID, market, null, null },
				{ "app-rate", "Rate us", Command.APP_RATE_ID, market, null, null },
				{ "open-browser", "News||http://www.videoapp.example/news", Command.OPEN_BROWSER_ID,
						"http://www.videoapp.example/news", null, null },
				{ "just-recorded", "Fan recorded", Command.JUST_RECORDED_ID, MoreActivity.class.getName(), "tab", "feed" },
				{ "shared-video", "Fan shared", Command.JUST_RECORDED_ID, MoreActivity.class.getName(), "tab", "feed" },
				{ "video-processed", "Your clip is ready", 1000, UserProfileActivity.class.getName(), "username",
						user.username } };
		for (Object[] row : table) {
			push((String) row[0], (String) row[1]);
			// just-recorded and shared-video share one id, so the second replaces the first;
			// reading by id right after each push checks the newest one.
			Notification notification = shadowOf(notificationManager()).getNotification((Integer) row[2]);
			// The expected title is the raw text up to the first "||", so "Update now||2" must
			// show "Update now"; the type serves as the failure message.
			assertEquals(row[0].toString(), ((String) row[1]).split("\\|\\|")[0], title(notification));
			assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);
			Intent intent = opens(notification);
			assertEquals(row[3], intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString());
			assertEquals(row[5], row[4] == null ? null : intent.getStringExtra((String) row[4]));
		}
		// The video-processed notification must open the user's own profile.
		assertTrue(opens(shadowOf(notificationManager()).getNotification(1000)).getBooleanExtra("isMyProfile", false));
		// After the six messages the test expects 2 new feed items and 1 new recorded video.
		assertEquals(2, AlrorenPreferences.getNumFeedNew(context));
		assertEquals(1, AlrorenPreferences.getNumRecordedNew(context));
	}

	@Test
	public void friendsCountAndPlatformRemovalChangeTheStoredState() {
		AlrorenDao dao = new AlrorenDao(context);
		// After signUp the stored facebook platform is connected; the removal push must flip it.
		assertTrue(dao.getSocialPlatform("facebook").isConnected());
		push("friends-count", "7");
		push("social-platform-remove", "facebook");
		assertEquals(7, AlrorenPreferences.getFriendsCount(context));
		assertFalse(dao.getSocialPlatform("facebook").isConnected());
		// Neither message type may post a notification.
		assertEquals(0, shadowOf(notificationManager()).size());
	}

	@Test
	public void switchedOffPushesAndAnUpToDateAppPostNothing() {
		AlrorenPreferences.setPushNewFollowers(context, false);
		AlrorenPreferences.setPushNewLikes(context, false);
		AlrorenPreferences.setPushNewVideosFeed(context, false);
		AlrorenPreferences.setPushVideosProcessed(context, false);
		push("following", "fan", "3", "4", "5", "Fan Name", "", "Fan Name follows you");
		push("like", "", "", "", "", "", "", "v1", "", "", "", "", "Fan likes your clip");
		push("just-recorded", "Fan recorded");
		push("video-processed", "Your clip is ready");
		// the installed versionCode is 1
		push("app-update", "Update now||1");
		// News updates are switched off only here, so the open-browser push below is the one this
		// setting must silence.
		AlrorenPreferences.setPushNewsUpdates(context, false);
		push("open-browser", "News||http://www.videoapp.example/news");
		assertEquals(0, shadowOf(notificationManager()).size());
		// The switched-off like must not even fetch the video from the backend.
		assertFalse(server.requests.contains("GET /v1/video/v1"));
	}

	@Test
	public void messagesForAnotherUserOrOfUnknownTypeRunNothing() {
		// The registration hash is right but the username is not the signed-up user's.
		push("someone-else", HashCodeUtil.hash(23, REGISTRATION_ID), "just-recorded", "Fan recorded");
		push("unknown", "Fan recorded");
		assertEquals(0, shadowOf(notificationManager()).size());
	}

	@Test
	public void aStaleRegistrationIsRemovedOnTheBackend() {
		user.devices.put("device-1", "registration-0");
		push(user.username, HashCodeUtil.hash(23, "registration-0"), "just-recorded", "Fan recorded");
		assertTrue(server.requests.contains("POST /v1/android/c2dm/registration/remove"));
		assertFalse(user.devices.containsKey("device-1"));
		assertEquals(0, shadowOf(notificationManager()).size());
	}

	/** Sends a message for the signed-up user and this device's registration. */
	private void push(String type, String... fields) {
		push(user.username, HashCodeUtil.hash(23, REGISTRATION_ID), type, fields);
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The only notification posted. */
	private Notification posted() {
		// Fails unless exactly one notification is showing.
		assertEquals(1, shadowOf(notificationManager()).size());
		return shadowOf(notificationManager()).getAllNotifications().get(0);
	}

	private static String title(Notification notification) {
		// String.valueOf yields "null" for a missing title, so a missing title fails the
		// comparison instead of throwing.
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	/** The intent that a tap on the notification starts. */
	private static Intent opens(Notification notification) {
		// The intent the content PendingIntent was built with, which a tap would start.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}
}
