/*
 * Stores a full UserDetails with its Token in AlrorenPreferences and reads it back field by field.
 * It then stores null and checks that both the user and its separately readable token are gone,
 * which is how logging out works.
 */
package com.alroren.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alroren.android.model.Token;
import com.alroren.android.model.UserDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlrorenPreferencesTest {

	@Test
	public void loggedInUserIsStoredAndClearingLogsOut() {
		Context context = RuntimeEnvironment.getApplication();
		// Only a sample of the constructor's positional fields is checked below: id, account,
		// name, email, the "7" read back as followings, four boolean flags and the bio.
		UserDetails user = new UserDetails(42L, "ana", "Ana Pérez", "f", "1990-01-02", "ES", "ana@mail.example", null,
				"5", "7", "3", true, false, true, false, true, false, true, false, "forever", "hello");
		user.setToken(new Token("tok-123", 1000L));
		assertTrue(AlrorenPreferences.setUserDetails(context, user));

		UserDetails stored = AlrorenPreferences.getUserDetails(context);
		assertEquals(42L, stored.getId());
		assertEquals("ana", stored.getProviderAccount());
		assertEquals("Ana Pérez", stored.getFullname());
		assertEquals("ana@mail.example", stored.getEmail());
		assertEquals("7", stored.getNumberFollowings());
		assertTrue(stored.isNotifyCommented() && stored.isNotifyForwarded() && stored.isLogWatch() && stored.isLogLike());
		assertEquals("hello", stored.getBio());
		assertEquals("tok-123", stored.getToken().getExpression());
		// The token's obtained time of 1000 can also be read on its own through getTokenDetails,
		// not only through the user.
		assertEquals(1000L, AlrorenPreferences.getTokenDetails(context).getObtained());

		// Storing null clears the user, and the token stored with it goes too.
		assertTrue(AlrorenPreferences.setUserDetails(context, null));
		assertNull(AlrorenPreferences.getUserDetails(context));
		assertNull(AlrorenPreferences.getTokenDetails(context));
	}
}
