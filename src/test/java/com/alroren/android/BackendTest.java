package com.alroren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;
import android.widget.AbsSpinner;
import android.view.ViewGroup;

import com.alroren.android.R;
import com.alroren.android.server.BackendServer;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.service.QueueService;
import com.alroren.android.service.SendVideoService;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.settings.Settings;
import com.alroren.android.ui.activity.MoreActivity;
import com.alroren.android.util.ObjectHolder;
import com.alroren.android.util.general.LocationUtil;
import com.alroren.android.util.persistence.AlrorenDao;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests that run the app against the backend stand-in: a fresh one on a free port for
 * each test, with the app pointed at it through the setting alroren.server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { BackendTest.ImplicitServiceIntents.class, BackendTest.FrameworkSpinner.class })
public abstract class BackendTest {

	protected BackendServer server;
	protected Context context;
	/** The activity that the last launch() started. */
	protected Activity launcher;

	@Before
	public void startBackend() throws Exception {
		// Port 0 lets the system pick a free port; getURL() carries the one chosen.
		server = new BackendServer(0);
		// Set before the app runs so that every request of this test reaches this server.
		System.setProperty(Settings.SERVER_PROPERTY, server.getURL());
		context = RuntimeEnvironment.getApplication();
		// the device's id, which Robolectric leaves unset
		android.provider.Settings.Secure.putString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-1");
		// the app's background tasks run in line, their results are posted to the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopBackend() {
		// Cleared so a later test cannot reach the stopped server's address.
		System.clearProperty(Settings.SERVER_PROPERTY);
		server.stop();
		// These singletons keep the context of the test that made them, and each test has its own.
		ReflectionHelpers.setStaticField(UserAccountService.class, "singleton", null);
		ReflectionHelpers.setStaticField(GoogleAnalyticsTrackerService.class, "singleton", null);
		ReflectionHelpers.setStaticField(AlrorenDao.class, "mDbHelper", null);
		ReflectionHelpers.setStaticField(LocationUtil.class, "instance", null);
		// the hub's categories start over, as in a new process
		ReflectionHelpers.setStaticField(MoreActivity.class, "currentDiscoverCategory", 0);
		ReflectionHelpers.setStaticField(MoreActivity.class, "currentCelebritiesCategory", 0);
		// The queue's timer is cancelled before the singleton is dropped; otherwise its thread
		// would keep running tasks into the next test.
		QueueService queue = ReflectionHelpers.getStaticField(QueueService.class, "singleton");
		if (queue != null) {
			queue.stopManageQueue();
			ReflectionHelpers.<Timer>getField(queue, "timer").cancel();
			ReflectionHelpers.setStaticField(QueueService.class, "singleton", null);
		}
		ReflectionHelpers.setStaticField(SendVideoService.class, "singleton", null);
		// The held video details are shared across tests too.
		ObjectHolder.getInstance().setVideoDetails(null);
	}

	/**
	 * Signs a new user up through the app's own UserAccountService.signUp, with a new Facebook
	 * access token, so that the preferences hold the user and its session token.
	 * 
	 * @return the stand-in's record of that user
	 */
	protected BackendServer.User signUp() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A random token per call, so each signUp() sends a token not used before.
		params.add(new BasicNameValuePair("accessToken", UUID.randomUUID().toString()));
		UserAccountService.getInstance(context).signUp(params);
		// Found by the provider account that the sign-up stored in the preferences.
		return server.user(AlrorenPreferences.getUserDetails(context).getProviderAccount());
	}

	/**
	 * Starts the manifest's launcher activity as the home screen does.
	 * 
	 * @return the intent of the screen it opens next, or null
	 */
	protected Intent launch() throws Exception {
		launcher = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// Robolectric removes the intent it returns, so a later call gives the next one or null.
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity that an intent names, and runs its posted work. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) throws Exception {
		// setup() takes the activity through create, start, resume and visible.
		T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
		// Runs what those steps posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Opens the sign-up screen through the launcher's login gate, with a new Facebook session: the
	 * stand-in keeps its session, and the callbacks of the screens that were not paused, for the process.
	 */
	protected <T extends Activity> T signUpScreen() throws Exception {
		// Facebook's Session keeps its active session and callbacks in statics that outlive a
		// test; both are cleared here.
		Session.setActiveSession(null);
		((List<?>) ReflectionHelpers.getStaticField(Session.class, "callbacks")).clear();
		// The launcher must open a screen here; a null intent from launch() would fail in start().
		return start(launch());
	}

	/**
	 * As the platform does, and Robolectric does not: an app that targets an SDK below 21 (this
	 * one targets 17) may start a service by an implicit intent, as the C2DM registration request.
	 */
	@Implements(className = ShadowContextImpl.CLASS_NAME)
	public static class ImplicitServiceIntents extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
			// LOLLIPOP is API 21: below it the platform's check is skipped.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(service);
			}
		}
	}

	/**
	 * Robolectric's own spinner shadow reports a selection at once, inside setSelection; this one
	 * lets the framework's spinner report it at its next layout, as a device does (the hub's
	 * category list relies on it).
	 */
	@Implements(AbsSpinner.class)
	public static class FrameworkSpinner extends ShadowAdapterView {
	}

	/**
	 * Taps the item at this position of the hub's side menu (0 own profile, 1 search, 2 invite, 3 settings).
	 * 
	 * @return the intent of the screen it opens
	 */
	protected Intent sideMenu(int position) {
		// Child 1 of the side navigation view holds the menu rows, in the positions listed above.
		ViewGroup panel = (ViewGroup) ((ViewGroup) launcher.findViewById(R.id.side_navigation_view)).getChildAt(1);
		panel.getChildAt(position).performClick();
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** Stores a YouTube video of this owner, as the stand-in lists an outside provider's video. */
	protected BackendServer.Video youtubeVideo(String owner, String description) {
		BackendServer.Video video = server.addVideo(owner, description, "");
		video.provider = "youtube";
		video.fields.put("sourceUrl", Arrays.asList("https://www.youtube.com/watch?v=abc"));
		return video;
	}

	/** Installs a YouTube app of this version, the host's part. */
	protected void installYoutube(int versionCode) {
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		youtube.versionCode = versionCode;
		shadowOf(context.getPackageManager()).installPackage(youtube);
	}

	/** Sends the RECEIVE broadcast with the extras that the backend's push carries. */
	protected void push(String username, int registrationIdHash, String type, String... fields) {
		// The category is the app's package; raw joins the fields with "||", e.g. ("7") gives "7"
		// and ("a", "b") gives "a||b".
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
				.putExtra("username", username).putExtra("registrationIdHash", String.valueOf(registrationIdHash))
				.putExtra("type", type).putExtra("raw", String.join("||", fields)));
		// The receiver runs when the main looper idles; this returns after it has.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
