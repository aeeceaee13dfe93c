/*
 * Stand-in for the LED flashlight helper of an outside quick-settings library (not served by any
 * registry), written from the app's caller: it drives the flash through the camera parameters'
 * torch mode.
 */
package com.bwx.bequick.flashlight;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.List;

public class LedFlashlightReceiver {

	/** No flash that can stay lit. */
	private static final int TYPE_NONE = -1;
	/** A flash that the camera parameters can switch to torch mode. */
	private static final int TYPE_CAMERA_TORCH = 1;

	/** The capture screen asks before its camera is open: then the device's features tell. */
	public static int detectLedFlashlightType(Context context, Camera camera) {
		if (camera == null) {
			return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ? TYPE_CAMERA_TORCH : TYPE_NONE;
		}
		List<String> modes = camera.getParameters().getSupportedFlashModes();
		return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH) ? TYPE_CAMERA_TORCH : TYPE_NONE;
	}

	public static boolean isFlashlightEnabled(Context context, Camera camera) {
		return Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode());
	}

	public static void enableFlashlight(Context context, Camera camera, boolean enable) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setFlashMode(enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(parameters);
	}
}
