/*
 * Runs the video capture screen: a camera preview with a layer of controls on top for recording,
 * color filters, backing soundtracks, flash, camera flip and the upload queue. Pressing record
 * starts the preview recording and posts timer messages to a VideoRecorderHandler built with this
 * activity as its RecorderCallback. startRecordingTime, updateRecordingTime and stopRecordingTime
 * keep a one-second tick going on that handler and, once the minimum length has passed, stop the
 * preview and open VideoUploadActivity with an orientation name and any alroren effect. The
 * recordingState flag is read by most click handlers and locks the controls while a clip is being
 * made. Orientation sensor events are counted per orientation during recording, and the most
 * frequent one names the video's orientation. Soundtracks play from the app assets through one
 * lazily created MediaPlayer that loops on completion, while a background thread advances a
 * progress wheel.
 */
package com.alroren.android.ui.activity;

import static com.alroren.android.util.general.Log.e;
import static com.alroren.android.util.general.Log.v;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
import com.alroren.android.R;
import com.alroren.android.model.ORIENTATION;
import com.alroren.android.preview.CameraPreview;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.service.QueueService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.general.LocationUtil;
import com.alroren.android.util.general.Utils;
import com.alroren.android.util.media.RecorderCallback;
import com.alroren.android.util.media.AlrorenVideoRecorder;
import com.alroren.android.util.media.VideoRecorderHandler;
import com.todddavies.components.progressbar.ProgressWheel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Implements the listener interfaces itself, so one instance receives orientation sensor events,
 * MediaPlayer completion and error callbacks, and the sounds panel's hide-animation start, and
 * also serves as the body of the progress-wheel thread.
 */
public class CaptureActivity extends AlrorenBaseActivity implements RecorderCallback, SensorEventListener, OnCompletionListener, Runnable, AnimationListener, OnErrorListener {

	/**
	 * Maps each filter name to the id of its button in the lenses panel; for the plain filters the
	 * name is the color-effect string compared with the camera's supported list, and setUpFilters
	 * walks these keys to show or hide each button.
	 */
	private final static Map<String, Integer> colorFilters = new HashMap<String, Integer>();
	/**
	 * Reverse of colorFilters, from button id to filter name; changeFilter uses it to find the
	 * effect for a tapped button and stopRecordingTime to name the selected one, so each entry
	 * must mirror one in colorFilters.
	 */
	private final static SparseArray<String> colorFiltersInverted = new SparseArray<String>();
	/**
	 * Button id of each track to an asset base name; changeSound opens it from the soundtrack
	 * asset folder with an .mp3 suffix.
	 */
	private final static SparseArray<String> soundtracks = new SparseArray<String>();
	/**
	 * The app's own effects, in the order setUpFilters checks whether their base color effect is
	 * supported.
	 */
	private static final String[] alrorenEffects = {"alroren-8mm", "alroren-vintage", "alroren-kodak", "alroren-noir", "alroren-sienna"};
	/**
	 * Read by setUpFilters to decide whether an alroren button is shown and by changeFilter to
	 * choose the device effect actually sent to the preview.
	 */
	private static final Map<String,String> alrorenEffectsMap = new HashMap<String,String>();
	/**
	 * Thumbnail drawable per alroren effect; vintage reuses the 8mm thumbnail.
	 */
	public static final Map<String,Integer> alrorenEffectsThumb = new HashMap<String,Integer>();
	/**
	 * Static frame set as the capture layout background for noir and sienna, the two effects
	 * changeFilter treats as bordered.
	 */
	public static final Map<String,Integer> alrorenEffectsBorder = new HashMap<String,Integer>();
	/**
	 * Full-size frame animations for 8mm, vintage and kodak, vintage sharing the 8mm one;
	 * changeFilter loads these as the capture layout background.
	 */
	public static final Map<String,Integer> alrorenEffectsAnimation = new HashMap<String,Integer>();
	/**
	 * Smaller versions of the same three animations, under the same keys.
	 */
	public static final Map<String,Integer> alrorenEffectsAnimationSmall = new HashMap<String,Integer>();

	//device orientation
	private Map<ORIENTATION, Integer> orientationMap = new HashMap<ORIENTATION, Integer>();

