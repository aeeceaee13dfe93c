/*
 * Shows the live camera preview on a surface and records video from that camera, either into a new
 * MediaStore row or into an app-private file. The surface callbacks drive the camera's lifecycle:
 * surfaceCreated opens the camera, surfaceChanged picks sizes and starts the preview once, and
 * surfaceDestroyed frees the recorder and camera. A recording runs start (unlock the camera,
 * prepare, start the recorder) and then stop (stop, relock, publish the clip's details through
 * ObjectHolder). All these steps share mCamera, recorder, videoUri, videoValues, the open output
 * handle and the chosen camera id. hasFrontCamera fills in the real camera ids that flipCamera and
 * the frame-rate and orientation choices compare against.
 */
package com.alroren.android.preview;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.bwx.bequick.flashlight.LedFlashlightReceiver;
import com.alroren.android.model.Location;
import com.alroren.android.model.ORIENTATION;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.settings.MediaConstants;
import com.alroren.android.util.ObjectHolder;
import com.alroren.android.util.general.LocationUtil;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;
import com.alroren.android.util.media.AlrorenVideoRecorder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Output stream for the app-private file, used only when Utils.isSDMounted() is false; prepare
	 * closes it once the recorder is prepared.
	 */
	private FileOutputStream fos = null;
	/**
	 * Descriptor opened on the MediaStore row when storage is mounted; prepare closes it after
	 * recorder.prepare().
	 */
	private ParcelFileDescriptor pfd = null;
	/**
	 * Id handed to clips saved in private storage; starts at 1 and goes up by one in each
	 * private-branch setupFile call.
	 */
	private int currentVideoID = 1;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Context context;
    /**
     * Once true, surfaceChanged does nothing until surfaceDestroyed resets it, so the preview is
     * configured only once per surface.
     */
    private boolean alreadyPreviewing = false;
    private MediaRecorder recorder;
    /**
     * Points at the current clip, either a MediaStore content Uri or a file Uri; setupFile and
     * isVideoRecorded read the clip back through it.
     */
    private Uri videoUri;
    private ContentResolver contentResolver;
    /**
     * Metadata built by prepare; in the private-storage branch it also carries the full file path
     * under DATA.
     */
    private ContentValues videoValues;
    /**
     * Stays null below HONEYCOMB, where the video size list is never read.
     */
    private List<Size> mSupportedVideoSizes;
    private List<Size> mSupportedPreviewSizes;
    /**
     * Chosen by getOptimalSize; prepare falls back to mPreviewSize when this is null.
     */
    private Size mVideoSize;
    private Size mPreviewSize;
    /**
     * Camera ids used by open, flip and the per-camera choices in prepare; back and front default
     * to 0 and 1 until hasFrontCamera scans the device.
     */
    int mNumberOfCameras;
    int mCurrentCamera;
    int mBackCameraId = 0;
    int mFrontCameraId = 1;

    /**
     * Registers this view as its own holder callback, so the surface lifecycle opens, configures
     * and frees the camera.
     */
    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Push-buffer surfaces are needed for the camera preview on older platform versions; newer
        // ones set the type themselves.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        contentResolver = context.getContentResolver();        
    }
    
	/**
	 * Opens the current camera (the one a flip chose) only once per surface; on failure mCamera
	 * stays null and every later call checks for that.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void surfaceCreated(SurfaceHolder holder) {
        if (mCamera == null) {
                try {
                        // Camera.open(int) exists only from GINGERBREAD; older devices can open
                        // only the default camera, so mCurrentCamera is ignored there.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                mCamera = Camera.open(mCurrentCamera);
                        } else {
                                mCamera = Camera.open();
                        }
                        Camera.Parameters cameraParams = mCamera.getParameters();
                        if (cameraParams != null) {
                                mSupportedPreviewSizes = cameraParams.getSupportedPreviewSizes();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        // Only read from HONEYCOMB on; the call can return null
                                        // when the camera has no separate video sizes, and then
                                        // prepare uses the preview size.
                                        mSupportedVideoSizes = cameraParams.getSupportedVideoSizes();
                                }                
                                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);     
                                mCamera.setParameters(cameraParams);
                        }
                } catch (Exception exception) {
                        mCamera = null;
                        Log.e(exception.getMessage());
                }       
        }
	}
	
	/**
	 * Any recorder left from an unstopped recording is freed, the camera is relocked so this
	 * process can release it, and an empty clip is deleted. Then the preview is stopped and the
	 * camera released. The finally block clears the fields in every case, so the next
	 * surfaceCreated opens the camera again.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
        // Release MediaRecorder resources in case the user didn't stop the recording.        
	        if (recorder !=  null) {
		        try {
		                recorder.release();
		                if (mCamera != null) {
		                        mCamera.lock();
		                }
		                isVideoRecorded();
		                recorder.release();
		        } catch (IllegalStateException e) {
		                Log.e("CapturePreview->surfaceDestroyed: " + e);
		        }
        }
        // A camera already set to null by a failed open is skipped here, so nothing is released
        // twice.
        try {if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.unlock();
                mCamera.release();
        }
        } catch (Exception e){
               Log.e(e.getMessage());
        } finally {
                mCamera = null;
                recorder = null;
                alreadyPreviewing = false;
        }
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // Later size changes on the same surface are ignored until surfaceDestroyed clears the
        // flag.
        if (alreadyPreviewing) {
                return;
        }

        if (mCamera != null) {
                try {
                        mCamera.setPreviewDisplay(surfaceHolder);
    	                Camera.Parameters cameraParams = mCamera.getParameters();
                        // Sizes are matched against the surface's own width and height; see
                        // getOptimalSize for how a size is picked.
                        if (mSupportedPreviewSizes != null) {
                                mPreviewSize = getOptimalSize(mSupportedPreviewSizes, width, height);
                        }
                        
                        if (mSupportedVideoSizes != null) {
                                mVideoSize = getOptimalSize(mSupportedVideoSizes, width, height);
                        }
                        
    	                setVideoPreviewSize(cameraParams);
    	                // On two listed models from FROYO on, the preview frame rate is taken from
    	                // the low-quality camcorder profile.
    	                if (("DROIDX".equalsIgnoreCase(Build.MODEL) || "DROID X2".equalsIgnoreCase(Build.MODEL)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                            cameraParams.setPreviewFrameRate(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW).videoFrameRate);
                            }
    	                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        mCamera.setParameters(cameraParams);
                        mCamera.startPreview();
                        alreadyPreviewing = true;        
                } catch (Exception exception){
                        Log.d("startPreview failed");
                        alreadyPreviewing = false;
                }
        }
	}

	/**
	 * Chooses the preview size. The first group of models keeps the camera's default size, since
	 * setupHandled skips every setter. Other listed models get fixed sizes that match the video
	 * sizes prepare forces for them, so preview and recording agree. Every other device gets
	 * mPreviewSize, and nothing is set when that is null.
	 */
	private void setVideoPreviewSize(Camera.Parameters cameraParams) {
		boolean setupHandled = false;
		// Because && binds tighter than ||, the first model test needs an API level above FROYO on
		// its own, while the remaining names share the FROYO-or-later test.
		if ( (Build.MODEL != null && Build.MODEL.contains("GT-S5830") && Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) || ("Droid".equalsIgnoreCase(Build.MODEL) || "DROID2".equalsIgnoreCase(Build.MODEL) 
				|| "DROID2 GLOBAL".equalsIgnoreCase(Build.MODEL)
				|| "MB525".equalsIgnoreCase(Build.MODEL) || "MB611".equalsIgnoreCase(Build.MODEL) || "MB526".equalsIgnoreCase(Build.MODEL)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				    setupHandled = true;
		}
		if( !setupHandled  ){
			if (("HTC Hero".equalsIgnoreCase(Build.MODEL) || "HERO200".equalsIgnoreCase(Build.MODEL) || "Eris".equalsIgnoreCase(Build.MODEL) 
			    		|| "HTC Liberty".equalsIgnoreCase(Build.MODEL) 
			    		|| "T-Mobile myTouch 3G Slide".equalsIgnoreCase(Build.MODEL)
			    		|| "T-Mobile myTouch 3G".equalsIgnoreCase(Build.MODEL)) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO)) {
			    			cameraParams.setPreviewSize(320, 240);
			} else if (("DROIDX".equalsIgnoreCase(Build.MODEL) || "DROID X2".equalsIgnoreCase(Build.MODEL)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			    	cameraParams.setPreviewSize(640, 480);
			} else if (("GT-I9300".equalsIgnoreCase(Build.MODEL) || "Galaxy Nexus".equalsIgnoreCase(Build.MODEL)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    	cameraParams.setPreviewSize(640, 480);
		    } else if (("HTC One X".equalsIgnoreCase(Build.MODEL)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		    		cameraParams.setPreviewSize(704, 576);
		    }
			else if (mPreviewSize != null) {
                    cameraParams.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            }
	    }
	}

	/**
	 * Builds a new MediaRecorder for each recording, with MediaStore metadata named from the
	 * current time, for example "ALROREN-05-03-2013 14.07.09". It must run after the camera is
	 * unlocked, as start does.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void prepare(ORIENTATION orientation) {
        videoValues = new ContentValues(3);
        String timeStamp = DateFormat.format("dd-MM-yyyy kk.mm.ss",
                System.currentTimeMillis()).toString();
        String name = "ALROREN-" + timeStamp;
        
        videoValues.put(Video.Media.TITLE, name);
        // MediaStore date columns take seconds since the epoch, so the milliseconds are divided by
        // 1000.
        videoValues.put(Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        videoValues.put(Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        videoValues.put(Video.Media.MIME_TYPE, "video/mp4");
        
        recorder = new MediaRecorder();
        try {
                // setCamera must come before the sources are set, and the camera must already be
                // unlocked; a failure here is only logged, and the later setters may then fail in
                // turn.
                recorder.setCamera(mCamera);
                recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        } catch (Exception exception) {
                Log.e(exception.getMessage());
        }
        // MediaRecorder needs the output format after the sources and before the size, encoders
        // and rates, so this order has to be kept.
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // A size is set only when one is known. The listed models get fixed sizes first, then the
        // chosen video size is used, and otherwise the preview size. For example, below HONEYCOMB
        // mVideoSize stays null, so a 640x480 preview size becomes the recording size.
        if (mPreviewSize != null   || mVideoSize != null) {
	    	    if (("HTC Hero".equalsIgnoreCase(Build.MODEL) || "HERO200".equalsIgnoreCase(Build.MODEL) || "Eris".equalsIgnoreCase(Build.MODEL) 
	    	    		|| "HTC Liberty".equalsIgnoreCase(Build.MODEL) 
	    	    		|| "T-Mobile myTouch 3G Slide".equalsIgnoreCase(Build.MODEL)
	    	    		|| "T-Mobile myTouch 3G".equalsIgnoreCase(Build.MODEL)) && (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO)) {
	    	    			recorder.setVideoSize(320, 240);
	    	    } else if (("DROIDX".equalsIgnoreCase(Build.MODEL) || "DROID X2".equalsIgnoreCase(Build.MODEL)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	    		    	recorder.setVideoSize(640, 480);
	    	    } else if (("GT-I9300".equalsIgnoreCase(Build.MODEL) || "Galaxy Nexus".equalsIgnoreCase(Build.MODEL)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    	    recorder.setVideoSize(640, 480);
		    	    } else if (("HTC One X".equalsIgnoreCase(Build.MODEL)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			    		recorder.setVideoSize(704, 576);
		    	    }
	        	else if (mVideoSize != null) {
					recorder.setVideoSize(mVideoSize.width, mVideoSize.height);
				}
	            else {
	            	recorder.setVideoSize(mPreviewSize.width, mPreviewSize.height);
	            }
        }

        // The audio encoder is picked by API level: HE_AAC from JELLY_BEAN, AAC from
        // GINGERBREAD_MR1, and AMR_NB below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1)
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        else {
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
        
        try {
                // The bit-rate and sampling-rate setters exist only from FROYO; below that the
                // recorder keeps its defaults.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                	
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                                // The rates come from the default camera's QUALITY_HIGH profile;
                                // below GINGERBREAD_MR1 the app's own MediaConstants values are
                                // used instead.
                                recorder.setAudioEncodingBitRate(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH).audioBitRate);
                                recorder.setAudioSamplingRate(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH).audioSampleRate);                                
                        } else {
                                recorder.setAudioEncodingBitRate(MediaConstants.ALROREN_AUDIO_ENCODING_BITRATE);
                                recorder.setAudioSamplingRate(MediaConstants.ALROREN_AUDIO_SAMPLING_RATE);
                        }
                        // The front camera always records at a fixed 15 fps, whatever the profile
                        // says.
                        if(mCurrentCamera == mFrontCameraId ){
                        	recorder.setVideoFrameRate(15);
                        } else {
                                recorder.setVideoFrameRate(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH).videoFrameRate);
                        }
                        if (("HTC One X".equalsIgnoreCase(Build.MODEL) || "Galaxy Nexus".equalsIgnoreCase(Build.MODEL)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        	// Two listed models get a fixed 1,500,000 bit/s video rate instead of
                        	// the profile's.
                        	recorder.setVideoEncodingBitRate(1500000);
                        } else {
                            recorder.setVideoEncodingBitRate(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH).videoBitRate);
                        }
                        Log.i("CapturePreview-> Android version higher than 8");
                }
        } catch (Exception exception) {
                Log.e("CapturePreview->prepare: " + exception);
        }

        // SET ORIENTATION
        try {
        // Orientation hints need GINGERBREAD, and one listed model gets no hint at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ) {
        	if (!"HTC One X".equalsIgnoreCase(Build.MODEL)) { 

            // The front camera faces the other way, so TOP and BOTTOM swap compared with the back
            // camera. With TOP held, the back camera gets 90 degrees and the front gets 270, while
            // RIGHT is 0 and LEFT is 180 for both. A camera id matching neither branch gets no
            // hint.
            if (mCurrentCamera == mFrontCameraId) {
                if (orientation == ORIENTATION.TOP) {
                        recorder.setOrientationHint(270);
                } else if (orientation == ORIENTATION.RIGHT) {
                        recorder.setOrientationHint(0);
                } else if (orientation == ORIENTATION.BOTTOM) {
                        recorder.setOrientationHint(90);
                } else if (orientation == ORIENTATION.LEFT) {
                        recorder.setOrientationHint(180);
                }        	
            } else if (mCurrentCamera == mBackCameraId) {
                if (orientation == ORIENTATION.TOP) {
                        recorder.setOrientationHint(90);
                } else if (orientation == ORIENTATION.RIGHT) {
                        recorder.setOrientationHint(0);
                } else if (orientation == ORIENTATION.BOTTOM) {
                        recorder.setOrientationHint(270);
                } else if (orientation == ORIENTATION.LEFT) {
                        recorder.setOrientationHint(180);
                }
            }
            }
        }
        } catch (Exception e) {
        	Log.e(e.getMessage());
        }
        // Besides returning the descriptor, this inserts the MediaStore row or creates the private
        // file and sets videoUri; it returns null if that failed.
        recorder.setOutputFile(this.getFileDescriptor());

        // Recording stops by itself after the duration defined by AlrorenVideoRecorder.
        recorder.setMaxDuration(AlrorenVideoRecorder.MAX_ALROREN_VIDEO);

        // The preview surface is handed to the recorder so the preview keeps showing while it
        // records.
        recorder.setPreviewDisplay(mHolder.getSurface());
        try {
                // Any failure here is only logged, and start still goes on to call
                // recorder.start().
                recorder.prepare();
                // The recorder holds its own copy of the output descriptor from here on.
                if (Utils.isSDMounted()) {
                        pfd.close();
                } else {
                        fos.close();
                }
        } catch (IllegalStateException exception) {
                Log.e("CapturePreview->prepare: " + exception);
                Log.e(exception.getMessage());
        } catch (IOException exception) {
                Log.e("CapturePreview->prepare: " + exception);
                Log.e(exception.getMessage());
        } catch (Exception exception) {
                Log.e("CapturePreview->prepare: " + exception);
                Log.e(exception.getMessage());
        }
	}
	
	/**
	 * With storage mounted, a MediaStore video row is made from videoValues and opened read-write.
	 * Otherwise a file named after the title is opened in the app's private files directory, and
	 * its path is stored under DATA so setupFile and isVideoRecorded can find it. Any exception is
	 * logged, and fd stays null.
	 */
	private FileDescriptor getFileDescriptor(){
		FileDescriptor fd = null;
	    try {
			    		if (Utils.isSDMounted()) {
			    			Uri videoTable = Video.Media.EXTERNAL_CONTENT_URI;
			    			videoUri = contentResolver.insert(videoTable, videoValues);
			    			pfd = contentResolver.openFileDescriptor(videoUri, "rw");
			    	        Log.d("Creating file: " + videoUri.toString());
			    	        fd = pfd.getFileDescriptor();
			    		} else {
			    			// For example, the title "ALROREN-05-03-2013 14.07.09" becomes a file
			    			// of that name inside getFilesDir().
			    			String videoFile = videoValues.getAsString(Video.Media.TITLE);
			    			String fullPath = context.getFilesDir() + File.separator + videoFile;
			    			File videoTmpFile = new File(fullPath);
			    			fos = context.openFileOutput(videoFile, Context.MODE_PRIVATE);
			    			videoValues.put(MediaStore.MediaColumns.DATA, fullPath);
			    			videoUri = Uri.fromFile(videoTmpFile);
			    			fd = fos.getFD();
			    		}
		   	} catch (IllegalStateException exception) {
    			Log.e("CapturePreview->prepare: " + exception);
    			Log.e(exception.getMessage());
    	    } catch (IOException exception) {
    			Log.e("CapturePreview->prepare: " + exception);
    			Log.e(exception.getMessage());
    	    } catch (Exception exception) {
    			Log.e("CapturePreview->prepare: " + exception);
    			Log.e(exception.getMessage());
    	    }
		return fd;
	}

    /**
     * The camera must be unlocked before the MediaRecorder in prepare can take it over. Nothing
     * happens when no camera is open.
     */
    public void start(ORIENTATION orientation) {
        if (mCamera != null) {
            try {
            	mCamera.unlock();
            } catch (Exception exception) {
                Log.e(exception.getMessage());
            }
            	prepare(orientation);
            if (recorder != null) {
                try {
                    recorder.start();
                } catch (IllegalStateException e) {
                    Log.e("CapturePreview->start: " + e);
                } catch (Exception e) {
                    Log.e("********************************** CapturePreview->start: " + e.getMessage());
                }
            }
        }
    }

    /**
     * The recorder is stopped and released, then the camera is relocked so this process can use it
     * again for preview or a flip, and then the clip's details are published.
     */
    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
                // This runs only on success; if stop throws, the catch below relocks and cleans up
                // instead.
                mCamera.lock();
                setupFile();
            } catch (IllegalStateException e) {
                Log.e("CapturePreview->stop: " + e);
            } catch (RuntimeException e) {
            	Log.e("CapturePreview->stop: " + e);
            	// No valid data reached the file: the recorder and camera are freed as after a stop,
            	// an empty file is removed and no clip is handed on.
            	recorder.release();
            	mCamera.lock();
            	isVideoRecorded();
            	ObjectHolder.getInstance().setVideoDetails(null);
            }
        }
    }
    
    /**
     * Builds the details of the recorded video file, including the current
     * location, and stores them in the ObjectHolder.
     */
    private void setupFile() {
    	// The result always goes through ObjectHolder. The mounted branch reads the row back for
    	// its file path and _ID, while the private branch uses the path kept in videoValues and
    	// the local counter.
    	Log.d("setupFile called");
    	VideoDetailsLocal videoDetails = null;
    	
    	if (Utils.isSDMounted()) {
	        // The inserted row's DATA and _ID columns give the file on disk and the numeric id; an
	        // empty cursor leaves videoDetails null.
	        Cursor cursor = contentResolver.query(videoUri, null, null, null, null);
	        if (cursor.moveToNext()) {
	            File file = new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
	            Location loc = null;
	            // A location is attached only when LocationUtil has a current fix; otherwise the
	            // details carry null.
	            if (LocationUtil.getInstance(context).getCurrentLocation() != null) {
	            	loc = new Location(LocationUtil.getInstance(context).getCurrentLocation().getLatitude(), LocationUtil.getInstance(context).getCurrentLocation().getLongitude());
	            }
	            // The _ID column is read as a string and parsed, so a non-numeric value would
	            // throw NumberFormatException here.
	            videoDetails = new VideoDetailsLocal(Integer.valueOf(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID))), loc, true, file, null, null);
	        }
    	} else {
    		// This is the same path that getFileDescriptor stored under DATA when it opened the
    		// file.
    		File file = new File(videoValues.getAsString(MediaStore.MediaColumns.DATA));
    		Location loc = null;
            if (LocationUtil.getInstance(context).getCurrentLocation() != null) {
            	loc = new Location(LocationUtil.getInstance(context).getCurrentLocation().getLatitude(), LocationUtil.getInstance(context).getCurrentLocation().getLongitude());
            }
    		videoDetails = new VideoDetailsLocal(currentVideoID, loc, true, file, null, null);
    		ObjectHolder.getInstance().setVideoDetails(videoDetails);
    		Log.d("Video file created: " + ObjectHolder.getInstance().getVideoDetails().getId());
    		currentVideoID++;
    	}
    	
    	// In the mounted branch this is the only place the details are stored; an empty cursor
    	// leaves the earlier ObjectHolder value untouched.
    	if (videoDetails != null) {
    		ObjectHolder.getInstance().setVideoDetails(videoDetails);
    		Log.d("Video file created: " + ObjectHolder.getInstance().getVideoDetails().getId());
    	} else {
    		Log.d("Error creating video file.");
    	}
    }
    
    /**
     * Checks whether the recorded file contains a video or not, if not, then
     * it simply deletes it.
     */
    private void isVideoRecorded() {
    	Log.d("isVideoRecorded called");
    	// videoUri is null when no recording was prepared, or when getFileDescriptor failed before
    	// setting it.
    	if (videoUri != null) {
	    	if (Utils.isSDMounted()) {
		    	Cursor cursor = contentResolver.query(videoUri, null, null, null, null);
		    	if (cursor != null) {
			        if (cursor.moveToNext()) {
			            File file = new File(
			                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
			
			            // A zero length means the recorder never wrote data, so both the file and
			            // its MediaStore row are removed.
			            if (file.length() == 0) {
			                Log.d("No video was recorded, deleting the created file: " + videoUri.toString());
			                file.delete();
			                contentResolver.delete(videoUri, null, null);
			            }
			        }
		    	}
	    	} else {
	    		try {
		    		// In private storage there is no row to delete, only the file at the DATA
		    		// path.
		    		File file = new File(videoValues.getAsString(MediaStore.MediaColumns.DATA));
		    		if (file.length() == 0) {
		    			Log.d("No video was recorded, deleting the created file: " + videoUri.toString());
		    			file.delete();
		    			fos.close();
		    			fos.flush();
		    		}
	    		} catch (IOException exception) {
	    			// I/O error
	    			Log.w("Something went wrong when removing video file.");
	    			Log.e(exception.getMessage());
	    		}
	    	}
    	} else {
    		Log.w("videoUri is null. Something went wrong...");
    	}
    }
    
    /**
     * Makes two passes. The first keeps only sizes whose width-to-height ratio is within 0.1 of
     * w/h and takes the one whose height is closest to h. If none is close enough, the second pass
     * ignores the ratio and takes the closest height. Ties keep the first size because the test is
     * strict, and an empty list gives null.
     */
    private Size getOptimalSize(List<Size> sizes, int w, int h) {
            final double aspectTolerance = 0.1;
            double targetRatio = (double) w / (double) h;
            if (sizes == null)
                    return null;

            Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;

            int targetHeight = h;

            // Try to find an size match aspect ratio and size
            for (Size size : sizes) {
                    // For example, with w=800 and h=480 (ratio 1.667), 640x480 (1.333) and 720x480
                    // (1.5) are skipped, while 800x480 matches with a height difference of 0 and
                    // is chosen.
                    double ratio = (double) size.width / size.height;
                    if (Math.abs(ratio - targetRatio) > aspectTolerance)
                            continue;
                    if (Math.abs(size.height - targetHeight) < minDiff) {
                            optimalSize = size;
                            minDiff = Math.abs(size.height - targetHeight);
                    }
            }

            // Cannot find the one match the aspect ratio, ignore the
            // requirement
            if (optimalSize == null) {
                    minDiff = Double.MAX_VALUE;
                    for (Size size : sizes) {
                            if (Math.abs(size.height - targetHeight) < minDiff) {
                                    optimalSize = size;
                                    minDiff = Math.abs(size.height - targetHeight);
                            }
                    }
            }
            return optimalSize;
    }
    
	// Camera info
    public boolean hasCameraFlash() {
    	boolean result = false;
    	try {
    		result = (LedFlashlightReceiver.detectLedFlashlightType(getContext(), mCamera) == -1) ? false : true;
    	} catch (Exception e) {
    		Log.e(e.getMessage());
    	}
    	return result;
    }
    
    /**
     * Returns false when the check throws, including when no camera is open.
     */
    public boolean isFlashEnabled() {
    	boolean result = false;
    	try {
    		result = LedFlashlightReceiver.isFlashlightEnabled(getContext(), mCamera);
    	} catch (Exception e) {
    		Log.e(e.getMessage());
    	}
    	return result;
    }
    
    /**
     * Errors are only logged, so callers get no sign that the change failed.
     */
    public void enableFlashLight(boolean enable) {
    	try {
    		LedFlashlightReceiver.enableFlashlight(getContext(), mCamera, enable);
    	} catch (Exception e) {
    		Log.e(e.getMessage());
    	}
    }
    
    /**
     * The effect string is passed straight to setColorEffect; a null effect or no open camera
     * leaves the parameters unchanged.
     */
    public void changeFilter(String effect) {
    	try {
    		Camera.Parameters params; 
    		if (effect != null && mCamera != null && mCamera.getParameters() != null) {
    			try {
    				params = mCamera.getParameters();
    	    		params.setColorEffect(effect);
    	    		mCamera.setParameters(params);
    			} catch (Exception e) {
    				Log.e(e.getMessage());
    			}
    		}
    	} catch (Exception e) {
    		Log.e(e.getMessage());
    	}
    }
    
    /**
     * When no camera is open, one is opened just to read the list and released in the finally
     * block, so mCamera is null again afterwards. Returns null on failure.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public List<String> getSupportedColorEffects(){
    	List<String> supportedColorEffects = null; 
    	
    	if (mCamera != null) {
			try {
				supportedColorEffects = mCamera.getParameters().getSupportedColorEffects();
			} catch (Exception e) {
				Log.e(e.getMessage());
			}	
    	} else {
    		try {
    			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
    				mCamera = Camera.open(mCurrentCamera);
    			} else {
    				mCamera = Camera.open();
    			}
    			supportedColorEffects = mCamera.getParameters().getSupportedColorEffects();
    		} catch (Exception e) {
    			Log.e(e.getMessage());
    		} finally {
    			if (mCamera != null) {
    				mCamera.release();
    				mCamera = null;
    			}
    		}
    	}
    	
    	return supportedColorEffects;
    }
    
	/**
	 * Scans every camera and keeps the last back-facing and front-facing ids it sees, and it
	 * resets mCurrentCamera to the back camera when one exists. Below GINGERBREAD it returns false
	 * and the ids keep their defaults.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean hasFrontCamera() {
		boolean hasFrontCamera = false;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			   mNumberOfCameras = Camera.getNumberOfCameras();
		   CameraInfo cameraInfo = new CameraInfo();
		   for (int i = 0 ; i < mNumberOfCameras ; i++) {
		    Camera.getCameraInfo(i, cameraInfo);
		    if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
		     mBackCameraId = i;
		     mCurrentCamera = mBackCameraId;
		    }
		    if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
		     mFrontCameraId = i;
		     hasFrontCamera = true;
		    }
		   }
		}

		return hasFrontCamera;
	}
	
	  /**
	   * The open camera is released, mCurrentCamera switches between the back and front ids, and
	   * the other camera is opened, sized and previewed. Sizes are matched against the display
	   * rather than the surface. alreadyPreviewing is left as it was.
	   */
	  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	   public void flipCamera() {
	       try {
	        if (mCamera != null) {
	         mCamera.stopPreview();
	                    mCamera.release();
	                    mCamera = null;
	           }
	        // For example, with back id 0 and front id 1, a current value of 0 becomes 1, and any
	        // other value goes back to 0.
	        if(mCurrentCamera == mBackCameraId) {
	         mCurrentCamera = mFrontCameraId;
	        } else {
	         mCurrentCamera = mBackCameraId;
	        }
	        
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
	                   mCamera = Camera.open(mCurrentCamera);
	            } else {
	             mCamera = Camera.open();
	            }
	        // If setPreviewDisplay throws IOException, none of the parameters are applied, but the
	        // preview is still started below.
	        try {
	                mCamera.setPreviewDisplay(mHolder);
	            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	                Display display = wm.getDefaultDisplay();
	                Camera.Parameters cameraParams = mCamera.getParameters();
	                cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
	                mSupportedPreviewSizes = cameraParams.getSupportedPreviewSizes();
	                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	                        mSupportedVideoSizes = cameraParams.getSupportedVideoSizes();
	                }                                
	                if (mSupportedPreviewSizes != null) {
	                        // The display's width and height stand in for the surface size that
	                        // surfaceChanged would use.
	                        mPreviewSize = getOptimalSize(mSupportedPreviewSizes, display.getWidth(), display.getHeight());
	                }
	                
	                if (mSupportedVideoSizes != null) {
	                        mVideoSize = getOptimalSize(mSupportedVideoSizes, display.getWidth(), display.getHeight());
	                }
	                setVideoPreviewSize(cameraParams);
	                mCamera.setParameters(cameraParams);
	            } catch (IOException exception) { 
	                Log.e(exception.getMessage());
	            }
	        mCamera.startPreview();
	      } catch (Exception e) {
		    Log.e(e.getMessage());
	      }
	    }
	   
	    /**
	     * Before hasFrontCamera runs this compares against the default front id of 1.
	     */
	    public boolean isUsingFrontCamera() {
	     boolean result = false;
	     if (mCurrentCamera == mFrontCameraId) {
	      result = true;
	     } else {
	      result = false;
	     }
	     return result;
	    }
}
