/*
 * Most tests sign up through the BackendTest helper, then drive UserAccountService and APIHelper
 * against BackendServer. They check both the server's own state and what AlrorenPreferences and
 * AlrorenDao hold afterwards. Refusals surface as AlrorenServiceException carrying the server's
 * message text, which the tests compare exactly.
 */
package com.alroren.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alroren.android.BackendTest;
import com.alroren.android.model.ProfileUser;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.server.BackendServer;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.net.APIHelper;
import com.alroren.android.util.persistence.AlrorenDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

/** Sign-up, follow and forgot-password through UserAccountService and the backend stand-in. */
public class UserAccountServiceTest extends BackendTest {

	@Test
	public void signUpStoresTheUserItsTokenAndItsSocialPlatforms() throws Exception {
		BackendServer.User user = signUp();

		// Signing up fills the preferences with the server's user, its token included. It also
		// records in the DAO that facebook is connected and twitter is not.
		UserDetails stored = AlrorenPreferences.getUserDetails(context);
		assertEquals(user.fullName, stored.getFullname());
		assertEquals(user.email, stored.getEmail());
		assertEquals(user.token, stored.getToken().getExpression());
		AlrorenDao dao = new AlrorenDao(context);
		assertTrue(dao.getSocialPlatform("facebook").isConnected());
		assertFalse(dao.getSocialPlatform("twitter").isConnected());
	}

	@Test
	public void aRefusedSignUpLeavesNobodyLoggedIn() {
		// Marks this token as expired on the server, so a sign-up with it is refused with the
		// credentials message. A sign-up with only an email carries no access token and gets the
		// other message.
		server.expireAccessToken("expired");
		assertSignUpRefused(new BasicNameValuePair("accessToken", "expired"), "Please, enter valid credentials.");
		assertSignUpRefused(new BasicNameValuePair("email", "a@example.com"), "A Facebook access token is required");
	}

	/**
	 * Expects signUp with the single parameter to throw with exactly the given message, and to
	 * leave no user in the preferences. fail() is reached only if no exception came.
	 */
	private void assertSignUpRefused(NameValuePair param, String message) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(param);
		try {
			UserAccountService.getInstance(context).signUp(params);
			fail();
		} catch (AlrorenServiceException e) {
			assertEquals(message, e.getMessage());
		}
		assertNull(AlrorenPreferences.getUserDetails(context));
	}

	@Test
	public void followingBringsTheVideosIntoTheFeedAndUnfollowingTakesThemOut() throws Exception {
		BackendServer.User me = signUp();
		server.addUser("bob", "Bob", "bob@example.com");
		String videoId = server.addVideo("bob", "At the beach", "").id;
		UserAccountService service = UserAccountService.getInstance(context);

		// setFollowState returns true when the server accepts the change, and the feed then holds
		// bob's one video. Following an unknown user returns false rather than throwing.
		assertTrue(service.setFollowState(true, me.username, "bob"));
		List<VideoDetailsServer> feed = APIHelper.getFeed(me.username, 20, 1, null, true);
		assertEquals(1, feed.size());
		assertEquals(videoId, feed.get(0).getVideoID());

		assertTrue(service.setFollowState(false, me.username, "bob"));
		assertTrue(APIHelper.getFeed(me.username, 20, 1, null, true).isEmpty());
		assertFalse(service.setFollowState(true, me.username, "nobody"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theFollowingMapListsTheFollowedUsers() throws Exception {
		BackendServer.User me = signUp();
		server.addUser("bob", "Bob", "bob@example.com");
		UserAccountService service = UserAccountService.getInstance(context);
		assertTrue(service.setFollowState(true, me.username, "bob"));

		// The map carries the total under 'count' and a list of ProfileUser under 'users'.
		Map<String, Object> following = service.getFollowingMap(me.username, me.username, 20, 1);
		assertEquals(1, following.get("count"));
		assertEquals("bob", ((List<ProfileUser>) following.get("users")).get(0).getProviderAccount());
	}

	@Test
	public void searchTextMayHoldASlashOrAQuestionMark() throws Exception {
		signUp();
		// The display name and the video title hold a slash and a question mark. Both searches
		// must still find their one match, so the text has to reach the server as written.
		server.addUser("acdc", "AC/DC", "acdc@example.com");
		server.addVideo("acdc", "AC/DC live?", "");
		UserAccountService service = UserAccountService.getInstance(context);
		assertEquals("acdc", service.searchPeople("AC/DC", 20, 1).get(0).getProviderAccount());
		assertEquals(1, service.searchVideos("live?", 20, 1).size());
	}

	@Test
	public void forgotPasswordIsRefusedForAnUnknownEmail() throws Exception {
		UserAccountService service = UserAccountService.getInstance(context);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The first call, with the signed-up user's email, must complete without an exception. The
		// same list is then reused with an unknown email, which must be refused.
		params.add(new BasicNameValuePair("username", signUp().email));
		service.forgotPassword(params);

		params.set(0, new BasicNameValuePair("username", "nobody@example.com"));
		try {
			service.forgotPassword(params);
			fail();
		} catch (AlrorenServiceException e) {
			assertEquals("There is no account for nobody@example.com", e.getMessage());
		}
	}
}
