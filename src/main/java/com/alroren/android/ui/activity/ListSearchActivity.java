/*
 * Searches people and videos for a typed query and shows both kinds in one list. The keyboard's
 * action key hides the keyboard and starts a background task that fetches the first page of
 * people, then of videos. When the task finishes, the fragment gets the no-results text and a new
 * adapter over the mixed results. The adapter and the click handler tell the two kinds apart by
 * type.
 */
package com.alroren.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alroren.android.R;
import com.alroren.android.model.ProfileUser;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches people and videos: the people first, then the videos. A person opens their profile, a
 * video plays as in the feed.
 */
public class ListSearchActivity extends AlrorenBaseFragmentActivity {

	/** Results per kind. */
	private static final int PAGE_SIZE = 20;

	private ResultsFragment results;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
		setContentView(R.layout.list_search_activity);
		results = new ResultsFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.results, results).commit();

		final EditText searchText = (EditText) findViewById(R.id.searchText);
		// Any editor action starts a search, not only the search key. Returning true consumes the
		// event.
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				dismissKeyboard(searchText);
				search(searchText.getText().toString().trim());
				return true;
			}
		});
	}

	private void search(final String query) {
		// An empty or all-space query sends no request and leaves the current results as they are.
		if (query.length() == 0) {
			return;
		}
		new AsyncTask<List<Object>>(this) {
			@Override
			public List<Object> doInBackground() {
				List<Object> found = new ArrayList<Object>();
				UserAccountService service = UserAccountService.getInstance(getApplicationContext());
				try {
					// The request encodes the query, a segment of its path.
					found.addAll(service.searchPeople(query, PAGE_SIZE, 1));
					found.addAll(service.searchVideos(query, PAGE_SIZE, 1));
				} catch (AlrorenServiceException e) {
					Log.e(e.getMessage());
				}
				return found;
			}

			@Override
			public void taskComplete(List<Object> found) {
				// A search that found nothing shows this text in place of rows.
				results.setEmptyText(getString(R.string.searchNoResults));
				results.setListAdapter(new ResultsAdapter(ListSearchActivity.this, found));
			}
		}.execute();
	}

	/** A row: a person's name and user name, or a video's description and its owner. */
	private static class ResultsAdapter extends ArrayAdapter<Object> {

		public ResultsAdapter(Context context, List<Object> found) {
			// ArrayAdapter fills text1 with each item's toString; getView then overwrites both
			// lines.
			super(context, android.R.layout.simple_list_item_2, android.R.id.text1, found);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			Object item = getItem(position);
			TextView title = (TextView) row.findViewById(android.R.id.text1);
			TextView subtitle = (TextView) row.findViewById(android.R.id.text2);
			if (item instanceof ProfileUser) {
				title.setText(((ProfileUser) item).getFullname());
				subtitle.setText("@" + ((ProfileUser) item).getProviderAccount());
			} else {
				title.setText(((VideoDetailsServer) item).getClipDescription());
				subtitle.setText(((VideoDetailsServer) item).getProviderAccountFullName());
			}
			return row;
		}
	}

	/** The results list; it opens them through the feed's own profile and player openers. */
	public static class ResultsFragment extends AlrorenBaseListFragment {

		@Override
		public void onListItemClick(ListView list, View row, int position, long id) {
			Object item = list.getItemAtPosition(position);
			if (item instanceof VideoDetailsServer) {
				clickVideo((VideoDetailsServer) item);
			} else {
				// The person is put in the row's tag before the row is handed to the profile
				// opener.
				row.setTag(item);
				showUserProfileViaCelebrities(row);
			}
		}
	}

}