	static {
		// The static tables are filled once when the class is loaded, before any instance exists;
		// a new filter needs matching entries in both colorFilters and colorFiltersInverted.
		colorFilters.put("none", R.id.effects_normal_btn);
		colorFilters.put("aqua", R.id.effects_aqua_btn);
		colorFilters.put("negative", R.id.effects_negative_btn);
		colorFilters.put("posterize", R.id.effects_posterize_btn);
		colorFilters.put("whiteboard", R.id.effects_whiteboard_btn);
		colorFilters.put("solarize", R.id.effects_solarize_btn);
		colorFilters.put("blue-tint", R.id.effects_blue_btn);
		colorFilters.put("red-tint", R.id.effects_red_btn);
		colorFilters.put("green-tint", R.id.effects_green_btn);
		colorFilters.put("blackboard", R.id.effects_blackboard_btn);
		colorFilters.put("alroren-8mm", R.id.effects_8mm_btn);
		colorFilters.put("alroren-vintage", R.id.effects_vintage_btn);
		colorFilters.put("alroren-kodak", R.id.effects_kodak_btn);
		colorFilters.put("alroren-noir", R.id.effects_noir_btn);
		colorFilters.put("alroren-sienna", R.id.effects_sienna_btn);

		colorFiltersInverted.put(R.id.effects_normal_btn, "none");
		colorFiltersInverted.put(R.id.effects_aqua_btn, "aqua");
		colorFiltersInverted.put(R.id.effects_negative_btn, "negative");
		colorFiltersInverted.put(R.id.effects_posterize_btn, "posterize");
		colorFiltersInverted.put(R.id.effects_whiteboard_btn, "whiteboard");
		colorFiltersInverted.put(R.id.effects_solarize_btn, "solarize");
		colorFiltersInverted.put(R.id.effects_blue_btn, "blue-tint");
		colorFiltersInverted.put(R.id.effects_red_btn, "red-tint");
		colorFiltersInverted.put(R.id.effects_green_btn, "green-tint");
		colorFiltersInverted.put(R.id.effects_blackboard_btn, "blackboard");
		colorFiltersInverted.put(R.id.effects_8mm_btn, "alroren-8mm");
		colorFiltersInverted.put(R.id.effects_vintage_btn, "alroren-vintage");
		colorFiltersInverted.put(R.id.effects_kodak_btn, "alroren-kodak");
		colorFiltersInverted.put(R.id.effects_noir_btn, "alroren-noir");
		colorFiltersInverted.put(R.id.effects_sienna_btn, "alroren-sienna");

		// Each alroren effect is built on one of the camera's own color effects.
		alrorenEffectsMap.put("alroren-8mm", "mono");
		alrorenEffectsMap.put("alroren-vintage", "sepia");
		alrorenEffectsMap.put("alroren-kodak", "sepia");
		alrorenEffectsMap.put("alroren-noir", "mono");
		alrorenEffectsMap.put("alroren-sienna", "sepia");

		colorFilters.put("alroren-8mm", R.id.effects_8mm_btn);
		colorFilters.put("alroren-vintage", R.id.effects_vintage_btn);
		colorFilters.put("alroren-kodak", R.id.effects_kodak_btn);
		colorFilters.put("alroren-noir", R.id.effects_noir_btn);
		colorFilters.put("alroren-sienna", R.id.effects_sienna_btn);

		alrorenEffectsThumb.put("alroren-8mm", R.drawable.effect_8mm_thumb);
		alrorenEffectsThumb.put("alroren-vintage", R.drawable.effect_8mm_thumb);
		alrorenEffectsThumb.put("alroren-kodak", R.drawable.effect_kodak_thumb);
		alrorenEffectsThumb.put("alroren-noir", R.drawable.effect_noir_thumb);
		alrorenEffectsThumb.put("alroren-sienna", R.drawable.effect_sienna_thumb);
		
		alrorenEffectsBorder.put("alroren-noir", R.drawable.noir_border);
		alrorenEffectsBorder.put("alroren-sienna", R.drawable.sienna_border);

		alrorenEffectsAnimation.put("alroren-8mm", R.drawable.effect_8mm_animation);
		alrorenEffectsAnimation.put("alroren-vintage", R.drawable.effect_8mm_animation);
		alrorenEffectsAnimation.put("alroren-kodak", R.drawable.effect_kodak_animation);
		alrorenEffectsAnimationSmall.put("alroren-8mm", R.drawable.effect_8mm_animation_small);
		alrorenEffectsAnimationSmall.put("alroren-vintage", R.drawable.effect_8mm_animation_small);
		alrorenEffectsAnimationSmall.put("alroren-kodak", R.drawable.effect_kodak_animation_small);

		// Ten track buttons, one asset each; the no-sound button has no entry and changeSound
		// never looks it up.
		soundtracks.put(R.id.sounds_one_btn, "FilmTrack_DEF-OK_MSTR");
		soundtracks.put(R.id.sounds_two_btn, "DiscoHouse_MSTR");
		soundtracks.put(R.id.sounds_three_btn, "PopDubStep_MSTR");
		soundtracks.put(R.id.sounds_four_btn, "EuroHouse_NEW_MSTR");
		soundtracks.put(R.id.sounds_five_btn, "IndieRock_MSTR");
		soundtracks.put(R.id.sounds_six_btn, "LoungeHouse_NEW_MSTR");
		soundtracks.put(R.id.sounds_seven_btn, "MetalRock_NEW_MSTR");
		soundtracks.put(R.id.sounds_eight_btn, "DubStep_NEW_MSTR");
		soundtracks.put(R.id.sounds_nine_btn, "SummerPop_MSTR");
		soundtracks.put(R.id.sounds_ten_btn, "70ties_NEW_MSTR");
	}

	/**
	 * Built in onCreate from the shared recorder with this activity as its callback;
	 * stopRecordingTime and videoRecordCanceled both lock on it, so their stop-preview and
	 * clear-ticks blocks never run at the same time.
	 */
	private VideoRecorderHandler videoHandler;
	/**
	 * Shared instance from AlrorenVideoRecorder.getInstance(), exposed through getAlrorenRecorder.
	 */
	private AlrorenVideoRecorder alrorenRecorder;

	private TextView countDownTimerView;
	/**
	 * SystemClock.uptimeMillis() at the start of recording; the countdown and the minimum-length
	 * check both subtract it from the current uptime.
	 */
	private long recordingStartTime;
	/**
	 * Set by startRecordingTime and cleared by the stop paths and onResume; the queue, flash,
	 * close and filter handlers refuse to act while it is set, and onSensorChanged only counts
	 * orientations while it is set.
	 */
	private boolean recordingState;
	private LocationUtil locationUtil;
	private TextView queueCounter;
	private CameraPreview preview;
	private ImageView queue;
	private ImageView flash;
	private ImageView flip;
	private ImageView more;
	private View lensesLayout;

	// animation frame for video REC mode
	private ImageView record;
	/**
	 * Loaded once in onCreate; startRecordingTime puts it on the record button and starts it, and
	 * stopRecordingTime and onPause stop it.
	 */
	private AnimationDrawable recAnimation;

	// animation frame for effects mode
	private AnimationDrawable effectAnimation;

	// for sensor detection
	private SensorManager mSensorManager;
	/**
	 * Most recent orientation reading, passed to preview.start when recording begins; it is null
	 * until the first sensor event arrives.
	 */
	private ORIENTATION latestOrientation;

	/**
	 * Id of the highlighted filter button; resetFilters sets it back to the normal button.
	 */
	private int previousSelectedLenses = R.id.effects_normal_btn;
	/**
	 * Display density for dp-to-pixel margins, e.g. at 2.0 the 10 dp countdown margin becomes 20
	 * px and the 90 dp one 180 px.
	 */
	private float density;
	/**
	 * Wheel belonging to the last chosen track; each track button has its own, picked in
	 * changeSound.
	 */
	private ProgressWheel progressWheel;
	/**
	 * Identity token for the loop in run(): only the thread stored here keeps looping, so setting
	 * it to null or to a new thread ends the old loop at its next check.
	 */
	private Thread progressWheelThread;
	/**
	 * Created by initializePlayer and set back to null after release, so the next track creates a
	 * fresh player.
	 */
	private MediaPlayer player;
	private View soundsLayout;
	/**
	 * Id of the chosen sound button, starting at no sound; cleanCameraScreen reads it to decide
	 * whether the sounds panel stays open while recording.
	 */
	private int previousSelectedSound = R.id.sounds_nosound_btn;

