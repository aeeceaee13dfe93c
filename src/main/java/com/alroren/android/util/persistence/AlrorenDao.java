/*
 * Stores recorded videos, social platform records and the links between them in one SQLite
 * database, and reads them back as model objects. Every public method is synchronized and wraps
 * its work between open() and close(), reaching the database through getDatabase(). Writes run in
 * a transaction that commits only if setTransactionSuccessful is reached before endTransaction.
 * Reading a video row goes through getVideoFromCursor, which calls getSocialPlatformForVideo, so
 * each video read makes its own nested open()/close() pair and query. Schema creation and version
 * upgrades are done by the nested SQLiteOpenHelper, which all instances share through a static
 * field.
 */
package com.alroren.android.util.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alroren.android.model.Location;
import com.alroren.android.model.SocialPlatform;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.util.general.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Instance methods lock only their own instance while the helper is static, so two AlrorenDao
 * objects can work on the same database at the same time.
 */
public class AlrorenDao extends BaseDao {

	/**
	 * One helper shared by every AlrorenDao instance, so all instances work on the same
	 * SQLiteOpenHelper and database file.
	 */
	private static DatabaseHelper mDbHelper;

	static final String VIDEO_TABLE_NAME = "videos";
	static final String VIDEO_COLUMN_ID = "video_id";
	static final String VIDEO_COLUMN_VIDEO_URI = "video_uri";
	static final String VIDEO_COLUMN_VIDEO_TAG = "video_tag";
	static final String VIDEO_COLUMN_VIDEO_LATITUDE = "video_latitude";
	static final String VIDEO_COLUMN_VIDEO_LONGITUDE = "video_longitude";
	/**
	 * Record time of the video; getAllVideos and getVideosById sort by this column. Its declared
	 * type "long" gives NUMERIC affinity in SQLite.
	 */
	static final String VIDEO_COLUMN_VIDEO_SAVED = "timestamp";
	static final String VIDEO_COLUMN_VIDEO_VENUE = "venue";
	static final String VIDEO_COLUMN_VIDEO_BORDER = "border";
	static final String VIDEO_COLUMN_VIDEO_PRIVACY = "privacy";
	static final String VIDEO_COLUMN_VIDEO_ORIENTATION = "orientation";
	static final String VIDEO_COLUMN_VIDEO_LOCATION = "video_location";


	/**
	 * Schema of the videos table at the current version, already holding every column that the
	 * ALTER statements below add one at a time. SQLite does not enforce the varchar lengths, and
	 * video_location holds the 1 or 0 that insertVideo writes.
	 */
	private static String VIDEO_DATABASE_CREATE = "create table "
			+ VIDEO_TABLE_NAME + " (" 
			+ VIDEO_COLUMN_ID + " integer primary key, "
			+ VIDEO_COLUMN_VIDEO_URI + " text,"
			+ VIDEO_COLUMN_VIDEO_TAG	+ " varchar(255),"
			+ VIDEO_COLUMN_VIDEO_LATITUDE	+ " float,"
			+ VIDEO_COLUMN_VIDEO_LONGITUDE	+ " float, "
			+ VIDEO_COLUMN_VIDEO_LOCATION	+ " integer, "
			+ VIDEO_COLUMN_VIDEO_VENUE + " varchar(128), "
			+ VIDEO_COLUMN_VIDEO_BORDER + " varchar(30), "
			+ VIDEO_COLUMN_VIDEO_PRIVACY + " varchar(15), " 
			+ VIDEO_COLUMN_VIDEO_ORIENTATION + " varchar(50), " 
			+ VIDEO_COLUMN_VIDEO_SAVED + " long "
			+ ");";

	/**
	 * Each ALTER statement adds a single column to an existing videos table; a database created by
	 * onCreate already has all of them.
	 */
	public static String VIDEO_DATABASE_ALTER_V2 = "alter table " + VIDEO_TABLE_NAME
			+ " add column " + VIDEO_COLUMN_VIDEO_VENUE + " varchar(128);";
	
