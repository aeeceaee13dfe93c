package com.alroren.android.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.widget.EditText;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.alroren.android.BackendTest;
import com.alroren.android.R;
import com.alroren.android.model.Location;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.service.QueueService;
import com.alroren.android.service.SendVideoService;
import com.alroren.android.util.ObjectHolder;
import com.facebook.Session;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the upload tests: records a clip as the camera leaves it and opens the upload screen as
 * CaptureActivity does; stops the queue and waits for its upload after each test.
 */
public abstract class UploadTest extends BackendTest {

	/** Where the camera had its fix when the next clip is recorded (0,0: none). */
	protected Location where = new Location(0, 0);
	/**
	 * Counts the clips recorded in this test; it names each clip's file and is the id given to its
	 * VideoDetailsLocal, so the first clip is clip1.mp4 with id 1.
	 */
	private int clips;

	@After
	public void resetUploads() throws Exception {
		// The queue is stopped before the wait so that the wait covers the upload already under
		// way.
		QueueService.getInstance(context).stopManageQueue();
		awaitUpload();
		// Session keeps the active session and its callbacks in static fields, so they are cleared
		// here or one test's session would reach the next.
		Session.setActiveSession(null);
		((List<?>) ReflectionHelpers.getStaticField(Session.class, "callbacks")).clear();
	}

	/** A 2 KB clip as CameraPreview leaves it in ObjectHolder, and the upload screen that CaptureActivity opens on stop. */
	protected VideoUploadActivity record(String effect) throws Exception {
		// The prefix increment makes the first clip's number 1, and later clips in the same test
		// get new files instead of overwriting.
		File file = new File(context.getFilesDir(), "clip" + ++clips + ".mp4");
		Files.write(file.toPath(), new byte[2048]);
		ObjectHolder.getInstance().setVideoDetails(new VideoDetailsLocal(clips, where, true, file, null, null));
		Intent intent = new Intent(context, VideoUploadActivity.class).putExtra("orientation", "VideoOrientationPortrait");
		// Without an effect the intent carries no "effect" extra at all.
		return start(effect == null ? intent : intent.putExtra("effect", effect));
	}

	/** Types the description, taps POST and returns the screen that it opens. */
	protected Intent post(VideoUploadActivity upload, String description) {
		((EditText) upload.findViewById(R.id.tag)).setText(description);
		upload.onOptionsItemSelected(new ActionMenuItem(upload, 1, 1, 0, 1, "POST"));
		// Runs the work that POST posted to the main looper, so the started activity can be read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(upload).getNextStartedActivity();
	}

	/** Waits for the upload that SendVideoService runs, if any. */
	protected void awaitUpload() throws InterruptedException {
		// A null executor means no upload was ever started, and there is nothing to wait for.
		ExecutorService executor = ReflectionHelpers.getField(SendVideoService.getInstance(), "executor");
		// awaitTermination is true only once the executor has been shut down and its tasks have
		// finished; otherwise it blocks the full 20 s and the assertion fails.
		assertTrue(executor == null || executor.awaitTermination(20, TimeUnit.SECONDS));
	}

	/** Runs the main looper until the condition holds (the queue's timers run in real time). */
	protected void await(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 100 ms, about 20 s; idling after each sleep runs the callbacks
		// that the timers posted.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Which networks are connected. */
	protected void network(boolean mobile, boolean wifi) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types are set on every call, so one call fully replaces the previous state; the
		// last argument is whether the network counts as connected.
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				mobile ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				wifi ? DetailedState.CONNECTED : DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
	}
}
