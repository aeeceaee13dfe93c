/*
 * Marks a social platform as disconnected when a push names it in field 0, loading the record
 * through AlrorenDao and writing it back.
 */
package com.alroren.android.c2dm.command;

import android.content.Context;

import com.alroren.android.model.SocialPlatform;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.persistence.AlrorenDao;

public class SocialPlatformRemoveCommand implements Command {

	private String raw = null;
	private Context context = null;

	public SocialPlatformRemoveCommand(String raw, Context context) {
		this.raw = raw;
		this.context = context;
	}

	@Override
	public void execute() {
		try {
			if (raw != null) {
				String[] rawArray = raw.split("\\|\\|");
				if (rawArray != null && rawArray.length > 0) {
					AlrorenDao dao = new AlrorenDao(context);
					// If the lookup returns null, setConnected throws and the failure is only
					// logged, leaving storage unchanged.
					SocialPlatform platform = dao.getSocialPlatform(rawArray[0]);
					platform.setConnected(false);
				    dao.updateSocialPlatform(platform);
				}
			}
		} catch (Exception ex) {
			Log.e(ex.getMessage());
		}
	}
}
