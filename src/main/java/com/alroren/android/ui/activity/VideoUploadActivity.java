/*
 * Collects the details of a just-recorded clip and posts it: the clip comes from the shared
 * ObjectHolder, and this screen adds a thumbnail, a tagline with emoji spans, a privacy choice, a
 * venue and social-network toggles. Tapping POST runs manageUpload, which has prepareVideo copy
 * the form into the shared VideoDetailsLocal, saves it to the local store, sends it when the
 * connection rules allow, and then returns to CaptureActivity. The Facebook toggle drives a
 * LoginButton, and both the session callback and the user-info callback end in facebookCallback,
 * which asks once for publish permission and stores the connection. The other toggles open a web
 * connect page when their platform is not linked; the result comes back with request code 3 and is
 * refreshed by RefreshSocialMedia. UiLifecycleHelper is created in onCreate, and each lifecycle
 * method below forwards to it.
 */
package com.alroren.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.blundell.tutorial.util.EmptyFieldValidator;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.alroren.android.R;
import com.alroren.android.model.UserDetails;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.service.SendVideoService;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.settings.ActivityConstants;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.EmojiUtils;
import com.alroren.android.util.ObjectHolder;
import com.alroren.android.util.async.LoadTask;
import com.alroren.android.util.async.SaveSocialConnectionAsyncTask;
import com.alroren.android.util.general.ConnectionUtil;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.ThumbailsUtils;
import com.alroren.android.util.general.Utils;
import com.alroren.android.util.net.APIHelper;
import com.alroren.android.widget.DoneEditText;

import java.util.Arrays;
import java.util.List;

public class VideoUploadActivity extends AlrorenBaseActivity {

	/**
	 * The selected position indexes privacyValues; choosing position 2 clears every social toggle.
	 */
	private Spinner 		privacy;
	private Html.ImageGetter emojiGetter;
	private DoneEditText 	tagline;
	private ToggleButton 	facebookToggle;
	private ToggleButton 	googleToggle;
	private ToggleButton 	twitterToggle;
	private ToggleButton 	tumblrToggle;
	private ObjectHolder 	objectHolder;
	/**
	 * Read once in onCreate and never refreshed, so manageUpload uses the connection state from
	 * when the screen opened.
	 */
	private boolean 		appOfflineMode          = false;
	/**
	 * Loaded from R.array.privacyOptions; the selected entry, lowercased, becomes the video's
	 * privacy value.
	 */
	private String      	privacyValues[];
	private final String 	CONNECT_PAGE            = "connectPage";
    private String 			effect;
	private String 			orientation;
	private UiLifecycleHelper uiHelper;
	private LoginButton     signupFacebookButton;
	/**
	 * Set by the login button's user-info callback; facebookCallback does nothing while it is
	 * null.
	 */
	private GraphUser user;
	private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	/**
	 * Stops facebookCallback from asking for publish permission again; set to true after an
	 * authentication error and reset to false when the user checks the Facebook toggle.
	 */
	private Boolean requestedPublishPermission  = false;
	/**
	 * Request code for the publish-permission request; its result reaches the session through
	 * uiHelper.onActivityResult.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 100;
	/**
	 * Lets prepareVideo fill the video details only once; later calls return false.
	 */
	private boolean   		isVideoPrepared;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The home button acts as back: onOptionsItemSelected sends android.R.id.home to
		// onBackPressed.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Details");
		getSupportActionBar().setLogo(R.drawable.ic_action_back_right);
		
		setContentView(R.layout.videoupload_activity);
        objectHolder   = ObjectHolder.getInstance();
        isVideoPrepared = false;
        appOfflineMode = !ConnectionUtil.getInstance(getApplicationContext()).isConnected();
        privacyValues  = getResources().getStringArray(R.array.privacyOptions);