	public static String VIDEO_DATABASE_ALTER_V3 = "alter table " + VIDEO_TABLE_NAME
			+ " add column " + VIDEO_COLUMN_VIDEO_BORDER + " varchar(30);";
	
	public static String VIDEO_DATABASE_ALTER_V4 = "alter table " + VIDEO_TABLE_NAME
			+ " add column " + VIDEO_COLUMN_VIDEO_PRIVACY + " varchar(15);";
	
	public static String VIDEO_DATABASE_ALTER_V5 = "alter table " + VIDEO_TABLE_NAME
			+ " add column " + VIDEO_COLUMN_VIDEO_ORIENTATION + " varchar(50);";
	
	public static String VIDEO_DATABASE_ALTER_V6 = "alter table " + VIDEO_TABLE_NAME
			+ " add column " + VIDEO_COLUMN_VIDEO_LOCATION + " integer;";

	static final String SOCIAL_PLATFORM_TABLE_NAME = "social_platforms";
	static final String PLATFORM_COLUMN_ID = "platform_id";
	static final String PLATFORM_COLUMN_NAME = "platform_name";
	static final String PLATFORM_COLUMN_DATE = "platform_connect_date";
	static final String PLATFORM_CONNECTED = "platform_connected";
	static final String PLATFORM_COLUMN_NUM_VIDEOS = "platform_shared_videos";
	static final String PLATFORM_THUMBNAIL = "platform_thumbnail";
	static final String PLATFORM_THUMBNAIL_ACTIVE = "platform_thumbnail_active";

	/**
	 * platform_id is an integer primary key, so SQLite fills it from the rowid when
	 * insertSocialPlatform leaves it out. Rows are looked up, updated and deleted by
	 * platform_name, not by id.
	 */
	private static String SOCIAL_PLATFORM_CREATE = "create table "
		+ SOCIAL_PLATFORM_TABLE_NAME + " (" 
		+ PLATFORM_COLUMN_ID + " integer primary key, "
		+ PLATFORM_COLUMN_NAME	+ " varchar(128),"
		+ PLATFORM_COLUMN_DATE	+ " varchar(128),"
		+ PLATFORM_COLUMN_NUM_VIDEOS + " integer,"
		+ PLATFORM_CONNECTED + " integer,"
		+ PLATFORM_THUMBNAIL + " varchar(255), "
		+ PLATFORM_THUMBNAIL_ACTIVE + " varchar(255) "
		+ ");";
	
	
	/**
	 * Link table with no key. It holds one row per video id and platform name written by
	 * insertVideo or addVideoSocialPlatform, so the same pair can appear more than once.
	 */
	static final String VIDEO_SOCIAL_PLATFORM_TABLE_NAME = "videos_social_platform";

	/**
	 * video_id here matches videos.video_id only by value, with no foreign key, so deleteVideo and
	 * deleteAllVideos clear link rows themselves, while deleting a platform leaves its link rows
	 * in place.
	 */
	private static String VIDEO_SOCIAL_PLATFORM_CREATE = "create table "
			+ VIDEO_SOCIAL_PLATFORM_TABLE_NAME + " ("
			+ VIDEO_COLUMN_ID + " integer, "
			+ PLATFORM_COLUMN_NAME	+ " varchar(128)"
			+ ");";

	
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade for database files created with a lower
	 * number; onCreate always builds this version's schema directly.
	 */
	private static final int ALROREN_DATABASE_VERSION = 6;
	
	public AlrorenDao(Context context) {
		super(context, "AlrorenVideos.db", ALROREN_DATABASE_VERSION);
	}

	/**
	 * Insert a new video to the DB
	 */

