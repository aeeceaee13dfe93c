package com.alroren.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.Session;
import com.alroren.android.R;
import com.alroren.android.model.ProfileUser;
import com.alroren.android.model.SocialPlatform;
import com.alroren.android.model.Token;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.VideoAction;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.general.ConnectionUtil;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;
import com.alroren.android.util.persistence.AlrorenDao;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Class AlrorenBaseFragmentActivity.
 */
public class AlrorenBaseFragmentActivity extends SherlockFragmentActivity {

	/** The Constant df. */
	private final static DateFormat df = DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM);

	/** The dismiss toast. */
	private boolean dismissToast = true;

	/** The sharing items. */
	private List<SharingItem> sharingItems;

	/** The invite sharing items. */
	private List<SharingItem> inviteSharingItems;

	/** The invite items. */
	private List<InviteItem> inviteItems;

	/** The videos dao. */
	private AlrorenDao videosDao;

	/** The brightness value. */
	private float brightnessValue;

	/** The brightness mode. */
	private int brightnessMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes the hardware volume keys adjust media volume, not ringer volume, while this
		// activity is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		super.onCreate(savedInstanceState);
		this.videosDao = new AlrorenDao(getApplicationContext());
		// Registered for the activity's whole lifetime, so every open screen finishes itself when
		// a logout is broadcast.
		this.registerReceiver(logoutBroadcastReceiver, new IntentFilter(
				"com.alroren.android.ACTION_LOGOUT"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Unregistering can throw if the receiver is not registered, so any exception here is
			// ignored.
			this.unregisterReceiver(logoutBroadcastReceiver);
		} catch (Exception e) {
			// do nothing
		}
	}

	/** The logout broadcast receiver. */
	private BroadcastReceiver logoutBroadcastReceiver = new BroadcastReceiver() {

		// Closes and clears the cached Facebook session, if there is one, before closing this
		// screen. This is so that a later login does not reuse the old token.
		@Override
		public void onReceive(final Context context, final Intent intent) {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.closeAndClearTokenInformation();
			}
			AlrorenBaseFragmentActivity.this.finish();
		}

	};

	/**
	 * Inits the sharing items.
	 */
	private void initSharingItems() {
		this.sharingItems = new ArrayList<SharingItem>();
		SharingItem sharingItemWhatsApp = new SharingItem(SharingItem.WHATSAPP, null,
				getString(R.string.sharingOptionWhatsApp), R.drawable.whatsapp);
		sharingItemWhatsApp.setConnected(true);
		this.sharingItems.add(sharingItemWhatsApp);
		this.sharingItems.add(new SharingItem(SharingItem.FACEBOOK,
				getString(R.string.sharingSocialFacebook), getString(R.string.sharingOptionFacebook),
				R.drawable.facebook));
		SharingItem sharingItemSMS = new SharingItem(SharingItem.MESSAGE,
				getString(R.string.sharingSocialMessage), getString(R.string.sharingOptionMessage),
				R.drawable.sms);
		sharingItemSMS.setConnected(true);
		this.sharingItems.add(sharingItemSMS);
		SharingItem sharingItemMail = new SharingItem(SharingItem.MAIL,
				getString(R.string.sharingSocialMail), getString(R.string.sharingOptionMail),
				R.drawable.mail);
		sharingItemMail.setConnected(true);
		this.sharingItems.add(sharingItemMail);
		SharingItem sharingItemShowAll = new SharingItem(SharingItem.SHOW_ALL, null,
				getString(R.string.sharingOptionShowAll), 0);
		sharingItemShowAll.setConnected(true);
		this.sharingItems.add(sharingItemShowAll);
	}

	/**
	 * Inits the invite sharing items.
	 */
	public void initInviteSharingItems() {
		this.inviteSharingItems = new ArrayList<SharingItem>();
		SharingItem sharingItemWhatsApp = new SharingItem(SharingItem.WHATSAPP, null,
				getString(R.string.sharingOptionWhatsApp), R.drawable.whatsapp);
		sharingItemWhatsApp.setConnected(true);
		this.inviteSharingItems.add(sharingItemWhatsApp);
		SharingItem sharingItemSMS = new SharingItem(SharingItem.MESSAGE,
				getString(R.string.sharingSocialMessage), getString(R.string.sharingOptionMessage),
				R.drawable.sms);
		sharingItemSMS.setConnected(true);
		this.inviteSharingItems.add(sharingItemSMS);
	}

	/**
	 * Inits the invite items.
	 */
	public void initInviteItems() {
		this.inviteItems = new ArrayList<InviteItem>();
		InviteItem inviteItem = new InviteItem(InviteItem.CONTACT_LIST,
				getString(R.string.inviteContactList), getString(R.string.titlebarContactList),
				R.drawable.invite_contacts);
		inviteItem.setConnected(true);
		this.inviteItems.add(inviteItem);
		InviteItem inviteItemFacebook = new InviteItem(InviteItem.FACEBOOK,
				getString(R.string.sharingSocialFacebook), getString(R.string.titlebarFacebook),
				R.drawable.facebook);
		this.inviteItems.add(inviteItemFacebook);
		InviteItem inviteItemTwitter = new InviteItem(InviteItem.TWITTER,
				getString(R.string.sharingSocialTwitter), getString(R.string.titlebarTwitter),
				R.drawable.twitter_blue);
		this.inviteItems.add(inviteItemTwitter);
	}

	@Override
	public boolean onSearchRequested() {
		// Search is allowed only when user details are stored. Returning false tells the framework
		// the search request was not handled.
		UserDetails details = AlrorenPreferences.getUserDetails(getApplicationContext());
		if (details == null) {
			return false;
		} else {
			Intent intent = new Intent(getApplicationContext(), ListSearchActivity.class);
			startActivity(intent);
			return true;
		}
	}

	/**
	 * Click video.
	 * 
	 * @param v
	 *            the v
	 */
	public void clickVideo(View v) {
		// The tag must hold the video id as a String. A wrong type, or a null id in replace,
		// throws, and that exception is swallowed silently.
		if (v != null) {
			try {
				String videoid = (String) v.getTag();
				String videoUrl = "http://android.content.videohost.example/vod/mp4/<VIDEO_ID>.mp4"
						.replace("<VIDEO_ID>", videoid);
				playVideo(videoUrl, null);
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	/**
	 * Play alroren sound.
	 * 
	 * @param view
	 *            the view
	 */
	public void playAlrorenSound(View view) {
		// The player releases itself when the sound ends, and afd is closed once the player has
		// it. The analytics event is sent even if opening or playing the asset failed.
		if (view != null) {
			try {
				AssetFileDescriptor afd;
				afd = getAssets().openFd("alroren.mp3");
				MediaPlayer player = new MediaPlayer();
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				player.prepare();
				player.start();
			} catch (IOException e) {
				Log.e(e.getMessage());
			}
			GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackEvent(
					GoogleAnalyticsConstants.CATEGORY_USER,
					GoogleAnalyticsConstants.ACTION_PLAY_ALROREN_SOUND,
					GoogleAnalyticsConstants.LABEL_PLAY_ALROREN_SOUND, 1);
		}
	}

	/**
	 * Show user profile via feed.
	 * 
	 * @param view
	 *            the view
	 */
	public void showUserProfileViaFeed(View view) {
		// The instanceof check already excludes a null tag, so the inner null check always passes.
		if (view != null && view.getTag() instanceof VideoDetailsServer) {
			VideoDetailsServer currentFollow = (VideoDetailsServer) view.getTag();
			if (currentFollow != null) {
				Intent intent = new Intent(this, UserProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("numberFollowers", currentFollow.getNumberFollowers());
				bundle.putInt("numberFollowing", currentFollow.getNumberFollowings());
				bundle.putInt("numberVideos", currentFollow.getNumberVideos());
				bundle.putString("username", currentFollow.getProviderAccount());
				bundle.putString("provider", currentFollow.getProvider());
				bundle.putString("fullName", currentFollow.getProviderAccountFullName());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * Show user profile via feed action.
	 * 
	 * @param view
	 *            the view
	 */
	public void showUserProfileViaFeedAction(View view) {
		// Starts the profile screen even when the tag matches none of the types, with an empty
		// bundle in that case. A ProfileUser tag also sets isSpecial to true.
		if (view != null) {
			Intent intent = new Intent(this, UserProfileActivity.class);
			Bundle bundle = new Bundle();
			if (view.getTag() instanceof VideoAction) {
				VideoAction currentFollow = (VideoAction) view.getTag();
				if (currentFollow != null) {
					bundle.putInt("numberFollowers", currentFollow.getNumberFollowers());
					bundle.putInt("numberFollowing", currentFollow.getNumberFollowings());
					bundle.putInt("numberVideos", currentFollow.getNumberVideos());
					bundle.putString("username", currentFollow.getProviderAccount());
					bundle.putString("provider", currentFollow.getProvider());
					bundle.putString("fullName", currentFollow.getProviderAccountFullName());
				}
			} else if (view.getTag() instanceof UserDetails) {
				UserDetails currentFollow = (UserDetails) view.getTag();
				if (currentFollow != null) {
					if (currentFollow.getNumberFollowers() != null) {
						bundle.putInt("numberFollowers",
								Integer.parseInt(currentFollow.getNumberFollowers()));
					}
					if (currentFollow.getNumberFollowings() != null) {
						bundle.putInt("numberFollowing",
								Integer.parseInt(currentFollow.getNumberFollowings()));
					}
					if (currentFollow.getNumberVideos() != null) {
						bundle.putInt("numberVideos",
								Integer.parseInt(currentFollow.getNumberVideos()));
					}
					bundle.putString("username", currentFollow.getProviderAccount());
					bundle.putString("provider", "alroren");
					bundle.putString("fullName", currentFollow.getFullname());
				}
			} else if (view.getTag() instanceof ProfileUser) {
				ProfileUser currentFollow = (ProfileUser) view.getTag();
				if (currentFollow != null) {
					bundle.putInt("numberFollowers", currentFollow.getNumberFollowers());
					bundle.putInt("numberFollowing", currentFollow.getNumberFollowings());
					bundle.putInt("numberVideos", currentFollow.getNumberVideos());
					bundle.putString("username", currentFollow.getProviderAccount());
					bundle.putString("provider", currentFollow.getProvider());
					bundle.putString("fullName", currentFollow.getFullname());
					bundle.putBoolean("isSpecial", true);
				}
			}
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Play video.
	 * 
	 * @param videoUrl
	 *            the video url
	 * @param videoDescription
	 *            the video description
	 */
	public void playVideo(String videoUrl, String videoDescription) {
		// With no connection, only a toast is shown. An empty or null URL does nothing at all.
		if (!ConnectionUtil.getInstance(getApplicationContext()).isConnected()) {
			Utils.showToast(getApplicationContext(), getString(R.string.errorNoInternet),
					Toast.LENGTH_SHORT);
		} else {
			if (!Utils.isNullOrEmpty(videoUrl)) {
				Intent intent = new Intent(this, VideoPlayerActivity.class);
				intent.putExtra(VideoPlayerActivity.VIDEO_URI, videoUrl);
				intent.putExtra(VideoPlayerActivity.VIDEO_DESCRIPTION, videoDescription);
				startActivity(intent);
			}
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
			// Hide the keyboard
			imm.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
		}
	}

	/**
	 * Format time.
	 * 
	 * @param date
	 *            the date
	 * @return the string
	 */
	public String formatTime(Date date) {
		// The DateFormat is shared and static, and DateFormat is not thread-safe, so call this
		// only from one thread at a time. A null date throws.
		return df.format(date);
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
	 * Gets the sharing items.
	 * 
	 * @return the sharing items
	 */
	public List<SharingItem> getSharingItems() {
		if (this.sharingItems == null) {
			initSharingItems();
		}
		// Connection flags follow the stored platforms on every call. WhatsApp, SMS,
		// mail and "show all" start out connected; Facebook depends on a stored platform that is
		// connected.
		List<SocialPlatform> result = videosDao.getAllSocialPlatforms();
		if (result != null) {
			for (SocialPlatform socialPlatform : result) {
				setConnectedSharing(socialPlatform.getName(), socialPlatform.isConnected());
			}
		}
		return sharingItems;
	}

	/**
	 * Gets the invite sharing items.
	 * 
	 * @return the invite sharing items
	 */
	public List<SharingItem> getInviteSharingItems() {
		if (this.inviteSharingItems == null) {
			initInviteSharingItems();
		}
		return inviteSharingItems;
	}

	/**
	 * Gets the invite options.
	 * 
	 * @return the invite options
	 */
	public List<String> getInviteOptions() {
		// An empty list is returned when getInviteItems gives null, that is, before
		// initInviteItems has run.
		List<InviteItem> items = getInviteItems();
		List<String> options = new ArrayList<String>();
		if (items != null) {
			for (InviteItem invite : items) {
				options.add(invite.getItemName());
			}
			return options;
		} else {
			return options;
		}
	}

	/**
	 * Gets the invite items.
	 * 
	 * @return the invite items
	 */
	public List<InviteItem> getInviteItems() {
		// Unlike getSharingItems, this does not build the list on demand. It returns null until
		// initInviteItems has been called. Items are matched by display name, because
		// setConnectedInvite compares the platform name with getItemName.
		List<SocialPlatform> result = videosDao.getAllSocialPlatforms();
		if (result != null) {
			for (SocialPlatform socialPlatform : result) {
				if (socialPlatform.isConnected()) {
					setConnectedInvite(socialPlatform.getName());
				}
			}
		}
		return inviteItems;
	}

	/**
	 * Sets the connected sharing.
	 * 
	 * @param platform
	 *            the new connected sharing
	 */
	private void setConnectedSharing(String platform, boolean connected) {
		if (this.sharingItems != null) {
			for (SharingItem sharingItem : sharingItems) {
				// The platform name is the receiver of equalsIgnoreCase. Items whose
				// socialPlatform is null (WhatsApp, "show all") never match, and a null name from
				// the DAO throws.
				if (platform.equalsIgnoreCase(sharingItem.getSocialPlatform())) {
					sharingItem.setConnected(connected);
				}
			}
		}
	}

	/**
	 * Sets the connected invite.
	 * 
	 * @param platform
	 *            the new connected invite
	 */
	private void setConnectedInvite(String platform) {
		if (this.inviteItems != null) {
			for (InviteItem sharingItem : inviteItems) {
				// The comparison is against the localized item name, not providerId. A match
				// therefore depends on the stored platform name equalling the display string,
				// ignoring case.
				if (platform.equalsIgnoreCase(sharingItem.getItemName())) {
					sharingItem.setConnected(true);
				}
			}
		}

	}

	/**
	 * The Class SharingItem.
	 */
	public class SharingItem {

		/** The whatsapp. */
		public static final int WHATSAPP = 1;

		/** The facebook. */
		public static final int FACEBOOK = 2;

		/** The message. */
		public static final int MESSAGE = 3;

		/** The mail. */
		public static final int MAIL = 4;

		/** The show all. */
		public static final int SHOW_ALL = 5;

		/** The social platform. */
		private String socialPlatform;

		/** The icon id. */
		private int iconId;

		/** The item name. */
		private String itemName;

		/** The id. */
		private int id;

		/** The is connected. */
		private boolean isConnected;

		/**
		 * Instantiates a new sharing item.
		 * 
		 * @param id
		 *            the id
		 * @param socialPlatform
		 *            the social platform
		 * @param itemName
		 *            the item name
		 * @param iconId
		 *            the icon id
		 */
		public SharingItem(int id, String socialPlatform, String itemName, int iconId) {
			super();
			this.socialPlatform = socialPlatform;
			this.itemName = itemName;
			this.iconId = iconId;
			this.id = id;
		}

		/**
		 * Gets the item name.
		 * 
		 * @return the item name
		 */
		public String getItemName() {
			return itemName;
		}

		/**
		 * Gets the icon id.
		 * 
		 * @return the icon id
		 */
		public int getIconId() {
			return iconId;
		}

		/**
		 * Gets the social platform.
		 * 
		 * @return the social platform
		 */
		public String getSocialPlatform() {
			return socialPlatform;
		}

		/**
		 * Gets the id.
		 * 
		 * @return the id
		 */
		public int getId() {
			return id;
		}

		/**
		 * Checks if is connected.
		 * 
		 * @return true, if is connected
		 */
		public boolean isConnected() {
			return isConnected;
		}

		/**
		 * Sets the connected.
		 * 
		 * @param isConnected
		 *            the new connected
		 */
		public void setConnected(boolean isConnected) {
			this.isConnected = isConnected;
		}
	}

	/**
	 * The Class InviteItem.
	 */
	public class InviteItem {

		/** The contact list. */
		public static final int CONTACT_LIST = 1;

		/** The facebook. */
		public static final int FACEBOOK = 2;

		/** The twitter. */
		public static final int TWITTER = 3;

		/** The provider id. */
		private String providerId;

		/** The icon id. */
		private int iconId;

		/** The item name. */
		private String itemName;

		/** The id. */
		private int id;

		/** The is connected. */
		private boolean isConnected;

		/**
		 * Instantiates a new invite item.
		 * 
		 * @param id
		 *            the id
		 * @param providerId
		 *            the provider id
		 * @param itemName
		 *            the item name
		 * @param iconId
		 *            the icon id
		 */
		public InviteItem(int id, String providerId, String itemName, int iconId) {
			super();
			this.providerId = providerId;
			this.itemName = itemName;
			this.iconId = iconId;
			this.id = id;
		}

		/**
		 * Gets the item name.
		 * 
		 * @return the item name
		 */
		public String getItemName() {
			return itemName;
		}

		/**
		 * Gets the icon id.
		 * 
		 * @return the icon id
		 */
		public int getIconId() {
			return iconId;
		}

		/**
		 * Gets the id.
		 * 
		 * @return the id
		 */
		public int getId() {
			return id;
		}

		/**
		 * Gets the provider id.
		 * 
		 * @return the provider id
		 */
		public String getProviderId() {
			return providerId;
		}

		/**
		 * Checks if is connected.
		 * 
		 * @return true, if is connected
		 */
		public boolean isConnected() {
			return isConnected;
		}

		/**
		 * Sets the connected.
		 * 
		 * @param isConnected
		 *            the new connected
		 */
		public void setConnected(boolean isConnected) {
			this.isConnected = isConnected;
		}

	}

	/**
	 * The Class Authenticate.
	 */
	public class Authenticate extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Returns true only when both user details and a token are stored in preferences. It does
		 * no network check.
		 */
		@Override
		public Boolean doInBackground(Void... arg0) {
			Boolean alrorenExists;
			UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
			if (userDetails != null) {
				Token tokenDetails = AlrorenPreferences.getTokenDetails(getApplicationContext());
				if (tokenDetails != null) {
					alrorenExists = true;
				} else {
					alrorenExists = false;
				}
			} else {
				alrorenExists = false;
			}
			return alrorenExists;
		}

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
	 * Increase brightness.
	 */
	public void increaseBrightness() {
		// Reads the system brightness mode, which must happen before it is changed below, so
		// restoreBrightness can put it back. Any exception is only logged, and the brightness
		// stays as it was.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		try {
			if (currentapiVersion >= android.os.Build.VERSION_CODES.FROYO) {
				brightnessMode = Settings.System.getInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Mode 1 is automatic brightness. It is switched to manual (0) so the window
				// override below takes effect. brightnessValue is saved in both modes for
				// restoreBrightness to re-apply.
				if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
					Settings.System.putInt(getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
				brightnessValue = lp.screenBrightness;
				// 1 is the maximum of the 0..1 window brightness range. It overrides the system
				// level for this window only.
				lp.screenBrightness = 1;
				getWindow().setAttributes(lp);
			}
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Restore brightness.
	 */
	public void restoreBrightness() {
		// Puts back the system brightness mode and the window brightness saved by
		// increaseBrightness. If increaseBrightness never ran,
		// brightnessMode is still 0, so the system mode is forced to manual and the window
		// brightness becomes 0f.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.FROYO) {
			try {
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action bar's home button acts like the system back button. The call still falls
		// through to the superclass afterward.
		case android.R.id.home:
			super.onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
