/*
 * Lazily created singleton that holds the recording length limits and a recording flag, and makes
 * VideoRecorderHandler instances bound to a caller's RecorderCallback.
 */
package com.alroren.android.util.media;

public class AlrorenVideoRecorder {

    /**
     * The longest recording, 60000 ms (sixty seconds); recording stops by itself after it.
     */
    public static int MAX_ALROREN_VIDEO = 60000;
    /**
     * The shortest recording length, in the same unit as MAX_ALROREN_VIDEO.
     */
    public static int MIN_ALROREN_VIDEO = 2000;
    private static AlrorenVideoRecorder instance;

    private boolean recording;

    private AlrorenVideoRecorder() {
    }

    /**
     * Each call returns a new handler; this object does not keep a reference to it.
     */
    public VideoRecorderHandler buildVideoRecorderHandler(RecorderCallback callback) {
        return new VideoRecorderHandler(callback);
    }

    /**
     * Creates the instance on the first call and returns that same instance after it.
     */
    public static AlrorenVideoRecorder getInstance() {
        if (instance == null) {
            instance = new AlrorenVideoRecorder();
        }
        return instance;
    }

    public boolean isRecording() {
        return recording;
    }
}
