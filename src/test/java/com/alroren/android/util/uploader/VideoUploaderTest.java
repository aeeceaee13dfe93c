package com.alroren.android.util.uploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alroren.android.BackendTest;
import com.alroren.android.model.Location;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.service.QueueService;
import com.alroren.android.service.SendVideoService;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.notification.UploadNotification;
import com.alroren.android.util.persistence.AlrorenDao;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Failed uploads of queued clips through VideoUploader and the backend stand-in. */
public class VideoUploaderTest extends BackendTest {

	@Test
	public void anUnknownSessionLogsOutAndStopsTheQueue() throws Exception {
		signUp().token = "a session the app doesn't have";
		QueueService queue = startQueue();
		upload(queue(2048));

		assertNull(AlrorenPreferences.getUserDetails(context));
		assertFalse((Boolean) ReflectionHelpers.getField(queue, "running"));
		assertNotNull(new AlrorenDao(context).getVideosById(1));
	}

	@Test
	public void threeFailedUploadsStopTheQueue() throws Exception {
		signUp();
		QueueService queue = startQueue();
		// The stand-in refuses an empty file.
		VideoDetailsLocal clip = queue(0);
		upload(clip);
		upload(clip);
		assertTrue((Boolean) ReflectionHelpers.getField(queue, "running"));
		upload(clip);
		assertFalse((Boolean) ReflectionHelpers.getField(queue, "running"));
		Notification failed = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(UploadNotification.NOTIFICATION_UPLOAD_ID);
		assertEquals("Upload failed! We'll try again.", failed.tickerText);
	}

	private QueueService startQueue() {
		QueueService queue = QueueService.getInstance(context);
		queue.manageQueue(Robolectric.buildActivity(Activity.class).create().get());
		return queue;
	}

	/** A clip of that many bytes in the upload queue. */
	private VideoDetailsLocal queue(int bytes) throws Exception {
		File file = new File(context.getFilesDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		VideoDetailsLocal clip = new VideoDetailsLocal(1, new Location(0, 0), false, file, "My clip", null);
		new AlrorenDao(context).insertVideo(clip);
		return clip;
	}

	/** Runs the upload on its own executor, as SendVideoService does, and waits for it to end. */
	private void upload(VideoDetailsLocal clip) throws InterruptedException {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(new VideoUploader(context, executor, clip));
		assertTrue(executor.awaitTermination(20, TimeUnit.SECONDS));
	}
}