	public synchronized boolean insertVideo(VideoDetailsLocal video) {
		// inserted becomes false only when an exception is thrown before setTransactionSuccessful,
		// for example when the video's file or location is null.
		boolean inserted = true;
			try {
				open();
				// The video row and its link rows share one transaction, so an exception after the
				// first insert rolls both back when endTransaction runs without a successful mark.
				getDatabase().beginTransaction();

				ContentValues args = new ContentValues();
				// The video's own id is written as the primary key, so the link rows below can
				// reuse the same value.
				args.put(VIDEO_COLUMN_ID, video.getId());
				args.put(VIDEO_COLUMN_VIDEO_URI, video.getFile().getPath());
				args.put(VIDEO_COLUMN_VIDEO_TAG, video.getDescription());
				args.put(VIDEO_COLUMN_VIDEO_LATITUDE, video.getLocation().getLatitude());
				args.put(VIDEO_COLUMN_VIDEO_LONGITUDE, video.getLocation().getLongitude());
				// Stored as 1 or 0; getVideoFromCursor maps only 1 back to true.
				args.put(VIDEO_COLUMN_VIDEO_LOCATION, (video.isVideoLocation() ? 1 : 0));
				args.put(VIDEO_COLUMN_VIDEO_SAVED, video.getRecordTime());
				args.put(VIDEO_COLUMN_VIDEO_VENUE, video.getVenueId());
				args.put(VIDEO_COLUMN_VIDEO_BORDER, video.getEffect());
				args.put(VIDEO_COLUMN_VIDEO_PRIVACY, video.getPrivacy());
				args.put(VIDEO_COLUMN_VIDEO_ORIENTATION, video.getOrientation());
				
				getDatabase().insert(VIDEO_TABLE_NAME, null, args);
				
				// A null or empty platform list writes the video row alone. Example: a video with
				// two platforms gets two link rows, each carrying this video's id and one platform
				// name.
				if(video.getSocialPlatforms() != null){
					for(SocialPlatform platform : video.getSocialPlatforms()){
						ContentValues vspArgs = new ContentValues();
						vspArgs.put(VIDEO_COLUMN_ID, video.getId());
						vspArgs.put(PLATFORM_COLUMN_NAME, platform.getName());
						getDatabase().insert(VIDEO_SOCIAL_PLATFORM_TABLE_NAME, null, vspArgs);
					}
				}
				
				getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(e.getMessage());
				Log.e("Error while inserting video: " + e.getMessage());
				inserted = false;
			} finally {
				// Errors while ending the transaction or closing are only logged at debug level
				// and do not change the returned result.
				try { getDatabase().endTransaction(); close(); } catch (Exception ex){ Log.d( ex.getMessage());}
			}

		Log.v("New video inserted? " + inserted);
		return inserted;
	}

