/*
 * Robolectric tests that reach the settings and account screens through signUp, the hub and its
 * side menu. They tap preference rows by key and check the stored preferences against the backend
 * user record held in me. tap clicks a row found by preference identity and confirm presses a
 * dialog's positive button. Both then idle the main looper, so click handlers and the dialogs they
 * post run before the next assertion. Every test starts from a fresh sign-up, through openSettings
 * directly or through openAccount.
 */
package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alroren.android.BackendTest;
import com.alroren.android.R;
import com.alroren.android.model.Location;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.server.BackendServer;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.HashCodeUtil;
import com.alroren.android.util.net.APIHelper;
import com.alroren.android.util.persistence.AlrorenDao;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screens as the hub's side menu opens them: switches, links, the notification,
 * timeline and password dialogs, logout and disabling the account.
 */
public class SettingsActivityTest extends BackendTest {

	/**
	 * Set by openSettings from signUp; tests change this backend record (platforms, token) and
	 * read it (fields, devices, disabled) to see what the app sent.
	 */
	private BackendServer.User me;

	@Test
	public void storesTheSwitchesShowsTheVersionAndTheTimelineOnlyWithFacebook() throws Exception {
		SettingsActivity settings = openSettings();
		// One tap per switch yields sound off, vibrate off and Wi-Fi-only on, so the first two
		// start on and the third off.
		tap(settings, "push_sound_preference");
		tap(settings, "push_vibrate_preference");
		tap(settings, "wifi_only_preference");
		assertFalse(AlrorenPreferences.getPushSound(context));
		assertFalse(AlrorenPreferences.getPushVibrate(context));
		assertTrue(AlrorenPreferences.getWifiOnly(context));
		// The timeline category is present while the backend lists Facebook among the user's
		// platforms.
		assertEquals("1.0", settings.findPreference("version").getSummary());
		assertNotNull(settings.findPreference("facebook_timeline_prefs_category"));

		// Facebook is disconnected at the backend and the app reloads its platforms.
		me.platforms.remove("facebook");
		// After the platforms are reloaded, a new settings screen has no timeline category, while
		// the sound switch keeps the stored off state.
		APIHelper.getSocialPlatforms(me.username, context);
		settings = start(new Intent(context, SettingsActivity.class));
		assertNull(settings.findPreference("facebook_timeline_prefs_category"));
		assertFalse(((TwoStatePreference) settings.findPreference("push_sound_preference")).isChecked());
	}

