/*
 * Lists every social platform that the videos DAO holds, one text row each, filled with its name
 * and a connected or not-connected string. The rows are built once in onCreate, and nothing here
 * refreshes them.
 */
package com.alroren.android.ui.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.alroren.android.R;
import com.alroren.android.model.SocialPlatform;

import java.util.ArrayList;
import java.util.List;

/**
 * The social networks stored for the user, each shown as connected or not.
 */
public class SocialActivity extends AlrorenBaseListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> rows = new ArrayList<String>();
		for (SocialPlatform platform : getVideosDao().getAllSocialPlatforms()) {
			rows.add(getString(platform.isConnected() ? R.string.socialConnected : R.string.socialNotConnected,
					platform.getName()));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

}
