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
		startActivityForResult(intent, 0);
	}

	/** Hands the likes and comments screen's result (code 4: what was added) on to this page's caller. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode, data);
	}

}
