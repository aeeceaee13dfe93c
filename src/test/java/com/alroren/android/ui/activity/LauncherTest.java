package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TabHost;

import com.alroren.android.BackendTest;

import org.junit.Test;

/**
 * The launcher's login gate: sign-up for nobody, the hub on its feed tab for a stored user.
 */
public class LauncherTest extends BackendTest {

	@Test
	public void opensSignUpWhenNobodyIsLoggedIn() throws Exception {
		// launch returns the intent the launcher started, here the sign-up screen's.
		assertEquals(PreSignupActivity.class.getName(), launch().getComponent().getClassName());
		// the hub that it turned away does not stay behind the sign-up screen
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void showsTheHubWhenSomeoneIsLoggedIn() throws Exception {
		signUp();
		// Null means nothing was started: the launcher itself is the hub.
		assertNull(launch());
		assertEquals(MoreActivity.TAB_FEED, ((TabHost) launcher.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}
}
