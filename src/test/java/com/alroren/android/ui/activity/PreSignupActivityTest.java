/*
 * Robolectric tests that open the pre-signup activity and drive its grid, Facebook button, contact
 * loading and forgot-password dialog. Each test then checks the stored preferences, the backend
 * server object inherited from BackendTest and the next started activity. Delayed main-thread work
 * runs only when a test advances the main looper with idle or idleFor, so each action is followed
 * by one of them before asserting. Contact loading runs on a separate executor, which awaitIdle
 * polls.
 */
package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alroren.android.BackendTest;
import com.alroren.android.Contacts;
import com.alroren.android.R;
import com.alroren.android.model.UserDetails;
import com.alroren.android.settings.AlrorenPreferences;
import com.facebook.Session;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The sign-up screen as the launcher's login gate opens it: its grid, the Facebook sign-up, the
 * contacts cache and the forgotten password dialog.
 */
public class PreSignupActivityTest extends BackendTest {

	@Test
	public void theGridShowsTheSamplePicturesAndSwapsTwoEveryTwoSeconds() throws Exception {
		GridView grid = signUpScreen().findViewById(R.id.gridview);
		List<String> before = pictures(grid);
		// The adapter must begin with exactly the profilePictures array in its order, and the grid
		// must have one child view per item.
		assertEquals(Arrays.asList(context.getResources().getStringArray(R.array.profilePictures)), before);
		assertEquals(before.size(), grid.getChildCount());
		// idleFor moves the main looper's clock forward two seconds and runs the runnables due by
		// then, which is when the swap is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		List<String> after = pictures(grid);
		int moved = 0;
		// Counts the positions whose picture changed: one swap, e.g. [a, b, c] becoming [c, b, a],
		// gives moved = 2, no swap gives 0 and two disjoint swaps give 4.
		for (int i = 0; i < before.size(); i++) {
			moved += before.get(i).equals(after.get(i)) ? 0 : 1;
		}
		assertEquals(2, moved);
	}

	@Test
	public void theGridStopsSwappingOnceTheScreenIsDestroyed() throws Exception {
		signUpScreen();
		// This second screen is built with buildActivity so the test holds its controller and can
		// run its lifecycle down.
		ActivityController<PreSignupActivity> screen = Robolectric.buildActivity(PreSignupActivity.class).setup();
		GridView grid = (GridView) screen.get().findViewById(R.id.gridview);
		List<String> before = pictures(grid);
		// If the swap timer outlived destroy, the idle below would change the adapter and the
		// equality would fail.
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(before, pictures(grid));
	}

