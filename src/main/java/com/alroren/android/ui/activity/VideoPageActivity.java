package com.alroren.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.alroren.android.R;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.settings.ActivityConstants;
import com.alroren.android.util.EmojiTextView;

/**
 * The page of a YouTube video, opened when the YouTube app is installed: the YouTube app plays it,
 * and its likes and comments open in ListFeedActionActivity.
 */
public class VideoPageActivity extends AlrorenBaseActivity {

	private VideoDetailsServer video;
	/** The result handed back: the likes and comments added on this page's visits to the list. */
	private final Intent result = new Intent();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_page_activity);
		video = getIntent().getParcelableExtra("video");
		((EmojiTextView) findViewById(R.id.videoDescription)).setEmojiText(video.getClipDescription());
	}

	/** Hands the video id to the YouTube app. */
	public void playYoutubeVideo(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + getIntent().getStringExtra("youtubeId"))));
	}

	/** Opens the likes (and, through its list navigation, the comments) of the video. */
	public void showVideoActions(View view) {
		video.setSelectedTab(ListFeedActionActivity.TAB_LIKES);
		Intent intent = new Intent(this, ListFeedActionActivity.class);
		intent.putExtra(ActivityConstants.VIDEO_DETAILS_KEY, video);
		intent.putExtra(ActivityConstants.VIDEO_AGGREGATE, getIntent().getBooleanExtra("aggregate", false));
		startActivityForResult(intent, ActivityConstants.ALROREN_ACTIVITY_CODE);
	}

	/**
	 * Adds up the likes and comments added there (result 4) and hands them on as this page's
	 * result, for the screen that opened it to update its row.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ActivityConstants.ALROREN_REFRESH_FEED_RESULT_CODE) {
			result.putExtra(ActivityConstants.VIDEO_ID_KEY, data.getStringExtra(ActivityConstants.VIDEO_ID_KEY));
			for (String key : new String[] { ActivityConstants.VIDEO_COMMENTS_ADDED_KEY, ActivityConstants.VIDEO_LIKE_ADDED_KEY }) {
				result.putExtra(key, result.getIntExtra(key, 0) + data.getIntExtra(key, 0));
			}
			setResult(resultCode, result);
		}
	}

}
