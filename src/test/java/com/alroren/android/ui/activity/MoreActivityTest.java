/*
 * Each test starts the hub as the home screen does, after the @Before step has signed up a user
 * who follows ann, and drives it through its view tree: the pager, tab host, action bar, side menu
 * and share dialog are found by id or by walking the decor view. Results are read from the rows on
 * screen and from the server's request log and data. The controller and hub fields are set by
 * launchHub and replaced whenever a test recreates or restores the activity, so every helper reads
 * the current instance. idle runs the main looper in timed steps so posted layout and loader work
 * has finished before each assertion.
 */
package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.alroren.android.BackendTest;
import com.alroren.android.R;
import com.alroren.android.adapter.VideoAdapter;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.server.BackendServer;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.persistence.AlrorenDao;
import com.android.internal.view.menu.ActionMenuItemView;
import com.android.internal.widget.ActionBarView;
import com.commonsware.cwac.endless.EndlessAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The hub as the launcher starts it for a signed-up user who follows ann: its tabs, menus, lists,
 * playing, sharing and profiles, against the backend stand-in.
 */
public class MoreActivityTest extends BackendTest {

	/**
	 * Pager positions of the three tabs, also the last part of each page fragment's tag.
	 */
	private static final int FEED = 0, DISCOVER = 1, CELEBRITIES = 2;

	private BackendServer.User me;
	/**
	 * Kept so tests can recreate, pause, resume or save the same activity; hub must be read again
	 * from it after a recreate.
	 */
	private ActivityController<MoreActivity> controller;
	private MoreActivity hub;

	@Before
	public void signUpAndFollowAnn() throws Exception {
		me = signUp();
		server.addUser("ann", "Ann", "ann@example.com");
		me.following.add("ann");
	}

