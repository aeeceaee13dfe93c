/*
 * Checks how VideoDetailsServer reads a video from backend JSON, once for a native video and once
 * for an external one. The external video is also written to an Android Parcel and read back
 * through CREATOR, to check that its fields and its derived URLs survive the round trip.
 */
package com.alroren.android.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailsServerTest {

	@Test
	public void nativeVideoTakesItsOwnIdDescriptionAndOwner() throws Exception {
		// The thumbnail ends in _120_85, and the large-thumbnail getter swaps that for _640_480.
		// The picture URL is built from providerAccount 'ana'. The empty timeAgo object is enough
		// for getTime to return a value.
		VideoDetailsServer video = new VideoDetailsServer(new JSONObject("{videoId:'v1', description:'hi \ue001', duration:12,"
				+ " thumbnail:'http://cdn.example/v1_120_85.jpg', numberLikes:4, timestamp:1234, provider:'alroren',"
				+ " providerAccount:'ana', numberFollowers:9, shared:true, usernameShare:'bob', timeAgo:{}}"));
		assertEquals("v1", video.getVideoID());
		assertEquals("hi <img src=\"e001\">", video.getClipDescription());
		assertEquals(1234L, video.getTimestamp());
		assertEquals(4, video.getNumberLikes());
		assertEquals("http://cdn.example/v1_640_480.jpg", video.getThumbURL(true));
		assertEquals("http://cdn.example/v1_120_85.jpg", video.getThumbURL(false));
		assertTrue(video.getShared());
		assertEquals("bob", video.getProviderAccountShare());
		assertEquals("http://api.videoshare.example/v1/profile/ana/picture", video.getPictureUrl());
		assertNotNull(video.getTime());
	}

	@Test
	public void externalVideoTakesMediaIdAndNameAndSurvivesTheParcel() throws Exception {
		// An empty videoId makes the getter fall back to mediaId, and an empty description falls
		// back to name. With no timeAgo key, getTime stays null.
		VideoDetailsServer video = new VideoDetailsServer(new JSONObject("{videoId:'', mediaId:'yt42', name:'Song',"
				+ " description:'', thumbnail:'http://img.example/yt42/mqdefault.jpg', provider:'youtube',"
				+ " providerAccount:'chan', sourceUrl:'http://www.youtube.com/watch?v=yt42', liked:true, usernameShare:'bob'}"));
		assertEquals("yt42", video.getVideoID());
		assertEquals("Song", video.getClipDescription());
		assertNull(video.getTime());

		Parcel parcel = Parcel.obtain();
		video.writeToParcel(parcel, 0);
		// Rewinds the parcel so that CREATOR reads from the start of what writeToParcel wrote.
		parcel.setDataPosition(0);
		VideoDetailsServer copy = (VideoDetailsServer) VideoDetailsServer.CREATOR.createFromParcel(parcel);
		assertEquals("yt42", copy.getVideoID());
		assertEquals("youtube", copy.getProvider());
		assertEquals("http://www.youtube.com/watch?v=yt42", copy.getSourceUrl());
		// After the round trip the large thumbnail swaps mqdefault for hqdefault, and the sharer's
		// picture URL is built from usernameShare 'bob'.
		assertEquals("http://img.example/yt42/hqdefault.jpg", copy.getThumbURL(true));
		assertEquals("chan", copy.getProviderAccount());
		assertTrue(copy.isLiked());
		assertEquals("http://api.videoshare.example/v1/profile/bob/picture", copy.getProviderAccountSharePictureUrl());
	}
}
