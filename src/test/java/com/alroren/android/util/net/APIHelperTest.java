package com.alroren.android.util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alroren.android.BackendTest;
import com.alroren.android.model.ProfileUser;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.server.BackendServer;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.util.HashCodeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The video, list and push calls of APIHelper through the backend stand-in. */
public class APIHelperTest extends BackendTest {

	@Test
	public void discoverAndFeaturedArePagedAndFilteredByCategory() {
		BackendServer.User me = server.addUser("me", "Me", "me@example.com");
		server.addUser("ann", "Ann", "ann@example.com");
		server.addUser("bob", "Bob", "bob@example.com");
		String news = server.addVideo("ann", "Election night", "news").id;
		String goal = server.addVideo("bob", "Goal", "sports").id;
		String report = server.addVideo("bob", "Match report", "sports").id;
		APIHelper.performVideoAction(0, me.token, "me", goal, null, "", null, context);

		assertEquals(Arrays.asList(report, goal), ids(APIHelper.getDiscoverVideos("me", "", 2, 1)));
		assertEquals(Arrays.asList(news), ids(APIHelper.getDiscoverVideos("me", "", 2, 2)));
		assertEquals(Arrays.asList(news), ids(APIHelper.getDiscoverVideos("me", "news", 30, 1)));

		assertEquals(Arrays.asList("bob"), names(APIHelper.getFeaturedUsers("me", 1, 1, "liked")));
		assertEquals(Arrays.asList("ann"), names(APIHelper.getFeaturedUsers("me", 1, 2, "liked")));
		assertEquals(Arrays.asList("ann"), names(APIHelper.getFeaturedUsers("me", 30, 1, "news")));
	}

	@Test
	public void likesAndCommentsAreCountedAndListed() throws Exception {
		server.addUser("ann", "Ann", "ann@example.com");
		BackendServer.User bob = server.addUser("bob", "Bob", "bob@example.com");
		String video = server.addVideo("ann", "Sunset", "").id;

		assertEquals(1, APIHelper.performVideoAction(0, bob.token, "bob", video, null, "", null, context));
		// A second like is refused, which the app reads as "already liked".
		assertEquals(-1, APIHelper.performVideoAction(0, bob.token, "bob", video, null, "", null, context));
		assertTrue(APIHelper.sendComment(bob.token, "bob", video, "Lovely", "", null, context));

		assertEquals("bob", APIHelper.getVideoLikes(video, "", 1, false).get(0).getProviderAccount());
		assertEquals("Lovely", APIHelper.getVideoComments(video, "", 1, false).get(0).getText());
		VideoDetailsServer details = APIHelper.getVideoInfo(video);
		assertEquals(1, details.getNumberLikes());
		assertEquals(1, details.getNumberComments());
	}

	@Test
	public void aGetEndsItsThreadAndAnErrorStatusFailsIt() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		HttpGetExecutorServiceRequest request = new HttpGetExecutorServiceRequest();
		assertTrue(request.doGet("http://api.videoservice.example/v1/user/featured/30").contains("profiles"));
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
				thread.join(5000);
				assertFalse(thread.getName(), thread.isAlive());
			}
		}
		try {
			request.doGet("http://api.videoservice.example/v1/no/such/call");
			fail();
		} catch (AlrorenServiceException expected) {
		}
	}

	@Test
	public void onlyTheOwnerRemovesAVideo() {
		BackendServer.User ann = server.addUser("ann", "Ann", "ann@example.com");
		BackendServer.User bob = server.addUser("bob", "Bob", "bob@example.com");
		String video = server.addVideo("ann", "Sunset", "").id;

		assertNull(APIHelper.removeVideo(bob.token, "bob", video, context));
		assertEquals("Video removed", APIHelper.removeVideo(ann.token, "ann", video, context).getMessage());
		assertNull(server.video(video));
	}

	@Test
	public void aPushRegistrationIsSentAndRemoved() {
		BackendServer.User ann = server.addUser("ann", "Ann", "ann@example.com");

		assertEquals("registration-1", APIHelper.sendC2DMRegistrationId(ann.token, "ann", "registration-1", "device-1", context));
		assertEquals("registration-1", ann.devices.get("device-1"));
		assertEquals("registration-1", APIHelper.removeC2DMRegistrationId(ann.token, "ann",
				HashCodeUtil.hash(23, "registration-1"), "device-1", context));
		assertTrue(ann.devices.isEmpty());
	}

	private static List<String> ids(List<VideoDetailsServer> videos) {
		List<String> ids = new ArrayList<String>();
		for (VideoDetailsServer video : videos) {
			ids.add(video.getVideoID());
		}
		return ids;
	}

	private static List<String> names(List<ProfileUser> users) {
		List<String> names = new ArrayList<String>();
		for (ProfileUser user : users) {
			names.add(user.getProviderAccount());
		}
		return names;
	}
}
