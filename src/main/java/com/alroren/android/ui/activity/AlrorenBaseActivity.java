package com.alroren.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.Session;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;
import com.alroren.android.util.persistence.AlrorenDao;

/**
 * Base of the plain (non-fragment) screens: the twin of AlrorenBaseFragmentActivity, with the
 * videos DAO, the keyboard, toast and brightness helpers and the logout receiver.
 */
public class AlrorenBaseActivity extends SherlockActivity {

	/** The dismiss toast. */
	private boolean dismissToast = true;

	/** The videos dao. */
	private AlrorenDao videosDao;

	/** The brightness value. */
	private float brightnessValue;

	/** The brightness mode. */
	private int brightnessMode;

	/** Finishes this screen, and closes the Facebook session, when a logout is broadcast. */
	private BroadcastReceiver logoutBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// The Facebook session is closed and its token cleared, so the next login starts
			// without it.
			Session session = Session.getActiveSession();
			if (session != null) {
				session.closeAndClearTokenInformation();
			}
			// Every open screen derived from this class has its own receiver, so one broadcast
			// finishes them all.
			AlrorenBaseActivity.this.finish();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The hardware volume keys adjust media volume while this activity is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onCreate(savedInstanceState);
		// Built from the application context, which lives as long as the process, not as long as
		// this screen.
		this.videosDao = new AlrorenDao(getApplicationContext());
		// Registered here and removed in onDestroy, so a screen in the background still hears the
		// logout.
		this.registerReceiver(logoutBroadcastReceiver, new IntentFilter(
				"com.alroren.android.ACTION_LOGOUT"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, and any exception here is swallowed.
		try {
			this.unregisterReceiver(logoutBroadcastReceiver);
		} catch (Exception e) {
			// do nothing
		}
	}

	@Override
	public void onPause() {
		// Callers can turn this off with setDismissToast so that a toast outlives this screen.
		if (dismissToast) {
			Utils.cancelToast();
		}
		super.onPause();
	}

	/**
	 * Dismiss keyboard.
	 * 
	 * @param editTextView
	 *            the edit text view
	 */
	public void dismissKeyboard(EditText editTextView) {
		if (editTextView != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
		}
	}

	/**
	 * Sets the dismiss toast.
	 * 
	 * @param dismissToast
	 *            the new dismiss toast
	 */
	public void setDismissToast(boolean dismissToast) {
		this.dismissToast = dismissToast;
	}

	/**
	 * Gets the videos dao.
	 * 
	 * @return the videos dao
	 */
	public AlrorenDao getVideosDao() {
		return videosDao;
	}

	/**
	 * Sets this window to full brightness, switching automatic brightness to manual first; the
	 * mode and the window value are kept for restoreBrightness.
	 */
	public void increaseBrightness() {
		try {
			// getInt without a default throws SettingNotFoundException, and then nothing is
			// changed.
			brightnessMode = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				// Writing a system setting needs the WRITE_SETTINGS permission, and a refused
				// write lands in the catch before the window is touched.
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
			// Kept before it is overwritten. The window's default is -1, which means follow the
			// system.
			brightnessValue = lp.screenBrightness;
			// 1 is full brightness for this window only; the system brightness value is not
			// changed.
			lp.screenBrightness = 1;
			getWindow().setAttributes(lp);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Puts back the brightness mode and the window brightness that increaseBrightness kept.
	 */
	public void restoreBrightness() {
		try {
			// Both fields hold 0 until increaseBrightness has run, so it must run first for the
			// real values to come back.
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = brightnessValue;
			getWindow().setAttributes(lp);
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

}
