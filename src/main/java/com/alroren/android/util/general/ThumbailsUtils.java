package com.alroren.android.util.general;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

public class ThumbailsUtils {

	/**
	 * Gets video thumbnail from device
	 */
	public static Bitmap getVideoThumb(int videoId ,Context context){
		try {
			// there are two ways of getting thumbnail.
			// this one gets the MINI_KIND version of thumbnail.
			// There is also a smaller MICRO_KIND version of thumbnail
			ContentResolver crThumb = context.getContentResolver();
			BitmapFactory.Options options=new BitmapFactory.Options();
			// A sample size of 1 keeps the full MINI_KIND resolution.
			options.inSampleSize = 1;
			Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(crThumb, videoId,MediaStore.Video.Thumbnails.MINI_KIND,options);
			
			return curThumb;
		} catch (Exception e) {
			Log.e("Error getting video thumbnail: Video id: " + videoId +", exception: "+e.getMessage());
		} catch (OutOfMemoryError e){
			Log.e(e.getMessage());
			// A collection is only requested, which the system may ignore.
			System.gc();
		}
		return null;		
	}
}