	@Test
	public void opensSocialInfoAndAccount() throws Exception {
		SettingsActivity settings = openSettings();
		tap(settings, "social");
		ListView platforms = ((SocialActivity) start(shadowOf(settings).getNextStartedActivity())).getListView();
		// The social list shows one line per platform, as "name: connected" or "name: not
		// connected".
		assertEquals("facebook: connected", platforms.getAdapter().getItem(0));
		assertEquals("google: not connected", platforms.getAdapter().getItem(1));
		tap(settings, "info");
		InfoActivity info = start(shadowOf(settings).getNextStartedActivity());
		// The info screen's first content child holds the app name and version.
		assertEquals("Alroren 1.0", ((TextView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
		tap(settings, "account");
		assertEquals(AccountActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pushTogglesAreStoredAndGateThePushMessages() throws Exception {
		SettingsActivity settings = openSettings();
		tap(settings, "push_prefs_screen");
		Dialog dialog = ((DialogPreference) settings.findPreference("push_prefs_screen")).getDialog();
		// Clicking toggles 1, 3, 5 and 6 once each turns all four push categories off.
		for (int id : new int[] { R.id.togglebutton1, R.id.togglebutton3, R.id.togglebutton5, R.id.togglebutton6 }) {
			dialog.findViewById(id).performClick();
		}
		assertFalse(AlrorenPreferences.getPushNewFollowers(context));
		assertFalse(AlrorenPreferences.getPushNewVideosFeed(context));
		assertFalse(AlrorenPreferences.getPushVideosProcessed(context));
		assertFalse(AlrorenPreferences.getPushNewsUpdates(context));
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		pushNewFollower();
		// With new-follower pushes off, the push produces no notification.
		assertEquals(0, shadowOf(notifications).size());

		// Toggle 1 alone re-enables new-follower pushes, and the same push now yields exactly one
		// notification.
		dialog.findViewById(R.id.togglebutton1).performClick();
		pushNewFollower();
		assertEquals(1, shadowOf(notifications).size());
	}

	@Test
	public void emailTogglesAreStoredAndSent() throws Exception {
		SettingsActivity settings = openSettings();
		tap(settings, "email_prefs_screen");
		((DialogPreference) settings.findPreference("email_prefs_screen")).getDialog().findViewById(R.id.togglebutton2).performClick();
		// Toggle 2 of the e-mail dialog sets notifyCommented both in the stored user details and,
		// as the string "true", in the backend's fields.
		assertTrue(AlrorenPreferences.getUserDetails(context).isNotifyCommented());
		assertEquals("true", me.fields.get("notifyCommented"));
	}

	@Test
	public void timelineTogglesAreStoredAndSent() throws Exception {
		SettingsActivity settings = openSettings();
		tap(settings, "facebook_timeline_preference");
		((DialogPreference) settings.findPreference("facebook_timeline_preference")).getDialog().findViewById(R.id.togglebutton4).performClick();
		// Toggle 4 of the timeline dialog does the same for logFollow.
		assertTrue(AlrorenPreferences.getUserDetails(context).isLogFollow());
		assertEquals("true", me.fields.get("logFollow"));
	}

	@Test
	public void changesThePasswordAndOpensCapture() throws Exception {
		AccountActivity account = openAccount();
		// The backend token changes before submitting, so the assertion can tell that the app
		// stored the token returned by the password change.
		me.token = "token-after-change";
		confirm(typePasswords(account, "secret", "secret"));
		assertEquals("secret", me.fields.get("password"));
		assertEquals("token-after-change", AlrorenPreferences.getUserDetails(context).getToken().getExpression());
		assertEquals(CaptureActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mismatchedPasswordsShowTheErrorAndSendNothing() throws Exception {
		AccountActivity account = openAccount();
		// The mismatch is caught on the device: the error dialog appears, the backend gets no
		// password and no screen starts.
		confirm(typePasswords(account, "secret", "secrets"));
		assertEquals("The passwords do not match.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(me.fields.get("password"));
		assertNull(shadowOf(account).getNextStartedActivity());
	}

	@Test
	public void logsOutAfterTheConfirmation() throws Exception {
		AccountActivity account = openAccount();
		// A C2DM registration broadcast makes the app register "registration-1" with the backend,
		// which records it under "device-1".
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "registration-1"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("registration-1", me.devices.get("device-1"));
		AlrorenDao dao = new AlrorenDao(context);
		// A stored video and a raised feed counter give logout something to clear.
		dao.insertVideo(new VideoDetailsLocal(1, new Location(0, 0), false, new File("clip.mp4"), "clip", null));
		AlrorenPreferences.increaseNumFeedNew(context);

		tap(account, "logout");
		// Confirming removes the device at the backend, starts the unregister service, clears the
		// stored user, token, registration id, Facebook flag, feed counter and videos, and
		// finishes the launcher and the account screen.
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(me.devices.isEmpty());
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", shadowOf(account).getNextStartedService().getAction());
		assertNull(AlrorenPreferences.getUserDetails(context));
		assertNull(AlrorenPreferences.getTokenDetails(context));
		assertNull(AlrorenPreferences.getRegistrationIdC2DM(context));
		assertFalse(AlrorenPreferences.getSocialFacebook(context));
		assertEquals(0, AlrorenPreferences.getNumFeedNew(context));
		assertTrue(dao.getAllVideos(25).isEmpty());
		assertTrue(launcher.isFinishing());
		assertTrue(account.isFinishing());
		// the restarted launcher's gate sends the logged-out user to sign-up
		MoreActivity hub = start(shadowOf(account).getNextStartedActivity());
		assertEquals(PreSignupActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void disablesTheAccountAfterTwoConfirmationsAndLogsOut() throws Exception {
		AccountActivity account = openAccount();
		tap(account, "disableAccount");
		// The first confirmation only opens a second dialog; the backend disables the account on
		// the second, and confirming the resulting message logs out.
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(me.disabled);
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(me.disabled);
		AlertDialog disabled = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your account is disabled.", shadowOf(disabled).getMessage());
		confirm(disabled);
		assertNull(AlrorenPreferences.getUserDetails(context));
		assertTrue(account.isFinishing());
	}

	@Test
	public void aDisableThatFailsKeepsTheAccount() throws Exception {
		AccountActivity account = openAccount();
		System.setProperty(com.alroren.android.settings.Settings.SERVER_PROPERTY, "http://127.0.0.1:1"); // no connection
		tap(account, "disableAccount");
		// With the server unreachable, both confirmations end in the blockUserMessage toast and
		// the user details stay stored.
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(context.getString(R.string.blockUserMessage), ShadowToast.getTextOfLatestToast());
		assertNotNull(AlrorenPreferences.getUserDetails(context));
	}

	/** Opens the account screen from settings. */
	private AccountActivity openAccount() throws Exception {
		SettingsActivity settings = openSettings();
		tap(settings, "account");
		return start(shadowOf(settings).getNextStartedActivity());
	}

	/** Opens the password dialog and types the new password and its confirmation. */
	private AlertDialog typePasswords(AccountActivity account, String password, String confirmation) {
		// The dialog is returned unsubmitted so the caller decides when to confirm it.
		tap(account, "password");
		AlertDialog dialog = (AlertDialog) ((DialogPreference) account.findPreference("password")).getDialog();
		((EditText) dialog.findViewById(R.id.newPassword)).setText(password);
		((EditText) dialog.findViewById(R.id.confirmNewPassword)).setText(confirmation);
		return dialog;
	}

	/** A push message about a new follower, for this user and this device's registration. */
	private void pushNewFollower() {
		// The id is stored before pushing, and the push carries a hash of that same id.
		AlrorenPreferences.setRegistrationIdC2DM(context, "registration-1");
		push(me.username, HashCodeUtil.hash(23, "registration-1"), "following", "user9", "1", "0", "0", "User 9", "x", "User 9 follows you");
	}

	/** Signs up, opens the hub and taps Settings in its side menu. */
	private SettingsActivity openSettings() throws Exception {
		me = signUp();
		// launch() must return null for the signed-up user before the side menu is used; entry 3
		// of sideMenu gives the intent that opens SettingsActivity.
		assertNull(launch());
		return start(sideMenu(3));
	}

	/** Taps a dialog's positive button. */
	private static void confirm(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted, such as a follow-up dialog, so getLatestAlertDialog sees it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of a preference. */
	private static void tap(PreferenceActivity activity, String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by identity with the Preference for the key; if none matches,
			// nothing is clicked but the looper still idles.
			if (list.getAdapter().getItem(i) == activity.findPreference(key)) {
				// A null view is passed, and the row's position serves as both position and id.
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