	/**
	 * Releases what the foreground screen holds: a recording in progress is cancelled first, then
	 * a playing soundtrack and its progress loop, the raised brightness and the orientation
	 * listener.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// A recording does not go on in the background: it ends here with its ticks, and the
		// screen comes back idle (onResume).
		if (recordingState) {
			recAnimation.stop();
			videoRecordCanceled();
		}

		try {
			hideProgressWheel();
			if (player != null) {
				if (player.isPlaying()) {
					// Clearing the token first lets the progress thread see it is no longer
					// current and leave its loop.
					progressWheelThread = null;
					player.stop();
					player.release();
					player = null;
				}
			}
		} catch (Exception e) {
			e(e.getMessage());
		}

		// restore brightness back to default
		restoreBrightness();

		// unregister sensors
		if (mSensorManager != null) {
			try {
				mSensorManager.unregisterListener(this);
			} catch (Exception e) {
				e(e.getMessage());
			}
		}
	}

	/**
	 * Resets and hides the current wheel under a lock on the activity; nothing happens before any
	 * track has been chosen.
	 */
	private void hideProgressWheel() {
		synchronized (this) {
			if (progressWheel != null) {
				progressWheel.resetCount();
				progressWheel.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Brings the idle screen back each time it returns to the front: flag off, full countdown,
	 * current queue size, flash icon off and no filter; it may also show the welcome-back and
	 * rating dialogs, and it restarts orientation updates.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// put brightness to max
		increaseBrightness();

		recordingState = false;
		GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackPageView(GoogleAnalyticsConstants.VIDEO_CAPTURE);
		// restore countdown
		countDownTimerView.setText(String.valueOf(AlrorenVideoRecorder.MAX_ALROREN_VIDEO / 1000));
		// restore queue info
		QueueService queueService = QueueService.getInstance(getApplicationContext());
		int queueSize = queueService.getQueueSize();
		// An empty queue hides the counter instead of showing 0.
		if (queueSize == 0) {
			queueCounter.setVisibility(View.INVISIBLE);
		}
		else {
			queueCounter.setText(Integer.toString(queueSize));
			queueCounter.setVisibility(View.VISIBLE);
		}

		// flash
		flash.setImageResource(R.drawable.ic_action_flash_off);
		// Every resume starts with no filter, whatever was selected before the pause.
		resetFilters();

		// Shown on each resume until its OK button clears the recovered-account flag.
		if (AlrorenPreferences.isRecoveredAccount(getApplicationContext())) {
			showWelcomeBack();
		}

		try {
			// A failure while reading the rating counters or showing the dialog is only logged and
			// does not stop the resume.
			rateApp();
		} catch (Exception e) {
			e(e.getMessage());
		}

		// register sensors
		if (mSensorManager != null) {
			try {
				// Uses the deprecated TYPE_ORIENTATION sensor, whose angle values onSensorChanged
				// reads.
				mSensorManager.registerListener(this,
						mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
						SensorManager.SENSOR_DELAY_NORMAL);
			} catch (Exception e) {
				e(e.getMessage());
			}
		}
	}

	/**
	 * Creates the player on first use with this activity as its completion and error listener; an
	 * existing player is left as it is.
	 */
	private void initializePlayer() {
		if (player == null) {
			player = new MediaPlayer();
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
		}
	}

	/**
	 * Puts the lenses panel and preview back to the plain state: normal button highlighted, old
	 * highlight cleared, effect animation stopped, overlay background removed and "none" sent to
	 * the preview; the null checks cover buttons that are not in the layout.
	 */
	private void resetFilters() {
		if (findViewById(R.id.effects_normal_btn) != null)
			findViewById(R.id.effects_normal_btn).setBackgroundResource(R.drawable.border_lenses);
		if (previousSelectedLenses != R.id.effects_normal_btn) {
			if (findViewById(previousSelectedLenses) != null) {
				findViewById(previousSelectedLenses).setBackgroundResource(R.drawable.border_lenses_tranparent);
			}
		}
		if (effectAnimation != null && effectAnimation.isRunning()) {
			effectAnimation.stop();
		}
		if (findViewById(R.id.captureLayout) != null) {
			findViewById(R.id.captureLayout).setBackgroundDrawable(null);
		}
		previousSelectedLenses = R.id.effects_normal_btn;
		preview.changeFilter("none");
	}

	/**
	 * Builds the screen in two layers, the camera preview and the controls above it, then wires
	 * the buttons, loads the filters and sounds, connects the recorder handler and starts queue
	 * management.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// force full screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// remove title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		// The no-title request above has to come before this call; Android throws if a window
		// feature is requested after content is set.
		setContentView(R.layout.camera_preview);

		preview = (CameraPreview) findViewById(R.id.cameraPreview);

		// The controls are added over the preview rather than replacing it, so both fill the
		// window.
		View v = View.inflate(this, R.layout.capture_activity, null);
		addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		recordingState = false;

		// Location tracking starts here and is stopped in onDestroy.
		locationUtil = LocationUtil.getInstance(getApplicationContext());
		locationUtil.init();

		countDownTimerView = (TextView) findViewById(R.id.count_down_timer);

		queueCounter = (TextView) findViewById(R.id.queueCounter);

		queue = (ImageView) findViewById(R.id.queue);
		queue.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// check recording state if already recording, ignore
				if (!recordingState) {
					Intent intentQueue = new Intent(CaptureActivity.this, QueueActivity.class);
					startActivity(intentQueue);
				}
				else {
					Utils.showToast(getApplicationContext(), getString(R.string.stopRecording), Toast.LENGTH_SHORT);
				}
			}
		});

		// Flash support is read once here; the flip handler reuses it when switching back to the
		// rear camera.
		final boolean hasCameraFlash = preview.hasCameraFlash();
		flash = (ImageView) findViewById(R.id.flash);
		flash.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// check recording state if already recording, ignore
				if (!recordingState) {
					// Toggles from the preview's own flash state, so the icon follows the camera
					// rather than a separate flag.
					boolean enable = preview.isFlashEnabled();
					preview.enableFlashLight(!enable);
					if (!enable) {
						flash.setImageResource(R.drawable.ic_action_flash_on);
					}
					else {
						flash.setImageResource(R.drawable.ic_action_flash_off);
					}
				}
			}
		});
		if (!hasCameraFlash) {
			flash.setVisibility(View.INVISIBLE);
		}

		final boolean hasFrontCamera = preview.hasFrontCamera();
		flip = (ImageView) findViewById(R.id.flip);
		flip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Clicks the normal filter button so its handler runs as if tapped, then makes
				// sure the lenses panel is visible before the camera switches.
				findViewById(R.id.effects_normal_btn).performClick();
				if (lensesLayout != null && !lensesLayout.isShown()) {
					lensesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
					lensesLayout.setVisibility(View.VISIBLE);
				}
				preview.flipCamera();
				// The front camera never shows the flash button; going back to the rear one shows
				// it again in the off state, but only on devices with a flash.
				if (preview.isUsingFrontCamera()) {
					flash.setVisibility(View.INVISIBLE);
				}
				else {
					if (hasCameraFlash) {
						flash.setVisibility(View.VISIBLE);
						flash.setImageResource(R.drawable.ic_action_flash_off);
					}
				}
				// Each camera reports its own color effects, so the filter buttons are rebuilt
				// after every flip.
				setUpFilters(preview.getSupportedColorEffects());
			}
		});
		if (!hasFrontCamera) {
			flip.setVisibility(View.INVISIBLE);
		}

		Resources res = getApplicationContext().getResources();

		// sensor to get orientation of the device
		try {
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		} catch (Exception e) {
			e(e.getMessage());
		}

		record = (ImageView) findViewById(R.id.record);
		recAnimation = (AnimationDrawable) res.getDrawable(R.drawable.rec_animation);
		record.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Starts the preview with the last sensed orientation, then asks the handler to
				// start the timer; a tap while recording sends the stop message instead.
				if (!recordingState) {
					preview.start(latestOrientation);
					videoHandler.sendEmptyMessage(VideoRecorderHandler.START_RECORD_TIMER);
				}
				else {
					videoHandler.sendEmptyMessage(VideoRecorderHandler.STOP_RECORD_TIMER);
				}
			}
		});

		more = (ImageView) findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// check recording state if already recording, ignore
					if (!recordingState) {
						// Closes the capture screen only when idle; while recording, a toast asks
						// the user to stop first.
						finish();
					}
					else {
						Utils.showToast(getApplicationContext(), getString(R.string.stopRecording), Toast.LENGTH_SHORT);
					}
				} catch (NullPointerException npe) {
					e("No valid user saved, something going wrong...");
					e(npe.getMessage());
				}
			}
		});

		// First filter set, for whichever camera the preview opened with.
		setUpFilters(preview.getSupportedColorEffects());
		setUpSounds();

		alrorenRecorder = AlrorenVideoRecorder.getInstance();
		// The handler is bound to this activity, which is why it implements RecorderCallback.
		videoHandler = alrorenRecorder.buildVideoRecorderHandler(this);

		// init Queue service and manage Queue for the first time
		QueueService queueService = QueueService.getInstance(getApplicationContext());
		// restore queue info
		int queueSize = queueService.getQueueSize();
		if (queueSize == 0) {
			queueCounter.setVisibility(View.INVISIBLE);
		}
		else {
			queueCounter.setText(Integer.toString(queueSize));
			queueCounter.setVisibility(View.VISIBLE);
		}
		// Hands the activity to the queue service; onBackPressed ends this with stopManageQueue
		// before closing.
		queueService.manageQueue(this);

		density = getResources().getDisplayMetrics().density;

		// set proper audio level at 80%
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Integer arithmetic, e.g. a maximum of 15 gives 15 * 80 / 100 = 12; flag 0 changes the
		// level without showing the volume panel.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80 / 100, 0);
	}

	/**
	 * Shows the sounds button and opens the sounds panel every time; unlike the filters, this does
	 * not depend on what the device supports.
	 */
	private void setUpSounds() {
		soundsLayout = findViewById(R.id.soundsLayout);

		findViewById(R.id.sounds_btn).setVisibility(View.VISIBLE);
		soundsLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows only the filter buttons the current camera can render, given its list of supported
	 * color-effect names. With a null or empty list the effects button is hidden and lensesLayout
	 * and the current filter stay as they were; otherwise the filter is reset to none. E.g. a list
	 * of "none" and "mono" shows the normal, 8mm and noir buttons and hides every other one.
	 */
	private void setUpFilters(List<String> supportedColorEffects) {
		boolean enableFilters = false;
		if (supportedColorEffects != null && supportedColorEffects.size() > 0) {
			// Hides every filter button the device lacks, including the alroren ones, which the
			// next loop shows again when their base effect exists.
			for (String colorEffect : colorFilters.keySet()) {
				if (supportedColorEffects.contains(colorEffect)) {
					Integer id = colorFilters.get(colorEffect);
					findViewById(id).setVisibility(View.VISIBLE);
					enableFilters = true;
				}
				else {
					Integer id = colorFilters.get(colorEffect);
					findViewById(id).setVisibility(View.GONE);
				}
			}

			// Each alroren effect is shown when the device supports its base effect, "mono" or
			// "sepia".
			for (String colorEffect : alrorenEffects) {
				String deviceEffect = alrorenEffectsMap.get(colorEffect);
				if (supportedColorEffects.contains(deviceEffect)) {
					Integer id = colorFilters.get(colorEffect);
					findViewById(id).setVisibility(View.VISIBLE);
					enableFilters = true;
				}
			}

			// lensesLayout is looked up only when some button is visible, so it stays null until a
			// camera offers a usable filter, and the panel toggles skip it while null.
			if (enableFilters) {
				lensesLayout = findViewById(R.id.lensesLayout);
				findViewById(R.id.effects_btn).setVisibility(View.VISIBLE);
				lensesLayout.setVisibility(View.VISIBLE);
			}
			else {
				findViewById(R.id.effects_btn).setVisibility(View.INVISIBLE);
			}
			// The earlier selection may now be hidden, so the selection goes back to the normal
			// filter.
			resetFilters();
		}
		else {
			findViewById(R.id.effects_btn).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Unregisters the sensor listener, logging any failure, including the case where no sensor
	 * manager was obtained, and stops the location tracking begun in onCreate.
	 */
	public void onDestroy() {
		super.onDestroy();

		// unregister sensors
		try {
			mSensorManager.unregisterListener(this);
		} catch (Exception e) {
			e(e.getMessage());
		}

		locationUtil.deinit();
	}

	/**
	 * Cancel the recording if back button is pressed during recording
	 */
	@Override
	public void onBackPressed() {
		// While recording, Back sends the same stop message as a second tap on record; when idle,
		// queue management stops before the screen closes.
		if (recordingState) {
			videoHandler.sendEmptyMessage(VideoRecorderHandler.STOP_RECORD_TIMER);
		}
		else {
			QueueService.getInstance(getApplicationContext()).stopManageQueue();
			finish();
		}
	}

	/**
	 * Marks the start of a clip: stamps the start time, resets the countdown to the full length,
	 * swaps in the record animation, queues the first tick one second out, sets the recording flag
	 * and hides the controls that must not be used mid-recording.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void startRecordingTime() {
		v("startRecordingTime");
		recordingStartTime = SystemClock.uptimeMillis();

		countDownTimerView.setText(String.valueOf(AlrorenVideoRecorder.MAX_ALROREN_VIDEO / 1000));

		record.setImageDrawable(recAnimation);
		recAnimation.start();
		preview.invalidate();

		//trigger recall with recording in 1 second
		videoHandler.sendEmptyMessageDelayed(VideoRecorderHandler.UPDATE_RECORD_TIMER, 1000);
		recordingState = true;
		
		cleanCameraScreen();		
	}
	
	/**
	 * Hides every control except the record button and, when a track is chosen, the sounds panel;
	 * with no track the panel slides out and the countdown goes back to the 10 dp left margin it
	 * has while the panel is closed.
	 */
	private void cleanCameraScreen() {
		//close lenses if opened
		if (lensesLayout != null && lensesLayout.isShown()) {
			lensesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right));
			lensesLayout.setVisibility(View.INVISIBLE);
		}
		if (previousSelectedSound == R.id.sounds_nosound_btn) {
			//close sound layout
			LayoutParams params = (LayoutParams)countDownTimerView.getLayoutParams();
			params.setMargins((int)(10 * density) , (int)(10 * density), 0, 0);
			countDownTimerView.setLayoutParams(params);
			if (soundsLayout != null && soundsLayout.isShown()) {
				soundsLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left));
				soundsLayout.setVisibility(View.INVISIBLE);
			}
		}
		flash.setVisibility(View.INVISIBLE);
		more.setVisibility(View.INVISIBLE);
		queue.setVisibility(View.INVISIBLE);
		queueCounter.setVisibility(View.INVISIBLE);
		flip.setVisibility(View.INVISIBLE);
		findViewById(R.id.effects_btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.sounds_btn).setVisibility(View.INVISIBLE);
	}

	/**
	 * Ends a clip only if at least MIN_ALROREN_VIDEO milliseconds have passed; it then stops the
	 * animations and any soundtrack, stops the preview, drops queued ticks, opens
	 * VideoUploadActivity and finishes. E.g. a start at uptime 10000 and a stop at 11500 give a
	 * delta of 1500, which ends the clip only if MIN_ALROREN_VIDEO is 1500 or less.
	 */
	public void stopRecordingTime() {

		// check if we reach at least min video length, if not keep recording
		long now = SystemClock.uptimeMillis();
		long delta = now - recordingStartTime;
		boolean passedMinVideoLength = false;
		// Stopping before MIN_ALROREN_VIDEO has elapsed is refused: the else branch below keeps
		// tick message 1 going and recording carries on.
		if (delta >= 0 && delta >= AlrorenVideoRecorder.MIN_ALROREN_VIDEO) {
			passedMinVideoLength = true;
		}
		if (passedMinVideoLength) {
			v("stopRecordingTime");
			// reset the state
			recordingState = false;

			recAnimation.stop();
			// stop animation
			if (effectAnimation != null && effectAnimation.isRunning()) {
				effectAnimation.stop();
			}
			try {
				// Stops and releases a playing soundtrack, clearing the progress token first so
				// its thread leaves its loop.
				if (player != null) {
					if (player.isPlaying()) {
						progressWheelThread = null;
						player.stop();
						player.release();
						player = null;
					}
				}
			} catch (Exception e) {
				e(e.getMessage());
			}

			// save video and proceed to upload
			synchronized (this.videoHandler) {

				// Runs under the same lock as videoRecordCanceled, so the two stop paths don't
				// overlap.
				preview.stop();
				videoHandler.removeMessages(VideoRecorderHandler.UPDATE_RECORD_TIMER);

				Intent intent = new Intent(this,
						VideoUploadActivity.class);
				// The orientation seen most often while recording, turned into a name that depends
				// on the camera in use.
				intent.putExtra("orientation", getVideoOrientation(getPreferredOrientation()));
				// Only the app's own "alroren" effects travel to the upload screen; plain device
				// color filters are not passed on.
				String effect = colorFiltersInverted.get(previousSelectedLenses);
				if (effect != null && effect.contains("alroren")) {
					intent.putExtra("effect", effect);
				}
				startActivity(intent);

				// close this activity
				finish();
			}
		}
		else {
			// Not long enough yet: keeps the one-second tick going so the countdown continues,
			// unless a tick is already queued.
			if (!videoHandler.hasMessages(VideoRecorderHandler.UPDATE_RECORD_TIMER)) {
				videoHandler.sendEmptyMessageDelayed(VideoRecorderHandler.UPDATE_RECORD_TIMER, 1000);
			}
		}

	}

	/**
	 * Runs once per tick: while the elapsed time is within MAX_ALROREN_VIDEO it shows the seconds
	 * left, queues the next tick a second later and advances the wheel by 6; past the limit it
	 * sends the stop message, clears the recording flag and logs a max-length analytics event.
	 */
	public void updateRecordingTime() {
		v("updateRecordingTime");

		long now = SystemClock.uptimeMillis();
		long delta = now - recordingStartTime;

		// Make sure we're still recording.
		boolean countdownRemainingTime = false;
		// A delta of exactly MAX_ALROREN_VIDEO still counts down, showing (500 + 0) / 1000 = 0;
		// the following tick is past the limit and takes the stop branch.
		if (delta >= 0 && delta <= AlrorenVideoRecorder.MAX_ALROREN_VIDEO) {
			countdownRemainingTime = true;
		}
		if (countdownRemainingTime) {
			// Counts down from MAX_ALROREN_VIDEO; the max(0, ...) keeps the remaining
			// time from going negative once delta reaches the limit.
			delta = Math.max(0, AlrorenVideoRecorder.MAX_ALROREN_VIDEO - delta);
			// Adding 500 before dividing rounds to the nearest second, e.g. 8600 ms left gives
			// (500 + 8600) / 1000 = 9 and 8400 ms gives 8.
			long secondsToGo = (500 + delta) / 1000;
			countDownTimerView.setText(String.valueOf(secondsToGo));
			preview.invalidate();

			videoHandler.sendEmptyMessageDelayed(VideoRecorderHandler.UPDATE_RECORD_TIMER, 1000);

			// used to manage progress wheel
			if (progressWheel != null) {
				// Non-null once any track has been picked.
				progressWheel.incrementProgress(6);
			}

		}
		else {
			// stop recording and save video
			videoHandler.sendEmptyMessage(VideoRecorderHandler.STOP_RECORD_TIMER);
			// Cleared right after the stop message is sent, so the controls guarded by the flag
			// respond again.
			recordingState = false;

			// analytics
			GoogleAnalyticsTrackerService.getInstance(getApplicationContext())
					.trackEvent(GoogleAnalyticsConstants.CATEGORY_REC,
							GoogleAnalyticsConstants.ACTION_REC_MAX,
							GoogleAnalyticsConstants.LABEL_REC_MAX, 1);
		}
	}

	/**
	 * Stops the preview and clears queued ticks without opening the upload screen; onPause uses it
	 * when the screen leaves the front mid-recording, and onResume clears the recording flag
	 * afterwards.
	 */
	public void videoRecordCanceled() {
		v("videoRecordCanceled");
		synchronized (this.videoHandler) {
			preview.stop();
			videoHandler.removeMessages(VideoRecorderHandler.UPDATE_RECORD_TIMER);

		}
	}

	public AlrorenVideoRecorder getAlrorenRecorder() {
		return alrorenRecorder;
	}

	public VideoRecorderHandler getVideoHandler() {
		return videoHandler;
	}

	public CameraPreview getPreview() {
		return preview;
	}

	/**
	 * Returning false without calling super means no search is launched from this screen.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	/**
	 * A track button gets the rewind look and loses its number, the previous button is restored,
	 * the track's own wheel is shown from zero, and its asset is loaded into the shared player and
	 * started with a new progress thread. The no-sound button restores the previous button, hides
	 * the wheel and stops and releases a playing player. Tapping the same track again skips the
	 * restore and restarts the track from the beginning.
	 */
	public void changeSound(View view) {

		if (view != null) {
			if (view.getId() != R.id.sounds_nosound_btn) {
				view.setBackgroundResource(R.drawable.music_button_rewind);
				((TextView) view).setText("");
				cleanPreviousSelectedSound(view);

				if (progressWheel != null) {
					progressWheel.setVisibility(View.INVISIBLE);
				}

				// Picks the wheel that belongs to the tapped track button.
				switch (view.getId()) {
				case R.id.sounds_one_btn:
					progressWheel = (ProgressWheel) findViewById(R.id.progressBarOne);
					break;
				case R.id.sounds_two_btn:
					progressWheel = (ProgressWheel) findViewById(R.id.progressBarTwo);
					break;
				case R.id.sounds_three_btn:
					progressWheel = (ProgressWheel) findViewById(R.id.progressBarThree);
					break;
				case R.id.sounds_four_btn:
					progressWheel = (ProgressWheel) findViewById(R.id.progressBarFour);
					break;
				case R.id.sounds_five_btn:
					progressWheel = (ProgressWheel) findViewById(R.id.progressBarFive);
					break;
				case R.id.sounds_six_btn:
					progressWheel = (ProgressWheel) findViewById(R.id.progressBarSix);
					break;
				case R.id.sounds_seven_btn:
					progressWheel = (ProgressWheel) findViewById(R.id.progressBarSeven);
					break;
				case R.id.sounds_eight_btn:
					progressWheel = (ProgressWheel) findViewById(R.id.progressBarEight);
					break;
				case R.id.sounds_nine_btn:
					progressWheel = (ProgressWheel) findViewById(R.id.progressBarNine);
					break;
				case R.id.sounds_ten_btn:
					progressWheel = (ProgressWheel) findViewById(R.id.progressBarTen);
					break;
				}
				progressWheel.resetCount();
				progressWheel.setVisibility(View.VISIBLE);
				String soundtrack = soundtracks.get(view.getId());
				try {
					AssetFileDescriptor afd = getAssets().openFd("soundtrack" + File.separator + soundtrack + ".mp3");
					// Invalidates the old progress thread before the player is touched, so it
					// leaves its loop.
					progressWheelThread = null;
					initializePlayer();
					// A playing player is stopped and reset because setDataSource only works on a
					// player in its idle state.
					if (player.isPlaying()) {
						player.stop();
						player.reset();
					}
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					// The descriptor is closed right after setDataSource returns, which the player
					// permits.
					afd.close();
					// prepare() is synchronous, so start() can follow at once.
					player.prepare();
					player.start();
					
					//set player progress 
					progressWheelThread = new Thread(this);
					progressWheelThread.start();
				} catch (IOException e) {
					// A missing asset or player failure is only logged; the wheel stays visible.
					e(e.getMessage());
				}
			}
			else {
				cleanPreviousSelectedSound(view);

				hideProgressWheel();

				progressWheelThread = null;

				if (player != null) {
					if (player.isPlaying()) {
						player.stop();
						player.release();
						player = null;
					}
				}
			}

			// Stored in both branches, so the no-sound button becomes the selection too.
			previousSelectedSound = view.getId();
		}
	}

	/**
	 * Restores the previous track button's normal background and its number label, 1 to 10;
	 * nothing changes when no track was chosen or the same button is tapped again, so a re-tapped
	 * button keeps its rewind look.
	 */
	private void cleanPreviousSelectedSound(View view) {
		if (previousSelectedSound != R.id.sounds_nosound_btn && previousSelectedSound != view.getId()) {
			findViewById(previousSelectedSound).setBackgroundResource(R.drawable.abs__item_background_holo_light);

			switch (previousSelectedSound) {
			case R.id.sounds_one_btn:
				((TextView) findViewById(previousSelectedSound)).setText("1");
				break;
			case R.id.sounds_two_btn:
				((TextView) findViewById(previousSelectedSound)).setText("2");
				break;
			case R.id.sounds_three_btn:
				((TextView) findViewById(previousSelectedSound)).setText("3");
				break;
			case R.id.sounds_four_btn:
				((TextView) findViewById(previousSelectedSound)).setText("4");
				break;
			case R.id.sounds_five_btn:
				((TextView) findViewById(previousSelectedSound)).setText("5");
				break;
			case R.id.sounds_six_btn:
				((TextView) findViewById(previousSelectedSound)).setText("6");
				break;
			case R.id.sounds_seven_btn:
				((TextView) findViewById(previousSelectedSound)).setText("7");
				break;
			case R.id.sounds_eight_btn:
				((TextView) findViewById(previousSelectedSound)).setText("8");
				break;
			case R.id.sounds_nine_btn:
				((TextView) findViewById(previousSelectedSound)).setText("9");
				break;
			case R.id.sounds_ten_btn:
				((TextView) findViewById(previousSelectedSound)).setText("10");
				break;
			}
		}
	}

	/**
	 * Applies the tapped filter button. While recording, or when the button is already selected,
	 * it toggles the lenses panel through clickFilters instead, which during recording only shows
	 * the stop-first toast. The highlight moves first, then any running animation and overlay are
	 * cleared before the new effect is set; names outside the alroren effects go to the preview as
	 * they are.
	 */
	public void changeFilter(View view) {
		if (view != null) {
			if (!recordingState && previousSelectedLenses != view.getId()) {
				if (findViewById(view.getId()) != null)
					findViewById(view.getId()).setBackgroundResource(R.drawable.border_lenses);
				if (findViewById(previousSelectedLenses) != null)
					findViewById(previousSelectedLenses).setBackgroundResource(R.drawable.border_lenses_tranparent);
				// Stored before the effect is applied, so even when the change below throws, the
				// new button remains highlighted and selected.
				previousSelectedLenses = view.getId();
				try {
					if (effectAnimation != null && effectAnimation.isRunning()) {
						effectAnimation.stop();
					}
					findViewById(R.id.captureLayout).setBackgroundDrawable(null);

					String effect = colorFiltersInverted.get(view.getId());
					// The 8mm, vintage and kodak effects pair a device color effect from
					// alrorenEffectsMap with a frame animation over the capture layout.
					if (effect != null &&(effect.equalsIgnoreCase("alroren-8mm") ||
							effect.equalsIgnoreCase("alroren-vintage") ||	effect.equalsIgnoreCase("alroren-kodak"))) {
						effectAnimation = (AnimationDrawable) getResources().getDrawable(alrorenEffectsAnimation.get(effect));	
						preview.changeFilter(alrorenEffectsMap.get(effect));
						findViewById(R.id.captureLayout).setBackgroundDrawable(effectAnimation);
						effectAnimation.start();
					}
					else if (effect != null && (effect.equalsIgnoreCase("alroren-noir") || effect.equalsIgnoreCase("alroren-sienna"))) {
						preview.changeFilter(alrorenEffectsMap.get(effect));
						findViewById(R.id.captureLayout).setBackgroundResource(alrorenEffectsBorder.get(effect));
					}
					else {
						if (effectAnimation != null && effectAnimation.isRunning()) {
							effectAnimation.stop();
						}
						findViewById(R.id.captureLayout).setBackgroundDrawable(null);
						
						preview.changeFilter(effect);
					}
				} catch (Exception e) {
					Utils.showToast(getApplicationContext(), R.string.cameraFunctionError, Toast.LENGTH_SHORT);
					e(e.getMessage());
				}
			}
			else {
				clickFilters(null);
			}
		}
	}

	/**
	 * Toggles the lenses panel, sliding it out to the right or fading it in; refused with a toast
	 * while recording, and nothing happens if no filter panel was ever set up. The view argument
	 * is not read, so changeFilter can pass null.
	 */
	public void clickFilters(View view) {
		if (!recordingState) {
			if (lensesLayout != null) {
				if (lensesLayout.isShown()) {
					lensesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_out_right));
					lensesLayout.setVisibility(View.INVISIBLE);
				}
				else {
					lensesLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
					lensesLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		else {
			Utils.showToast(getApplicationContext(), getString(R.string.stopRecording), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Toggles the sounds panel and moves the countdown with it: opening shifts it to a 90 dp left
	 * margin at once, while closing moves it back to 10 dp when the slide-out starts, through
	 * onAnimationStart. Unlike the filters, this works during recording.
	 */
	public void clickSounds(View view) {
		if (soundsLayout != null) {
			if (soundsLayout.isShown()) {
				Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
				animation.setAnimationListener(this);
				soundsLayout.startAnimation(animation);
				soundsLayout.setVisibility(View.INVISIBLE);
			}
			else {
				soundsLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_in));
				soundsLayout.setVisibility(View.VISIBLE);
				
				LayoutParams params = (LayoutParams)countDownTimerView.getLayoutParams();
				params.setMargins((int)(90 * density) , (int)(10 * density), 0, 0);
				countDownTimerView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Non-cancelable, so the user has to press OK, which clears the recovered-account flag; until
	 * then each onResume shows it again. Builder failures are only logged.
	 */
	private void showWelcomeBack() {
		try {
			new HoloAlertDialogBuilder(this)
			.setTitle(R.string.dialogWelcomeBackTitle)
			.setMessage(R.string.dialogWelcomeBackText)
			.setCancelable(false)
			.setPositiveButton(R.string.dialogOk,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					AlrorenPreferences.setRecoveredAccount(false, getApplicationContext());
				}
			}).show();
		} catch (Exception e) {
			e(e.getMessage());
		}
	}

	/**
	 * Shows a non-cancelable rating prompt when the recorded-video count fits the schedule below;
	 * Review opens the store listing through a market URI and Later only records the answer, both
	 * logging an analytics event.
	 */
	private void rateApp() {
		int numAskRating = AlrorenPreferences.getNumAskRating(getApplicationContext());
		int numRecordedVideos = AlrorenPreferences.getNumRecordedNew(getApplicationContext());

		// The step grows with numAskRating: at 0 the prompt shows at 5, 10, 15 videos, at 1 at 10,
		// 20, at 2 at 15, 30, and at 3 or more never; zero videos never shows it. E.g. 20 videos
		// and numAskRating 1: 20 % 10 = 0, so it shows. Review passes 3 to increaseNumAskRating
		// where Later passes 1.
		if (numRecordedVideos != 0 && numAskRating < 3 &&
				(numRecordedVideos % ((numAskRating + 1) * 5) == 0)) {
			try {
				new HoloAlertDialogBuilder(this)
				.setTitle(R.string.rateTitle)
				.setCancelable(false)
				.setPositiveButton(R.string.rateReview,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AlrorenPreferences.increaseNumAskRating(getApplicationContext(), 3);
						Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						marketIntent.setData(Uri.parse("market://details?id=com.alroren.android"));
						startActivity(marketIntent);
						GoogleAnalyticsTrackerService.getInstance(getApplicationContext())
						.trackEvent(GoogleAnalyticsConstants.CATEGORY_APP,
								GoogleAnalyticsConstants.ACTION_APP_RATE_GOOGLE_PLAY,
								GoogleAnalyticsConstants.LABEL_APP_RATE_GOOGLE_PLAY, 1);
					}
				}).setNegativeButton(R.string.rateLater,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AlrorenPreferences.increaseNumAskRating(getApplicationContext(), 1);
						GoogleAnalyticsTrackerService.getInstance(getApplicationContext())
						.trackEvent(GoogleAnalyticsConstants.CATEGORY_APP,
								GoogleAnalyticsConstants.ACTION_APP_RATE_NO_THANKS,
								GoogleAnalyticsConstants.LABEL_APP_RATE_NO_THANKS, 1);
					}
				}).show();
			} catch (Exception e) {
				e(e.getMessage());
			}
		}
	}

