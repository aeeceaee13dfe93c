/*
 * Checks that VideoAction reads a JSON object differently depending on the provider string and the
 * list name passed beside it, so that each shape fills the same getters from its own keys. One
 * test builds four actions, one per shape, and checks the fields each shape maps.
 */
package com.alroren.android.model;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoActionTest {

	@Test
	public void eachProviderAndTypeReadsItsOwnKeys() throws Exception {
		// With an empty provider argument and the actions list, the keys id, fullName and message
		// fill the id, name and text; the private-use character in the message comes back as an
		// img tag.
		VideoAction comment = new VideoAction(new JSONObject("{provider:'alroren', id:5, providerAccount:'ana', fullName:'Ana',"
				+ " message:'wow \ue001', videoId:'v1', ownerUsername:'bob', numberFollowers:3, timestamp:99}"), "", "actions");
		assertEquals(5L, comment.getId());
		assertEquals("Ana", comment.getProviderAccountFullName());
		assertEquals("wow <img src=\"e001\">", comment.getText());
		assertEquals("v1", comment.getVideoID());
		assertEquals("bob", comment.getOwnerUserName());
		assertEquals(3, comment.getNumberFollowers());
		assertEquals(99L, comment.getTimestamp());

		// In the activity list, userFullName and text win over fullName and message, which both
		// hold 'x' so that reading the wrong key would fail.
		VideoAction activity = new VideoAction(new JSONObject("{providerAccount:'ana', userFullName:'Ana P', text:'liked',"
				+ " fullName:'x', message:'x'}"), "alroren", "activity");
		assertEquals("Ana P", activity.getProviderAccountFullName());
		assertEquals("liked", activity.getText());

		VideoAction facebook = new VideoAction(new JSONObject("{provider:'fb-youtube', providerAccount:'fb1', fullName:'F',"
				+ " message:'m', createdDate:'2012-05-01', numberVideos:2}"), "fb-youtube", "actions");
		assertEquals("2012-05-01", facebook.getCreateDate());
		assertEquals(2, facebook.getNumberVideos());

		// For the youtube provider, actionId and mediaId are read in place of id and videoId,
		// which the JSON also carries (1 and 'no') so that a read of the wrong key shows.
		VideoAction external = new VideoAction(new JSONObject("{provider:'youtube', actionId:77, type:'comment', mediaId:'yt42',"
				+ " providerAccount:'chan', fullName:'C', message:'nice', createdDate:'d', id:1, videoId:'no'}"), "youtube", "actions");
		assertEquals(77L, external.getId());
		assertEquals("comment", external.getType());
		assertEquals("yt42", external.getVideoID());
		assertEquals("nice", external.getText());
	}
}