	// J1
	@Test
	public void threeTabsSwipeAndKeepTheirTabOverARestartAndAnIntent() {
		launchHub();
		TabHost tabs = (TabHost) hub.findViewById(android.R.id.tabhost);
		// The discover tab's indicator reads Popular although its tag is TAB_DISCOVER.
		assertEquals("Popular", ((TextView) shadowOf(shadowOf(tabs).getSpecByTag(MoreActivity.TAB_DISCOVER)).getIndicatorAsView()).getText());
		((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(CELEBRITIES);
		// Paging the pager moves the tab host along with it.
		assertEquals(MoreActivity.TAB_CELEBRITIES, tabs.getCurrentTabTag());

		// After recreate the old instance is gone, so the field is refreshed from the controller
		// before the tabs are read.
		controller.recreate();
		hub = controller.get();
		idle();
		assertEquals(MoreActivity.TAB_CELEBRITIES, ((TabHost) hub.findViewById(android.R.id.tabhost)).getCurrentTabTag());

		// An intent with the TAB extra moves the pager back to the feed position.
		controller.newIntent(new Intent().putExtra(MoreActivity.TAB, MoreActivity.TAB_FEED));
		assertEquals(FEED, ((ViewPager) hub.findViewById(R.id.pager)).getCurrentItem());
	}

	// J2
	@Test
	public void theCategoryListReloadsDiscoverAndCelebrities() {
		// Three categories across two users, so each reload must narrow its list to one category.
		server.addVideo("ann", "a song", "music");
		server.addVideo("ann", "the news", "news");
		server.addUser("bob", "Bob", "bob@example.com");
		server.addVideo("bob", "a match", "sports");
		launchHub();

		swipeTo(DISCOVER);
		// Going by the requests checked below, position 2 selects music and position 1 sports, and
		// each reload asks for 30 items.
		categories().setSelection(2);
		idle();
		assertTrue(server.requests.contains("GET /v1/media/discover/music/30"));
		assertEquals(Arrays.asList("a song"), texts(list(DISCOVER), R.id.first_video_desc_tv));

		swipeTo(CELEBRITIES);
		categories().setSelection(1);
		idle();
		assertTrue(server.requests.contains("GET /v1/user/featured/sports/30"));
		// Only bob has a sports video, so he is the one celebrity listed.
		assertEquals(Arrays.asList("Bob"), texts(list(CELEBRITIES), R.id.first_celebrity_name));
	}

	// J2 after the system restored the hub on the discover tab
	@Test
	public void afterARestoreTheCategoryListReloadsTheShownDiscoverList() {
		server.addVideo("ann", "a song", "music");
		server.addVideo("ann", "the news", "news");
		launchHub();
		swipeTo(DISCOVER);
		Bundle saved = new Bundle();
		// The state is saved and the first instance destroyed before a new one is set up from that
		// bundle and the same intent, as when the system restores the hub on the discover tab.
		controller.saveInstanceState(saved).pause().stop().destroy();
		controller = Robolectric.buildActivity(MoreActivity.class, hub.getIntent()).setup(saved);
		hub = controller.get();
		idle();
		categories().setSelection(2);
		idle();
		// The category change has to reach the restored discover fragment, whose list then shows
		// only the music video.
		assertEquals(Arrays.asList("a song"), texts(list(DISCOVER), R.id.first_video_desc_tv));
	}

	// J3
	@Test
	public void theSideMenuOpensProfileSearchInviteAndSettingsAndATapOutsideClosesIt() {
		launchHub();
		View side = hub.findViewById(R.id.side_navigation_view);
		// Child 0 of the side view is the area outside the panel and child 1 the panel, whose
		// children open the screens below in order.
		ViewGroup panel = (ViewGroup) ((ViewGroup) side).getChildAt(1);
		Class<?>[] screens = { UserProfileActivity.class, ListSearchActivity.class, ListInviteActivity.class, SettingsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			// The home button reopens the side menu each round, because every item tap closes it.
			clickHome();
			assertEquals(View.VISIBLE, side.getVisibility());
			panel.getChildAt(i).performClick();
			assertEquals(View.GONE, side.getVisibility());
			Intent next = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The profile item opens my own profile with my username and isMyProfile set.
			if (i == 0) {
				assertEquals(me.username, next.getStringExtra("username"));
				assertTrue(next.getBooleanExtra("isMyProfile", false));
			}
		}
		clickHome();
		((ViewGroup) side).getChildAt(0).performClick();
		assertEquals(View.GONE, side.getVisibility());
	}

	// J4
	@Test
	public void recOpensTheCaptureScreenAndRefreshReloadsTheCurrentTabUntilItsSpinnerStops() {
		launchHub();
		swipeTo(DISCOVER);
		server.addVideo("ann", "just now", "");
		// the item's view shows the next item once the item shows its spinner instead
		MenuItem refresh = actionItem(MoreActivity.REFRESH_ID).getItemData();
		// Tapping refresh gives its menu item a spinner action view until the reload of the
		// current tab finishes.
		actionItem(MoreActivity.REFRESH_ID).performClick();
		assertNotNull(refresh.getActionView());
		idle();
		// After idling the spinner is gone and discover shows the video added after launch.
		assertNull(refresh.getActionView());
		assertEquals(Arrays.asList("just now"), texts(list(DISCOVER), R.id.first_video_desc_tv));

		actionItem(MoreActivity.REC_ID).performClick();
		assertEquals(CaptureActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	// J5
	@Test
	public void theFeedPagesTheFollowedVideosAndReloadsOnNewOnes() {
		for (int i = 0; i < 25; i++) {
			server.addVideo("ann", "clip " + i, "");
		}
		server.addUser("bob", "Bob", "bob@example.com");
		server.addVideo("bob", "not followed", "");
		launchHub();
		ListView feed = list(FEED);
		assertEquals(20, rows(feed));
		// Newest first: the last clip added heads the feed.
		assertEquals(Arrays.asList("clip 24", "clip 23"), texts(feed, R.id.video_desc_tv).subList(0, 2));
		scrollToEnd(feed);
		assertEquals(25, rows(feed));
		scrollToEnd(feed);
		// The outer count now equals the 25 rows, so the loading row is gone and paging has
		// stopped.
		assertEquals(25, feed.getAdapter().getCount());

		server.addVideo("ann", "pushed", "");
		// A pending new-feed count makes the resume reload the feed, which then shows the newest
		// video on top and resets the count to 0.
		AlrorenPreferences.increaseNumFeedNew(context);
		controller.pause().resume();
		idle();
		assertEquals("pushed", texts(feed, R.id.video_desc_tv).get(0));
		assertEquals(0, AlrorenPreferences.getNumFeedNew(context));
	}

	// J7
	@Test
	public void discoverShowsVideosTwoToARowThirtyAPage() {
		// Thirty-one videos at two to a row: the first page of 30 fills 15 rows, and the 31st
		// makes a 16th row whose third_discover_layout slot is hidden.
		for (int i = 0; i < 31; i++) {
			server.addVideo("ann", "clip " + i, "");
		}
		launchHub();
		ListView discover = list(DISCOVER);
		assertEquals(15, rows(discover));
		assertEquals("clip 30", texts(discover, R.id.first_video_desc_tv).get(0));
		assertEquals("clip 29", texts(discover, R.id.third_video_desc_tv).get(0));
		scrollToEnd(discover);
		assertEquals(16, rows(discover));
		assertEquals(View.GONE, discover.getChildAt(discover.getChildCount() - 1).findViewById(R.id.third_discover_layout).getVisibility());
	}

	// J8
	@Test
	public void celebritiesShowsPeopleThreeToARowAndATileOpensTheProfile() {
		for (String name : new String[] { "bob", "cat", "dan" }) {
			// bob, cat and dan join ann with a video each: four people at three to a row give 2
			// rows, the second holding one tile.
			server.addUser(name, name.toUpperCase(), name + "@example.com");
			server.addVideo(name, "by " + name, "");
		}
		server.addVideo("ann", "by ann", "");
		launchHub();
		swipeTo(CELEBRITIES);
		ListView celebrities = list(CELEBRITIES);
		assertEquals(2, rows(celebrities));
		assertEquals(4, texts(celebrities, R.id.first_celebrity_name).size() + texts(celebrities, R.id.second_celebrity_name).size()
				+ texts(celebrities, R.id.third_celebrity_name).size());

		// The first tile of the second row is the fourth person; their profile intent carries
		// isSpecial and their full name.
		celebrities.getChildAt(1).findViewById(R.id.first_celebrity_wrapper).performClick();
		Intent profile = shadowOf(hub).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertTrue(profile.getBooleanExtra("isSpecial", false));
		assertEquals(texts(celebrities, R.id.first_celebrity_name).get(1), profile.getStringExtra("fullName"));
	}

	// J9
	@Test
	public void tappingAVideoPlaysItInThePlayerTheYoutubeWebViewOrTheVideoPage() {
		// The YouTube video is added first, so the newer clip is row 0 and the YouTube video row
		// 1.
		String tube = youtubeVideo("ann", "a tube").id;
		String clip = server.addVideo("ann", "my clip", "").id;
		launchHub();
		ListView feed = list(FEED);
		feed.getChildAt(0).findViewById(R.id.video_thumb_container).performClick();
		Intent player = shadowOf(hub).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("http://media.videoapp.example/vod/mp4/" + clip + ".mp4", player.getStringExtra(VideoPlayerActivity.VIDEO_URI));
		assertEquals("my clip", player.getStringExtra(VideoPlayerActivity.VIDEO_DESCRIPTION));
		// A plain clip gets no orientation extra.
		assertNull(player.getStringExtra(VideoPlayerActivity.VIDEO_ORIENTATION));

		// Without the YouTube app the YouTube video opens in YoutubeWebviewActivity with an embed
		// URL and the media id.
		feed.getChildAt(1).findViewById(R.id.video_player).performClick();
		Intent web = shadowOf(hub).getNextStartedActivity();
		assertEquals(YoutubeWebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.youtube.com/embed/abc?showinfo=0", web.getStringExtra("url"));
		assertEquals(tube, web.getStringExtra("mediaId"));

		// With the YouTube app installed, the same tap opens VideoPageActivity with the YouTube id
		// and aggregate set to false.
		installYoutube(4216);
		feed.getChildAt(1).findViewById(R.id.video_player).performClick();
		Intent page = shadowOf(hub).getNextStartedActivity();
		assertEquals(VideoPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("abc", page.getStringExtra("youtubeId"));
		assertFalse(page.getBooleanExtra("aggregate", true));
	}

	// J9 from discover: another provider's secure address plays as it is given
	@Test
	public void discoverPlaysAnotherProvidersSecureAddressAsItIsGiven() {
		BackendServer.Video video = server.addVideo("ann", "elsewhere", "");
		video.provider = "vimeo";
		// With a provider other than this app's and an https sourceUrl, the player is expected to
		// get that address unchanged.
		video.fields.put("sourceUrl", Arrays.asList("https://videos.example/https/clip.mp4"));
		launchHub();
		list(DISCOVER).getChildAt(0).findViewById(R.id.first_video_player).performClick();
		assertEquals("https://videos.example/https/clip.mp4", shadowOf(hub).getNextStartedActivity().getStringExtra(VideoPlayerActivity.VIDEO_URI));
	}

	// J10
	@Test
	public void theShareDialogSharesTheLinkThroughAppsAndFacebook() {
		String id = server.addVideo("ann", "my clip", "").id;
		launchHub();
		// The shared text is the description, a space and the video's web link.
		String text = "my clip http://www.videoapp.example/video/" + id;
		// One entry per dialog item in order; item 1 starts no activity, item 2 is an SMS with the
		// text in sms_body, and item 4 is a chooser wrapping the send intent.
		String[] actions = { Intent.ACTION_SEND, null, Intent.ACTION_SENDTO, Intent.ACTION_SENDTO, Intent.ACTION_CHOOSER };
		for (int item = 0; item < actions.length; item++) {
			AlertDialog dialog = share(item);
			// Each round reopens the dialog from the feed row, and it always lists five items.
			assertEquals(5, dialog.getListView().getCount());
			if (actions[item] != null) {
				Intent sent = shadowOf(hub).getNextStartedActivity();
				assertEquals(actions[item], sent.getAction());
				Intent shared = item == 4 ? (Intent) sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
				assertEquals(text, item == 2 ? shared.getStringExtra("sms_body") : shared.getStringExtra(Intent.EXTRA_TEXT));
			}
		}
		assertTrue(server.requests.contains("POST /v1/social/" + id + "/share"));
		// Across all five items the video's share count rises by exactly one.
		assertEquals(1, server.video(id).shares);
	}

	// J10: Facebook only when the stored platform is connected
	@Test
	public void facebookIsOfferedOnlyWhenItsStoredPlatformIsConnected() {
		String id = server.addVideo("ann", "my clip", "").id;
		// Deleting the stored facebook platform before launch makes item 1 show the not-connected
		// toast and post no share.
		new AlrorenDao(context).deleteSocialPlatform("facebook");
		launchHub();
		share(1);
		assertEquals(hub.getString(R.string.sharingOptionNotConected), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.video(id).shares);
	}

	// J11
	@Test
	public void tappingAUserOpensTheProfileAndALogoutClosesTheHub() {
		server.addVideo("ann", "my clip", "");
		launchHub();
		list(FEED).getChildAt(0).findViewById(R.id.user_wrapper).performClick();
		Intent profile = shadowOf(hub).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("ann", profile.getStringExtra("username"));
		assertEquals("Ann", profile.getStringExtra("fullName"));
		// The profile extras carry ann's counts: one follower and one video.
		assertEquals(1, profile.getIntExtra("numberFollowers", -1));
		assertEquals(1, profile.getIntExtra("numberVideos", -1));

		// The logout broadcast is expected to finish the hub.
		context.sendBroadcast(new Intent("com.alroren.android.ACTION_LOGOUT"));
		idle();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void anEmptyFirstPageShowsNoResultsAndEndsThePaging() {
		launchHub();
		ListView feed = list(FEED);
		assertEquals(0, feed.getAdapter().getCount());
		// With no videos the feed has no rows and shows its empty view.
		assertEquals(View.VISIBLE, feed.getEmptyView().getVisibility());
		int feedRequests = 0;
		for (String request : server.requests) {
			feedRequests += request.startsWith("GET /v1/feed/") ? 1 : 0;
		}
		// Exactly two feed requests, even after idling, so an empty answer does not keep the
		// paging going.
		assertEquals(2, feedRequests);
	}

	@Test
	public void withNoConnectionPlayingShowsTheNoInternetMessageAndSharingSendsNothing() {
		String id = server.addVideo("ann", "my clip", "").id;
		launchHub();
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi and mobile are both reported disconnected, so the tap shows the no-internet toast
		// and starts nothing.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					false, NetworkInfo.State.DISCONNECTED));
		}
		list(FEED).getChildAt(0).findViewById(R.id.video_player).performClick();
		assertEquals(hub.getString(R.string.errorNoInternet), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(hub).getNextStartedActivity());

		share(1);
		// Sharing without a connection must not reach the server.
		assertFalse(server.requests.contains("POST /v1/social/" + id + "/share"));
	}

	// Helpers

	/** Starts the launcher activity as the home screen does; the hub, for the signed-up user. */
	private void launchHub() {
		// The hub gets the package's launch intent, the one the home screen sends, and setup takes
		// it through create, start and resume.
		controller = Robolectric.buildActivity(MoreActivity.class,
				context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup();
		hub = controller.get();
		idle();
	}

	/** Runs the main looper's work, layout frames included. */
	private void idle() {
		// Five steps of 100 ms move the looper's clock half a second, so delayed posts such as
		// layout frames and loader deliveries due within that time also run.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private void swipeTo(int page) {
		((ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(page);
		idle();
	}

	private ListView list(int page) {
		// Pager fragments are found by the tag FragmentPagerAdapter gives them, built from the
		// pager id and the position.
		return ((ListFragment) hub.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)).getListView();
	}

	/** The rows of a tab's list, without the row that shows more are loading. */
	private int rows(ListView list) {
		// Unwraps the EndlessAdapter so the loading row is not counted.
		return ((EndlessAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private VideoDetailsServer feedItem(int position) {
		return ((VideoAdapter) ((EndlessAdapter) list(FEED).getAdapter()).getWrappedAdapter()).getItem(position);
	}

	private void scrollToEnd(ListView list) {
		// the last row at the top, the row that loads more below it
		list.setSelection(rows(list) - 1);
		// Idling lets the loading row's request come back and the new rows lay out.
		idle();
	}

	/** The shown texts of the views with this id in the list's rows on screen, top first. */
	private List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i).findViewById(id);
			// The null check skips rows without this id, such as the loading row; isShown skips
			// slots hidden in a partly filled row.
			if (view != null && view.isShown()) {
				texts.add(((TextView) view).getText().toString());
			}
		}
		return texts;
	}

	/** Taps the first feed row's share button and the dialog's item at this position. */
	private AlertDialog share(int item) {
		// Opens the share dialog from the first feed row and taps the item through the dialog's
		// shadow; the dialog is returned so callers can count its items.
		list(FEED).getChildAt(0).findViewById(R.id.forward_lo).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		Shadow.<ShadowAlertDialog>extract(dialog).clickOnItem(item);
		idle();
		return dialog;
	}

	private Spinner categories() {
		// The first Spinner in the decor view is taken as the category list.
		return (Spinner) all(hub.getWindow().getDecorView(), Spinner.class).get(0);
	}

	/**
	 * The first child of the action bar view is the home button, whose click opens the side menu.
	 */
	private void clickHome() {
		((ViewGroup) all(hub.getWindow().getDecorView(), ActionBarView.class).get(0)).getChildAt(0).performClick();
	}

	private ActionMenuItemView actionItem(int id) {
		// Searches the action item views for the menu item id; null when that item is not shown as
		// an action.
		for (View view : all(hub.getWindow().getDecorView(), ActionMenuItemView.class)) {
			if (((ActionMenuItemView) view).getItemData().getItemId() == id) {
				return (ActionMenuItemView) view;
			}
		}
		return null;
	}

	/**
	 * Depth-first walk that collects the view and its descendants of the given type, each parent
	 * before its children.
	 */
	private List<View> all(View view, Class<?> type) {
		List<View> views = new ArrayList<View>();
		if (type.isInstance(view)) {
			views.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views.addAll(all(((ViewGroup) view).getChildAt(i), type));
		}
		return views;
	}

	/**
	 * Depth-first search for the first TextView showing exactly this text; null when none matches.
	 */
	private View viewWithText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
