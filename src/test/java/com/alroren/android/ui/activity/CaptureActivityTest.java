/*
 * Drives CaptureActivity end to end in Robolectric. Each test registers shadow cameras and an
 * orientation sensor, signs up if needed, opens the capture screen through the hub's REC menu item
 * and brings the preview surface up. It then taps controls and advances the main looper clock to
 * play out countdowns and timers. Results are read back through CameraPreview's private camera and
 * recorder fields, the intents the screen starts, ObjectHolder, the preferences and the
 * MediaStore. Nested shadows, chosen per test with @Config, replace camera or recorder behaviour
 * for single cases.
 */
package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroren.android.BackendTest;
import com.alroren.android.R;
import com.alroren.android.model.Location;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.preview.CameraPreview;
import com.alroren.android.server.BackendServer;
import com.alroren.android.service.QueueService;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.ObjectHolder;
import com.alroren.android.util.persistence.AlrorenDao;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The capture screen as the hub's REC opens it, on Robolectric's camera, recorder, sensor, media
 * player and location shadows: a back camera with a torch and the colour effects none, aqua and
 * mono, and a front camera without either.
 */
public class CaptureActivityTest extends BackendTest {

	/**
	 * Set by openCaptureScreen. Tests pause and resume the activity through it.
	 */
	private ActivityController<CaptureActivity> controller;
	private CaptureActivity capture;
	private CameraPreview preview;
	/**
	 * The shadowed sensor service, kept so tests can send orientation readings to the activity's
	 * listener.
	 */
	private SensorManager sensors;

	/**
	 * The orientation sensor must exist before the activity starts, so the activity can register
	 * for its readings, as the orientation test checks.
	 */
	@Before
	public void setUpDevice() {
		sensors = (SensorManager) context.getSystemService(android.content.Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		// automatic brightness
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
	}

	/**
	 * Registers a camera with the shadow and writes its supported effect and flash lists into that
	 * camera's parameters. The camera is released again before the activity opens it.
	 */
	private static void addCamera(int id, int facing, String effects, String flashModes) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
		Camera camera = Camera.open(id);
		camera.getParameters().set("effect-values", effects);
		camera.getParameters().set("flash-mode-values", flashModes);
		camera.release();
	}

