package com.alroren.android.util.media;

/**
 * Lazily created singleton; getInstance has no locking, so it should be called from one thread.
 */
public class AlrorenVideoRecorder {

    /**
     * Despite the name, the value is 60000 ms, which is sixty seconds.
     */
    public static int ALROREN_FAMOUS_THIRTY_SECONDS = 60000;
    public static int MIN_ALROREN_VIDEO = 2000;
    private static AlrorenVideoRecorder instance;

    private boolean recording;

    private AlrorenVideoRecorder() {
    }

    public VideoRecorderHandler buildVideoRecorderHandler(RecorderCallback callback) {
        return new VideoRecorderHandler(callback);
    }

    public static AlrorenVideoRecorder getInstance() {
        if (instance == null) {
            instance = new AlrorenVideoRecorder();
        }
        return instance;
    }

    /**
     * Nothing here ever sets recording, so this returns false unless it is assigned elsewhere.
     */
    public boolean isRecording() {
        return recording;
    }
}
