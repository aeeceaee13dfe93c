package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.alroren.android.BackendTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The launcher's login gate: sign-up for nobody, the hub on its feed tab for a stored user.
 */
public class LauncherTest extends BackendTest {

	private Activity launcher;

	@Before
	public void runTasksInLine() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Starts the launcher activity as the home screen does; returns the screen it opens next. */
	@SuppressWarnings("unchecked")
	private Intent launch() throws Exception {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		launcher = Robolectric.buildActivity(
				(Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(launcher).getNextStartedActivity();
	}

	@Test
	public void opensSignUpWhenNobodyIsLoggedIn() throws Exception {
		assertEquals(PreSignupActivity.class.getName(), launch().getComponent().getClassName());
	}

	@Test
	public void showsTheHubWhenSomeoneIsLoggedIn() throws Exception {
		signUp();
		assertNull(launch());
		assertEquals(MoreActivity.TAB_FEED, ((TabHost) launcher.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}
}