	private void openCapture() throws Exception {
		// Back camera 0 offers a torch and two colour effects, while front camera 1 offers
		// neither.
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, "none,aqua,mono", "off,torch");
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, "none", "off");
		openCaptureScreen();
	}

	/** Signs a user up, taps REC on the hub and opens the screen it starts; then the preview's surface comes up. */
	private void openCaptureScreen() throws Exception {
		// Skips sign-up when the test already signed up, so that test's user and its preferences
		// stay in place.
		if (AlrorenPreferences.getUserDetails(context) == null) {
			signUp();
		}
		launch();
		// Builds the hub's options menu and selects REC. The intent this starts is then used to
		// build CaptureActivity, so the screen gets the same extras the hub sends.
		Menu menu = new RoboMenu(launcher);
		launcher.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		launcher.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(MoreActivity.REC_ID));
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
		capture = controller.get();
		preview = capture.getPreview();
		// the device brings the preview's surface up
		preview.surfaceCreated(preview.getHolder());
		// Hands a 480x800 surface to the preview's surfaceChanged. idle(0) then runs what the main
		// looper has pending without moving its clock.
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 480, 800);
		idle(0);
	}

	private View view(int id) {
		return capture.findViewById(id);
	}

	private void tap(int id) {
		view(id).performClick();
		idle(0);
	}

	/**
	 * Advances the main looper's clock by the given seconds, running each task that falls due on
	 * the way.
	 */
	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/**
	 * Reads the preview's private camera field. It is null when no camera could be opened.
	 */
	private Camera camera() {
		return ReflectionHelpers.getField(preview, "mCamera");
	}

	private ShadowMediaRecorder recorder() {
		return shadowOf(ReflectionHelpers.<MediaRecorder>getField(preview, "recorder"));
	}

	/** Records for the given seconds and taps stop; returns the screen it opens next. */
	private Intent record(int seconds) {
		tap(R.id.record);
		idle(seconds);
		tap(R.id.record);
		// Returns null when stopping started nothing, as for a recording that is too short.
		return shadowOf(capture).getNextStartedActivity();
	}

	@Test
	public void previewFlashFlipAndBrightness() throws Exception {
		// The device reports a camera flash, and with it the flash control is expected to be
		// visible.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		openCapture();
		WindowManager.LayoutParams window = capture.getWindow().getAttributes();
		assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(shadowOf(camera()).isPreviewing());
		// Opening the screen forces full window brightness and manual brightness mode, and sets
		// the music volume to 80% of its maximum. For example, a maximum of 15 gives 15*80/100 =
		// 12 in integer arithmetic.
		assertEquals(1f, window.screenBrightness, 0f);
		assertEquals(0, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		AudioManager audio = (AudioManager) context.getSystemService(android.content.Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		assertEquals(View.VISIBLE, view(R.id.flash).getVisibility());
		tap(R.id.flash);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera().getParameters().getFlashMode());
		assertEquals(R.drawable.ic_action_flash_on, shadowOf(((ImageView) view(R.id.flash)).getDrawable()).getCreatedFromResId());

		// The front camera has no torch and only the effect none, so the flash control goes
		// invisible and the aqua lens is removed. Flipping back reopens camera 0 and restarts the
		// preview.
		tap(R.id.flip);
		assertTrue(preview.isUsingFrontCamera());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.INVISIBLE, view(R.id.flash).getVisibility());
		assertEquals(View.GONE, view(R.id.effects_aqua_btn).getVisibility());
		tap(R.id.flip);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.VISIBLE, view(R.id.flash).getVisibility());
		assertTrue(shadowOf(camera()).isPreviewing());

		// Pausing restores the automatic mode set in setUpDevice and drops the window's brightness
		// override.
		controller.pause();
		assertEquals(1, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, capture.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void recordsWithCountdownAndStopsByItselfAtTheMaximum() throws Exception {
		openCapture();
		TextView countdown = (TextView) view(R.id.count_down_timer);
		// The countdown starts at the 60-second limit, which also appears as the recorder's
		// maximum duration of 60000 ms.
		assertEquals("60", countdown.getText().toString());
		tap(R.id.record);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
		// The recorder records from the preview's own camera, and flip is hidden while a recording
		// runs.
		assertSame(camera(), recorder().getCamera());
		assertEquals(60000, recorder().getMaxDuration());
		assertEquals(View.INVISIBLE, view(R.id.flip).getVisibility());
		idle(1);
		assertEquals("59", countdown.getText().toString());

		// Sixty more seconds pass the limit, so the recording ends by itself, the upload screen
		// starts and capture finishes.
		idle(60);
		assertEquals(VideoUploadActivity.class.getName(), shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
		assertTrue(capture.isFinishing());
	}

	@Test
	public void aTooShortRecordingIsNotHandedOn() throws Exception {
		openCapture();
		// Stopping after 1 s starts nothing and hands no clip on. The recorder keeps recording and
		// the countdown keeps running: after another second it reads 60 - 2 = 58.
		assertNull(record(1));
		assertNull(ObjectHolder.getInstance().getVideoDetails());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder().getState());
		idle(1);
		assertEquals("58", ((TextView) view(R.id.count_down_timer)).getText().toString());
	}

	@Test
	public void lensEffectsAreAppliedAndShownSelected() throws Exception {
		openCapture();
		// the back camera has aqua and mono (8mm, noir), not posterize or sepia (vintage, kodak, sienna)
		assertEquals(View.VISIBLE, view(R.id.effects_aqua_btn).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.effects_8mm_btn).getVisibility());
		assertEquals(View.GONE, view(R.id.effects_posterize_btn).getVisibility());
		assertEquals(View.GONE, view(R.id.effects_sienna_btn).getVisibility());
		assertTrue(view(R.id.lensesLayout).isShown());

		// The chosen lens gets the solid border and the normal lens gets the transparent one.
		tap(R.id.effects_aqua_btn);
		assertEquals("aqua", camera().getParameters().getColorEffect());
		assertEquals(R.drawable.border_lenses, shadowOf(view(R.id.effects_aqua_btn).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.border_lenses_tranparent, shadowOf(view(R.id.effects_normal_btn).getBackground()).getCreatedFromResId());

		// 8mm applies mono with a running frame animation as the layout background. noir also
		// applies mono, but with a static noir border instead.
		tap(R.id.effects_8mm_btn);
		assertEquals("mono", camera().getParameters().getColorEffect());
		assertTrue(((AnimationDrawable) view(R.id.captureLayout).getBackground()).isRunning());

		tap(R.id.effects_noir_btn);
		assertEquals("mono", camera().getParameters().getColorEffect());
		assertEquals(R.drawable.noir_border, shadowOf(view(R.id.captureLayout).getBackground()).getCreatedFromResId());

		// effects_btn toggles the lens strip, closing it here.
		tap(R.id.effects_btn);
		assertFalse(view(R.id.lensesLayout).isShown());
	}

	@Test
	public void aSoundtrackLoopsWhileRecordingWithItsProgressWheel() throws Exception {
		// the placeholder asset named for button 1 plays for 1.5 s; no other file would play
		DataSource.setFileDescriptorTransform((descriptor, offset) -> "asset at " + offset);
		// The transform turns a file descriptor and offset into a data-source key. This lets the
		// player the activity creates for this asset match the 1.5 s media info registered here.
		AssetFileDescriptor track = context.getAssets().openFd("soundtrack/FilmTrack_DEF-OK_MSTR.mp3");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getFileDescriptor(), track.getStartOffset(), track.getLength()), new ShadowMediaPlayer.MediaInfo(1500, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects each player the activity creates, so the test can reach the soundtrack's
		// player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		openCapture();

		tap(R.id.sounds_one_btn);
		MediaPlayer player = players.get(0);
		assertTrue(player.isPlaying());
		// A selected sound button clears its label and shows its progress wheel.
		assertEquals("", ((TextView) view(R.id.sounds_one_btn)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.progressBarOne).getVisibility());

		tap(R.id.record);
		idle(1);
		// One second into the recording, the wheel's private progress has moved past zero.
		assertTrue(ReflectionHelpers.<Integer>getField(view(R.id.progressBarOne), "progress") > 0);
		// Three seconds in total is twice the 1.5 s track length, so a player still playing
		// afterwards must have looped.
		idle(2);
		// past its end the track started again
		assertTrue(player.isPlaying());
		tap(R.id.record);
		// Stopping the recording also ends the player, leaving its shadow in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void orientationReadingsWhileRecordingGiveTheClipsOrientation() throws Exception {
		openCapture();
		// The activity itself is registered as the sensor listener.
		assertTrue(shadowOf(sensors).hasListener(capture));
		Sensor orientation = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// azimuth, pitch, roll: upright before recording (not counted), then twice on the left side, once upright
		float[] upright = {0, -90, 0};
		float[] left = {0, 0, -90};
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, upright).build());
		tap(R.id.record);
		for (float[] values : new float[][] {left, upright, left}) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, values).build());
		}
		idle(3);
		tap(R.id.record);
		// Two of the three readings counted are left-side, and the orientation extra handed to the
		// upload screen follows them.
		assertEquals("VideoOrientationLandscapeLeft", shadowOf(capture).getNextStartedActivity().getStringExtra("orientation"));
	}

	@Test
	public void theRecordedClipGoesToTheUploadScreen() throws Exception {
		// with external storage the clip is a new MediaStore video
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openCapture();
		// The GPS fix simulated after the screen opens is the location the recorded clip carries.
		android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.4);
		fix.setLongitude(2.17);
		shadowOf((LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		tap(R.id.effects_noir_btn);

		Intent upload = record(3);
		assertEquals(VideoUploadActivity.class.getName(), upload.getComponent().getClassName());
		// no orientation readings: the back camera's default
		assertEquals("VideoOrientationLandscapeRight", upload.getStringExtra("orientation"));
		// The noir lens reaches the upload screen as the effect extra alroren-noir.
		assertEquals("alroren-noir", upload.getStringExtra("effect"));
		assertTrue(capture.isFinishing());
		VideoDetailsLocal clip = ObjectHolder.getInstance().getVideoDetails();
		assertTrue(clip.getFile().isFile());
		// The clip's id and path match the row the recording added to the external video table.
		Cursor row = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(row.getInt(row.getColumnIndex(MediaStore.Video.Media._ID)), clip.getId());
		assertEquals(row.getString(row.getColumnIndex(MediaStore.Video.Media.DATA)), clip.getFile().getPath());
		assertEquals(41.4, clip.getLocation().getLatitude(), 1e-9);
		assertEquals(2.17, clip.getLocation().getLongitude(), 1e-9);
	}

	@Test
	public void queueBadgeQueueScreenAndBackStopsTheQueue() throws Exception {
		// Two queued local videos, each with a real empty file, exist before the screen opens.
		AlrorenDao dao = new AlrorenDao(context);
		for (int id = 1; id <= 2; id++) {
			File file = new File(context.getFilesDir(), "queued" + id + ".mp4");
			new FileOutputStream(file).close();
			dao.insertVideo(new VideoDetailsLocal(id, new Location(1, 2), false, file, "clip " + id, null));
		}
		openCapture();
		// The badge counts both queued videos, and opening capture has set the queue service's
		// private running flag.
		assertEquals("2", ((TextView) view(R.id.queueCounter)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.queueCounter).getVisibility());
		QueueService queue = QueueService.getInstance(context);
		assertTrue(ReflectionHelpers.<Boolean>getField(queue, "running"));

		tap(R.id.queue);
		assertEquals(QueueActivity.class.getName(), shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
		// Back stops the queue service and finishes the screen.
		capture.onBackPressed();
		assertFalse(ReflectionHelpers.<Boolean>getField(queue, "running"));
		assertTrue(capture.isFinishing());
	}

	@Test
	public void rateDialogAtFiveTenAndFifteenAtMostThreeAsks() throws Exception {
		// Signs up first so that openCaptureScreen keeps this user. Five new recordings then reach
		// the first threshold.
		signUp();
		for (int i = 0; i < 5; i++) {
			AlrorenPreferences.increaseNumRecordedNew(context);
		}
		openCapture();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.rateTitle), shadowOf(rate).getTitle().toString());
		rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		// Declining counts as one ask.
		assertEquals(1, AlrorenPreferences.getNumAskRating(context));

		// the second ask waits for 10
		controller.pause().resume();
		// Still at 5 recordings, a resume shows no new dialog: the latest dialog is the same one.
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
		for (int i = 0; i < 5; i++) {
			AlrorenPreferences.increaseNumRecordedNew(context);
		}
		controller.pause().resume();
		rate = ShadowAlertDialog.getLatestAlertDialog();
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals("market://details?id=com.alroren.android", shadowOf(capture).getNextStartedActivity().getDataString());
		// Accepting opens the store page for the app and sets the ask count to 4, above the three
		// asks the test name allows. So the check at 15 recordings shows nothing.
		assertEquals(4, AlrorenPreferences.getNumAskRating(context));

		// after a review, 15 asks no more
		for (int i = 0; i < 5; i++) {
			AlrorenPreferences.increaseNumRecordedNew(context);
		}
		controller.pause().resume();
		assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void welcomeBackForARecoveredAccount() throws Exception {
		// a disabled account that signs up again is recovered
		BackendServer.User user = signUp();
		// Marks the user disabled on the server, so the next sign-up with the same access token
		// comes back as a recovered account.
		user.disabled = true;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("accessToken", user.accessToken));
		UserAccountService.getInstance(context).signUp(params);
		openCapture();
		AlertDialog welcome = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.dialogWelcomeBackTitle), shadowOf(welcome).getTitle().toString());
		welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// Confirming clears the recovered flag, so the resume that follows shows no new dialog.
		assertFalse(AlrorenPreferences.isRecoveredAccount(context));
		controller.pause().resume();
		assertSame(welcome, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void leavingWhileRecordingEndsTheRecordingAndItsTicks() throws Exception {
		openCapture();
		tap(R.id.record);
		idle(3);
		// Pausing mid-recording releases the recorder. The 60 s that follow would pass the limit,
		// yet no upload screen starts, so the countdown's ticks stopped as well.
		controller.pause();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder().getState());
		idle(60);
		assertNull(shadowOf(capture).getNextStartedActivity());
		// back on the screen, a new recording goes on to the upload screen
		controller.resume();
		assertEquals(VideoUploadActivity.class.getName(), record(3).getComponent().getClassName());
	}

	/** As a device's camera: getParameters hands out a copy, which only setParameters applies. */
	@Implements(Camera.class)
	public static class ShadowDeviceCamera extends ShadowCamera {
		/**
		 * Builds a fresh Parameters through its camera-taking constructor with a null camera and
		 * copies the stored values into it by flatten and unflatten. Changes to the copy stay out
		 * of the camera until setParameters is called.
		 */
		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class, ClassParameter.from(Camera.class, null));
			copy.unflatten(super.getParameters().flatten());
			return copy;
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			super.getParameters().unflatten(parameters.flatten());
		}
	}

	@Test
	@Config(shadows = ShadowDeviceCamera.class)
	public void theFlippedCameraTakesItsPreviewSizeAndStaysWhenTheSurfaceComesBack() throws Exception {
		openCapture();
		// Opens the front camera here to give it two preview sizes. After flipping, a preview
		// height of 240 means the 320x240 entry was applied.
		Camera front = Camera.open(1);
		Camera.Parameters sizes = front.getParameters();
		sizes.set("preview-size-values", "176x144,320x240");
		front.setParameters(sizes);
		front.release();
		tap(R.id.flip);
		assertEquals(240, camera().getParameters().getPreviewSize().height);

		// Destroying and recreating the surface must reopen camera 1 rather than the back camera.
		preview.surfaceDestroyed(preview.getHolder());
		preview.surfaceCreated(preview.getHolder());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(preview.isUsingFrontCamera());
	}

	/** A recorder whose stop finds no valid data, as after a very short recording. */
	@Implements(MediaRecorder.class)
	public static class ShadowStopFails extends ShadowMediaRecorder {
		@Implementation
		protected void stop() {
			throw new RuntimeException("stop failed.");
		}
	}

	@Test
	@Config(shadows = ShadowStopFails.class)
	public void aRecordingWhoseStopFailsIsReleasedAndItsEmptyFileRemoved() throws Exception {
		openCapture();
		record(3);
		// Even when stop throws, the recorder ends released, no clip is handed on and no ALROREN-
		// file is left in the files directory.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder().getState());
		assertNull(ObjectHolder.getInstance().getVideoDetails());
		assertEquals(0, context.getFilesDir().listFiles((dir, name) -> name.startsWith("ALROREN-")).length);
	}

	/** A device whose camera service refuses every camera. */
	@Implements(Camera.class)
	public static class ShadowNoCamera extends ShadowCamera {
		/**
		 * Both open overloads throw, so neither the default camera nor one chosen by id can be
		 * opened.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}

		@Implementation
		protected static Camera open(int cameraId) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowNoCamera.class)
	public void noCameraHidesTheCameraControls() throws Exception {
		// Calls openCaptureScreen directly, so no cameras are registered, and every open throws
		// anyway.
		openCaptureScreen();
		// The preview is left without a camera, and the flash, flip and effects controls are
		// hidden along with the lens strip.
		assertNull(camera());
		assertEquals(View.INVISIBLE, view(R.id.flash).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.flip).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.effects_btn).getVisibility());
		assertFalse(view(R.id.lensesLayout).isShown());
	}
}
