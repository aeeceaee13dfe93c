/*
 * Tests search by typing a query, pressing the keyboard's search action and reading the
 * ListFragment under R.id.results: with these users and videos it holds one person and then one
 * video. Clicking the person starts UserProfileActivity with their username, and clicking the
 * video starts the player with its mp4 address. A second test calls the launcher's
 * onSearchRequested and checks that ListSearchActivity is started.
 */
package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alroren.android.BackendTest;
import com.alroren.android.R;

import org.junit.Test;

/**
 * Search, from the hub's side menu or its search key: people and videos matching the query; a
 * person opens their profile, a video plays.
 */
public class ListSearchActivityTest extends BackendTest {

	@Test
	public void findsPeopleAndVideos() throws Exception {
		signUp();
		server.addUser("birdy", "Bird Watcher", "birdy@example.com");
		String videoId = server.addVideo("birdy", "Bird watching at dawn", "").id;
		server.addVideo("birdy", "Cats", "");
		launch();
		ListSearchActivity search = start(sideMenu(1));
		EditText query = (EditText) search.findViewById(R.id.searchText);
		// The query is expected to match the user Bird Watcher and the video Bird watching at dawn
		// but not Cats, giving two rows with the person first.
		query.setText("bird w");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search answer is handled on the main looper, so the results are read only after
		// idling.
		shadowOf(Looper.getMainLooper()).idle();

		ListView results = ((ListFragment) search.getSupportFragmentManager().findFragmentById(R.id.results)).getListView();
		assertEquals(2, results.getAdapter().getCount());
		View person = results.getAdapter().getView(0, null, results);
		assertEquals("Bird Watcher", ((TextView) person.findViewById(android.R.id.text1)).getText().toString());
		// The click only records the started intent in the activity's shadow, which the next line
		// reads.
		results.performItemClick(person, 0, 0);
		Intent profile = shadowOf(search).getNextStartedActivity();
		assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("birdy", profile.getStringExtra("username"));
		results.performItemClick(results.getAdapter().getView(1, null, results), 1, 1);
		// The player's address is the media host's mp4 path built from the video id.
		assertEquals("http://media.videoapp.example/vod/mp4/" + videoId + ".mp4",
				shadowOf(search).getNextStartedActivity().getStringExtra(VideoPlayerActivity.VIDEO_URI));
	}

	@Test
	public void theSearchKeyOpensSearch() throws Exception {
		signUp();
		launch();
		launcher.onSearchRequested(); // as the host does for the search key
		assertEquals(ListSearchActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}
}