	/**
	 * Picks the orientation with the highest count from onSensorChanged; the comparison is strict,
	 * so on a tie the first in the HashMap's iteration order wins. With no counts it falls back to
	 * TOP for the front camera and RIGHT for the rear. E.g. TOP 3 and RIGHT 12 give RIGHT.
	 */
	public ORIENTATION getPreferredOrientation() {
		Entry<ORIENTATION, Integer> maxEntry = null;

		for (Entry<ORIENTATION, Integer> entry : orientationMap.entrySet()) {
		    if (maxEntry == null || entry.getValue() > maxEntry.getValue()) {
		        maxEntry = entry;
		    }
		}
		return (maxEntry == null ?  (preview.isUsingFrontCamera()? ORIENTATION.TOP : ORIENTATION.RIGHT) : maxEntry.getKey());
	}

	/**
	 * Turns an orientation into the name handed to the upload screen, with separate front-camera
	 * names; null or any value other than the four gives null.
	 */
	public String getVideoOrientation(ORIENTATION orientation) {

		String result = null;
		
		if (preview.isUsingFrontCamera()) {
			if (orientation == ORIENTATION.TOP) {
				result = "VideoOrientationFrontPortrait";
			} 
			else if (orientation == ORIENTATION.BOTTOM) {
				result = "VideoOrientationFrontPortraitUpsideDown";
			} 
			else if (orientation == ORIENTATION.LEFT) {
				result = "VideoOrientationFrontLandscapeLeft";
			} 
			else if (orientation == ORIENTATION.RIGHT) {
				result = "VideoOrientationFrontLandscapeRight";
			}
		}
		else {
			if (orientation == ORIENTATION.TOP) {
				result = "VideoOrientationPortrait";
			} 
			else if (orientation == ORIENTATION.BOTTOM) {
				result = "VideoOrientationPortraitUpsideDown";
			} 
			else if (orientation == ORIENTATION.LEFT) {
				result = "VideoOrientationLandscapeLeft";
			} 
			else if (orientation == ORIENTATION.RIGHT) {
				result = "VideoOrientationLandscapeRight";
			}
		}
		return result;
	}

