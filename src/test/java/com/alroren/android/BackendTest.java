package com.alroren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alroren.android.server.BackendServer;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.settings.Settings;
import com.alroren.android.util.persistence.AlrorenDao;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests that run the app against the backend stand-in: a fresh one on a free port for
 * each test, with the app pointed at it through the setting alroren.server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

	protected BackendServer server;
	protected Context context;
	/** The activity that the last launch() started. */
	protected Activity launcher;

	@Before
	public void startBackend() throws Exception {
		server = new BackendServer(0);
		System.setProperty(Settings.SERVER_PROPERTY, server.getURL());
		context = RuntimeEnvironment.getApplication();
		// the app's background tasks run in line, their results are posted to the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopBackend() {
		System.clearProperty(Settings.SERVER_PROPERTY);
		server.stop();
		// These singletons keep the context of the test that made them, and each test has its own.
		ReflectionHelpers.setStaticField(UserAccountService.class, "singleton", null);
		ReflectionHelpers.setStaticField(GoogleAnalyticsTrackerService.class, "singleton", null);
	}

	/**
	 * Signs a new user up through the app's own UserAccountService.signUp, with a new Facebook
	 * access token, so that the preferences hold the user and its session token.
	 * 
	 * @return the stand-in's record of that user
	 */
	protected BackendServer.User signUp() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessToken", UUID.randomUUID().toString()));
		UserAccountService.getInstance(context).signUp(params);
		return server.user(AlrorenPreferences.getUserDetails(context).getProviderAccount());
	}

	/**
	 * Starts the manifest's launcher activity as the home screen does.
	 * 
	 * @return the intent of the screen it opens next, or null
	 */
	protected Intent launch() throws Exception {
		launcher = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		return shadowOf(launcher).getNextStartedActivity();
	}

	/** Creates, starts and resumes the activity that an intent names, and runs its posted work. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) throws Exception {
		T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** AlrorenDao keeps its database helper for the process, while each test has its own data directory. */
	@Before
	public void forgetDatabase() {
		ReflectionHelpers.setStaticField(AlrorenDao.class, "mDbHelper", null);
	}
}
