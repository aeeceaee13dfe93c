package com.alroren.android.util.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alroren.android.model.Location;
import com.alroren.android.model.SocialPlatform;
import com.alroren.android.model.VideoDetailsLocal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlrorenDaoTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// The helper is a process-wide singleton; each test gets a new app data directory.
		Field helper = AlrorenDao.class.getDeclaredField("mDbHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	private File clip(String name) throws Exception {
		File file = new File(context.getFilesDir(), name);
		file.createNewFile();
		return file;
	}

	private VideoDetailsLocal video(int id, File file, long recordTime, String effect, String... platforms) {
		ArrayList<SocialPlatform> chosen = new ArrayList<SocialPlatform>();
		for (String name : platforms) {
			SocialPlatform platform = new SocialPlatform();
			platform.setName(name);
			chosen.add(platform);
		}
		return new VideoDetailsLocal(id, new Location(41.5, 2.25), true, file, recordTime, "clip " + id, chosen, null, effect, "private", "0");
	}

	@Test
	public void queueKeepsRecordOrderDropsGoneFilesAndDeletes() throws Exception {
		AlrorenDao dao = new AlrorenDao(context);
		assertTrue(dao.insertVideo(video(2, clip("2.mp4"), 2000L, null, "facebook", "twitter")));
		assertTrue(dao.insertVideo(video(1, clip("1.mp4"), 1000L, "alroren-8mm")));
		assertTrue(dao.insertVideo(video(3, new File(context.getFilesDir(), "gone.mp4"), 1500L, null, "google")));

		List<VideoDetailsLocal> queue = dao.getAllVideos(10);
		assertEquals(2, queue.size());
		VideoDetailsLocal first = queue.get(0);
		assertEquals(1, first.getId());
		assertEquals("clip 1", first.getDescription());
		assertEquals("alroren-8mm", first.getEffect());
		assertEquals("private", first.getPrivacy());
		assertEquals("0", first.getOrientation());
		assertEquals(1000L, first.getRecordTime());
		assertTrue(first.isVideoLocation());
		assertEquals(41.5, first.getLocation().getLatitude(), 0.001);
		assertEquals(0, first.getSocialPlatforms().size());
		VideoDetailsLocal second = queue.get(1);
		assertEquals(2, second.getId());
		assertEquals("facebook", second.getSocialPlatforms().get(0).getName());
		assertEquals("twitter", second.getSocialPlatforms().get(1).getName());
		// the row of the missing file is gone with its platforms
		assertNull(dao.getVideosById(3));
		assertEquals(0, dao.getSocialPlatformForVideo(3).size());

		assertTrue(dao.deleteVideo(2));
		queue = dao.getAllVideos(10);
		assertEquals(1, queue.size());
		assertEquals(1, queue.get(0).getId());
		assertEquals(0, dao.getSocialPlatformForVideo(2).size());
	}

	@Test
	public void aPlatformIsLinkedToAQueuedVideo() throws Exception {
		AlrorenDao dao = new AlrorenDao(context);
		assertTrue(dao.insertVideo(video(4, clip("4.mp4"), 4000L, null)));
		assertTrue(dao.addVideoSocialPlatform(4, "facebook"));
		assertEquals("facebook", dao.getSocialPlatformForVideo(4).get(0).getName());
	}

	@Test
	public void upgradeFromFirstVersionKeepsQueuedRows() throws Exception {
		File path = context.getDatabasePath("AlrorenVideos.db");
		path.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
		old.execSQL("create table videos (video_id integer primary key, video_uri text, video_tag varchar(255), video_latitude float, video_longitude float, timestamp long);");
		old.execSQL("create table social_platforms (platform_id integer primary key, platform_name varchar(128), platform_connect_date varchar(128), platform_shared_videos integer, platform_connected integer, platform_thumbnail varchar(255), platform_thumbnail_active varchar(255));");
		old.execSQL("create table videos_social_platform (video_id integer, platform_name varchar(128));");
		ContentValues row = new ContentValues();
		row.put("video_id", 7);
		row.put("video_uri", clip("7.mp4").getPath());
		row.put("video_tag", "old clip");
		row.put("timestamp", 500L);
		old.insert("videos", null, row);
		old.setVersion(1);
		old.close();

		AlrorenDao dao = new AlrorenDao(context);
		assertTrue(dao.insertVideo(video(8, clip("8.mp4"), 900L, "alroren-noir")));
		List<VideoDetailsLocal> queue = dao.getAllVideos(10);
		assertEquals(2, queue.size());
		assertEquals("old clip", queue.get(0).getDescription());
		assertNull(queue.get(0).getEffect());
		assertEquals("alroren-noir", queue.get(1).getEffect());
		assertEquals("private", queue.get(1).getPrivacy());
	}
}
