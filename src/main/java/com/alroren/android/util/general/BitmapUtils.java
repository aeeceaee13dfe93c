/*
 * Helpers for bitmap decoding that survives running out of memory, and for copying one stream into
 * another.
 */
package com.alroren.android.util.general;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils 
{
        /**
         * Returns null instead of throwing when decoding runs out of memory, after asking for
         * garbage collection and finalization so a later decode has more room.
         */
        public static Bitmap safelyDecodeResource(Resources res, int resId)
        {
                Bitmap bitMap = null;
                try
                {
                        bitMap = BitmapFactory.decodeResource(res, resId);
                } 
                catch(OutOfMemoryError error) {
                        Log.e("Bitmap Utils outOfMemory (safelyDecodeResource):"+error.getMessage());
                        Log.e(error.getMessage());
                        System.gc();
                        System.runFinalization();         
                }
                return bitMap;
        }
        

    /**
     * Copies until read returns -1 and closes neither stream; any exception stops the copy and is
     * not passed to the caller.
     */
    public static void CopyStream(InputStream is, OutputStream os)
    {
        try{
            final int buffer_size=1024;
        	byte[] bytes=new byte[buffer_size];
        	 
        	for(;;)
        	  {
        	    // A read may fill less than the buffer, so only count bytes are written.
        	    int count=is.read(bytes, 0, buffer_size);
        	    if(count==-1)
        	        break;
        	    os.write(bytes, 0, count);
        	  }
        	}
        	catch(Exception ex){}
    }
}
