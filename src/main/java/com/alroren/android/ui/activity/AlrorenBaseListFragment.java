/*
 * Gives list screens shared behaviour: starting video playback, opening user profiles, sharing a
 * clip, playing a short sound, raising and restoring screen brightness, and closing the screen on
 * logout. Video clicks go from clickVideo to one of two playVideo overloads, which check
 * connectivity and then open the player, a YouTube page or a YouTube web view. Sharing runs from
 * onClickItemAction through showSharingOptions, whose dialog either hands a link to ShareTools or
 * starts an AsyncFeedAction that calls the server and then updates the matching row in the public
 * adapter. The sharing and invite lists take their connection flags from the DAO created in
 * onCreate, so onCreate must run before either getter. restoreBrightness writes back what
 * increaseBrightness saved, so the two must be called in that order.
 */
package com.alroren.android.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.youtube.player.YouTubeIntents;
import com.alroren.android.R;
import com.alroren.android.adapter.VideoAdapter;
import com.alroren.android.model.ProfileUser;
import com.alroren.android.model.SocialPlatform;
import com.alroren.android.model.Token;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.VideoAction;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.ActivityConstants;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.ShareTools;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.ConnectionUtil;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;
import com.alroren.android.util.net.APIHelper;
import com.alroren.android.util.persistence.AlrorenDao;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class AlrorenBaseListFragment extends SherlockListFragment
{
    /**
     * Shared by every instance and built once with the default locale at class load; it prints the
     * time only, in medium style, and DateFormat is not thread-safe, so formatTime should be
     * called from one thread.
     */
    private static DateFormat sDateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);

    /**
     * Read by onClickItemAction and AsyncFeedAction.taskComplete to look up rows by video id, so
     * it must be set before a row can be clicked.
     */
    public VideoAdapter adapter;

    // the brightness value at the moment of video entering
    private int brightnessMode;
    /**
     * Both fields stay 0 until increaseBrightness stores the system brightness mode and the window
     * brightness here.
     */
    private float brightnessValue;

    /**
     * Defaults to true, so any pending toast is cancelled when the fragment pauses unless
     * setDismissToast(false) was called.
     */
    private boolean dismissToast = true;

    /**
     * The three lists start null; sharing and more items are built on first use by their getters,
     * while invite items are built only by initInviteItems.
     */
    private List<InviteItem> inviteItems;
    private List<SharingItem> sharingItems;
    private List<MoreItem> moreItems;

    /**
     * Created in onCreate; getSharingItems and getInviteItems read platform connection state
     * through it.
     */
    private AlrorenDao videosDao;

    public AlrorenBaseListFragment()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Makes the hardware volume keys adjust the media stream while this screen is shown, which
        // is the stream the sound and videos play on.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        // Uses the application context so the DAO does not keep a reference to the activity.
        videosDao = new AlrorenDao(getActivity().getApplicationContext());
        // Registered on the hosting activity and removed in onDestroy, so a logout broadcast
        // closes every screen built on this fragment.
        getActivity().registerReceiver(logoutBroadcastReceiver, new IntentFilter("com.alroren.android.ACTION_LOGOUT"));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Any exception from unregistering is ignored, so teardown continues.
        try
        {
            getActivity().unregisterReceiver(logoutBroadcastReceiver);
        } catch (Exception e)
        {
            // nothing to do
        }
    }

    // Closes the screen when the user logs out
    private BroadcastReceiver logoutBroadcastReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Finishing the activity removes this fragment with it.
            getActivity().finish();
        }
    };

    /**
     * List order matters: showSharingOptions shows the items in this order and maps a tapped
     * position back to the same list.
     */
    private void initSharingItems()
    {
        sharingItems = new ArrayList<AlrorenBaseListFragment.SharingItem>();

        // WhatsApp
        SharingItem item = new SharingItem(SharingItem.WHATSAPP, null, getString(R.string.sharingOptionWhatsApp), R.drawable.whatsapp);
        item.setConnected(true);
        sharingItems.add(item);

        // Facebook starts unconnected; getSharingItems sets its flag from the stored platforms.
        sharingItems.add(new SharingItem(SharingItem.FACEBOOK, getString(R.string.sharingSocialFacebook), getString(R.string.sharingOptionFacebook),
                R.drawable.facebook));

        // SMS
        item = new SharingItem(SharingItem.MESSAGE, getString(R.string.sharingSocialMessage), getString(R.string.sharingOptionMessage), R.drawable.sms);
        item.setConnected(true);
        sharingItems.add(item);

        // Email
        item = new SharingItem(SharingItem.MAIL, getString(R.string.sharingSocialMail), getString(R.string.sharingOptionMail), R.drawable.mail);
        item.setConnected(true);
        sharingItems.add(item);

        // show all
        item = new SharingItem(SharingItem.SHOW_ALL, null, getString(R.string.sharingOptionShowAll), 0);
        // An icon id of 0 makes the dialog centre this entry's text with no icon.
        item.setConnected(true);
        sharingItems.add(item);
    }

    /**
     * Builds the two entries of the overflow menu; nothing updates them later.
     */
    private void initMoreItems()
    {
        moreItems = new ArrayList<MoreItem>();

        moreItems.add(new MoreItem(MoreItem.SHARE, getString(R.string.moreOptionShare), R.drawable.share_grey));
        moreItems.add(new MoreItem(MoreItem.REMOVE, getString(R.string.moreOptionRemove), R.drawable.ic_action_remove_dark));
    }

    /**
     * Must run before getInviteItems or getInviteOptions, which otherwise see a null list. Only
     * the contact list starts connected.
     */
    public void initInviteItems()
    {
        inviteItems = new ArrayList<AlrorenBaseListFragment.InviteItem>();

        InviteItem item = new InviteItem(InviteItem.CONTACT_LIST, getString(R.string.inviteContactList),
                getString(R.string.titlebarContactList), R.drawable.invite_contacts);
        item.setConnected(true);
        inviteItems.add(item);

        // Facebook and Twitter become connected only when getInviteItems finds a matching
        // connected platform.
        inviteItems.add(new InviteItem(InviteItem.FACEBOOK, getString(R.string.sharingSocialFacebook), getString(R.string.titlebarFacebook),
                R.drawable.facebook));

        inviteItems.add(new InviteItem(InviteItem.TWITTER, getString(R.string.sharingSocialTwitter), getString(R.string.titlebarTwitter),
                R.drawable.twitter_blue));

    }

    /**
     * Builds the stream address by putting the video id into the template's placeholder and passes
     * it on to the two-argument playVideo.
     */
    public void clickVideo(String videoId, String videoDescription)
    {
	try
	{
	    String videoStreamURL = "http://media.videoapp.example/vod/mp4/<VIDEO_ID>.mp4".replace("<VIDEO_ID>", videoId);
	    playVideo(videoStreamURL, videoDescription);
	}
	catch (Exception e)
	{
	}
    }

    /**
     * Each tap creates its own MediaPlayer, so taps in quick succession play over each other.
     */
    public void playAlrorenSound(View view)
    {
	if (null != view)
	{
	    try
	    {
		// A new player is created per tap and released when the sound ends; the sound must be
		// stored uncompressed in the assets for openFd to work.
		AssetFileDescriptor descriptor = getActivity().getAssets().openFd("alroren.mp3");
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
		// The player keeps its own reference to the file descriptor, so the descriptor can be
		// closed as soon as setDataSource returns.
		descriptor.close();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
		    public void onCompletion(MediaPlayer mp)
		    {
			// Releasing here frees the per-tap player once the sound ends.
			mp.release();
		    }
		});
		player.prepare();
		player.start();
	    } catch (IOException e)
	    {
		Log.e(e.getMessage());
	    }

	    // The event is tracked even when opening or preparing the sound failed and only logged.
	    GoogleAnalyticsTrackerService.getInstance(getActivity().getApplicationContext()).trackEvent(GoogleAnalyticsConstants.CATEGORY_USER,
		    GoogleAnalyticsConstants.ACTION_PLAY_ALROREN_SOUND, GoogleAnalyticsConstants.LABEL_PLAY_ALROREN_SOUND, 1);
	}
    }

    /**
     * The three showUserProfile methods fill the same extras keys; each reads the model that the
     * list row stores as the view tag.
     */
    public void showUserProfileViaFeed(View view)
    {
	if (null != view)
	{
	    if (view.getTag() instanceof VideoDetailsServer)
	    {
		VideoDetailsServer follow = (VideoDetailsServer) view.getTag();
		if (null != follow)
		{
		    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
		    Bundle extras = new Bundle();
		    extras.putInt("numberFollowers", follow.getNumberFollowers());
		    extras.putInt("numberFollowing", follow.getNumberFollowings());
		    extras.putInt("numberVideos", follow.getNumberVideos());
		    extras.putString("username", follow.getProviderAccount());
		    extras.putString("provider", follow.getProvider());
		    extras.putString("fullName", follow.getProviderAccountFullName());
		    intent.putExtras(extras);
		    startActivity(intent);
		}
	    }
	}
    }

    /**
     * Only profiles opened from this list get isSpecial set to true.
     */
    public void showUserProfileViaCelebrities(View view)
    {
	if (null != view)
	{
	    if (view.getTag() instanceof ProfileUser)
	    {
		ProfileUser celebrity = (ProfileUser) view.getTag();
		if (null != celebrity)
		{
		    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
		    Bundle extras = new Bundle();
		    extras.putInt("numberFollowers", celebrity.getNumberFollowers());
		    extras.putInt("numberFollowing", celebrity.getNumberFollowings());
		    extras.putInt("numberVideos", celebrity.getNumberVideos());
		    extras.putString("username", celebrity.getProviderAccount());
		    extras.putString("provider", celebrity.getProvider());
		    extras.putString("fullName", celebrity.getFullname());
		    extras.putBoolean("isSpecial", true);
		    intent.putExtras(extras);
		    startActivity(intent);
		}
	    }
	}
    }

    /**
     * When the tag is neither type, the profile screen is still started, with empty extras.
     */
    public void showUserProfileViaFeedAction(View view)
    {
	if (null != view)
	{
	    Intent intent = new Intent(getActivity(), UserProfileActivity.class);
	    Bundle extras = new Bundle();

	    if (view.getTag() instanceof VideoAction)
	    {
		VideoAction action = (VideoAction) view.getTag();
		if (null != action)
		{
		    extras.putInt("numberFollowers", action.getNumberFollowers());
		    extras.putInt("numberFollowing", action.getNumberFollowings());
		    extras.putInt("numberVideos", action.getNumberVideos());
		    extras.putString("username", action.getProviderAccount());
		    extras.putString("provider", action.getProvider());
		    extras.putString("fullName", action.getProviderAccountFullName());
		}
	    }
	    else if (view.getTag() instanceof UserDetails)
	    {
		UserDetails details = (UserDetails) view.getTag();
		if (null != details)
		{
		    if (null != details.getNumberFollowers())
		    {
			// Counts arrive as strings here; a non-numeric value makes parseInt throw
			// NumberFormatException out of this method.
			extras.putInt("numberFollowers", Integer.parseInt(details.getNumberFollowers()));
		    }

		    if (null != details.getNumberFollowings())
		    {
			extras.putInt("numberFollowing", Integer.parseInt(details.getNumberFollowings()));
		    }

		    if (null != details.getNumberVideos())
		    {
			extras.putInt("numberVideos", Integer.parseInt(details.getNumberVideos()));
		    }
		    extras.putString("username", details.getProviderAccount());
		    // Provider is fixed for this model instead of read from the tag.
		    extras.putString("provider", "alroren");
		    extras.putString("fullName", details.getFullname());
		}
	    }

	    intent.putExtras(extras);
	    startActivity(intent);
	}
    }

    /**
     * Shows a short no-internet toast when offline; a null or empty address does nothing.
     */
    public void playVideo(String videoUrl, String videoDescription)
    {
	if (!ConnectionUtil.getInstance(getActivity().getApplicationContext()).isConnected())
	{
	    Utils.showToast(getActivity().getApplicationContext(), getString(R.string.errorNoInternet), Toast.LENGTH_SHORT);
	}
	else if (!Utils.isNullOrEmpty(videoUrl))
	{
	    Intent playerIntent = new Intent(getActivity(), VideoPlayerActivity.class);
	    playerIntent.putExtra(VideoPlayerActivity.VIDEO_URI, videoUrl);
	    playerIntent.putExtra(VideoPlayerActivity.VIDEO_DESCRIPTION, videoDescription);
	    startActivity(playerIntent);
	}
    }

    /**
     * Cancelling before super.onPause stops a toast from staying on screen after the user leaves.
     */
    @Override
    public void onPause()
    {
	if (dismissToast)
	{
	    Utils.cancelToast();
	}
	super.onPause();
    }

    /**
     * Hiding uses the field's window token, so the field must be attached to a window; a null
     * field is ignored.
     */
    public void dismissKeyboard(EditText txtMessage)
    {
	if (null != txtMessage)
	{
	    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputManager.hideSoftInputFromWindow(txtMessage.getWindowToken(), 0);
	}
    }

    public String formatTime(Date date)
    {
	return sDateFormat.format(date);
    }

    public void setDismissToast(boolean dismissToast)
    {
	this.dismissToast = dismissToast;
    }

    /**
     * Builds the list on first call and returns the same instance afterwards.
     */
    public List<MoreItem> getMoreItems()
    {
	if (null == moreItems)
	{
	    initMoreItems();
	}
	return moreItems;
    }

    /**
     * Connection flags follow the stored platforms on every call.
     */
    public List<SharingItem> getSharingItems()
    {
	// The list is built once, but the flags below are rewritten from the DAO on every call.
	if (null == sharingItems)
	{
	    initSharingItems();
	}

	// A null result leaves the flags as they were last set.
	List<SocialPlatform> socialPlatforms = videosDao.getAllSocialPlatforms();
	if (null != socialPlatforms)
	{
	    for (SocialPlatform current : socialPlatforms)
	    {
		setConnectedSharing(current.getName(), current.isConnected());
	    }
	}
	return sharingItems;
    }

    /**
     * Returns display names in invite item order, or an empty list when the invite items were
     * never built.
     */
    public List<String> getInviteOptions()
    {
	List<InviteItem> items = getInviteItems();
	List<String> results = new ArrayList<String>();

	if (null != items)
	{
	    for (InviteItem current : items)
	    {
		results.add(current.getItemName());
	    }
	    return results;
	}
	return results;
    }

    /**
     * Only ever sets flags to true, so a platform that is later disconnected keeps its item
     * connected until initInviteItems rebuilds the list.
     */
    public List<InviteItem> getInviteItems()
    {
	/** social platforms */
	List<SocialPlatform> socialPlatforms = videosDao.getAllSocialPlatforms();
	if (null != socialPlatforms)
	{
	    for (SocialPlatform current : socialPlatforms)
	    {
		// Platforms that are not connected are skipped.
		if (current.isConnected())
		{
		    setConnectedInvite(current.getName());
		}
	    }
	}
	return inviteItems;
    }

    /**
     * Compares the platform name with each item's socialPlatform, ignoring case; every matching
     * item takes the given flag.
     */
    private void setConnectedSharing(String socialPlatform, boolean connected)
    {
	if (null != sharingItems)
	{
	    for (SharingItem item : sharingItems)
	    {
		// WhatsApp and show all have a null platform, so equalsIgnoreCase never matches them and
		// they stay connected.
		if (socialPlatform.equalsIgnoreCase(item.getSocialPlatform()))
		{
		    item.setConnected(connected);
		}
	    }
	}
    }

    /**
     * Matches against each item's itemName, ignoring case, rather than its providerId.
     */
    private void setConnectedInvite(String socialSource)
    {
	if (null != inviteItems)
	{
	    for (InviteItem item : inviteItems)
	    {
		if (socialSource.equalsIgnoreCase(item.getItemName()))
		{
		    item.setConnected(true);
		}
	    }
	}
    }

    /**
     * Null until onCreate has run.
     */
    public AlrorenDao getVideosDao()
    {
	return videosDao;
    }

    /**
     * On API levels below FROYO nothing is saved or changed. Writing system settings needs the
     * WRITE_SETTINGS permission; any failure is only logged and leaves the saved fields partly
     * set.
     */
    @SuppressWarnings("deprecation")
    public void increaseBrightness()
    {
	// Forces full window brightness for video; the prior mode and window brightness are saved
	// for restoreBrightness.
	int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
	try
	{
	    if (currentAPIVersion >= android.os.Build.VERSION_CODES.FROYO)
	    {

		brightnessMode = android.provider.Settings.System.getInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE);

		android.view.WindowManager.LayoutParams layoutpars = getActivity().getWindow().getAttributes();

		// Automatic mode is switched to manual so the window override below takes effect; the
		// saved mode lets restoreBrightness switch it back.
		if (brightnessMode == android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC)
		{
		    android.provider.Settings.System.putInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
			    android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
		// A negative saved value means the window followed the system brightness, and restoring it
		// hands control back to the system.
		brightnessValue = layoutpars.screenBrightness;
		// 1 is full brightness on the 0 to 1 window scale.
		layoutpars.screenBrightness = 1;
		getActivity().getWindow().setAttributes(layoutpars);
	    }
	}
	catch (Exception e)
	{
	    Log.e(e.getMessage());
	}
    }

    /**
     * Writes back whatever increaseBrightness saved; called without a prior increase it writes
     * mode 0, which is manual, and a window brightness of 0.
     */
    public void restoreBrightness()
    {
	if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
	{
	    try
	    {
		android.provider.Settings.System.putInt(getActivity().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);

		android.view.WindowManager.LayoutParams layoutpars = getActivity().getWindow().getAttributes();
		layoutpars.screenBrightness = brightnessValue;
		getActivity().getWindow().setAttributes(layoutpars);
	    }
	    catch (Exception e)
	    {
		Log.e(e.getMessage());
	    }
	}
    }

    /**
     * Entry of the more-options menu; id is one of the constants below and tells the caller which
     * action was picked.
     */
    public class MoreItem
    {
	/**
	 * Values an item's id can take.
	 */
	public static final int REMOVE = 1;
	public static final int SHARE = 2;

	private String itemName;
	private int iconId;
	private int id;

	public MoreItem(int id, String itemName, int iconId)
	{
	    this.itemName = itemName;
	    this.iconId = iconId;
	    this.id = id;
	}

	public String getItemName()
	{
	    return itemName;
	}

	public int getIconId()
	{
	    return iconId;
	}

	public int getId()
	{
	    return id;
	}

    }

    /**
     * Entry of the sharing dialog; its id selects the branch in showSharingOptions and its
     * socialPlatform is the name matched against stored platforms.
     */
    public class SharingItem
    {
	/**
	 * FACEBOOK has no case of its own in showSharingOptions and goes through the server share in
	 * the default branch.
	 */
	public static final int WHATSAPP = 1;
	public static final int FACEBOOK = 2;
	public static final int MESSAGE = 3;
	public static final int MAIL = 4;
	public static final int SHOW_ALL = 5;

	/**
	 * False by default; a disconnected item shows the not-connected toast instead of sharing.
	 */
	private boolean isConnected;

	private String socialPlatform;
	private String itemName;
	private int iconId;
	private int id;

	public SharingItem(int id, String socialPlatform, String itemName, int iconId)
	{
	    this.socialPlatform = socialPlatform;
	    this.itemName = itemName;
	    this.iconId = iconId;
	    this.id = id;
	}

	public String getItemName()
	{
	    return itemName;
	}

	public int getIconId()
	{
	    return iconId;
	}

	public String getSocialPlatform()
	{
	    return socialPlatform;
	}

	public int getId()
	{
	    return id;
	}

	public boolean isConnected()
	{
	    return isConnected;
	}

	public void setConnected(boolean isConnected)
	{
	    this.isConnected = isConnected;
	}

    }

    /**
     * Entry of the invite list; itemName is both the shown label and the key setConnectedInvite
     * matches platforms against.
     */
    public class InviteItem
    {
	/**
	 * Values an item's id can take.
	 */
	public static final int CONTACT_LIST = 1;
	public static final int FACEBOOK = 2;
	public static final int TWITTER = 3;

	private boolean isConnected;

	/**
	 * Holds the sharing-platform string passed at construction.
	 */
	private String providerId;
	private String itemName;
	private int iconId;
	private int id;

	public InviteItem(int id, String providerId, String itemName, int iconId)
	{
	    this.providerId = providerId;
	    this.itemName = itemName;
	    this.iconId = iconId;
	    this.id = id;
	}

	public String getItemName()
	{
	    return itemName;
	}

	public int getIconId()
	{
	    return iconId;
	}

	public int getId()
	{
	    return id;
	}

	public String getProviderId()
	{
	    return providerId;
	}

	public boolean isConnected()
	{
	    return isConnected;
	}

	public void setConnected(boolean isConnected)
	{
	    this.isConnected = isConnected;
	}

    }

    /**
     * Home goes back like the back key; the result of the superclass is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
	if (item.getItemId() == android.R.id.home)
	{
	    getActivity().onBackPressed();
	}
	return super.onOptionsItemSelected(item);
    }

    /**
     * Picks an address and orientation for the clip, tracks which kind of play it was, and hands
     * both to the three-argument playVideo.
     */
    public void clickVideo(VideoDetailsServer clip)
    {
	if (null != clip)
	{
	    try
	    {
		String videoUrl = null;
		String orientation = null;

		// Clips with a non-empty provider other than "alroren" play from their source url; empty,
		// null or "alroren" providers use the stored video id.
		if (null != clip.getProvider() && !"".equals(clip.getProvider()) && !"alroren".equalsIgnoreCase(clip.getProvider()))
		{
		    videoUrl = clip.getSourceUrl();
		}
		else
		{
		    videoUrl = clip.getVideoID();
		}

		// A source address such as a YouTube link contains http and is forced to landscape; a bare
		// video id does not, so it goes to the branch below.
		if (videoUrl.contains("http")) // non Alroren video
		{
		    orientation = Integer.toString(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		    // Analytical tracking
		    GoogleAnalyticsTrackerService.getInstance(getActivity()).trackEvent(GoogleAnalyticsConstants.CATEGORY_USER,
			    GoogleAnalyticsConstants.ACTION_PLAY_VIDEO_NON_ALROREN, GoogleAnalyticsConstants.LABEL_PLAY_VIDEO_NON_ALROREN, 1);
		}
		else
		// Alroren video
		{
		    // Example: video id abc123 becomes the template with abc123 in place of the
		    // placeholder; the orientation stays null, so the player decides.
		    videoUrl = "http://media.videoapp.example/vod/mp4/<VIDEO_ID>.mp4".replace("<VIDEO_ID>", videoUrl);

		    // Analytical tracking
		    GoogleAnalyticsTrackerService.getInstance(getActivity()).trackEvent(GoogleAnalyticsConstants.CATEGORY_USER,
			    GoogleAnalyticsConstants.ACTION_PLAY_VIDEO, GoogleAnalyticsConstants.LABEL_PLAY_VIDEO, 1);
		}
		playVideo(videoUrl, orientation, clip);
	    }
	    catch (Exception e)
	    {
	    }
	}
    }

    /** Plays the clip; YouTube links open the YouTube player page or an embedded web view */
    public void playVideo(String videoUrl, String orientation, VideoDetailsServer clip)
    {
	// Same connectivity and empty-address rules as the two-argument overload.
	if (!ConnectionUtil.getInstance(getActivity()).isConnected())
	{
	    Utils.showToast(getActivity(), getActivity().getString(R.string.errorNoInternet), Toast.LENGTH_SHORT);
	}
	else if (!Utils.isNullOrEmpty(videoUrl))
	{
            // Any address containing youtube.com takes this branch, whatever its host or scheme.
            if (videoUrl.contains("youtube.com"))
	    {
		try
		{
		    URI uri = new URI(videoUrl);
		    // Reads the query parameters; only the v parameter matters, and an address without one
		    // starts nothing.
		    List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");
		    if (null != params)
		    {
			for (NameValuePair pair : params)
			{
                            // Each v parameter starts its own activity, so an address with two
                            // would open two screens.
                            if ("v".equalsIgnoreCase(pair.getName()))
			    {
				Intent intent;
				// The installed YouTube version code picks between the native page and the web
				// view.
				if (YouTubeIntents.getInstalledYouTubeVersionCode(getActivity()) >= 4216)
				{
				    intent = new Intent(getActivity(), VideoPageActivity.class);
				    intent.putExtra("video", clip);
				    intent.putExtra("youtubeId", pair.getValue());
				    intent.putExtra("aggregate", false);
				}
				else
				{
				    intent = new Intent(getActivity(), YoutubeWebviewActivity.class);
                                    intent.putExtra("provider", clip.getProvider());
                                    intent.putExtra("mediaId", clip.getVideoID());
                                    // The embed address hides the video title bar through
                                    // showinfo=0.
                                    intent.putExtra("url", "http://www.youtube.com/embed/" + pair.getValue()
                                            + "?showinfo=0");
				}

				// Started for a result with the shared request code, and with a fade instead of
				// the default slide.
				startActivityForResult(intent, ActivityConstants.ALROREN_ACTIVITY_CODE);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			    }
			}
		    }
		}
		catch (URISyntaxException e)
		{
		    Log.e(e.getMessage());
		}
	    }
	    else
	    // non youtube videos
	    {
		// Non-YouTube addresses, including the built stream addresses, go to the in-app player.
		Intent playerIntent = new Intent(getActivity(), VideoPlayerActivity.class);
		playerIntent.putExtra(VideoPlayerActivity.VIDEO_URI, videoUrl);
		playerIntent.putExtra(VideoPlayerActivity.VIDEO_ORIENTATION, orientation);
		playerIntent.putExtra(VideoPlayerActivity.VIDEO_DESCRIPTION, clip.getClipDescription());
		startActivity(playerIntent);
	    }
	}
    }

    /**
     * The view's tag must be the row's video id as a String; nothing happens without a hosting
     * activity, a stored user or a view.
     */
    public void onClickItemAction(View view)
    {
        if (null != getActivity())
        {
            UserDetails loggedInUser = AlrorenPreferences.getUserDetails(getActivity());
            if (null != loggedInUser && null != view)
            {
                // The token and account of the logged-in user travel with any server share started
                // from the dialog.
                final String mToken = loggedInUser.getToken().getExpression();
                final String mUserName = loggedInUser.getProviderAccount();

                String videoID = (String) view.getTag();
                final VideoDetailsServer videoDetailsSimple = adapter.getItem(videoID);

                try
                {
                    // Only the forward button opens the sharing dialog; other ids are ignored.
                    switch (view.getId())
                    {
                        case R.id.forward_lo:
                            showSharingOptions(mToken, mUserName, videoDetailsSimple);
                            break;

                        default:
                            break;
                    }
                }
                catch (Exception e)
                {
                    Log.e(e.getMessage());
                }
            }
        }
    }

    // Sharing items
    private void showSharingOptions(final String mToken, final String mUserName, final VideoDetailsServer videoDetailsSimple)
    {
	// The same list backs the adapter and the click handler, so a tapped position indexes the
	// matching item.
	final List<SharingItem> sharingItems = getSharingItems();

	ListAdapter sharingAdapter = new ArrayAdapter<SharingItem>(getActivity(), android.R.layout.select_dialog_item, android.R.id.text1, sharingItems)
	{
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
		SharingItem item = sharingItems.get(position);

		/** Use the superclass to create the view */
		View v = super.getView(position, convertView, parent);
		TextView tv = (TextView) v.findViewById(android.R.id.text1);
		tv.setText(item.getItemName());
		// Scales a base size of 10 by screen density; at density 2.0 the size passed is 20.
		tv.setTextSize(10 * getResources().getDisplayMetrics().density);
		if (item.getIconId() != 0)
		{
		    tv.setCompoundDrawablesWithIntrinsicBounds(item.getIconId(), 0, 0, 0);
		    tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		    // Converts 5 dp to pixels, rounded: density 1.5 gives 5 * 1.5 + 0.5 = 8.0, so 8 px;
		    // density 2.0 gives 10.5, so 10 px.
		    int dp5 = (int) (5 * getResources().getDisplayMetrics().density + 0.5f);
		    tv.setCompoundDrawablePadding(dp5);
		}
		else
		{
		    tv.setGravity(Gravity.CENTER);
		}
		return v;
	    }
	};

	try
	{
	    new HoloAlertDialogBuilder(getActivity()).setTitle(getString(R.string.sharingTitle)).setAdapter(sharingAdapter, new DialogInterface.OnClickListener()
	    {
		public void onClick(DialogInterface dialog, int item)
		{
		    final SharingItem selectedItem = sharingItems.get(item);
		    if (selectedItem.isConnected())
		    {
			/** Build the link to be shared */
			String linkMessage;
                        // The short address is used unless it is null, the text null or empty;
                        // otherwise the link is built from the video id.
                        if (null != videoDetailsSimple.getShortUrl() && !"null".equalsIgnoreCase(videoDetailsSimple.getShortUrl())
                                && !"".equalsIgnoreCase(videoDetailsSimple.getShortUrl()))
                        {
                            linkMessage = videoDetailsSimple.getClipDescription() + " " + videoDetailsSimple.getShortUrl();
                        }
                        else
                        {
                            linkMessage = videoDetailsSimple.getClipDescription() + " http://www.videoapp.example/video/" + videoDetailsSimple.getVideoID();
                        }

			// WhatsApp, message, mail and show all share locally through ShareTools; any other id
			// reaches the server in the default branch.
			switch (selectedItem.getId())
			{
			case SharingItem.WHATSAPP:
			{
                            /** Share in WhatsApp */
                            ShareTools.shareWhatsApp(getActivity(), linkMessage);
			    break;
			}
			case SharingItem.MESSAGE:
			{
			    /** Share via SMS/MMS */
                            ShareTools.shareMessage(getActivity(), linkMessage);
			    break;
			}
			case SharingItem.MAIL:
			{
			    /** Share via Email */
                            ShareTools.shareMail(getActivity(), videoDetailsSimple.getClipDescription(), linkMessage);
			    break;
			}
			case SharingItem.SHOW_ALL:
			{
			    /** Show all sharing options */
                            ShareTools.shareAll(getActivity(), videoDetailsSimple.getClipDescription(), linkMessage);
			    break;
			}

			default:
			{
			    // Action type 2 is passed for shares; taskComplete has cases only for 0 and 1, so
			    // after it only the list refresh runs.
			    AsyncFeedAction asyncShare = new AsyncFeedAction(getActivity(), 2, mToken, mUserName, videoDetailsSimple.getVideoID(),
				    selectedItem.getSocialPlatform(), getString(R.string.sharingLoading), videoDetailsSimple.getProvider(), videoDetailsSimple
					    .getProviderAccount());
			    asyncShare.execute();
			    break;
			}
			}
		    }
		    else
		    {
			Utils.showToast(getActivity(), R.string.sharingOptionNotConected, Toast.LENGTH_SHORT);
		    }
		}
	    }).show();
	}
	catch (Exception e)
	{
	    Log.e(e.getMessage());
	}
    }

    /**
     * Runs one video action on the server with the logged-in user's token and then updates the row
     * in the adapter; the loading message passed in is not stored.
     */
    public class AsyncFeedAction extends AsyncTask<Integer>
    {
        private String token, userName, socialPlatform, videoID, provider, providerAccount;
        private int actionType;

        public AsyncFeedAction(Context context, int actionType, String token, String userName, String videoID, String socialPlatform, String loadingMessage,
                String provider, String providerAccount)
        {
            super(context);
            this.actionType = actionType;
            this.videoID = videoID;
            this.userName = userName;
            this.token = token;
            this.socialPlatform = socialPlatform;
            this.provider = provider;
            this.providerAccount = providerAccount;
        }

        @Override
        public Integer doInBackground()
        {
            // Returns null when offline or once the fragment has no activity, which taskComplete
            // treats as nothing to apply.
            if (isConnected())
            {
                if (null != getActivity())
                {
                    return APIHelper.performVideoAction(actionType, token, userName, videoID, socialPlatform, provider, providerAccount, getActivity()
                            .getApplicationContext());
                }
            }
            return null;
        }

        @Override
        public void onPreExecute()
        {
            // Starts the refresh indicator of a hosting MoreActivity; taskComplete finishes it.
            if (null != getActivity() && getActivity() instanceof MoreActivity)
            {
                ((MoreActivity) getActivity()).refresh();
            }
        }

        @Override
        public void taskComplete(Integer values)
        {
            // When the connection is gone by completion time, or the result is null because the
            // request did not run, no row is touched, but the refresh indicator below is still
            // finished so it never stays spinning.
            if (isConnected() && null != values)
            {
                try
                {
                    // The result is applied according to the action type stored at construction.
                    switch (actionType)
                    {
                        case 1:
                        {
                            // values == total number of shares
                            int currentShared = adapter.getItem(videoID).getNumberShares();

                            // The count changes only when the server total is exactly one more:
                            // stored 4 and result 5 sets 5; a result of 7 leaves 4.
                            if (values == currentShared + 1)
                            {
                                adapter.getItem(videoID).setNumberShares(currentShared + 1);
                            }
                            break;
                        }
                        case 0:
                        {
                            // Likes are applied without checking the result: the row is marked
                            // liked and its count goes up by one.
                            int currentLikes = adapter.getItem(videoID).getNumberLikes();
                            adapter.getItem(videoID).setLiked(true);
                            adapter.getItem(videoID).setNumberLikes(currentLikes + 1);
                            break;
                        }
                        default:
                            break;
                    }
                    // Redraws the list even when no case matched.
                    adapter.notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    Log.w(e.getMessage());
                }
            }

	    // Runs whether or not the result was applied, pairing with onPreExecute.
	    if (null != getActivity() && getActivity() instanceof MoreActivity)
	    {
		((MoreActivity) getActivity()).finishRefresh();
	    }
        }
    }

    /**
     * Reports logged in only when both the stored user details and a stored token are present.
     */
    public class Authenticate extends android.os.AsyncTask<Void, Void, Boolean>
    {
        @Override
        public Boolean doInBackground(Void... params)
        {
	    UserDetails details = null;
	    if (null != getActivity())
	    {
		details = AlrorenPreferences.getUserDetails(getActivity().getApplicationContext());
	    }

	    // Stays false when the fragment has no activity or no user details are stored.
	    Boolean loggedIn = false;
	    if (null != details)
	    {
		Token token = AlrorenPreferences.getTokenDetails(getActivity().getApplicationContext());
		if (null != token)
		{
		    loggedIn = true;
		}
	    }
	    return loggedIn;
        }

    }
}
