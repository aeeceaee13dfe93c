/*
 * Receives the timer start, update, stop and cancel events from VideoRecorderHandler.
 */
package com.alroren.android.util.media;

public interface RecorderCallback {
    public void startRecordingTime();
    public void stopRecordingTime();
    public void updateRecordingTime();
    public void videoRecordCanceled();
    
}
