/*
 * Fixed audio recording settings: a sampling rate and encoding bitrate named for AAC, plus a
 * lower-valued pair.
 */
package com.alroren.android.settings;

public class MediaConstants{
	public static final int ALROREN_AUDIO_AAC_SAMPLING_RATE = 16000;
	public static final int ALROREN_AUDIO_AAC_ENCODING_BITRATE = 48000;
	
	public static final int ALROREN_AUDIO_ENCODING_BITRATE = 12200;
	public static final int ALROREN_AUDIO_SAMPLING_RATE = 8000;
}
