/*
 * Drives the follow lists through Robolectric. Tests build users and follow links in the backend
 * server object, open a list either from a profile count or directly by intent, then check both
 * the rows shown and the server's recorded requests and follow sets. The helpers share one path:
 * list finds the ListFragment that fills the activity's content, users unwraps its EndlessAdapter
 * so the pending row is not counted, waitForUsers polls until the loader's first page has arrived,
 * and row and tap find a user's row and press a button in it. Each test calls signUp first, since
 * the assertions read the me field it sets.
 */
package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alroren.android.BackendTest;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.alroren.android.R;
import com.alroren.android.server.BackendServer;
import com.alroren.android.settings.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The following and followers lists, opened from the counts of a profile: another user's in
 * ListFollowActivity, the own ones in UserFollowActivity.
 */
public class FollowListsTest extends BackendTest {

	/**
	 * The signed-up user of the running test; each test assigns it first, and its following set is
	 * checked after taps on the follow toggle.
	 */
	private BackendServer.User me;

	/** Taps a count of the profile and opens the list that it starts. */
	private <T extends FragmentActivity> T openList(UserProfileActivity profile, int countLayout) throws Exception {
		// The click only records the started intent in the profile's shadow, so the next line has
		// to start that intent itself; countLayout picks whether the followers or the following
		// list opens.
		profile.getListView().findViewById(countLayout).performClick();
		T list = start(shadowOf(profile).getNextStartedActivity());
		// Waiting for one user means the first page has come back; a list that stays empty polls
		// up to the full limit before returning.
		waitForUsers(list, 1);
		return list;
	}

	private static ListView list(FragmentActivity activity) {
		// Each screen here shows its list in a ListFragment added under android.R.id.content;
		// under another container the lookup returns null and this line throws.
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
	}

	/** The users listed, without the pending row. */
	private static ListAdapter users(FragmentActivity activity) {
		// The outer EndlessAdapter adds the row that asks for the next page, so its wrapped
		// adapter counts just the loaded users, for example 20 after the first page rather than
		// 21.
		return ((EndlessAdapter) list(activity).getAdapter()).getWrappedAdapter();
	}

