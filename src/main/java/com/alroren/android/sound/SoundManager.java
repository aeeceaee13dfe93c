package com.alroren.android.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import com.alroren.android.util.general.Log;

import java.io.IOException;

/**
 * Plays the short UI sounds. They are loaded once into a pool from the assets folder sounds/,
 * where each file is named after its sound index, such as 1.wav.
 */
public class SoundManager {

	private static final String SOUNDS_DIR = "sounds";

	/**
	 * Null until initSounds runs, and playSound does nothing before then.
	 */
	private static SoundPool soundPool;
	/** Sound index to the pool's id of the loaded sound. */
	private static final SparseIntArray soundIds = new SparseIntArray();

	/** Loads every sound; the application calls it once at start. */
	@SuppressWarnings("deprecation")
	public static void initSounds(Context context) {
		// The music stream, so the volume keys that the screens bind to it also set these sounds.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		// A failed listing or open stops loading at that file, and sounds loaded before it stay.
		try {
			for (String name : context.getAssets().list(SOUNDS_DIR)) {
				// The index is the name up to its first dot, e.g. "12.wav" gives 12.
				int soundIndex = Integer.parseInt(name.substring(0, name.indexOf('.')));
				// SoundPool loads in the background, so a sound played right after start may not
				// be ready yet.
				soundIds.put(soundIndex, soundPool.load(context.getAssets().openFd(SOUNDS_DIR + "/" + name), 1));
			}
		} catch (IOException e) {
			Log.e(e.getMessage());
		}
	}

	/** Plays the sound with the given index once, at the given volume from 0 to 1. */
	public static void playSound(int soundIndex, float volume) {
		// SparseIntArray gives 0 for an unknown index, and 0 is taken as not loaded.
		int soundId = soundIds.get(soundIndex);
		if (soundPool != null && soundId != 0) {
			// Priority 1, no loop (0) and normal rate (1f), with the same volume on left and
			// right.
			soundPool.play(soundId, volume, volume, 1, 0, 1f);
		}
	}
}