	/**
	 * Accuracy changes are ignored; only the angle values are read.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Sorts each sensor event into one of four orientations, keeps it in latestOrientation and,
	 * only while recording, adds one to that orientation's count, the first sample starting it at
	 * 1. The front camera tests pitch first and the rear camera roll first, e.g. pitch -60 with
	 * roll 50 gives TOP on the front camera but RIGHT on the rear; a reading past no threshold
	 * counts as RIGHT.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// DATA_Y and DATA_Z are indexes 1 and 2 of the orientation sensor's values, its pitch and
		// roll angles in degrees.
		float pitch = event.values[SensorManager.DATA_Y];
		float roll = event.values[SensorManager.DATA_Z];

		if (preview.isUsingFrontCamera()) {
			// 45 and -45 are considered the threshold limits for pitch and roll
			if (pitch < -45 && pitch > -135) {
				// top side up
				latestOrientation = ORIENTATION.TOP;
				if (recordingState && orientationMap.containsKey(ORIENTATION.TOP)) {
					orientationMap.put(ORIENTATION.TOP, orientationMap.get(ORIENTATION.TOP) + 1);
				}
				else {
					if (recordingState) {
						orientationMap.put(ORIENTATION.TOP, 1);
					}
				}
			} else if (pitch > 45 && pitch < 135) {
				// bottom side up
				latestOrientation = ORIENTATION.BOTTOM;
				if (recordingState && orientationMap.containsKey(ORIENTATION.BOTTOM)) {
					orientationMap.put(ORIENTATION.BOTTOM, orientationMap.get(ORIENTATION.BOTTOM) + 1);
				}
				else {
					if (recordingState) {
						orientationMap.put(ORIENTATION.BOTTOM, 1);
					}
				}
			} else if (roll > 45) {
				// right side up
				latestOrientation = ORIENTATION.RIGHT;
				if (recordingState && orientationMap.containsKey(ORIENTATION.RIGHT)) {
					orientationMap.put(ORIENTATION.RIGHT, orientationMap.get(ORIENTATION.RIGHT) + 1);
				}
				else {
					if (recordingState) {
						orientationMap.put(ORIENTATION.RIGHT, 1);
					}
				}
			} else if (roll < -45) {
				// left side up
				latestOrientation = ORIENTATION.LEFT;
				if (recordingState && orientationMap.containsKey(ORIENTATION.LEFT)) {
					orientationMap.put(ORIENTATION.LEFT, orientationMap.get(ORIENTATION.LEFT) + 1);
				}
				else {
					if (recordingState) {
						orientationMap.put(ORIENTATION.LEFT, 1);
					}
				}	
			} else {
				latestOrientation = ORIENTATION.RIGHT;
				if (recordingState && orientationMap.containsKey(ORIENTATION.RIGHT)) {
					orientationMap.put(ORIENTATION.RIGHT, orientationMap.get(ORIENTATION.RIGHT) + 1);
				}
				else {
					if (recordingState) {
						orientationMap.put(ORIENTATION.RIGHT, 1);
					}
				}
			}
		}
		else {

			if (roll > 45) {
				// right side up
				latestOrientation = ORIENTATION.RIGHT;
				if (recordingState && orientationMap.containsKey(ORIENTATION.RIGHT)) {
					orientationMap.put(ORIENTATION.RIGHT, orientationMap.get(ORIENTATION.RIGHT) + 1);
				}
				else {
					if (recordingState) {
						orientationMap.put(ORIENTATION.RIGHT, 1);
					}
				}
			} else if (roll < -45) {
				// left side up
				latestOrientation = ORIENTATION.LEFT;
				if (recordingState && orientationMap.containsKey(ORIENTATION.LEFT)) {
					orientationMap.put(ORIENTATION.LEFT, orientationMap.get(ORIENTATION.LEFT) + 1);
				}
				else {
					if (recordingState) {
						orientationMap.put(ORIENTATION.LEFT, 1);
					}
				}	
			// 45 and -45 are considered the threshold limits for pitch and roll
			}else if (pitch < -45 && pitch > -135) {
				// top side up
				latestOrientation = ORIENTATION.TOP;
				if (recordingState && orientationMap.containsKey(ORIENTATION.TOP)) {
					orientationMap.put(ORIENTATION.TOP, orientationMap.get(ORIENTATION.TOP) + 1);
				}
				else {
					if (recordingState) {
						orientationMap.put(ORIENTATION.TOP, 1);
					}
				}
			} else if (pitch > 45 && pitch < 135) {
				// bottom side up
				latestOrientation = ORIENTATION.BOTTOM;
				if (recordingState && orientationMap.containsKey(ORIENTATION.BOTTOM)) {
					orientationMap.put(ORIENTATION.BOTTOM, orientationMap.get(ORIENTATION.BOTTOM) + 1);
				}
				else {
					if (recordingState) {
						orientationMap.put(ORIENTATION.BOTTOM, 1);
					}
				}
			} else {
				latestOrientation = ORIENTATION.RIGHT;
				if (recordingState && orientationMap.containsKey(ORIENTATION.RIGHT)) {
					orientationMap.put(ORIENTATION.RIGHT, orientationMap.get(ORIENTATION.RIGHT) + 1);
				}
				else {
					if (recordingState) {
						orientationMap.put(ORIENTATION.RIGHT, 1);
					}
				}
			}
		}
	}

	/**
	 * Loops the soundtrack and restarts the progress wheel
	 */
	public void onCompletion(MediaPlayer mp) {
		// Calling start() on a completed player plays it again from the beginning, so the wheel
		// restarts at zero with it.
		if (progressWheel != null) {
			progressWheel.resetCount();
		}
		mp.start();
	}