	/** The list's first page loads on a loader's own thread. */
	private static void waitForUsers(FragmentActivity activity, int users) throws InterruptedException {
		// Polls at most 1000 times with 20 ms sleeps, about 20 seconds, then returns without
		// failing, leaving the caller's assertions to report a short list; the null check comes
		// first because the adapter is unset until the loader's first result arrives.
		for (int i = 0; i < 1000 && (list(activity).getAdapter() == null || users(activity).getCount() < users); i++) {
			Thread.sleep(20);
			// Running the main looper delivers the loader's result to the fragment; sleeping alone
			// would leave the adapter empty.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static View row(FragmentActivity activity, String fullName) {
		ListView list = list(activity);
		for (int i = 0; i < users(activity).getCount(); i++) {
			// Each view is built fresh from the outer adapter with no recycled view, so rows off
			// screen can be read too; only positions below the wrapped count are built, which
			// leaves out the pending row.
			View row = list.getAdapter().getView(i, null, list);
			// Matches the text of R.id.username, which holds the full name such as "Fan 3", not
			// the login name.
			if (fullName.equals(((TextView) row.findViewById(R.id.username)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError(fullName + " is not listed");
	}

	private static Button tap(View row, int id) {
		// The click's request and its answer are handled through the main looper, so it is idled
		// before the toggle is read; the toggle is returned even when id is another button such as
		// delete.
		row.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (Button) row.findViewById(R.id.follow_toggle);
	}

	@Test
	public void othersListsPageAndFollow() throws Exception {
		me = signUp();
		BackendServer.User ann = server.addUser("ann", "Ann Lee", "ann@example.com");
		// Twenty-one fans plus me follow ann, 22 followers in all, so a page of 20 leaves 2 for
		// the second page.
		for (int i = 0; i < 21; i++) {
			server.addUser("fan" + i, "Fan " + i, "fan" + i + "@example.com").following.add("ann");
		}
		me.following.add("ann");
		ann.following.add("fan0");
		UserProfileActivity profile = start(new Intent(context, UserProfileActivity.class).putExtra("username", "ann")
				.putExtra("provider", "alroren").putExtra("fullName", ann.fullName));
		ListFollowActivity followers = openList(profile, R.id.profileNumberFollowersLayout);
		assertTrue(server.requests.contains("GET /v1/user/followers/ann/followers/20"));
		assertEquals(20, users(followers).getCount());
		// Position 20 of the outer adapter is the pending row just past the 20 users; building its
		// view starts loading the next page.
		list(followers).getAdapter().getView(20, null, list(followers)); // the pending row: the next page comes
		waitForUsers(followers, 22);
		assertEquals(22, users(followers).getCount());
		// My own row in someone else's list has no follow toggle.
		assertEquals(View.GONE, row(followers, me.fullName).findViewById(R.id.follow_toggle).getVisibility());

		Button follow = tap(row(followers, "Fan 3"), R.id.follow_toggle);
		assertTrue(me.following.contains("fan3"));
		assertEquals("Unfollow", follow.getText().toString());

		// Navigation item 0 switches the same activity to ann's following list, whose one entry is
		// fan0.
		followers.getSupportActionBar().setSelectedNavigationItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		waitForUsers(followers, 1);
		assertTrue(server.requests.contains("GET /v1/user/following/ann/follows/20"));
		tap(row(followers, "Fan 0"), R.id.follow_toggle);
		assertTrue(me.following.contains("fan0"));
	}

	@Test
	public void bothListsShowAgainWhenTheScreenIsRecreated() throws Exception {
		// Bob is my only follower, so each recreated screen must load exactly his row again.
		me = signUp();
		server.addUser("bob", "Bob Ray", "bob@example.com").following.add(me.username);
		for (Class<? extends FragmentActivity> screen : Arrays.asList(ListFollowActivity.class, UserFollowActivity.class)) {
			Intent intent = new Intent(context, screen).putExtra("username", me.username).putExtra("provider", "alroren")
					.putExtra("listId", "followers");
			// The listId extra picks the followers list; recreate destroys the first instance, so
			// the rows must come back in the new one.
			FragmentActivity list = Robolectric.buildActivity(screen, intent).setup().recreate().get();
			shadowOf(Looper.getMainLooper()).idle();
			waitForUsers(list, 1);
			assertEquals(1, users(list).getCount());
			row(list, "Bob Ray");
		}
	}

	@Test
	public void ownListsUnfollowAndRemoveAFollower() throws Exception {
		me = signUp();
		BackendServer.User ann = server.addUser("ann", "Ann Lee", "ann@example.com");
		BackendServer.User bob = server.addUser("bob", "Bob Ray", "bob@example.com");
		me.following.add("ann");
		bob.following.add(me.username);
		launch();
		// Side menu item 0 opens my own profile, whose counts open UserFollowActivity rather than
		// ListFollowActivity.
		UserProfileActivity profile = start(sideMenu(0));

		UserFollowActivity following = openList(profile, R.id.profileNumberFollowingLayout);
		// On my own following list the toggle unfollows: ann leaves my following set and the label
		// becomes Follow.
		Button follow = tap(row(following, "Ann Lee"), R.id.follow_toggle);
		assertFalse(me.following.contains("ann"));
		assertEquals("Follow", follow.getText().toString());

		UserFollowActivity followers = openList(profile, R.id.profileNumberFollowersLayout);
		// The delete button only asks; the positive button of its dialog removes me from bob's
		// following set and his row from the list, leaving 0 rows.
		tap(row(followers, "Bob Ray"), R.id.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bob.following.contains(me.username));
		assertEquals(0, users(followers).getCount());
	}

	@Test
	public void removingFollowersKeepsARowThatTheBackendDidNotRemoveAndRemovesTheConfirmedOnes() throws Exception {
		me = signUp();
		for (String name : new String[] { "ann", "bob", "cid" }) {
			// ann, bob and cid each follow me, so the list starts with three rows.
			server.addUser(name, name, name + "@example.com").following.add(me.username);
		}
		UserFollowActivity followers = start(new Intent(context, UserFollowActivity.class).putExtra("username", me.username)
				.putExtra("provider", "alroren").putExtra("listId", "followers"));
		waitForUsers(followers, 3);
		// two removals, the second confirmed before the first one's answer has come
		for (String name : new String[] { "ann", "bob" }) {
			// Both confirmations happen before the looper runs, so both removals are in flight at
			// once; after idling only cid's row is left.
			row(followers, name).findViewById(R.id.delete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, users(followers).getCount());
		row(followers, "cid");
		// with no connection the row stays
		System.setProperty(Settings.SERVER_PROPERTY, "http://127.0.0.1:1");
		// With the server property pointing at this address, the removal's request fails, cid's
		// row stays and the R.string.blockUserMessage toast is shown.
		tap(row(followers, "cid"), R.id.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, users(followers).getCount());
		assertEquals(context.getString(R.string.blockUserMessage), ShadowToast.getTextOfLatestToast());
	}
}