        tagline 	= (DoneEditText) findViewById(R.id.tag);
        // manageUpload proceeds only when this validator reports valid input through
        // hasValidInput.
        tagline.setValidator(new EmptyFieldValidator());
        // Resolves an image name from the tagline markup to a drawable resource of this package
        // and bounds it at half its intrinsic size, so a 64x64 image is drawn at 32x32.
        emojiGetter = new Html.ImageGetter() {
        	@Override
			public Drawable getDrawable(String source) {
                int id = getResources().getIdentifier(source, "drawable", getApplicationContext().getPackageName());
                Drawable emoji = getResources().getDrawable(id);
                int w = (int) (emoji.getIntrinsicWidth() * 0.5);
                int h = (int) (emoji.getIntrinsicHeight() * 0.5);
                emoji.setBounds(0, 0, w, h);
                return emoji;
            }
        };

        // When EmojiUtils finds a match, the text is rebuilt as emoji spans. The listener detaches
        // itself around setText because setText would call afterTextChanged again.
        tagline.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
            public void afterTextChanged(Editable s)  {
                if (EmojiUtils.getInstance().indexOf(s.toString()) != -1) {
                    int cursorIndex = EmojiUtils.getInstance().indexOf(s.toString());
                    String convert = EmojiUtils.getInstance().convertHtmlToEmoji(tagline.getText());
                    Spanned finalCommentSpan = EmojiUtils.getInstance().convertEmojiToSpans(convert, emojiGetter);
                    tagline.removeTextChangedListener(this);
                    tagline.setText(finalCommentSpan);
                    // Places the cursor just after the first match position found before the
                    // rewrite, not at the end of the text; the rewrite keeps the text's length.
                    tagline.setSelection(cursorIndex+1);
                    tagline.addTextChangedListener(this);
                }
            }
        });
        tagline.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tagline.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Always false, so the editor's default handling of the action still runs after
                // the keyboard is dismissed.
                boolean handledEvent = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dismissKeyboard(tagline);
                }
                return handledEvent;
            }
        });


        privacy = (Spinner) findViewById(R.id.privacy);
        // The themed action-bar context styles both the closed spinner row and the dropdown rows.
        privacy.setAdapter(new PrivacyAdapter(getSupportActionBar().getThemedContext(), R.layout.privacy_row, privacyValues));
        privacy.setOnItemSelectedListener(new OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Unchecking a toggle fires its listener, which stores false in the matching
				// preference. The null checks cover a selection callback that arrives before
				// configureButtons has looked the toggles up.
				if (position == 2) {
					if (facebookToggle != null){
						facebookToggle.setChecked(false);	
					}
					if (googleToggle != null){
						googleToggle.setChecked(false);	
					}
					if (twitterToggle != null){
						twitterToggle.setChecked(false);	
					}
					if (tumblrToggle != null){
						tumblrToggle.setChecked(false);	
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}});
        
		// Either extra may be missing; prepareVideo then stores null as the effect or orientation.
		effect = getIntent().getStringExtra("effect");
		orientation = getIntent().getStringExtra("orientation");
		configureButtons();
		setDismissToast(false);
		
		Bitmap videoThumb            = null;
	        
	    ImageView videoThumbView = (ImageView) findViewById(R.id.video_thumb_iv);
        // Froyo and later builds the thumbnail from the file path with ThumbnailUtils; API levels
        // above Donut use the clip id instead; anything else gets no thumbnail and a black fill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	if ((objectHolder.getVideoDetails() != null) && (objectHolder.getVideoDetails().getFile() != null) && (objectHolder.getVideoDetails().getFile().getAbsolutePath() != null)){
        		videoThumb   = ThumbnailUtils.createVideoThumbnail(objectHolder.getVideoDetails().getFile().getAbsolutePath(), MediaStore.Images.Thumbnails.MINI_KIND);
        	}
        	else{
        		videoThumb = null;
        	}
        }
        else if (Integer.valueOf(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT) {
        	videoThumb   = ThumbailsUtils.getVideoThumb(objectHolder.getVideoDetails().getId(), getApplicationContext());
        }
        else {
        	videoThumb = null;
        }  
        if (videoThumb != null){
            // Effects whose name contains "alroren" get their overlay drawn on top of the
            // thumbnail; the effect name has to be a key in CaptureActivity.alrorenEffectsThumb or
            // the lookup fails to unbox.
            if ((objectHolder.getVideoDetails() != null) && (effect != null) && ((effect.contains("alroren")))){
            	Resources r = getResources();
            	Drawable[] layers = new Drawable[2];
            	// Layer order matters: the thumbnail sits at index 0, the bottom, and the effect
            	// overlay is drawn above it.
            	layers[0] = new BitmapDrawable(videoThumb);
            	layers[1] = r.getDrawable(CaptureActivity.alrorenEffectsThumb.get(effect));
            	LayerDrawable layerDrawable = new LayerDrawable(layers);
            	videoThumbView.setImageDrawable(layerDrawable);	
            }
            else{
            	videoThumbView.setImageBitmap(videoThumb);       
            }
		}
		else{
			videoThumbView.setImageDrawable(getResources().getDrawable(R.color.black_full));
		}
		
		videoThumbView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The description passed here is whatever the shared details already hold; the
				// typed tagline reaches them only in prepareVideo.
				Intent intent = new Intent(VideoUploadActivity.this, VideoPlayerActivity.class);
				if (effect != null){
					intent.putExtra("effect", effect);		
				}
				if ((objectHolder != null) && (objectHolder.getVideoDetails() != null)){
					intent.putExtra(VideoPlayerActivity.VIDEO_URI, objectHolder.getVideoDetails().getFile().getPath());
					intent.putExtra(VideoPlayerActivity.VIDEO_DESCRIPTION, objectHolder.getVideoDetails().getDescription());
					startActivity(intent);
				}
			}
			
		});
		
		// The helper needs the session callback at creation, and onCreate must reach it before
		// onResume and onActivityResult forward to it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		
		signupFacebookButton = (LoginButton) findViewById(R.id.signUpFacebookButton);
		// Each time user info is fetched, the user is stored and facebookCallback re-checks the
		// session and its permissions.
		signupFacebookButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
			@Override
	         public void onUserInfoFetched(GraphUser u) {
			    	user = u;
			    	facebookCallback();
	         }
		 });

	}

	/**
	 * Runs on every session state change. On error it marks permission as already requested so no
	 * new request follows, unchecks the toggle and closes any open session. It then always calls
	 * facebookCallback, which returns early unless the session is open.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			if (exception != null) {
		        // User had error during Facebook authentication
				requestedPublishPermission = true;
				facebookToggle.setChecked(false);
	 		    if (session != null && !session.isClosed()) {
			  	    //deactivate FB session
	 		    	session.closeAndClearTokenInformation();
				}
		    }
		    facebookCallback();
		}
	};
	
	
	
	@Override
	public void onResume() {
	  super.onResume();
	  uiHelper.onResume();
	  // Records one page view each time the screen comes to the foreground.
	  GoogleAnalyticsTrackerService.getInstance(this).trackPageView(GoogleAnalyticsConstants.VIDEO_UPLOAD);
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  uiHelper.onPause();
	  try{
		  // Errors from hiding the keyboard are only logged, so leaving the screen is never
		  // stopped by them.
		  dismissKeyboard(tagline);  
	  }
	  catch(Exception e) {
	  	Log.e(e.getMessage());
	  }
	}

	@Override
	public void onDestroy() {
		try{
			// The keyboard is hidden before super.onDestroy, while the tagline view still exists.
			dismissKeyboard(tagline);  
		}
		catch(Exception e) {
		  	Log.e(e.getMessage());
		}
		super.onDestroy();
		uiHelper.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	  super.onSaveInstanceState(outState);
	  uiHelper.onSaveInstanceState(outState);
	}
	
	
	/*
	 * Resets the social toggles and binds their listeners when a user is logged in
	 */
	private void configureButtons(){		
		// The four toggles are always looked up, but listeners are bound only when stored user
		// details exist. Without them the toggles change no preference, and
		// addSocialPlatformsToVideo adds nothing.
		UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
		facebookToggle = (ToggleButton) findViewById(R.id.facebookToggle);
		googleToggle  = (ToggleButton) findViewById(R.id.googleToggle);
		twitterToggle  = (ToggleButton) findViewById(R.id.twitterToggle);
		tumblrToggle  = (ToggleButton) findViewById(R.id.tumblrToggle);

		if (userDetails != null){
			facebookToggle.setChecked(false);
			// Stores the choice, then on check clears the permission guard and clicks the login
			// button to start Facebook login. facebookCallback later sets the toggle's final
			// state.
			facebookToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			    @Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    	AlrorenPreferences.setSocialFacebook(getApplicationContext(), isChecked);
					if (isChecked) {
						requestedPublishPermission = false;
						signupFacebookButton.performClick();
					}
			    }
			});	
			
			
			googleToggle.setChecked(false);
			// If the account has no linked Google platform, this opens the connect page and
			// unchecks the toggle. That setChecked(false) re-enters this listener with false and
			// stores false. If the check throws, the page still opens but the toggle stays
			// checked.
			googleToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			    @Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    	AlrorenPreferences.setSocialGoogle(getApplicationContext(), isChecked);
			    	if (isChecked){
			    		try {
							if ((userDetails != null) && (!userDetails.isSocialPlatformEnabled("google", getApplicationContext()))){
								showConnectPage("google");	
								googleToggle.setChecked(false);
							}	
			    		} catch (Exception ex) {
			    			showConnectPage("google");	
			    		}
						
			    	}
			    }
			});

					
			twitterToggle.setChecked(false);
			// Same pattern as the Google toggle, keyed on "twitter".
			twitterToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			    @Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    	AlrorenPreferences.setSocialTwitter(getApplicationContext(), isChecked);
			    	if (isChecked){
			    		try {
							if ((userDetails != null) && (!userDetails.isSocialPlatformEnabled("twitter", getApplicationContext()))){
								showConnectPage("twitter");	
								twitterToggle.setChecked(false);
							}	
			    		} catch (Exception ex) {
			    			showConnectPage("twitter");	
			    		}
						
			    	}
			    }
			});

					
			tumblrToggle.setChecked(false);
			// Same pattern as the Google toggle, keyed on "tumblr".
			tumblrToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			    @Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    	AlrorenPreferences.setSocialTumblr(getApplicationContext(), isChecked);
			    	if (isChecked){
			    		try {
							if ((userDetails != null) && (!userDetails.isSocialPlatformEnabled("tumblr", getApplicationContext()))){
								showConnectPage("tumblr");
								tumblrToggle.setChecked(false);
							}
			    		} catch (Exception ex) {
			    			showConnectPage("tumblr");
			    		}

			    	}
			    }
			});
		}
	}

	/*
	 * Main method that manage all UPLOAD process 
	 */
	private void manageUpload(){
        			// Steps run in this order: validate the tagline, hide the keyboard, prepare,
        			// save locally, maybe send. Once preparation succeeds, the screen always moves
        			// on to CaptureActivity, whether or not the clip was sent. For example, with
        			// wifi-only on and only mobile data available, the clip is saved but not sent.
        			// With wifi-only off, sending depends on the offline flag taken in onCreate.
        			if (tagline.hasValidInput()){
						try{
							dismissKeyboard(tagline);  
						}
						catch(Exception e) {
						  	Log.e(e.getMessage());
						}
						if (prepareVideo()){
							saveVideoInDB(objectHolder.getVideoDetails());
							boolean wifiOnly = AlrorenPreferences.getWifiOnly(getApplicationContext());
							if (wifiOnly) {
								ConnectionUtil connectionUtil = ConnectionUtil.getInstance(getApplicationContext());
								if (connectionUtil.isConnectedWifi()) {
									sendVideo();
								}
							}
							else if (!appOfflineMode) {
								sendVideo();
							}
					        startActivity(new Intent(getApplicationContext(), CaptureActivity.class));  
			                finish();
						}
					}   
    }

    /**
     * A service failure is shown as a long toast; manageUpload still finishes the activity
     * afterwards.
     */
    private void sendVideo() {
        try {
            SendVideoService videoService = SendVideoService.getInstance();
            videoService.sendVideo(this, objectHolder.getVideoDetails());
        } catch (AlrorenServiceException alrorenException) {
            Utils.showToast(this, alrorenException.getMessage(), Toast.LENGTH_LONG);
        }
    }
	
    private void saveVideoInDB(VideoDetailsLocal videoDetails){
    	// The analytics event is tracked only when the insert reports success; null details skip
    	// both steps.
    	if ((videoDetails != null) && (getVideosDao().insertVideo(videoDetails))){
    		GoogleAnalyticsTrackerService.getInstance(this).trackEvent(GoogleAnalyticsConstants.CATEGORY_UPLOAD, GoogleAnalyticsConstants.ACTION_SAVE_CUE, GoogleAnalyticsConstants.LABEL_SAVE_CUE, 1);
    	}
    }
    
	/**
	 * Returns true only on the first run that completes. An exception shows a toast and returns
	 * false, leaving isVideoPrepared false so a retry can run again. Any fields set before the
	 * failure stay on the shared details.
	 */
	private boolean prepareVideo(){
		boolean status = false;
		try {
			if (!this.isVideoPrepared){
				VideoDetailsLocal videoDetails = objectHolder.getVideoDetails();
				// Turns the span markup in the editor back into plain emoji text for storage.
				String description = EmojiUtils.getInstance().convertHtmlToEmoji(tagline.getText());   //description 
				videoDetails.setDescription(description);
	            videoDetails.setEffect(effect);
	            videoDetails.setOrientation(orientation);
	            // For example, a selected entry "Public" is stored as "public".
	            videoDetails.setPrivacy(privacyValues[privacy.getSelectedItemPosition()].toLowerCase()); 
	            videoDetails.setVideoLocation(false);
	            addSocialPlatformsToVideo();
                // Set only after the social platforms are added, so a failure there allows another
                // attempt.
                this.isVideoPrepared = true;
                status = true;
			}	
		}catch(Exception e) {
			Log.e(e.getMessage());
			Utils.showToast(getApplicationContext(), R.string.videoNotSaved, Toast.LENGTH_SHORT);
		}
		
		return status;
	}

	/**
	 * Adds one platform entry per checked toggle, looked up by name in the stored user details.
	 * Without user details nothing is added. Its only caller, prepareVideo, completes once, so
	 * these entries are not added twice from here.
	 */
	private void addSocialPlatformsToVideo(){
		UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
		if (userDetails != null){
			if (facebookToggle.isChecked()){
				objectHolder.getVideoDetails().addSocialPlatform(userDetails.getSocialPlatformByName("facebook", getApplicationContext()));
			}
			if (googleToggle.isChecked()){
				objectHolder.getVideoDetails().addSocialPlatform(userDetails.getSocialPlatformByName("google", getApplicationContext()));
			}
			if (twitterToggle.isChecked()){
				objectHolder.getVideoDetails().addSocialPlatform(userDetails.getSocialPlatformByName("twitter", getApplicationContext()));
			}
			if (tumblrToggle.isChecked()){
				objectHolder.getVideoDetails().addSocialPlatform(userDetails.getSocialPlatformByName("tumblr", getApplicationContext()));
			}
		}
	}
	
	/**
	 * Inflates a new row on every call and does not reuse convertView. The open list uses
	 * privacy_row_dropdown and the closed spinner uses privacy_row; both fill privacyText with the
	 * entry.
	 */
	public class PrivacyAdapter extends ArrayAdapter<String>{
		public PrivacyAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.privacy_row_dropdown, parent, false);
			TextView label = (TextView) row.findViewById(R.id.privacyText);
			label.setText(getItem(position));
			return row;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.privacy_row, parent, false);
			TextView label = (TextView) row.findViewById(R.id.privacyText);
			label.setText(getItem(position));
			return row;
		}
	}

	@Override
	public void onBackPressed() {
		try{
			dismissKeyboard(tagline);  
		}
		catch(Exception e) {
		  	Log.e(e.getMessage());
		}
		retakeDialog(null);
	}
	
	/**
	 * Builds the connect-page address with the user's token and opens it in WebviewActivity under
	 * request code 3, which onActivityResult matches. It does nothing when no user is stored.
	 */
	private void showConnectPage(String socialPlatform){			 
		UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
		if (userDetails != null) {
			String url = "https://webview.app.example/connectPage?menubar=false&token="+userDetails.getToken().getExpression();
			Intent intent = new Intent(getApplicationContext(), WebviewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("socialPlatform", socialPlatform);
	        startActivityForResult(intent, 3);
		}
	}
	   
	@Override
      public void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         // Forwarded first so the Facebook session sees results for its own request codes, such as
         // REAUTH_ACTIVITY_CODE.
         uiHelper.onActivityResult(requestCode, resultCode, data);
         if (requestCode == 3) {
			// The connect page reports which platform it handled through the "socialPlatform"
			// extra; without extras no refresh runs.
			if ((data != null) && (data.getExtras() != null)) {
				String socialPlatform = data.getExtras().getString("socialPlatform");
				new RefreshSocialMedia(getSupportActionBar().getThemedContext(), socialPlatform).execute();
			}	
         }
         // The venue picked in ListVenuesActivity goes with the clip being posted.
         if (resultCode == ActivityConstants.ALROREN_VENUE_RESULT_CODE && data != null) {
        	 objectHolder.getVideoDetails().setVenueId(data.getStringExtra(ActivityConstants.VENUE_ID_KEY));
        	 ((TextView) findViewById(R.id.venue)).setText(data.getStringExtra(ActivityConstants.VENUE_NAME_KEY));
         }
      }
	
	/**
	 * Checks the toggle for the named platform once the account shows it as enabled. Checking a
	 * toggle fires its listener, which stores true and, with the platform now enabled, does not
	 * reopen the connect page. Facebook is not matched here. Any exception unchecks all four
	 * toggles.
	 */
	private void refreshSMToggles(String socialPlatform){
		UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
		try {
			boolean isEnabled = userDetails.isSocialPlatformEnabled(socialPlatform, getApplicationContext());
			if ((userDetails != null) && (isEnabled)){
				if ("google".equalsIgnoreCase(socialPlatform)){
					googleToggle.setChecked(true);		
				}
				else if ("twitter".equalsIgnoreCase(socialPlatform)){
					twitterToggle.setChecked(true);		
				}
				else if ("tumblr".equalsIgnoreCase(socialPlatform)){
					tumblrToggle.setChecked(true);		
				}
			}
		}catch(Exception e) {
			facebookToggle.setChecked(false);
			googleToggle.setChecked(false);		
			twitterToggle.setChecked(false);		
			tumblrToggle.setChecked(false);
		}
	}
	
	/**
	 * Fetches the account's social platforms off the main thread. It returns false when no user is
	 * stored, and only a true result triggers refreshSMToggles.
	 */
	private class RefreshSocialMedia extends LoadTask<Void, Void, Boolean> {

		private String socialPlatform;
		
		public RefreshSocialMedia (Context c, String socialPlatform) {
			super(c);
			this.socialPlatform = socialPlatform;
		}

		@Override
		public void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				refreshSMToggles(socialPlatform);
			}
		}
		
		@Override
		public Boolean doInBackground(Void... params) {
			UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
			return (userDetails != null) ? APIHelper.getSocialPlatforms(userDetails.getProviderAccount(), context) : false;
		}
	}

	/**
	 * Yes records a retake event, starts CaptureActivity and finishes this screen; No only closes
	 * the dialog. The View argument is never read, so onBackPressed can pass null.
	 */
	public void retakeDialog(View v) {
		try {
			new HoloAlertDialogBuilder(VideoUploadActivity.this)
			.setTitle(getString(R.string.dialogRetakeVideoTitle))
			.setMessage(getString(R.string.dialogRetakeVideoText))
			.setPositiveButton(R.string.dialogYes, new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackEvent(GoogleAnalyticsConstants.CATEGORY_UPLOAD, GoogleAnalyticsConstants.ACTION_RETAKE, GoogleAnalyticsConstants.LABEL_RETAKE, 1);
					startActivity(new Intent(getApplicationContext(), CaptureActivity.class));
					VideoUploadActivity.this.finish();
				}
			})
			.setNegativeButton(R.string.dialogNo,new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { 
				}
			}).show();
		} catch (Exception e) {
			Log.e(e.getMessage());
		}
	}
		
	public void pickVenue(View v) {
		// The same constant serves as the request code here and as the result code matched in
		// onActivityResult.
		startActivityForResult(new Intent(this, ListVenuesActivity.class), ActivityConstants.ALROREN_VENUE_RESULT_CODE);
	}

	public void playRecordedVideo(View v){
		dismissKeyboard(tagline);
		VideoDetailsLocal videoDetailsLocal = ObjectHolder.getInstance().getVideoDetails();
		if ((videoDetailsLocal != null) && (videoDetailsLocal.getFile() != null)){
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra(VideoPlayerActivity.VIDEO_URI, videoDetailsLocal.getFile().getPath());
			// The player gets the fixed preview caption rather than the typed tagline.
			intent.putExtra(VideoPlayerActivity.VIDEO_DESCRIPTION, getString(R.string.videoPreview));
			intent.putExtra("effect", effect);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is created with group 1, id 1 and order 1, and onOptionsItemSelected matches
		// all three to start the upload.
		menu.add(1, 1, 1, "POST").setIcon(R.drawable.ic_action_post).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		else if (item.getGroupId() == 1 && item.getItemId() == 1 && item.getOrder() == 1) {
			manageUpload();
		}
	    
		// Returns true for every item, handled or not.
		return true;
	}

	/**
	 * Called from the layout; toggle() flips the state and so runs the toggle's change listener.
	 * The same pattern is used for each of the four toggles.
	 */
	public void toggleSocialFacebook(View v) {
		if ((v != null) && (facebookToggle != null)){
			facebookToggle.toggle();	
		}
	}
	
	public void toggleSocialGoogle(View v) {
		if ((v != null) && (googleToggle != null)){
			googleToggle.toggle();	
		}
	}
	
	public void toggleSocialTwitter(View v) {
		if ((v != null) && (twitterToggle != null)){
			twitterToggle.toggle();	
		}
	}

	public void toggleSocialTumblr(View v) {
		if ((v != null) && (tumblrToggle != null)){
			tumblrToggle.toggle();	
		}
	}

	/**
	 * Requires a fetched user and an open session. If publish permission is granted, the
	 * connection is saved when a non-empty access token exists, and the toggle is checked.
	 * Otherwise publish permission is requested unless already asked for, and the toggle is
	 * unchecked until a later callback finds the permission.
	 */
	private void facebookCallback(){
		try {
			Session session = Session.getActiveSession();
			if ((user != null) && (session != null) && (session.isOpened())) {
				if (session.getPermissions() != null && session.getPermissions().containsAll(PUBLISH_PERMISSIONS)) {
					String accessToken = session.getAccessToken(); 
					if ((accessToken != null) && (!"".equalsIgnoreCase(accessToken))){
						saveFacebookConnection(session.getAccessToken(), user.getId());
					}
					facebookToggle.setChecked(true);	
				}
				else{	
					if (!requestedPublishPermission){
						Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, PUBLISH_PERMISSIONS)
				         .setDefaultAudience(SessionDefaultAudience.FRIENDS)
				         .setRequestCode(REAUTH_ACTIVITY_CODE);
				        session.requestNewPublishPermissions(newPermissionsRequest);	
			        	
					}
					facebookToggle.setChecked(false);	
				}
			}
		}
		catch(Exception e) {
		  	Log.e(e.getMessage());
		}		
	}

	/**
	 * On Honeycomb and later the save runs as an async task started on the UI thread; older
	 * versions call APIHelper directly inside the posted Runnable. Errors inside the Runnable are
	 * only logged; an error while posting it shows the failure toast.
	 */
	private void saveFacebookConnection(final String accessToken, final String providerAccountId) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							new SaveSocialConnectionAsyncTask(getApplicationContext(), accessToken, providerAccountId).execute();	
						} catch (Exception ee) {
							Log.e(ee.getMessage());
						}
				    }
				});
			}
			else {
				runOnUiThread(new Runnable() {
					public void run() {
						try {							
							APIHelper.saveFacebookConnection(accessToken, providerAccountId, getApplicationContext());	
						} catch (Exception ee) {
							Log.e(ee.getMessage());
						}
				    }
				});
			}
	    }
	    catch (Exception e) {
	    	try {
				Utils.showToast(getApplicationContext(), getString(R.string.signupFacebookFailed), Toast.LENGTH_SHORT);
			} catch (Exception ex) {
				Log.e(ex.getMessage());
			}		    
	    	Log.e(e.getMessage());
		}
    }
	
}
