/*
 * Stand-in for HoloEverywhere's dialog builder (an outside library that no registry serves): an
 * AlertDialog.Builder whose dialogs take the light Holo theme.
 */
package com.WazaBe.HoloEverywhere;

import android.app.AlertDialog;
import android.content.Context;

public class HoloAlertDialogBuilder extends AlertDialog.Builder {

	@SuppressWarnings("deprecation")
	public HoloAlertDialogBuilder(Context context) {
		super(context, AlertDialog.THEME_HOLO_LIGHT);
	}
}