	@Test
	public void facebookSignUpStoresTheUserAndOpensTheHub() throws Exception {
		PreSignupActivity screen = signUpScreen();
		screen.findViewById(R.id.signUpFacebookButton).performClick();
		// The session must have been opened with exactly these permissions in this order, since
		// List equality compares position by position.
		assertEquals(Arrays.asList("email", "read_stream"), Session.getActiveSession().getPermissions());
		UserDetails user = AlrorenPreferences.getUserDetails(context);
		// The backend user found by the stored provider account must have received the session's
		// access token, and that user's backend token is what the app stored as its token details.
		assertEquals(Session.getActiveSession().getAccessToken(), server.user(user.getProviderAccount()).accessToken);
		assertEquals(server.user(user.getProviderAccount()).token, AlrorenPreferences.getTokenDetails(context).getExpression());
		Intent hub = shadowOf(screen).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), hub.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// the hub's login gate stays shut, and the sign-up screen closes itself when shown again
		assertNull(shadowOf(this.<MoreActivity>start(hub)).getNextStartedActivity());
		assertTrue(start(new Intent(context, PreSignupActivity.class)).isFinishing());
	}

	@Test
	public void aRefusedSignUpLeavesNobodyLoggedInAndTheSignUpScreenOpen() throws Exception {
		PreSignupActivity screen = signUpScreen();
		// The backend rejects the token "expired", and the anonymous Session subclass returns it,
		// so the click sends a refused token.
		server.expireAccessToken("expired");
		Session.setActiveSession(new Session() {
			@Override
			public String getAccessToken() {
				return "expired";
			}
		});
		screen.findViewById(R.id.signUpFacebookButton).performClick();
		assertNull(AlrorenPreferences.getUserDetails(context));
		// The screen still starts the hub, but with no stored user the hub's gate starts
		// PreSignupActivity again.
		Intent hub = shadowOf(screen).getNextStartedActivity();
		assertEquals(PreSignupActivity.class.getName(), shadowOf(this.<MoreActivity>start(hub)).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theContactsWithAnEmailAreCachedOnce() throws Exception {
		// Registers the Contacts provider under the contacts authority so the activity's queries
		// reach it; Ann has an e-mail and Bob has none.
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		contacts.add("1", "Ann", "ann@example.com");
		contacts.add("2", "Bob", null);
		// ModernAsyncTask's pool is read by reflection so the test can wait for the contact
		// loading and count its tasks.
		ThreadPoolExecutor loads = ReflectionHelpers.getStaticField(
				Class.forName("android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
		signUpScreen();
		awaitIdle(loads);
		// Only Ann is cached, as her id "1" and name joined by the literal "&#@"; Bob, with a null
		// e-mail, is left out.
		assertEquals("1&#@Ann", AlrorenPreferences.getContactsEmailIds(context));
		contacts.add("3", "Cid", "cid@example.com");
		// An unchanged task count after a second start shows that no new load runs once the cache
		// is filled, so Cid is never read.
		long started = loads.getTaskCount();
		start(new Intent(context, PreSignupActivity.class));
		assertEquals(started, loads.getTaskCount());
	}

	@Test
	public void forgotPasswordChecksTheEmailAndShowsTheBackendsAnswer() throws Exception {
		server.addUser("ann", "Ann", "ann@example.com");
		PreSignupActivity screen = signUpScreen();
		ArrayList<View> links = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(links, "Forgot your password?", View.FIND_VIEWS_WITH_TEXT);
		// Two malformed addresses are each refused on the device with a toast and never reach the
		// backend's password endpoint.
		for (String email : new String[] { " ", "ann@example" }) {
			askForPassword(links.get(0), email);
		}
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(context.getString(R.string.dialogSignupEmailText), ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests.contains("POST /v1/user/password/forget"));
		askForPassword(links.get(0), "ann@example.com");
		assertEquals(context.getString(R.string.dialogForgotPasswordTextSuccess),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		askForPassword(links.get(0), "bob@example.com");
		assertEquals("There is no account for bob@example.com", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// with no connection nothing is sent, and the dialog says so
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi and mobile are both set disconnected, so the app finds no network and the dialog
		// shows the no-connection text.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					false, NetworkInfo.State.DISCONNECTED));
		}
		askForPassword(links.get(0), "ann@example.com");
		assertEquals(context.getString(R.string.dialogLoginNoConnectionText),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Taps the link, types the e-mail into the dialog it opens and taps Send. */
	private void askForPassword(View link, String email) {
		// Each call taps the link again, so every request opens a fresh dialog, which
		// getLatestAlertDialog then returns.
		link.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((TextView) dialog.findViewById(R.id.forgot_password_username)).setText(email);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the Send click posted, so the toast or result dialog exists before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> pictures(GridView grid) {
		List<String> pictures = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			pictures.add((String) grid.getAdapter().getItem(i));
		}
		return pictures;
	}

	private static void awaitIdle(ThreadPoolExecutor executor) throws InterruptedException {
		// Polls every 10 ms until completed tasks catch up with submitted ones; there is no
		// timeout, so a task that never finishes keeps the test waiting.
		while (executor.getCompletedTaskCount() < executor.getTaskCount()) {
			Thread.sleep(10);
		}
	}
}