	public synchronized List<VideoDetailsLocal> getAllVideos(int limit) {
		List<VideoDetailsLocal> list = new ArrayList<VideoDetailsLocal>();

		Cursor cursor = null;

		try {
			open();
			// Oldest first, ordered by the timestamp column ascending; the final null means the
			// query has no LIMIT clause.
			cursor = getDatabase().query(VIDEO_TABLE_NAME, null, null, null, null, null,VIDEO_COLUMN_VIDEO_SAVED+" ASC", null);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						VideoDetailsLocal video = getVideoFromCursor(cursor);
						// A row whose file is gone from storage is removed through deleteVideo,
						// which also drops its link rows. Java monitors are reentrant, so this
						// nested synchronized call from the same thread proceeds.
						if(video.getFile().exists()) {
							list.add(video);	
						}else{
							deleteVideo(video.getId());
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			// On any exception the videos gathered so far are still returned, so the caller cannot
			// tell a partial list from a complete one.
			Log.e("Error while getting Videos: "+e.getMessage());
		} finally {
			try { if(cursor != null) cursor.close();} catch (Exception ex) { Log.d( ex.getMessage() ); }
			try { close();} catch (Exception ex) { Log.d( ex.getMessage() ); }
		}
		return list;
	}

	/**
	 * Scans all videos in record-time order and returns the first whose id matches, or null when
	 * none matches or the read fails. Since video_id is the primary key at most one row can match,
	 * but every earlier row is still fully built, including its platform lookup.
	 */
	public synchronized VideoDetailsLocal getVideosById(int id) {
		Cursor cursor = null;
		VideoDetailsLocal video = null;

		try {
			open();
			cursor = getDatabase().query(VIDEO_TABLE_NAME, null, null, null, null, null, VIDEO_COLUMN_VIDEO_SAVED+" ASC", null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					VideoDetailsLocal candidate = getVideoFromCursor(cursor);
					if(candidate.getId() == id){
						video = candidate;
						break;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("Error while getting VideoById: "+e.getMessage());
		} finally {
			try { if(cursor != null) { cursor.close(); } close(); } catch (Exception ex){ Log.d( ex.getMessage()); }
		}
		return video;
	}

	/**
	 * Deletes all videos and their platform links
	 */
	public synchronized boolean deleteAllVideos() {
		boolean result = true;
			try {
				open();
				getDatabase().beginTransaction();
				// Clearing both tables in one transaction keeps link rows from outliving their
				// videos; rows in social_platforms are left alone.
				getDatabase().delete(VIDEO_TABLE_NAME, null, null);
				getDatabase().delete(VIDEO_SOCIAL_PLATFORM_TABLE_NAME, null, null);
				getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				Log.e( "Error while deleting all Videos: " +e.getMessage() );
				result = false;
			} finally {
				try { getDatabase().endTransaction(); close(); } catch (Exception ex){ Log.d( ex.getMessage());}
			}
		return result;
	}

	/**
	 * DELETE ONE VIDEO
	 */
	public synchronized boolean deleteVideo(int id) {
		boolean success = true;
			try {
				open();
				getDatabase().beginTransaction();
				// id is an int, so joining it into the where clause yields a plain number
				// condition such as video_id=42.
				int result = getDatabase().delete(VIDEO_TABLE_NAME, VIDEO_COLUMN_ID+ "=" + id, null);
				// False when no row or more than one row was deleted, for example an unknown id;
				// the link delete and the commit still run.
				if(result != 1){
					success=false;
				}
				getDatabase().delete(VIDEO_SOCIAL_PLATFORM_TABLE_NAME, VIDEO_COLUMN_ID+ "=" + id, null);
				getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				Log.e( "Error while deleting one Video: " +e.getMessage() );
				success = false;
			} finally {
				try { getDatabase().endTransaction(); close(); } catch (Exception ex){ Log.d( ex.getMessage());}
			}
		return success;
	}
	
	public synchronized boolean insertSocialPlatform(SocialPlatform platform){
		
		boolean result = true;
		
			try {
				
				open();
				//if db open succeeded than proceed with inserting data
				getDatabase().beginTransaction();
				
				ContentValues args = new ContentValues();
				// platform_id is not set, so SQLite assigns the next rowid; nothing here prevents
				// two rows with the same name.
				args.put(PLATFORM_COLUMN_NAME, platform.getName());
				args.put(PLATFORM_COLUMN_DATE, platform.getConnectDate());
				args.put(PLATFORM_COLUMN_NUM_VIDEOS, platform.getNumberSharedVideos());
				// A boolean value that SQLite stores as 1 or 0, which getSocialPlatformFromCursor
				// turns back into a boolean by comparing with 1.
				args.put(PLATFORM_CONNECTED, platform.isConnected());
				args.put(PLATFORM_THUMBNAIL, platform.getThumbnail());
				args.put(PLATFORM_THUMBNAIL_ACTIVE, platform.getThumbnailActive());
				
				getDatabase().insert(SOCIAL_PLATFORM_TABLE_NAME, null, args);
				
				getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				Log.e( "Error while inserting social platform: " +e.getMessage() );
				result = false;
			} finally {
				try { getDatabase().endTransaction(); close(); } catch (Exception ex){ Log.d( ex.getMessage()); }
			}
		return result;
	}

	public synchronized boolean updateSocialPlatform(SocialPlatform platform){
		
		boolean result = true;
		
			try {
				
				open();
				//if db open succeeded than proceed with updating data
				getDatabase().beginTransaction();
				
				ContentValues args = new ContentValues();
				args.put(PLATFORM_COLUMN_NAME, platform.getName());
				args.put(PLATFORM_COLUMN_DATE, platform.getConnectDate());
				args.put(PLATFORM_COLUMN_NUM_VIDEOS, platform.getNumberSharedVideos());
				args.put(PLATFORM_CONNECTED, platform.isConnected());
				args.put(PLATFORM_THUMBNAIL, platform.getThumbnail());
				args.put(PLATFORM_THUMBNAIL_ACTIVE, platform.getThumbnailActive());
				
				// Rows are matched by name with LIKE, which in SQLite ignores ASCII case and
				// treats % and _ in the name as wildcards. The number of updated rows is not
				// checked, so a name with no match still returns true.
				getDatabase().update(SOCIAL_PLATFORM_TABLE_NAME, args, PLATFORM_COLUMN_NAME+" LIKE ?", new String[] { platform.getName() });
				
				getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
				Log.e( "Error while updating social platform ("+platform.getName()+"): " +e.getMessage() );
				result = false;
			} finally {
				try { getDatabase().endTransaction(); close(); } catch (Exception ex){ Log.d( ex.getMessage()); }
			}
		return result;
	}
	

	public synchronized ArrayList<SocialPlatform> getAllSocialPlatforms() {
		Cursor cursor = null;
		ArrayList<SocialPlatform> platforms = new ArrayList<SocialPlatform>();

		try {
			open();

			// Each row is mapped through getSocialPlatformFromCursor; on an exception the
			// platforms read so far are returned.
			cursor = getDatabase().query(SOCIAL_PLATFORM_TABLE_NAME, null, null, null, null, null, null, null);
			
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do {
					SocialPlatform platform = getSocialPlatformFromCursor(cursor);
					
					platforms.add(platform);
				} while (cursor.moveToNext());
				
			}
		} catch (Exception e) {
			Log.e( "Error while getting Social Platforms: " + e.getMessage());
		} finally {
			try { if(cursor != null) { cursor.close(); } close(); } catch (Exception ex){ Log.d( ex.getMessage()); }
		}
		return platforms;
	}

	public synchronized SocialPlatform getSocialPlatform(String name) {
		SocialPlatform platform = null;
		Cursor cursor = null;
		// open() runs outside the try, so a failure here reaches the caller instead of producing a
		// null result.
		open();

		try {
			cursor = getDatabase().query(SOCIAL_PLATFORM_TABLE_NAME, null, PLATFORM_COLUMN_NAME +" LIKE ?", new String[] { name }, null, null, null, null);

			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();

				// With several LIKE matches the loop keeps overwriting, so the last row read is
				// returned; no match leaves platform null.
				do {
					platform = getSocialPlatformFromCursor(cursor);
				} while (cursor.moveToNext());
			}
			
			cursor.close();
		} catch (Exception e) {
			Log.e( "Error while getting Social Platform ("+name+"): " + e.getMessage());
		} finally {
			try { close(); } catch (Exception ex){ Log.e(ex.getMessage()); }
		}
		return platform;
	}

	public synchronized boolean deleteAllSocialPlatforms() {
		boolean result = true;
		// open() and beginTransaction run outside the try, so failures there propagate to the
		// caller.
		open();
		getDatabase().beginTransaction();

		try {
			// Link rows in videos_social_platform are not touched, so videos keep their platform
			// names.
			getDatabase().delete(SOCIAL_PLATFORM_TABLE_NAME, null, null);
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			Log.e( "Error while deleting all Social Platforms: " +e.getMessage() );
			result = false;
		} finally {
			getDatabase().endTransaction();
		}
		close();

		return result;
	}

	public synchronized boolean deleteSocialPlatform(String name) {
		boolean success = true;

		open();
		getDatabase().beginTransaction();

		try {
			int result = getDatabase().delete(SOCIAL_PLATFORM_TABLE_NAME, PLATFORM_COLUMN_NAME+" LIKE ?", new String[] { name });
			// True only when exactly one row matched the LIKE pattern; zero or several matches
			// give false, and several matched rows are still deleted once the transaction commits.
			if(result != 1){
				success = false;
			}

			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			Log.e( "Error while deleting one Social Platform ("+name+"): " +e.getMessage() );
			success = false;
		} finally {
			getDatabase().endTransaction();
		}
		close();

		return success;
	}
	
	public synchronized boolean addVideoSocialPlatform(int videoId, String platformName){
		boolean success = true;

		open();
		getDatabase().beginTransaction();

		try {
			ContentValues args = new ContentValues();
			args.put(VIDEO_COLUMN_ID, videoId);
			args.put(PLATFORM_COLUMN_NAME, platformName);
			// insert reports failure by returning -1. There is no check for an existing pair, so
			// repeated calls add duplicate link rows.
			long result = getDatabase().insert(VIDEO_SOCIAL_PLATFORM_TABLE_NAME, null, args);
			if(result == -1){
				success = false;
			}

			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			Log.e( "Error while adding Social Platform ("+platformName+") to video ("+videoId+"): " +e.getMessage() );
			success = false;
		} finally {
			getDatabase().endTransaction();
		}
		close();

		return success;
	}
	
	public synchronized ArrayList<SocialPlatform> getSocialPlatformForVideo(int videoId){
		ArrayList<SocialPlatform> platforms = new ArrayList<SocialPlatform>();
		Cursor cursor = null;
		try {
			open();

			// Reads only the link table, in whatever order SQLite returns it; duplicate link rows
			// give duplicate entries.
			cursor = getDatabase().query(VIDEO_SOCIAL_PLATFORM_TABLE_NAME, null, VIDEO_COLUMN_ID +"="+videoId, null, null, null, null, null);
			
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do {
					// Only the name is set; every other field keeps whatever the SocialPlatform
					// constructor gives it.
					SocialPlatform platform = new SocialPlatform();
					platform.setName(cursor.getString(cursor.getColumnIndex(PLATFORM_COLUMN_NAME)));
					platforms.add(platform);
				} while (cursor.moveToNext());
				
			}
			cursor.close();
		} catch (Exception e) {
			Log.e( "Error while getting Social Platform for video ("+videoId+"): " + e.getMessage());
		} finally {
			try { close(); } catch (Exception ex){ Log.e(ex.getMessage()); }
		}
		return platforms;
	}
	

	
	/**
	 * Drops and recreates all tables
	 */
	public synchronized void cleanDatabase(){
		open();
		try {
			// Drops all three tables and recreates them from the current CREATE strings outside
			// any transaction, so every stored row is lost. The schema version recorded by
			// SQLiteOpenHelper is unchanged, and any exception reaches the caller after close()
			// runs.
			String cSql = "DROP TABLE IF EXISTS " + VIDEO_TABLE_NAME;
			getDatabase().execSQL(cSql);
			cSql = "DROP TABLE IF EXISTS " + SOCIAL_PLATFORM_TABLE_NAME;
			getDatabase().execSQL(cSql);
			cSql = "DROP TABLE IF EXISTS " + VIDEO_SOCIAL_PLATFORM_TABLE_NAME;
			getDatabase().execSQL(cSql);
			
			cSql = VIDEO_DATABASE_CREATE;
			getDatabase().execSQL(cSql);
			cSql = SOCIAL_PLATFORM_CREATE;
			getDatabase().execSQL(cSql);
			cSql = VIDEO_SOCIAL_PLATFORM_CREATE;
			getDatabase().execSQL(cSql);
		} finally {
			close();	
		}
		
	}

