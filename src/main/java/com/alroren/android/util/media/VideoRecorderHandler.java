/*
 * Turns Android Handler messages into RecorderCallback calls, with one callback method for each of
 * the four what codes. Any other code is only logged. The implicit no-argument Handler constructor
 * binds this handler to the Looper of the thread that creates it, so the callbacks run on that
 * thread.
 */
package com.alroren.android.util.media;

import android.os.Handler;
import android.os.Message;

import com.alroren.android.util.general.Log;

/**
 * Handles the callback from the recorder to either start, stop, or update the
 * recording timer.
 * 
 * 
 */
public class VideoRecorderHandler extends Handler {

    /**
     * Senders must put one of these four values in Message.what for the callback to run.
     */
    public static final int START_RECORD_TIMER = 0;
    public static final int UPDATE_RECORD_TIMER = 1;
    public static final int STOP_RECORD_TIMER = 2;
    public static final int VIDEO_RECORD_CANCEL = 3;

    private static final String TAG = "Capture$Handler";

    /**
     * Never null-checked, so a null callback makes any of the four known codes throw inside
     * handleMessage.
     */
    private RecorderCallback callback;

    public VideoRecorderHandler(RecorderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case START_RECORD_TIMER: {
                callback.startRecordingTime();
                break;
            }
            case UPDATE_RECORD_TIMER: {
                callback.updateRecordingTime();
                break;
            }
            // end recorder
            case STOP_RECORD_TIMER: {
                callback.stopRecordingTime();
                break;
            }
            // canceled
            case VIDEO_RECORD_CANCEL: {
                callback.videoRecordCanceled();
                break;
            }
            // Unknown codes are logged and dropped, and the callback is not called.
            default:
                Log.v(TAG, "Unhandled message: " + msg.what);
                break;
        }
    }

}
