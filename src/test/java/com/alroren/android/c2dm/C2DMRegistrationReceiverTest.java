package com.alroren.android.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alroren.android.BackendTest;
import com.alroren.android.R;
import com.alroren.android.settings.AlrorenPreferences;

import org.junit.Test;

/**
 * Push registration: the sign-up screen asks for it, the host answers with a REGISTRATION
 * broadcast, and the receiver hands the id to the backend for the logged-in user.
 */
public class C2DMRegistrationReceiverTest extends BackendTest {

	@Test
	public void signUpRequestsARegistrationOnceAndTheBackendKeepsItsId() throws Exception {
		signUpScreen().findViewById(R.id.signUpFacebookButton).performClick();
		// The request is a started service, so it waits in the application's started-service
		// queue. Taking it here empties the queue, and the null check further down then sees only
		// a new request.
		Intent register = shadowOf((Application) context).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertNotNull(register.getParcelableExtra("app"));
		assertEquals(context.getString(R.string.c2dm_sender), register.getStringExtra("sender"));
		// The click has already logged the user in, so the receiver has a user to hand the id to.
		registration("registration-1");
		String username = AlrorenPreferences.getUserDetails(context).getProviderAccount();
		assertEquals("registration-1", server.user(username).devices.get("device-1"));
		assertEquals("registration-1", AlrorenPreferences.getRegistrationIdC2DM(context));
		// with an id stored, the next sign-up asks for none
		AlrorenPreferences.setUserDetails(context, null);
		signUpScreen().findViewById(R.id.signUpFacebookButton).performClick();
		// Null because the first request was taken off the queue above; a second REGISTER would
		// show here.
		assertNull(shadowOf((Application) context).getNextStartedService());
	}

	@Test
	public void aRegistrationWhileLoggedOutSendsNothing() throws Exception {
		registration("registration-1");
		assertTrue(server.requests.isEmpty());
		// Logged out, the id is not even kept locally, so nothing waits for a later login.
		assertNull(AlrorenPreferences.getRegistrationIdC2DM(context));
	}

	/** The push service's answer to the request: a REGISTRATION broadcast with the new id. */
	private void registration(String registrationId) {
		context.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(context.getPackageName())
				.putExtra("registration_id", registrationId));
		// Broadcasts are delivered on the main looper; idling it runs the receiver before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