	/** Get Singleton Database helper instance */
	@Override
	public synchronized SQLiteOpenHelper getDatabaseHelper() {

		// Created lazily on first use and kept for the life of the process. The context, name and
		// version from this first call are the ones used. The class lock guards the static field
		// across all instances.
		synchronized (AlrorenDao.class) {
			if (mDbHelper == null) {
				mDbHelper = new DatabaseHelper(getDatabaseContext(), getDatabaseName(), getDatabaseVersion());
			}
			return mDbHelper;
		}
	}


	/**
	 * Builds the current schema on a new database file and passes older files, with their old and
	 * new version numbers, to AlrorenDBUpgrader.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context, String databaseName, int databaseVersion) {
			super(context, databaseName, null, databaseVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.v("Creating DB version: " + ALROREN_DATABASE_VERSION);
			db.execSQL(VIDEO_DATABASE_CREATE);
			db.execSQL(SOCIAL_PLATFORM_CREATE);
			db.execSQL(VIDEO_SOCIAL_PLATFORM_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Upgrading Database from version " + oldVersion + " to " + newVersion);

			AlrorenDBUpgrader upgrader = new AlrorenDBUpgrader();
			upgrader.doUpgrade(db, oldVersion, newVersion);

		}
	}
	
	/**
	 * Builds a video from the cursor's current row, looking up every column by name; a row in
	 * videos_social_platform is not needed for the video to load.
	 */
	private VideoDetailsLocal getVideoFromCursor(Cursor c){
		int id = c.getInt(c.getColumnIndex(VIDEO_COLUMN_ID));
		VideoDetailsLocal video = null;
		Location location = new Location(c.getDouble(c.getColumnIndex(VIDEO_COLUMN_VIDEO_LATITUDE)), c.getDouble(c.getColumnIndex(VIDEO_COLUMN_VIDEO_LONGITUDE)));
		// A NULL video_uri makes new File(null) throw NullPointerException, which ends the
		// caller's loop through its catch block.
		File videoFile = new File(c.getString(c.getColumnIndex(VIDEO_COLUMN_VIDEO_URI)));
		long timestamp = c.getLong(c.getColumnIndex(VIDEO_COLUMN_VIDEO_SAVED));

		String description = c.getString(c.getColumnIndex(VIDEO_COLUMN_VIDEO_TAG));
		String venue = c.getString(c.getColumnIndex(VIDEO_COLUMN_VIDEO_VENUE));
		String border = c.getString(c.getColumnIndex(VIDEO_COLUMN_VIDEO_BORDER));
		String privacy = c.getString(c.getColumnIndex(VIDEO_COLUMN_VIDEO_PRIVACY));
		String orientation = c.getString(c.getColumnIndex(VIDEO_COLUMN_VIDEO_ORIENTATION));
		// Only a stored 1 counts as true; any other value reads as false.
		boolean videoLocation = (c.getInt(c.getColumnIndex(VIDEO_COLUMN_VIDEO_LOCATION)) == 1?true:false);

		
		// Each call runs a separate query on the link table through getSocialPlatformForVideo, so
		// reading n videos adds n queries.
		video = new VideoDetailsLocal(id, location, videoLocation, videoFile, timestamp, description, getSocialPlatformForVideo(id), venue, border, privacy, orientation);
		
		return video;
	}
	
	/**
	 * Maps one social_platforms row; platform_id is never read, so the returned object carries no
	 * database id.
	 */
	private SocialPlatform getSocialPlatformFromCursor(Cursor cursor){
		SocialPlatform platform = new SocialPlatform();
		platform.setName(cursor.getString(cursor.getColumnIndex(PLATFORM_COLUMN_NAME)));
		platform.setNumberSharedVideos(cursor.getInt(cursor.getColumnIndex(PLATFORM_COLUMN_NUM_VIDEOS)));
		platform.setConnectDate(cursor.getString(cursor.getColumnIndex(PLATFORM_COLUMN_DATE)));
		platform.setConnected((cursor.getInt(cursor.getColumnIndex(PLATFORM_CONNECTED)) == 1 ? true : false));
		platform.setThumbnail(cursor.getString(cursor.getColumnIndex(PLATFORM_THUMBNAIL)));
		platform.setThumbnailActive(cursor.getString(cursor.getColumnIndex(PLATFORM_THUMBNAIL_ACTIVE)));
		
		return platform;
	}
	
}
