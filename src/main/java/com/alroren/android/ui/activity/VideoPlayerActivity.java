package com.alroren.android.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alroren.android.R;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.util.EmojiTextView;

/**
 * Plays one video full screen: a stream URL or a local file path, with its description, and the
 * overlay of an alroren effect as the capture screen shows it. Closes when the video ends.
 */
public class VideoPlayerActivity extends AlrorenBaseActivity {

	/** The stream URL or the local file path. */
	public static final String VIDEO_URI = "videoUri";

	public static final String VIDEO_DESCRIPTION = "videoDescription";

	/** An ActivityInfo screen orientation as a String ("0" = landscape), or null to keep the default. */
	public static final String VIDEO_ORIENTATION = "videoOrientation";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No action bar and no status bar while the video plays.
		getSupportActionBar().hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String orientation = getIntent().getStringExtra(VIDEO_ORIENTATION);
		if (orientation != null) {
			// The extra must hold a decimal integer, e.g. "0" for landscape.
			setRequestedOrientation(Integer.parseInt(orientation));
		}
		setContentView(R.layout.video_player_activity);

		((EmojiTextView) findViewById(R.id.videoDescription)).setEmojiText(getIntent().getStringExtra(VIDEO_DESCRIPTION));

		// 8mm, vintage and kodak animate over the video, noir and sienna draw their border.
		String effect = getIntent().getStringExtra("effect");
		// Only effect names that contain "alroren" get an overlay; any other effect shows none.
		if (effect != null && effect.contains("alroren")) {
			ImageView overlay = (ImageView) findViewById(R.id.effectOverlay);
			// When both maps hold the name, the animation is used instead of the border.
			if (CaptureActivity.alrorenEffectsAnimation.containsKey(effect)) {
				overlay.setImageResource(CaptureActivity.alrorenEffectsAnimation.get(effect));
				((AnimationDrawable) overlay.getDrawable()).start();
			} else if (CaptureActivity.alrorenEffectsBorder.containsKey(effect)) {
				overlay.setImageResource(CaptureActivity.alrorenEffectsBorder.get(effect));
			}
		}

		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		// The controller gives the user pause and seek.
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// Closes at the end, so each video plays once.
				finish();
			}
		});
		videoView.setVideoPath(getIntent().getStringExtra(VIDEO_URI));
		// VideoView holds start() until the video is prepared.
		videoView.start();
		GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackPageView(GoogleAnalyticsConstants.VIDEO_PLAYER);
	}

}
