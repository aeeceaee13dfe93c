package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alroren.android.BackendTest;
import com.alroren.android.R;
import com.alroren.android.c2dm.command.CommandFactory;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.server.BackendServer;
import com.alroren.android.util.net.APIHelper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The likes and comments of a video (J30-J33), opened as a push or the YouTube video page opens
 * them, against the backend stand-in.
 */
public class ListFeedActionActivityTest extends BackendTest {

	@Test
	public void listsLikesAndCommentsMarkingTheOwnLike() throws Exception {
		BackendServer.User me = signUp();
		BackendServer.User bob = server.addUser("bob", "Bob", "bob@example.com");
		BackendServer.Video video = server.addVideo("bob", "Sunset", "");
		// A like by me is in place before the screen opens, so the list shows it as mine.
		APIHelper.performVideoAction(0, me.token, me.username, video.id, null, null, null, context);
		// Twenty-six comments make one page of 25 and one more.
		for (int i = 1; i <= 26; i++) {
			APIHelper.sendComment(bob.token, "bob", video.id, "comment " + i, null, null, context);
		}
		ListFeedActionActivity screen = openFromPush("like", video);

		ListView list = list(screen);
		// The own like is the first row.
		assertEquals(me.fullName, name(list, 0));
		// the own like is marked: a like is refused without asking the server
		int requests = calls();
		// The request count is compared before and after the tap, so no request may be sent.
		like(screen);
		assertEquals(screen.getString(R.string.already_liked_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(requests, calls());

		// the list navigation switches to the comments, newest first, 25 a page
		screen.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		list = list(screen);
		// 25 comments plus the pending row.
		assertEquals(26, list.getAdapter().getCount());
		assertEquals("comment 26", comment(list, 0));
		list.getAdapter().getView(25, null, list); // the last row, the next page
		idle();
		// All 26 comments plus the pending row, which the list keeps showing.
		assertEquals(27, list.getAdapter().getCount());
		assertEquals("comment 1", comment(list, 25));
		// The trailing 25 is the page size.
		assertTrue(server.requests.contains("GET /v1/media/all/activities/comment/alroren/" + video.id + "/25"));
	}

	@Test
	public void commentsWithAnEmojiFromTheGrid() throws Exception {
		signUp();
		server.addUser("bob", "Bob", "bob@example.com");
		BackendServer.Video video = server.addVideo("bob", "Sunset", "");
		ListFeedActionActivity screen = openFromPush("comment", video);
		EditText field = (EditText) screen.findViewById(R.id.comment_edittext);

		// an empty comment is refused
		screen.findViewById(R.id.comment_button).performClick();
		assertEquals(screen.getString(R.string.fill_comment_msg), ShadowToast.getTextOfLatestToast());

		field.setText("Nice ");
		// Puts the cursor after "Nice ", 5 characters, so the emoji goes at the end.
		field.setSelection(5);
		screen.findViewById(R.id.comment_emoji).performClick();
		GridView grid = (GridView) screen.findViewById(R.id.emojigridview);
		grid.performItemClick(null, 0, 0); // e056
		screen.findViewById(R.id.comment_button).performClick();
		idle();

		assertEquals(1, video.comments.size());
		// The server gets the text with the emoji's code, not an image.
		assertEquals("Nice \ue056", video.comments.get(0).text);
		ListView list = list(screen);
		TextView row = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.usercomment);
		// In the list, the text before the code shows as typed and the code shows as one image
		// span.
		assertEquals("Nice ", row.getText().toString().substring(0, 5));
		assertEquals(1, ((Spanned) row.getText()).getSpans(0, row.length(), ImageSpan.class).length);
		// The field is cleared after a post.
		assertEquals("", field.getText().toString());

		// the keyboard's Send key posts what the button posts
		grid.performItemClick(null, 0, 0);
		field.onEditorAction(EditorInfo.IME_ACTION_SEND);
		idle();
		assertEquals("\ue056", video.comments.get(1).text);

		// an emoji code typed at the end keeps the spaces and the line break before it
		field.setText("Nice  one\n\ue056");
		screen.findViewById(R.id.comment_button).performClick();
		idle();
		assertEquals("Nice  one\n\ue056", video.comments.get(2).text);
	}

	@Test
	public void likesOnceFromTheMenu() throws Exception {
		BackendServer.User me = signUp();
		BackendServer.User bob = server.addUser("bob", "Bob", "bob@example.com");
		BackendServer.Video video = server.addVideo("bob", "Sunset", "");
		ListFeedActionActivity screen = openFromPush("like", video);

		like(screen);
		assertEquals(1, video.likes.size());
		assertEquals(me.username, video.likes.get(0).username);
		ListView list = list(screen);
		assertEquals(me.fullName, name(list, 0));

		// a second like is refused
		int requests = calls();
		like(screen);
		assertEquals(screen.getString(R.string.already_liked_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(requests, calls());

		// a like that fails: the video is gone
		BackendServer.Video gone = server.addVideo("bob", "Gone", "");
		screen = openFromPush("like", gone);
		// The video is removed after the screen opened, so the like fails on the server.
		APIHelper.removeVideo(bob.token, "bob", gone.id, context);
		like(screen);
		assertEquals(screen.getString(R.string.like_fail_msg), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The hub's feed opens a YouTube video's page, the page opens its likes and comments; what is
	 * added there comes back to the feed's row as result 4.
	 */
	@Test
	public void returnsTheAddedLikesAndCommentsToTheFeed() throws Exception {
		BackendServer.User me = signUp();
		server.user(me.username).following.add("bob");
		server.addUser("bob", "Bob", "bob@example.com");
		BackendServer.Video video = youtubeVideo("bob", "Song");
		installYoutube(4216); // new enough for the video page
		launch();
		FeedActivity feed = (FeedActivity) ((MoreActivity) launcher).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		ListView rows = feed.getListView();
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.video_thumb_container).performClick();
		Intent pageIntent = shadowOf(launcher).getNextStartedActivity();
		VideoPageActivity page = start(pageIntent);
		ViewGroup buttons = (ViewGroup) page.findViewById(R.id.videoDescription).getParent();
		buttons.getChildAt(1).performClick(); // play: the YouTube app
		assertEquals("vnd.youtube:abc", shadowOf(page).getNextStartedActivity().getDataString());
		buttons.getChildAt(2).performClick(); // likes and comments
		Intent listIntent = shadowOf(page).getNextStartedActivity();
		ListFeedActionActivity screen = start(listIntent);
		list(screen);

		like(screen);
		((EditText) screen.findViewById(R.id.comment_edittext)).setText("Great");
		screen.findViewById(R.id.comment_button).performClick();
		idle();
		assertEquals(1, video.likes.size());
		assertEquals("Great", video.comments.get(0).text);
		assertTrue(server.requests.containsAll(Arrays.asList("POST /v1/media/action/like/bob/" + video.id,
				"POST /v1/media/action/comment/bob/" + video.id)));

		screen.onBackPressed();
		// The list reports result code 4 when it closes.
		assertEquals(4, shadowOf(screen).getResultCode());
		// The page started the list with FLAG_ACTIVITY_FORWARD_RESULT, so the result goes to the
		// page's starter, the hub.
		assertTrue((listIntent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		// the host hands the forwarded result to the hub, whose feed opened the page (J6)
		shadowOf(launcher).receiveResult(pageIntent, 4, shadowOf(screen).getResultIntent());
		// The feed row's counts now include the one like and the one comment.
		VideoDetailsServer row = (VideoDetailsServer) rows.getAdapter().getItem(0);
		assertEquals(1, row.getNumberLikes());
		assertEquals(1, row.getNumberComments());
	}

	@Test
	public void aNewVideoForTheShownTabShowsItsComments() throws Exception {
		signUp();
		BackendServer.User bob = server.addUser("bob", "Bob", "bob@example.com");
		BackendServer.Video first = server.addVideo("bob", "Sunset", "");
		BackendServer.Video second = server.addVideo("bob", "Sunrise", "");
		APIHelper.sendComment(bob.token, "bob", second.id, "Early", null, null, context);
		ListFeedActionActivity screen = openFromPush("like", first);
		screen.getSupportActionBar().setSelectedNavigationItem(1);
		idle();
		// A new intent while the comments tab is shown must load the new video's comments into
		// that tab.
		screen.onNewIntent(pushIntent("comment", second));
		idle();
		assertEquals("Early", comment(list(screen), 0));
	}

	@Test
	public void theListShowsAgainWhenTheScreenIsRecreated() throws Exception {
		BackendServer.User me = signUp();
		server.addUser("bob", "Bob", "bob@example.com");
		BackendServer.Video video = server.addVideo("bob", "Sunset", "");
		APIHelper.performVideoAction(0, me.token, me.username, video.id, null, null, null, context);
		ListFeedActionActivity screen = Robolectric.buildActivity(ListFeedActionActivity.class, pushIntent("like", video))
				.setup().recreate().get();
		idle();
		assertEquals(me.fullName, name(list(screen), 0));
	}

	/** Posts the stand-in's video to the app as a push of this type, and opens its notification. */
	private ListFeedActionActivity openFromPush(String type, BackendServer.Video video) throws Exception {
		ListFeedActionActivity screen = start(pushIntent(type, video));
		list(screen);
		return screen;
	}

	/** Posts the stand-in's video to the app as a push of this type: the intent of its notification. */
	private Intent pushIntent(String type, BackendServer.Video video) {
		// The push holds 12 fields joined by "||". Fields not set here stay "0".
		String[] raw = new String[12];
		Arrays.fill(raw, "0");
		raw[0] = "Bob";
		raw[1] = video.description;
		raw[4] = video.owner;
		raw[5] = "";
		raw[6] = video.id;
		raw[11] = "Bob: new " + type;
		CommandFactory.createCommand(type, String.join("||", raw), context).execute();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the hash code of the video id. The intent saved in its
		// content intent is what a tap would start.
		return shadowOf(shadowOf(manager).getNotification(video.id.hashCode()).contentIntent).getSavedIntent();
	}

	/** Taps the like item of the screen's options menu. */
	private static void like(ListFeedActionActivity screen) {
		RoboMenu menu = new RoboMenu(screen);
		// A RoboMenu stands in for the options panel so that the activity can fill it. Item id 1
		// is taken as the like item.
		screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(1));
		idle();
	}

	/** The screen's list once its loader, which runs on a thread of its own, has shown the first page. */
	private static ListView list(ListFeedActionActivity screen) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		// Polls up to 1000 times, 25 ms each, about 25 seconds. It returns the list even if no
		// adapter has been set.
		for (int i = 0; i < 1000 && list.getAdapter() == null; i++) {
			Thread.sleep(25);
			idle();
		}
		return list;
	}

	private static String name(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.username)).getText().toString();
	}

	private static String comment(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.usercomment)).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The requests sent so far, without the pictures that the image loader fetches on its own threads. */
	private int calls() {
		int calls = 0;
		// The list is locked while it is read, since other threads may add to it meanwhile.
		synchronized (server.requests) {
			for (String request : server.requests) {
				// Image fetches run on their own threads and could land between two counts, so
				// they are left out.
				calls += request.contains("/picture") || request.contains("/thumbnail_") ? 0 : 1;
			}
		}
		return calls;
	}
}
