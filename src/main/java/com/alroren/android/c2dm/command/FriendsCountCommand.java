/*
 * Stores the friends count carried in a push payload, with no notification and no preference gate.
 */
package com.alroren.android.c2dm.command;

import android.content.Context;

import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.general.Log;

public class FriendsCountCommand implements Command {

	private String raw = null;
	private Context context = null;

	public FriendsCountCommand(String raw, Context context) {
		this.raw = raw;
		this.context = context;
	}

	@Override
	public void execute() {
		try {
			if (raw != null) {
				String[] rawArray = raw.split("\\|\\|");
				if (rawArray != null && rawArray.length > 0) {
					// Field 0 must be an integer; e.g. "12||x" stores 12, while "abc" throws and
					// is only logged.
					int counter = Integer.parseInt(rawArray[0]);
					AlrorenPreferences.setFriendsCount(context, counter);
				}
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
	
}
