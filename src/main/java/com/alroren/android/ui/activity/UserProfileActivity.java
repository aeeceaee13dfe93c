/*
 * Shows a user's profile screen: a header with picture, cover, follow counts and a follow button,
 * above a paged list of that user's videos. onCreate inflates the header and passes the launch
 * extras to fillProfileInfo, which decides whether this is the signed-in user's own profile, wires
 * the header clicks and rebuilds the list. Creating the menu then starts LoadRecorded, which fills
 * in the counts, the first videos and the follow state. Further pages come from
 * UserProfileEndlessAdapter, which fetches only while the shared checkEndlessCache flag is true,
 * between the end of one load and the start of the next. Row taps lead to playback, sharing, more
 * options and removal through dialogs and background tasks that update the shared adapter, and the
 * own profile can also change its picture and bio.
 */
package com.alroren.android.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.google.android.youtube.player.YouTubeIntents;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.nostra13.universalimageloader.core.assist.MemoryCacheUtil;
import com.alroren.android.R;
import com.alroren.android.adapter.UserVideoAdapter;
import com.alroren.android.model.ProfileUserVideo;
import com.alroren.android.model.ServerResponse;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.VideoDetailsServer;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.ActivityConstants;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.Settings;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.ui.activity.component.AutoResizeTextView;
import com.alroren.android.util.EmojiUtils;
import com.alroren.android.util.ShareTools;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.async.LoadTask;
import com.alroren.android.util.general.ConnectionUtil;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;
import com.alroren.android.util.net.APIHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class UserProfileActivity extends AlrorenBaseListActivity {

	/**
	 * Keys of the launch and forwarded intent extras. fillProfileInfo reads USERNAME, PROVIDER,
	 * FULL_NAME and IS_MY_PROFILE, and the follow-list clicks forward the first three to the next
	 * screen.
	 */
	public static final String PROVIDER = "provider";
	public static final String USERNAME = "username";
	public static final String FULL_NAME = "fullName";
	public static final String NUMBER_VIDEOS = "numberVideos";
	public static final String NUMBER_FOLLOWING = "numberFollowing";
	public static final String NUMBER_FOLLOWERS = "numberFollowers";
	public static final String IS_MY_PROFILE = "isMyProfile";
	public static final String IS_SPECIAL = "isSpecial";
	/**
	 * True when the shown profile belongs to the signed-in user. It chooses the follow-list
	 * screen, shows the edit-bio button, adds the picture menu item and makes row actions open the
	 * more-options dialog instead of sharing.
	 */
	private Boolean isMyProfile = false;
	private String username;
	private String provider;
	private AutoResizeTextView numberFollowersTextView;
	private AutoResizeTextView numberFollowingTextView;
	private AutoResizeTextView numberVideosTextView;

	private ImageView profileVideosIndicator;
	private Button isFollowingButton;
	private View isFollowingLayout;
	
	private LinearLayout numberFollowersLayout;
	private LinearLayout numberVideosLayout;
	private LinearLayout numberFollowingLayout;
	
	/**
	 * List data shared by every task in this class. initListView replaces it, the load tasks clear
	 * and refill it, and the endless adapter wraps it.
	 */
	public UserVideoAdapter adapter;
	/**
	 * Request codes for camera capture and gallery pick. onActivityResult tests the feed-refresh
	 * and video-deleted result codes first, so these are matched only for other result codes.
	 */
	public static final int REQUEST_PICTURE_NEW = 666;
	public static final int REQUEST_PICTURE_GALLERY = 667;

	/**
	 * Positions of the two entries in the picture-source dialog built by pickPictureFrom. The
	 * order of its items array must match these values.
	 */
	public static final int PICK_PICTURE_NEW = 0;
	public static final int PICK_PICTURE_GALLERY = 1;
	private View header;
	private ImageView headerProfilePicture;
	private Bitmap profilePictureBitmap;
	/**
	 * Written by saveBitmapToFile and read by uploadPicture's background step. It is null after a
	 * failed save or an out-of-memory error, and then the upload sends nothing.
	 */
	private File profilePictureFile;
	/**
	 * Shared by uploadPicture and saveProfile. Each task dismisses whatever dialog the field holds
	 * when it completes.
	 */
	private ProgressDialog progressDialog;
	private ImageLoader imageLoader;

	/**
	 * Spinning action view that refresh() puts into the refresh menu item and finishRefresh()
	 * removes.
	 */
	private ImageView iv;
	private Animation rotation;
	private MenuItem refreshItem;
	/**
	 * Gate for UserProfileEndlessAdapter. It is false while a full load or refresh runs, so the
	 * endless adapter neither fetches nor appends. It becomes true once that load finishes.
	 */
	private boolean checkEndlessCache = false;
	
	private ImageView headerProfileCover;
	
	/**
	 * Shared options for the profile and cover pictures: cached in memory and on disk, view
	 * cleared before each load, decoded as RGB_565, which takes 2 bytes per pixel instead of the 4
	 * of ARGB_8888.
	 */
	private DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
    .cacheInMemory()
    .cacheOnDisc()
    .resetViewBeforeLoading()
    .bitmapConfig(Bitmap.Config.RGB_565)
    .build();

	/**
	 * Every header view must be found before fillProfileInfo runs, because it sets listeners,
	 * visibility and images on them. The refresh action view and its endlessly repeating rotation
	 * are prepared here for refresh() and finishRefresh().
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_action_back_right);
		header = getLayoutInflater().inflate(R.layout.layoutprofile, null);
		imageLoader = ImageLoader.getInstance();
		numberFollowersTextView = (AutoResizeTextView) header.findViewById(R.id.profileNumberFollowers);
		numberFollowingTextView = (AutoResizeTextView) header.findViewById(R.id.profileNumberFollowing);
		numberVideosTextView = (AutoResizeTextView) header.findViewById(R.id.profileNumberVideos);
		
		numberFollowingLayout = (LinearLayout) header.findViewById(R.id.profileNumberFollowingLayout);
		numberFollowersLayout = (LinearLayout) header.findViewById(R.id.profileNumberFollowersLayout);
		numberVideosLayout = (LinearLayout) header.findViewById(R.id.profileNumberVideosLayout);
		
		isFollowingLayout =  header.findViewById(R.id.profile_is_following);
		headerProfileCover = (ImageView) header.findViewById(R.id.header_profile_special);
		headerProfilePicture = (ImageView) header.findViewById(R.id.profilePictureSpecial);
		profileVideosIndicator = (ImageView) header.findViewById(R.id.profileNumberVideosIndicator);
		
		iv = (ImageView) getLayoutInflater().inflate(R.layout.refresh_action_view, null);
		
		rotation = AnimationUtils.loadAnimation(this, R.anim.clockwise_refresh);
		// Without INFINITE the spinner would stop after one turn while a load is still running.
		rotation.setRepeatCount(Animation.INFINITE);
		
		Bundle bundle = getIntent().getExtras();
		// getExtras can return null. fillProfileInfo then does nothing, so neither the header nor
		// the adapter is set up.
		fillProfileInfo(bundle);

		 drawTriangle();
	}

	/**
	 * Draws the small filled triangle shown under the videos count as a bitmap sized in dp. At
	 * density 2.0 the bitmap is 40 by 20 px and the points are (0,20), (40,20) and (20,5), so the
	 * apex sits a quarter of the height below the top edge.
	 */
	private void drawTriangle() {
		float scale = getResources().getDisplayMetrics().density;
		int width = (int)(20f * scale);
		int height = (int)(10f * scale);
		
		 Bitmap bitmap = Bitmap.createBitmap(
		            width,// Width
		            height,// Height
		            Bitmap.Config.ARGB_8888 // Config
		            );


        // Initialize a new Canvas instance
        Canvas canvas = new Canvas(bitmap);

        // Initialize a new Paint instance to draw the Triangle
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        // The fill color matches the list background set in initListView and the load tasks, so
        // the triangle joins the list below it.
        p.setColor(getResources().getColor(R.color.light_gray_2));
        
        
     // Initialize three points
        Point a = new Point(0,height);
        Point b = new Point(width,height);
        Point c = new Point(width/2,height/4);
        
        // Create a new Path and draw the Triangle
        Path path = new Path();
        
        path.moveTo(a.x,a.y);
        path.lineTo(b.x,b.y);
        path.lineTo(c.x,c.y);
        
        
        // Draw the triangle
        canvas.drawPath(path, p);

		profileVideosIndicator.setImageBitmap(bitmap);

	}
	
	/**
	 * Reads the profile identity from the extras and rebuilds the header for it. It runs from
	 * onCreate and again from onNewIntent, so listeners, visibility and images are reset each
	 * time. When IS_MY_PROFILE is absent, the profile counts as the user's own only if the
	 * username equals the stored account ignoring case, e.g. "Ana" against "ana". It ends with
	 * initListView, which needs the header already filled.
	 */
	private void fillProfileInfo(Bundle bundle) {
		if (bundle != null) {
			this.username = bundle.getString(USERNAME);
			this.provider = bundle.getString(PROVIDER);
			if (bundle.containsKey(IS_MY_PROFILE)) {
				isMyProfile = bundle.getBoolean(IS_MY_PROFILE, false);
			} else {
				isMyProfile = false;
				if (this.username != null) {
					UserDetails user = AlrorenPreferences
							.getUserDetails(UserProfileActivity.this.getApplicationContext());
					if (user != null && this.username.equalsIgnoreCase(user.getProviderAccount()))
						isMyProfile = true;
				}
			}
			
			numberVideosLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			isFollowingLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});

			numberFollowingLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The own profile opens UserFollowActivity and any other profile opens
					// ListFollowActivity. Both get the identity from the bundle captured here, not
					// from the fields, plus listId "following".
					Intent intent = null;
					if (isMyProfile) {
						intent = new Intent(UserProfileActivity.this, UserFollowActivity.class);
					} else {
						intent = new Intent(UserProfileActivity.this, ListFollowActivity.class);
					}
					intent.putExtra(UserProfileActivity.USERNAME, bundle.getString(UserProfileActivity.USERNAME));
					intent.putExtra(UserProfileActivity.PROVIDER, bundle.getString(UserProfileActivity.PROVIDER));
					intent.putExtra(UserProfileActivity.FULL_NAME,  bundle.getString(UserProfileActivity.FULL_NAME));
					intent.putExtra("listId", "following");
					startActivity(intent);
				}
			});
			numberFollowersLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same routing as the following count, with listId "followers" instead.
					Intent intent = null;
					if (isMyProfile) {
						intent = new Intent(UserProfileActivity.this, UserFollowActivity.class);
					} else {
						intent = new Intent(UserProfileActivity.this, ListFollowActivity.class);
					}
					intent.putExtra(UserProfileActivity.USERNAME, bundle.getString(UserProfileActivity.USERNAME));
					intent.putExtra(UserProfileActivity.PROVIDER, bundle.getString(UserProfileActivity.PROVIDER));
					intent.putExtra(UserProfileActivity.FULL_NAME,  bundle.getString(UserProfileActivity.FULL_NAME));
					intent.putExtra("listId", "followers");
					startActivity(intent);
					
					
					
				}
			});

			// setFollowState casts this button's tag to Boolean. The tag set by LoadRecorded must
			// therefore be in place before a tap, and LoadRecorded is also what makes the button
			// visible.
			isFollowingButton = (Button) header.findViewById(R.id.profile_is_following_button);
			isFollowingButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setFollowState(username);
				}
			});

			// Edit bio edits the signed-in user's bio: it shows on the own profile only.
			header.findViewById(R.id.profileEditBio).setVisibility(isMyProfile ? View.VISIBLE : View.GONE);
			if (!isMyProfile) {
				// Other users' profiles show the passed full name as the title. The own profile
				// shows a fixed string resource.
				getSupportActionBar().setTitle(bundle.getString(FULL_NAME));

			} else {
				getSupportActionBar().setTitle(R.string.moreGridProfile);
			}

			// Follow counts are shown only for the "alroren" provider. INVISIBLE keeps their layout
			// space so the header does not shift.
			if ("alroren".equalsIgnoreCase(this.provider)) {
				numberFollowingLayout.setVisibility(View.VISIBLE);
				numberFollowersLayout.setVisibility(View.VISIBLE);
			} else {
				numberFollowingLayout.setVisibility(View.INVISIBLE);
				numberFollowersLayout.setVisibility(View.INVISIBLE);
			}

			try {
				// The username fills the placeholder in both picture URLs. A null username makes
				// replace throw; the catch logs it and both images stay unloaded. cropAndSetBitmap
				// evicts this same large-picture URL from the caches, so the two strings must stay
				// equal.
				String profileUrl = "http://api.videoportal.example/v1/profile/<UID>/picture?type=large".replace("<UID>", this.username);
				String coverPhotoUrl = "http://api.videoportal.example/v1/profile/<UID>/picture?type=cover-default".replace("<UID>", this.username);
				imageLoader.displayImage(profileUrl, headerProfilePicture, defaultOptions);
				imageLoader.displayImage(coverPhotoUrl, headerProfileCover, defaultOptions);
			} catch (Exception e) {
				Log.e(e.getMessage());
			}

			// initListView replaces the adapter and reattaches the header. Fetching is left to
			// LoadRecorded, which also installs the list adapter.
			initListView();
		}
	}

	
	
	/**
	 * A new intent for this instance reloads the profile in place. fillProfileInfo resets the
	 * header and adapter, then LoadRecorded fetches counts and videos for the new username.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();

			fillProfileInfo(bundle);
			
			new LoadRecorded(this).execute();

		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result codes are checked before request codes, so a refresh or deletion result is
		// handled whatever request launched the activity. Counts arrive as deltas: 10 comments
		// with commentsAdded 2 become 12. A missing extra or a video not found in the adapter
		// throws, and the catch only logs it.
		if (resultCode == ActivityConstants.ALROREN_REFRESH_FEED_RESULT_CODE) {
			try {
				String videoID = data.getExtras().getString("videoID");

				int commentsAdded = data.getExtras().getInt("commentsAdded");
				int likeAdded = data.getExtras().getInt("likeAdded");

				VideoDetailsServer video = adapter.getItem(videoID);
				video.setNumberComments(video.getNumberComments() + commentsAdded);
				video.setNumberLikes(video.getNumberLikes() + likeAdded);
				// Only a positive like delta sets the liked flag; zero leaves it as it was.
				if (likeAdded > 0)
					video.setLiked(true);
				adapter.notifyDataSetChanged();

			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		} else if (ActivityConstants.ALROREN_VIDEO_DELETED_RESULT_CODE == resultCode) {
			String videoID = data.getExtras().getString("videoID");
			// An empty or missing ID leaves the list unchanged.
			if (!Utils.isNullOrEmpty(videoID)) {
				adapter.removeRecorded(videoID);
			}

		} else if (requestCode == REQUEST_PICTURE_NEW) {
			if (resultCode == Activity.RESULT_OK) {
				// The camera returns its picture in the "data" extra, requested through
				// return-data in pickPictureFrom. The picture is cropped and saved first, then
				// uploaded.
				profilePictureBitmap = (Bitmap) data.getExtras().get("data");
				cropAndSetBitmap(profilePictureBitmap);
				uploadPicture();
			}
		} else if (requestCode == REQUEST_PICTURE_GALLERY) {
			if (resultCode == Activity.RESULT_OK) {
				profilePictureBitmap = null;
				// The MediaStore path is tried first. When the query yields no path, the URI's own
				// path is decoded instead.
				Uri selectedImageUri = data.getData();
				String fileManagerString = selectedImageUri.getPath();
				String selectedImagePath = getPicturePath(selectedImageUri);
				try {
					if (selectedImagePath != null) {
						profilePictureBitmap = BitmapFactory.decodeFile(selectedImagePath);
					} else {
						profilePictureBitmap = BitmapFactory.decodeFile(fileManagerString);

					}
					cropAndSetBitmap(profilePictureBitmap);
				} catch (OutOfMemoryError ex) {
					Utils.showToast(UserProfileActivity.this.getApplicationContext(),
							UserProfileActivity.this.getString(R.string.errorProfilePicture), Toast.LENGTH_SHORT);
					Log.e(ex.getMessage());
					profilePictureFile = null;
					profilePictureBitmap = null;
					System.gc();
				}
				// Called even after a failed decode or save. uploadPicture's background step skips
				// the service call when profilePictureFile is null.
				uploadPicture();

			}
		}

	}

	/**
	 * Row action handler. The clicked view's tag holds the video ID used to look up the row's
	 * video. A signed-in user is needed for the token and account, and without one it returns at
	 * once. The own profile gets more options; other profiles go straight to sharing.
	 */
	public void onClickItemAction(View v) {
		if (v != null) {
			String videoID = (String) v.getTag();
			VideoDetailsServer videoDetailsServer = adapter.getItem(videoID);
			String token = null;
			String username = null;
			UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
			if (userDetails != null) {
				token = userDetails.getToken().getExpression();
				username = userDetails.getProviderAccount();
			} else {
				return;
			}
			try {
				switch (v.getId()) {
				
                // Only the forward_lo view is handled; any other view ID passes through with no
                // action.
                case R.id.forward_lo:
                	if (isMyProfile)
                		showMoreOptions(token, username, videoDetailsServer);
                	else
                		showSharingOptions(token, username, videoDetailsServer);

                	break;
                }
            } catch (Exception e) {
                Log.w(e.getMessage());
            }
        }
	}
	
	
	/**
	 * Method that shows the sharing options when share pressed
	 * @param token
	 * @param username
	 * @param videoDetailsServer
	 */
	private void showSharingOptions(final String token, final String username, final VideoDetailsServer videoDetailsServer) {
		
		// The same list backs the row views and the click handler, so a click position maps
		// straight to the item that was drawn.
		List<SharingItem> sharingItems = getSharingItems();
		ListAdapter adapter = new ArrayAdapter<SharingItem>(this,
                android.R.layout.select_dialog_item, android.R.id.text1, sharingItems){
            public View getView(int position, View convertView, ViewGroup parent) {
            	final SharingItem sharingItem = sharingItems.get(position);
                //User super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView)v.findViewById(android.R.id.text1);

                //Put the image on the TextView
                
                tv.setText(sharingItem.getItemName());
                // Passes 10 times the display density to setTextSize, e.g. 20 at density 2.0.
                tv.setTextSize(10*getResources().getDisplayMetrics().density);
                
                // Items with icon ID 0 have no drawable and are centered. The others get the icon
                // at the left and a 5 dp gap, e.g. at density 1.5: 5 × 1.5 + 0.5 = 8.0, giving 8
                // px.
                if (sharingItem.getIconId() != 0) {
                	 tv.setCompoundDrawablesWithIntrinsicBounds(sharingItem.getIconId(), 0, 0, 0);
             	     tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
             	     int dip = 5;
             	     float scale = getResources().getDisplayMetrics().density;
             	     int marginPx = (int) (dip * scale + 0.5f);
                	 tv.setCompoundDrawablePadding(marginPx);
                } else {
                	 tv.setGravity(Gravity.CENTER);
                }
           

                return v;
            }
        };

        try {
        	new HoloAlertDialogBuilder(this).setTitle(getString(R.string.sharingTitle)).setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {

                	SharingItem sharingItem = sharingItems.get(item);
                	// Items that are not connected only show a toast. For connected ones, a short
                	// URL that is null, the literal "null" or empty falls back to the description
                	// plus the portal's video address built from the ID. Otherwise the description
                	// is followed by the short URL.
                	if (sharingItem.isConnected()) {
                		String message;
                		if (videoDetailsServer.getShortUrl() == null || "null".equalsIgnoreCase(videoDetailsServer.getShortUrl()) || "".equalsIgnoreCase(videoDetailsServer.getShortUrl())) {
                			message = videoDetailsServer.getClipDescription() + " http://www.videoportal.example/video/" + videoDetailsServer.getVideoID();
                		} else {
                			message = videoDetailsServer.getClipDescription() + " " + videoDetailsServer.getShortUrl();
                		}
	                	// The four built-in targets are handed to ShareTools on the device. Any
	                	// other item posts to its social platform through AsyncFeedAction with
	                	// action type 2, whose completion leaves the counts as they are and stops
	                	// the spinner.
	                	switch (sharingItem.getId()) {
	    				case SharingItem.WHATSAPP:
	    					ShareTools.shareWhatsApp(UserProfileActivity.this, message);
	    					break;
	    				case SharingItem.MESSAGE:
	    					ShareTools.shareMessage(UserProfileActivity.this, message);
	    					break;
	    				case SharingItem.MAIL:
	    					ShareTools.shareMail(UserProfileActivity.this, videoDetailsServer.getClipDescription(), message);
	    					break;
	    				case SharingItem.SHOW_ALL:
	    					ShareTools.shareAll(UserProfileActivity.this, videoDetailsServer.getClipDescription(), message);
	    					break;
	    				default:
	    					new AsyncFeedAction(UserProfileActivity.this,
	    	                        2, token, username, videoDetailsServer.getVideoID(), sharingItem.getSocialPlatform(), videoDetailsServer.getProvider(), videoDetailsServer.getProviderAccount()).execute();
	    					break;
	    				}
                	} else {
                		Utils.showToast(UserProfileActivity.this.getApplicationContext(), R.string.sharingOptionNotConected, Toast.LENGTH_SHORT);
                	}

                }
            }).show();
            
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
	}
	
	/**
	 * Method that shows the more option when more pressed
	 * @param token
	 * @param username
	 * @param videoDetailsServer
	 */
	private void showMoreOptions(final String token, final String username, final VideoDetailsServer videoDetailsServer) {
		
		// Removal asks for confirmation first. Share opens the same dialog that other users'
		// profiles get. Any other item ID does nothing.
		List<MoreItem> moreItems = getMoreItems();
		ListAdapter adapter = new ArrayAdapter<MoreItem>(this,
                android.R.layout.select_dialog_item, android.R.id.text1, moreItems){
            public View getView(int position, View convertView, ViewGroup parent) {
            	final MoreItem moreItem = moreItems.get(position);
                //User super class to create the View
                View v = super.getView(position, convertView, parent);
                TextView tv = (TextView)v.findViewById(android.R.id.text1);

                //Put the image on the TextView
                tv.setText(moreItem.getItemName());
                tv.setTextSize(10*getResources().getDisplayMetrics().density);
                // Unlike the sharing items, every more item is drawn with its icon, with no check
                // for ID 0.
                tv.setCompoundDrawablesWithIntrinsicBounds(moreItem.getIconId(), 0, 0, 0);
             	int dip = 5;
        	    float scale = getResources().getDisplayMetrics().density;
        	    int marginPx = (int) (dip * scale + 0.5f);
                tv.setCompoundDrawablePadding(marginPx);

                return v;
            }
        };

        try {
            new HoloAlertDialogBuilder(this).setTitle(R.string.moreTitle).setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                	MoreItem moreItem = moreItems.get(item);
                	switch (moreItem.getId()) {
    				case MoreItem.REMOVE:
    					clickRemove(videoDetailsServer.getVideoID());
    					break;
    				case MoreItem.SHARE:
    					showSharingOptions(token, username, videoDetailsServer);
    					break;
    				default:
    					break;
    				}
                }
            }).show();
            
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
	}
	
	/**
	 * Only the positive button starts RemoveVideoAsync. It gets the action bar's themed context,
	 * which LoadTask uses to build its wait message.
	 */
	public void clickRemove(final String videoId) {

		try {
			AlertDialog.Builder dialog = new HoloAlertDialogBuilder(this);
			dialog.setMessage(R.string.dialogRemoveVideo).setTitle(R.string.removeVideoTitle)
					.setPositiveButton(R.string.btnRemove, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							new RemoveVideoAsync(getSupportActionBar().getThemedContext(), videoId).execute();
						}
					}).setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}

	}

	/**
	 * Starts an empty adapter with room for 20 and wires its row listeners to this activity for
	 * play, row action and opening a profile. The old adapter is cleared first, so any list still
	 * showing it empties.
	 */
	public void initListView() {

		if (adapter !=  null) {
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		adapter = new UserVideoAdapter(this, new ArrayList<VideoDetailsServer>(20));

		adapter.setPlayListerner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v != null) {
					try {
						// Here the row's tag is the whole video object, unlike the row-action
						// views whose tag is the ID. Exceptions in this handler are caught without
						// logging.
						VideoDetailsServer videoDetailsServer = (VideoDetailsServer) v.getTag();
						String videoid = null;
						String url = null;
						String orientation = null;
						// Videos of an external provider play from their source URL. Videos with
						// an empty provider or the "alroren" provider play by video ID.
						if (videoDetailsServer.getProvider() != null && !"".equals(videoDetailsServer.getProvider())
								&& !"alroren".equalsIgnoreCase(videoDetailsServer.getProvider())) {
							videoid = videoDetailsServer.getSourceUrl();
						} else {
							videoid = videoDetailsServer.getVideoID();
						}
						// Source URLs of external providers are played as given, with orientation
						// "0". Bare IDs become an mp4 URL on the content host and keep a null
						// orientation.
						if (videoid.contains("http")) {
							url = videoid;
							orientation = Integer.toString(0);
							GoogleAnalyticsTrackerService.getInstance(UserProfileActivity.this).trackEvent(
									GoogleAnalyticsConstants.CATEGORY_USER,
									GoogleAnalyticsConstants.ACTION_PLAY_VIDEO_NON_ALROREN,
									GoogleAnalyticsConstants.LABEL_PLAY_VIDEO_NON_ALROREN, 1);
						} else {
							// For example, ID 123 replaces the placeholder, giving a path that
							// ends in 123.mp4. Each branch reports a different analytics action.
							url = "http://android.content.videoportal.example/vod/mp4/<VIDEO_ID>.mp4".replace("<VIDEO_ID>", videoid);
							GoogleAnalyticsTrackerService.getInstance(UserProfileActivity.this).trackEvent(
									GoogleAnalyticsConstants.CATEGORY_USER, GoogleAnalyticsConstants.ACTION_PLAY_VIDEO,
									GoogleAnalyticsConstants.LABEL_PLAY_VIDEO, 1);
						}
						playVideo(url, orientation, videoDetailsServer);
					} catch (Exception e) {
					}
				}
			}

		});

		adapter.setClickItemActionListerner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickItemAction(v);
			}

		});

		adapter.setShowProfileListerner(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUserProfileViaFeed(v);
			}

		});

		
		
		if (getListView() != null) {
			getListView().setBackgroundColor(this.getResources().getColor(R.color.light_gray_2));
			// Removing the header before adding it again keeps a single header when onNewIntent
			// repeats this call. It is added here, before LoadRecorded calls setAdapter, because
			// older platform versions accept header views only before an adapter is set.
			if (getListView().getHeaderViewsCount() > 0)
                getListView().removeHeaderView(header);
            getListView().addHeaderView(header);
            getListView().setDivider(null);
            getListView().setVerticalScrollBarEnabled(false);
		}

	}

	/**
	 * Checks connectivity first and shows a toast when offline; an empty URL does nothing. YouTube
	 * URLs are searched for the "v" query parameter, e.g. a query v=abc gives the ID abc. Each
	 * matching parameter starts a screen, and a URL without one starts none. Other URLs go to
	 * VideoPlayerActivity with the orientation and description.
	 */
	public void playVideo(String url, String orientation, VideoDetailsServer videoDetailsServer) {
		if (!ConnectionUtil.getInstance(this).isConnected()) {
			Utils.showToast(this, getString(R.string.errorNoInternet), Toast.LENGTH_SHORT);
			return;
		}
		if (!Utils.isNullOrEmpty(url)) {

			if (url.contains("youtube.com")) {

				try {

					List<NameValuePair> params = URLEncodedUtils.parse(new URI(url), "UTF-8");
					if (params != null) {

						for (NameValuePair nameValuePair : params) {

							if ("v".equalsIgnoreCase(nameValuePair.getName())) {
								Intent lVideoIntent;
								// At installed version code 4216 or above, the ID goes to
								// VideoPageActivity. Otherwise YoutubeWebviewActivity loads the
								// embed path built from the ID, e.g. embed/abc with showinfo=0.
								if (YouTubeIntents.getInstalledYouTubeVersionCode(this) >= 4216) {
									lVideoIntent = new Intent(this, VideoPageActivity.class);
									lVideoIntent.putExtra("video", videoDetailsServer);
									lVideoIntent.putExtra("youtubeId", nameValuePair.getValue());
									lVideoIntent.putExtra("aggregate", false);
								} else {
									lVideoIntent = new Intent(this, YoutubeWebviewActivity.class);
									lVideoIntent.putExtra("provider", videoDetailsServer.getProvider());
									lVideoIntent.putExtra("mediaId", videoDetailsServer.getVideoID());
									lVideoIntent.putExtra("url", "http://www.youtube.com/embed/"
											+ nameValuePair.getValue() + "?showinfo=0");
								}

								startActivityForResult(lVideoIntent, ActivityConstants.ALROREN_ACTIVITY_CODE);
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
							}
						}

					}

				} catch (URISyntaxException mue) {
					Log.e(mue.getMessage());
				}

			} else {
				Intent intent = new Intent(this, VideoPlayerActivity.class);
				intent.putExtra(VideoPlayerActivity.VIDEO_URI, url);
				intent.putExtra(VideoPlayerActivity.VIDEO_ORIENTATION, orientation);
				intent.putExtra(VideoPlayerActivity.VIDEO_DESCRIPTION, videoDetailsServer.getClipDescription());
				startActivity(intent);
			}
		}
	}

	/**
	 * Changes following of toUser optimistically. The button tag is flipped first, and the flipped
	 * value is what the service is asked to set: tag false becomes true, which a success then
	 * shows with the unfollow label. On failure or with no signed-in user, the tag is flipped back
	 * and a toast shown. The button is hidden while the request runs, so it cannot be tapped
	 * twice.
	 */
	private void setFollowState(final String toUser) {

		AsyncTask<Boolean> task = new AsyncTask<Boolean>(getApplicationContext()) {

			@Override
			public void onPreExecute() {
				// refresh() sets the action view on refreshItem, so the menu must exist before
				// this task starts.
				refresh();
				isFollowingButton.setTag(!((Boolean) isFollowingButton.getTag()));
				isFollowingButton.setVisibility(View.INVISIBLE);
			}

			@Override
			public Boolean doInBackground() {
				boolean success = false;
				UserDetails userDetails = AlrorenPreferences.getUserDetails(UserProfileActivity.this.getApplicationContext());
				if (userDetails != null) {
					try {
						// A service exception leaves success false, and taskComplete treats that
						// as failure.
						success = UserAccountService.getInstance(UserProfileActivity.this.getApplicationContext()).setFollowState(
								(Boolean) isFollowingButton.getTag(), userDetails.getProviderAccount(), toUser);
					} catch (AlrorenServiceException mse) {
					}
				}
				return success;
			}

			@Override
			public void taskComplete(Boolean result) {
				if (!result) {
					isFollowingButton.setTag(!((Boolean) isFollowingButton.getTag()));
					Utils.showToast(UserProfileActivity.this.getApplicationContext(), R.string.blockUserMessage, Toast.LENGTH_SHORT);
				} else {
					if (((Boolean) isFollowingButton.getTag())) {
						isFollowingButton.setText(R.string.unfollowBtn);
						isFollowingButton.setBackgroundResource(R.drawable.unfollow_button);
					} else {
						isFollowingButton.setText(R.string.followBtn);
						isFollowingButton.setBackgroundResource(R.drawable.following_button);
					}

				}
				isFollowingButton.setVisibility(View.VISIBLE);
				finishRefresh();
			}

		};

		task.execute();

	}

	/**
	 * Offers camera or gallery; each choice returns to onActivityResult with its own request code.
	 * If no camera app handles the intent, a toast is shown instead.
	 */
	private void pickPictureFrom() {
		CharSequence[] items = { getString(R.string.profilePicturePickNew),
				getString(R.string.profilePicturePickGallery) };
		try {

			new HoloAlertDialogBuilder(this).setTitle(getString(R.string.profilePicturePick))
					.setItems(items, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int item) {

							if (item == PICK_PICTURE_NEW) {
								try {
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra("return-data", true);
									startActivityForResult(intent, REQUEST_PICTURE_NEW);
								} catch (android.content.ActivityNotFoundException ex) {
									// display an error message
									Log.e(ex.getMessage());
									Utils.showToast(UserProfileActivity.this.getApplicationContext(),
											R.string.cameraActivityNotFound, Toast.LENGTH_LONG);
								}
							} else if (item == PICK_PICTURE_GALLERY) {
								Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(
										Intent.createChooser(intent, getString(R.string.profilePicturePickGallery)),
										REQUEST_PICTURE_GALLERY);
							}

						}
					}).show();

		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}

	/**
	 * Scales to 160×120 or 120×160 depending on orientation, then cuts the central 120×120 square.
	 * For example, a 640×480 photo becomes 160×120 and keeps x from 20 to 140. Square photos take
	 * the portrait branch. Scaling ignores the aspect ratio, so a 16:9 photo is squeezed to 4:3
	 * first. After a successful save the crop is shown, and cached copies of both picture URLs are
	 * evicted so later loads fetch the new picture.
	 */
	private void cropAndSetBitmap(Bitmap photo) {
		System.gc();
		if (photo != null) {
			try {
				Bitmap croppedPhoto;
				if (photo.getWidth() > photo.getHeight()) {
					Bitmap b = Bitmap.createScaledBitmap(photo, 160, 120, false);
					croppedPhoto = Bitmap.createBitmap(b, 20, 0, 120, 120);
				} else {
					Bitmap b = Bitmap.createScaledBitmap(photo, 120, 160, false);
					croppedPhoto = Bitmap.createBitmap(b, 0, 20, 120, 120);
				}
				if (saveBitmapToFile(croppedPhoto)) {
					headerProfilePicture.setImageBitmap(croppedPhoto);
					
					MemoryCacheUtil.removeFromCache("http://api.videoportal.example/v1/profile/<UID>/picture?type=large".replace("<UID>", username), ImageLoader.getInstance().getMemoryCache());
					MemoryCacheUtil.removeFromCache("http://api.videoportal.example/v1/profile/<UID>/picture".replace("<UID>", username), ImageLoader.getInstance().getMemoryCache());
					DiscCacheUtil.removeFromCache("http://api.videoportal.example/v1/profile/<UID>/picture?type=large".replace("<UID>", username), ImageLoader.getInstance().getDiscCache());
					DiscCacheUtil.removeFromCache("http://api.videoportal.example/v1/profile/<UID>/picture".replace("<UID>", username), ImageLoader.getInstance().getDiscCache());
					
				} else {
					Utils.showToast(UserProfileActivity.this.getApplicationContext(),
							UserProfileActivity.this.getString(R.string.errorProfilePicture), Toast.LENGTH_SHORT);
				}
			} catch (OutOfMemoryError ex) {
				Utils.showToast(UserProfileActivity.this.getApplicationContext(),
						UserProfileActivity.this.getString(R.string.errorProfilePicture), Toast.LENGTH_SHORT);
				Log.e(ex.getMessage());
				profilePictureFile = null;
				profilePictureBitmap = null;
				System.gc();
			}

		}
	}

	/**
	 * Writes a JPEG at quality 100 under a fixed file name in the data directory, replacing any
	 * earlier file, and records it in profilePictureFile for uploadPicture. mkdir creates only the
	 * last directory level. On failure the field is cleared and false is returned.
	 */
	private boolean saveBitmapToFile(Bitmap photo) {
		boolean saved = false;

		File root = new File(Settings.SDCARD_DATA_DIR);
		if (!root.exists()) {
			root.mkdir();
		}

		profilePictureFile = new File(Settings.SDCARD_DATA_DIR + "/profilePicture.jpg");
		try {
			OutputStream fOut = null;
			fOut = new FileOutputStream(profilePictureFile);
			photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
			saved = true;

		} catch (FileNotFoundException fe) {
			saved = false;
			profilePictureFile = null;
			Log.e(fe.getMessage());
		} catch (IOException io) {
			saved = false;
			profilePictureFile = null;
			Log.e(io.getMessage());
		}
		return saved;
	}

	/**
	 * Uploads profilePictureFile behind a progress dialog that cannot be cancelled. The background
	 * step returns null on success or when there is no file. Otherwise it returns the service
	 * error message, which completion shows in an error dialog.
	 */
	private void uploadPicture() {
		AsyncTask<String> task = new AsyncTask<String>(getApplicationContext()) {
			@Override
			public void onPreExecute() {
				progressDialog = ProgressDialog.show(getSupportActionBar().getThemedContext(), null,
						getString(R.string.changePictureProgress), true, false);
			}

			@Override
			public String doInBackground() {
				String message = null;
				try {
					if (profilePictureFile != null) {
						UserAccountService.getInstance(UserProfileActivity.this.getApplicationContext()).updateProfilePicture(profilePictureFile);
					}
				} catch (AlrorenServiceException mse) {
					message = mse.getMessage();
					Log.e(mse.getMessage());
				}
				return message;
			}

			@Override
			public void taskComplete(String result) {
				try {
					if (progressDialog != null) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
							Log.e(e.getMessage());
						}
					}

					if (result != null) {
						AlertDialog.Builder dialog = new HoloAlertDialogBuilder(UserProfileActivity.this);
						dialog.setTitle(UserProfileActivity.this.getString(R.string.dialogSignupErrorTitle))
								.setMessage(result)
								.setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).show();
					}
				} catch (Exception e) {
					Log.e(e.getMessage());
				}

			}

		};
		task.execute();
	}

	/**
	 * Finds the file path of a picked image through the MediaStore DATA column. Returns null when
	 * there is no cursor, no such column or no row. The cursor is managed by the activity.
	 */
	public String getPicturePath(Uri selectedImage) {
		Cursor cursor = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		cursor = managedQuery(selectedImage, projection, null, null, null);
		String pictureString = null;
		if (cursor != null) {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// Without the column or a row, no path is given.
			if (column_index >= 0 && cursor.moveToFirst()) {
				pictureString = cursor.getString(column_index);
			}
		}
		return pictureString;
	}

	/**
	 * Click handler of the header's edit bio button (layoutprofile).
	 */
	public void showBioDialog(View view) {
		// The dialog's own EditText is handed to saveProfile on submit; cancel closes the dialog
		// with no change.
		final EditText input = new EditText(this);
		input.setHint(R.string.bioHint);
		new HoloAlertDialogBuilder(this).setTitle(R.string.editBio)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}

				}).setPositiveButton(R.string.submitLabel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveProfile(input);
					}
				}).setView(input).show();
	}

	/**
	 * Converts the entered text with EmojiUtils and sends it with the account as username and bio
	 * parameters. On success it stores the new bio in the saved user details. When offline, no
	 * progress dialog appears and nothing is sent. A null result means saved or skipped; otherwise
	 * it is the service's error message.
	 */
	public void saveProfile(EditText editText) {
		dismissKeyboard(editText);
		editText.clearFocus();

		String bioText = EmojiUtils.getInstance().convertHtmlToEmoji(editText.getText());

		AsyncTask<String> bioTask = new AsyncTask<String>(getApplicationContext()) {

			@Override
			public void onPreExecute() {
				if (isConnected())
					progressDialog = ProgressDialog
							.show(getSupportActionBar().getThemedContext(), null, getString(R.string.sendingBio), true, true);
			}

			@Override
			public String doInBackground() {

				String message = null;
				UserDetails user = AlrorenPreferences.getUserDetails(UserProfileActivity.this.getApplicationContext());

				if (user != null && isConnected()) {
					try {

						List<NameValuePair> parameters = new ArrayList<NameValuePair>(1);
						parameters.add(new BasicNameValuePair("username", user.getProviderAccount()));
						parameters.add(new BasicNameValuePair("bio", bioText));
						UserAccountService.getInstance(UserProfileActivity.this.getApplicationContext()).setBio(parameters);
						user.setBio(bioText);
						AlrorenPreferences.setUserDetails(UserProfileActivity.this.getApplicationContext(), user);
					} catch (AlrorenServiceException mse) {
						message = mse.getMessage();
					}
				}
				return message;
			}

			@Override
			public void taskComplete(String result) {
				// Connectivity is read again at completion, and dialogs are handled only when
				// connected at that moment.
				boolean status = isConnected();
				try {
					if (status) {
						if (progressDialog != null) {
							try {
								progressDialog.dismiss();
							} catch (Exception e) {
								Log.e(e.getMessage());
							}

						}

						if (result != null) {
							new HoloAlertDialogBuilder(UserProfileActivity.this).setMessage(result)
									.setTitle(R.string.dialogErrorTitle).setCancelable(false)
									.setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									}).show();
						}
					}

				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		};
		bioTask.execute();

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by group, ID and order as added in onCreateOptionsMenu: (1, 2, 2)
		// changes the picture and (1, 3, 3) refreshes.
		if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getGroupId() == 1 && item.getItemId() == 2 && item.getOrder() == 2) {
            pickPictureFrom();
        } else if (item.getGroupId() == 1 && item.getItemId() == 3 && item.getOrder() == 3) {
            new RefreshRecorded(this).execute();
        }

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the own profile gets the picture item. LoadRecorded starts here, after refreshItem
		// is assigned, because its onPreExecute calls refresh(). Each menu creation therefore
		// reloads the profile.
		if (isMyProfile) {
			MenuItem pickupPic = menu.add(1, 2, 2, "CHANGE PIC");
	        pickupPic.setIcon(R.drawable.ic_action_camera_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		refreshItem = menu.add(1, 3, 3, "REFRESH");
        refreshItem.setIcon(R.drawable.ic_action_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        new LoadRecorded(this).execute();
		return true;
	}
	
	public void refresh() {
		iv.startAnimation(rotation);
		refreshItem.setActionView(iv);
	}
	
	/**
	 * Checks for a missing item or action view, so it can run at the end of any task path.
	 */
	public void finishRefresh() {
		if (refreshItem != null && refreshItem.getActionView() != null) {
			refreshItem.getActionView().clearAnimation();
			refreshItem.setActionView(null);
		}
	}
	
	/**
	 * Deletes one video on the server for the signed-in user. The response is null with no user,
	 * when offline, or when the API returns null. When connected at completion, null gives an
	 * error toast; otherwise the server's message is shown and the video is dropped from the list.
	 */
	private class RemoveVideoAsync extends LoadTask<Void, Void, ServerResponse> {

		private String videoID;

		public RemoveVideoAsync(Context c, String videoID) {
			super(c, c.getString(R.string.dialogPleaseWait));
			this.videoID = videoID;
		}

		@Override
		public ServerResponse doInBackground(Void... params) {
			ServerResponse response = null;
			UserDetails userDetails = AlrorenPreferences.getUserDetails(UserProfileActivity.this.getApplicationContext());
			if (userDetails != null) {
				String userName = userDetails.getProviderAccount();
				String token = userDetails.getToken().getExpression();

				if (isConnected()) {
					response = APIHelper.removeVideo(token, userName, videoID,
							UserProfileActivity.this.getApplicationContext());
				}
			}

			return response;
		}

		@Override
		public void onPostExecute(ServerResponse result) {
			super.onPostExecute(result);
			if (isConnected()) {
				if (result == null) {
					Utils.showToast(UserProfileActivity.this, R.string.videoDeletedError, Toast.LENGTH_SHORT);
				} else {
					Utils.showToast(UserProfileActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
					adapter.removeRecorded(videoID);
					adapter.notifyDataSetChanged();
				}
			}

		}
	}
	
	/**
	 * Runs a video action with provider and provider account passed as null, behind LoadTask's
	 * progress message. This class adds no completion handling.
	 */
	public class SharingAction extends LoadTask<Void, Void, Integer> {

        private int actionType;
        private String videoID;
        private String userName;
        private String token;
        private String socialPlatform;

        public SharingAction(Context c, int actionType, String token, String userName, String videoId, String socialPlatform, String loadingMessage) {
            super(c, loadingMessage);
            this.actionType = actionType;
            videoID = videoId;
            this.userName = userName;
            this.token = token;
            this.socialPlatform = socialPlatform;
        }

        @Override
        public Integer doInBackground(Void... params) {
            return APIHelper.performVideoAction(actionType, token, userName, videoID, socialPlatform, null, null, UserProfileActivity.this.getApplicationContext());
        }
    }
	
	/**
	 * Background video action on a row; offline, doInBackground returns null without calling the
	 * API. At completion, type 0 marks the video liked and adds one like. Type 1 adds one share
	 * only when the server count equals local plus one: local 4 with response 5 gives 5, but
	 * response 7 keeps 4. Other types change nothing, and the spinner stops on every path.
	 */
	public class AsyncFeedAction extends AsyncTask<Integer> {

        private int actionType;
        private String videoID;
        private String userName;
        private String token;
        private String socialPlatform;
        private String provider;
        private String providerAccount;

        public AsyncFeedAction(Context c, int actionType, String token, String userName, String videoId, String socialPlatform, String provider, String providerAccount) {
            super(c);
            this.actionType = actionType;
            videoID = videoId;
            this.userName = userName;
            this.token = token;
            this.socialPlatform = socialPlatform;
            this.provider = provider;
            this.providerAccount = providerAccount;
        }

        @Override
        public Integer doInBackground() {
            return (isConnected()) ? APIHelper.performVideoAction(actionType, token, userName, videoID, socialPlatform, provider, providerAccount, UserProfileActivity.this.getApplicationContext()) : null;
        }

        @Override
        public void taskComplete(Integer response) {

            
            if (isConnected()) {
                if (response == null) {
                    finishRefresh();
                    return;
                }
                try {
                    switch (actionType) {
                        case 0: {
                            int likeNumber = adapter.getItem(videoID).getNumberLikes();
                            adapter.getItem(videoID).setLiked(true);
                            adapter.getItem(videoID).setNumberLikes(likeNumber + 1);
                            break;
                        }
                        case 1: {
                            int shareNumber = adapter.getItem(videoID).getNumberShares();
                            if (response.intValue() == shareNumber + 1) {
                                adapter.getItem(videoID).setNumberShares(shareNumber + 1);

                            }

                            break;
                        }
                        default:
                            break;
                    }
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Log.w(e.getMessage());
                }

            }
            finishRefresh();
        }

        @Override
        public void onPreExecute() {
        	refresh();
        }
    }
	
	/**
	 * Reloads the first page of 20 videos without touching counts or follow state. onPreExecute
	 * clears the list and installs a fresh endless adapter whose page starts at 1, so paging
	 * starts over.
	 */
	public class RefreshRecorded extends AsyncTask<ProfileUserVideo> {

        public RefreshRecorded(Context context) {
            super(context);
        }

		@Override
		public void onPreExecute() {
			checkEndlessCache = false;
			refresh();
			adapter.clear();
			getListView().setBackgroundColor(UserProfileActivity.this.getResources().getColor(R.color.light_gray_2));
			getListView().setAdapter(new UserProfileEndlessAdapter(adapter));
		}

		@Override
		public ProfileUserVideo doInBackground() {
			ProfileUserVideo profileUserVideo = null;
			UserDetails user = AlrorenPreferences.getUserDetails(UserProfileActivity.this.getApplicationContext());
			if (user != null) {
				if (isConnected())
					profileUserVideo = APIHelper.getUserVideos(username, 20, 1, null, user.getProviderAccount());
			}
			return profileUserVideo;
		}

		@Override
		public void taskComplete(ProfileUserVideo profileUserVideo) {
			if (isConnected()) {
				if (profileUserVideo != null) {

					if (profileUserVideo.getUserVideos() != null && profileUserVideo.getUserVideos().size() > 0) {
						adapter.addElements(profileUserVideo.getUserVideos());
						adapter.notifyDataSetChanged();
					} else if (adapter.getCount() == 0) {
						Utils.showToast(UserProfileActivity.this.getApplicationContext(),
								UserProfileActivity.this.getString(R.string.noResultsFollow), Toast.LENGTH_SHORT);
					}
				}
			}
			finishRefresh();
			// Opening the gate only now stops the endless adapter from fetching page 2 before page
			// 1 has arrived.
			checkEndlessCache = true;
		}


    }
	/**
	 * Full profile load, started from onCreateOptionsMenu and onNewIntent. One call returns the
	 * counts, the first videos and the follow state. The same gate handling as RefreshRecorded
	 * keeps paging closed until it completes.
	 */
	public class LoadRecorded extends AsyncTask<ProfileUserVideo> {

        public LoadRecorded(Context context) {
            super(context);
        }

		@Override
		public void onPreExecute() {
			checkEndlessCache = false;
			refresh();
			adapter.clear();
			getListView().setBackgroundColor(UserProfileActivity.this.getResources().getColor(R.color.light_gray_2));
			getListView().setAdapter(new UserProfileEndlessAdapter(adapter));
		}

		@Override
		public ProfileUserVideo doInBackground() {
			ProfileUserVideo profileUserVideo = null;
			UserDetails user = AlrorenPreferences.getUserDetails(UserProfileActivity.this.getApplicationContext());
			if (user != null) {
				if (isConnected()) {
					profileUserVideo = APIHelper.getUserVideos(username, user.getProviderAccount());
				}
			}
			return profileUserVideo;
		}

		@Override
		public void taskComplete(ProfileUserVideo profileUserVideo) {
			if (isConnected()) {
				if (profileUserVideo != null) {

					numberFollowersTextView.setText(Integer.toString(profileUserVideo.getNumberFollowers()));
					numberFollowingTextView.setText(Integer.toString(profileUserVideo.getNumberFollowings()));
					numberVideosTextView.setText(Integer.toString(profileUserVideo.getNumberVideos()));
					
					if (profileUserVideo.getUserVideos() != null && profileUserVideo.getUserVideos().size() > 0) {
						adapter.addElements(profileUserVideo.getUserVideos());
						adapter.notifyDataSetChanged();
					} else if (adapter.getCount() == 0) {
						Utils.showToast(UserProfileActivity.this.getApplicationContext(),
								UserProfileActivity.this.getString(R.string.noResultsFollow), Toast.LENGTH_SHORT);
					}
				
					UserDetails userDetails = AlrorenPreferences.getUserDetails(UserProfileActivity.this
							.getApplicationContext());
					// The follow button appears only on another user's profile, compared ignoring
					// case. The tag set here is the value setFollowState flips.
					if(isFollowingButton != null && userDetails != null && !UserProfileActivity.this.username.equalsIgnoreCase(userDetails.getProviderAccount())) {
						isFollowingButton.setVisibility(View.VISIBLE);
						isFollowingButton.setTag(profileUserVideo.isFollowing());
						if (profileUserVideo.isFollowing()) {
							isFollowingButton.setText(R.string.unfollowBtn);
							isFollowingButton.setBackgroundResource(R.drawable.unfollow_button);
						} else {
							isFollowingButton.setText(R.string.followBtn);
							isFollowingButton.setBackgroundResource(R.drawable.following_button);
						}
					}
				
				}
			}
			finishRefresh();
			checkEndlessCache = true;
		}


    }
	
	/**
	 * Adds the pages after the first one. EndlessAdapter calls cacheInBackground off the UI thread
	 * to fetch, then appendCachedData on the UI thread to add the rows. While checkEndlessCache is
	 * false it returns true without fetching and shows an empty pending row instead of the loading
	 * row.
	 */
	private class UserProfileEndlessAdapter extends EndlessAdapter {
		private int page = 1;
		private ArrayList<VideoDetailsServer> list;

		UserProfileEndlessAdapter(ListAdapter wrapped) {
			super(wrapped);
		}

		@Override
		public View getPendingView(ViewGroup parent) {
			return checkEndlessCache ? getLayoutInflater().inflate(R.layout.row, null) : getLayoutInflater().inflate(R.layout.empty_row, null);
		}

		@Override
		public boolean cacheInBackground() {
			boolean result = true;
			if (!checkEndlessCache) {
				result = true;
			} else {
				UserDetails user = AlrorenPreferences.getUserDetails(UserProfileActivity.this.getApplicationContext());
				if (user != null) {
					// page starts at 1, so the first fetch asks for page 2.
					page++;
					ProfileUserVideo res = APIHelper.getUserVideos(username, 20, page, null, user.getProviderAccount());
					if (res != null) {
						list = (ArrayList<VideoDetailsServer>) res.getUserVideos();
					}
				}
				// More pages are expected only when this page had items and the list holds no more
				// than the earlier pages' rows. At page 2 with 20 rows, 20 ≤ 20 keeps going; with
				// 25 rows the test fails and paging stops.
				result = (list != null && list.size() > 0 && getWrappedAdapter().getCount() <= ((page - 1) * 20)) ? true
						: false;
			}
			return result;
		}

		@Override
		public void appendCachedData() {
			if (checkEndlessCache) {
				// Same count test as cacheInBackground, so a page is appended only when it was
				// judged new. list is cleared after every attempt so a page is never added twice.
				if (getWrappedAdapter().getCount() <= ((page - 1) * 20) && list != null) {
					adapter.addElements(list);
					adapter.notifyDataSetChanged();
				}
				list = null;
			}

		}
	}

	
}
