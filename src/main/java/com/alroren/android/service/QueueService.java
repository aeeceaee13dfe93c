/*
 * Polls the local video queue on a timer and hands its first entry to SendVideoService when the
 * network allows it. The Timer thread only posts work to a Handler, so reading preferences,
 * checking connectivity, querying the DAO and starting the upload all run on the Handler's thread.
 * A running flag keeps one scan task at a time; stopManageQueue clears it so manageQueue can start
 * again.
 */
package com.alroren.android.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.general.ConnectionUtil;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.persistence.AlrorenDao;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class QueueService {

	private static QueueService singleton;

	private static Context mCtx;
	
	private boolean running;

	/**
	 * Built once, when the singleton is constructed, with mCtx as set by that first getInstance
	 * call; later contexts replace mCtx but not this DAO.
	 */
	private AlrorenDao videosDao = new AlrorenDao(mCtx);
	
	TimerTask scanTask;
	/**
	 * Binds to the Looper of the thread that first builds the singleton, so that thread must have
	 * one.
	 */
	final Handler handler = new Handler();
	Timer timer = new Timer();

	private QueueService() {
	}

	public static QueueService getInstance(Context context) {
		// Replaced on every call, even when the singleton already exists.
		mCtx = context;
		if (singleton == null) {
			singleton = new QueueService();
		}
		return singleton;
	}

	public void manageQueue(final Activity activity) {
		if (!running) {
			// A new task is made on each start because a cancelled TimerTask cannot be scheduled
			// again.
			scanTask = new TimerTask() {
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							try {
								boolean wifiOnly = AlrorenPreferences
										.getWifiOnly(activity
												.getApplicationContext());
								// With the Wi-Fi preference set, a mobile connection is not enough
								// and the tick is skipped.
								if (wifiOnly) {
									if (ConnectionUtil.getInstance(
											activity.getApplicationContext())
											.isConnectedWifi()) {
										sendVideo(activity);
									}
								} else {
									if (ConnectionUtil.getInstance(
											activity.getApplicationContext())
											.isConnected()) {
										sendVideo(activity);
									}
								}
							} catch (Exception e) {
								// Any failure is only logged, so the next tick simply tries again.
								Log.e(e.getMessage());
							}
						}

						private void sendVideo(final Activity activity)
								throws AlrorenServiceException {
							List<VideoDetailsLocal> videos = videosDao
									.getAllVideos(25);
							// Only the first video is sent per tick; SendVideoService turns it
							// away while another upload is running.
							if (videos.size() > 0) {
								Log.d("There are videos in the cue");
								SendVideoService videoService = SendVideoService.getInstance();
								Log.d("Trying to upload " + videos.get(0).getId() + ", " + videos.get(0).getRecordTime());
								videoService.sendVideo(activity, videos.get(0));
							}
						}
					});
				}
			};
			running = true;
			// First scan after 2000 ms, then roughly every 15000 ms while running.
			timer.schedule(scanTask, 2000, 15000);
			Log.d("Start cue service");
		}
	}
	
	public int getQueueSize(){
		return videosDao.getAllVideos(25).size();
	}

	public void stopManageQueue() {
		Log.d("Cancel cue service");
		if (running) {
			running = false;
			// A runnable already posted to the handler still runs. The timer itself is kept alive
			// so a later start can schedule a new task on it.
			scanTask.cancel();
			timer.purge();
		}

	}
}