	/**
	 * Progress loop for the current track, run on progressWheelThread: every 500 ms it advances
	 * the wheel by 3 and reads the play position, ending when it is no longer the current thread,
	 * the player is gone or not playing, or the position reaches the duration. Any exception also
	 * ends it.
	 */
	public void run() {
		// Starting at 0 lets the first pass run whenever the player is playing a track of nonzero
		// length.
		int duration = 0;
		Thread thisThread = Thread.currentThread();
		try {
			while (progressWheelThread == thisThread && player != null && player.isPlaying() &&
					duration < player.getDuration()) {
				try {
					progressWheel.incrementProgress(3);
					duration = player.getCurrentPosition();
					Thread.sleep(500);
				} catch (InterruptedException e) {
					//thread is interrupted most likely by switching to another track
					break;
				} catch (Exception e) {
					//MediaPlayer is invalid, in that case, break the thread
					break;
				}
			}
		} catch (Exception e) {
			e(e.getMessage());
		}

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		//do nothing
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		//do nothing
	}

	/**
	 * Only the sounds panel's slide-out animation has this listener, so its start moves the
	 * countdown back to the 10 dp margins used while the panel is closed.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		LayoutParams params = (LayoutParams)countDownTimerView.getLayoutParams();
		params.setMargins((int)(10 * density) , (int)(10 * density), 0, 0);
		countDownTimerView.setLayoutParams(params);
	}

	/**
	 * Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion, which
	 * calls start() again.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}
}
