/*
 * Shows a pre-signup screen with a non-scrolling grid of profile pictures that reshuffle every two
 * seconds, and signs the user up through a Facebook login. The Facebook session callback and the
 * login button's user-info callback both lead into facebookCallback. It calls doSignUp once a
 * user, an open session and the email and read_stream permissions are all present. doSignUp starts
 * the signup request, registers for C2DM push and moves on to MoreActivity. refreshImages swaps
 * two entries of profiles and records their indexes in swap1 and swap2, which the grid adapter
 * reads to decide which cells fade in.
 */
package com.alroren.android.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alroren.android.R;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.ui.activity.component.DissolveBitmapDisplayer;
import com.alroren.android.util.async.SignupAsyncTask;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PreSignupActivity extends ForgotPasswordActivity {
	
	/**
	 * Picture URLs from the profilePictures array resource, in display order. Arrays.asList gives
	 * a fixed-size list, so entries can be swapped in place but never added or removed.
	 */
	private List<String> profiles;	
	private GridView gridView;
	private ImageAdapter imageAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LoginButton signupFacebookButton;
	/**
	 * Permissions asked for at login; facebookCallback signs up only when the open session holds
	 * every one of them.
	 */
	private static final List<String> READ_PERMISSIONS = Arrays.asList("email", "read_stream");
	private GraphUser user;
	private ProgressBar progressBar;
	private UiLifecycleHelper uiHelper;
	private Handler handler;
	/**
	 * Indexes of the two cells last swapped by refreshImages. Both -1 means no swap has happened
	 * yet, and the adapter then fades every cell in.
	 */
	private int swap1 = -1;
	private int swap2 = -1;
    
	/**
	 * Runs on every Facebook session state change. The state and exception are ignored, because
	 * facebookCallback re-reads the active session itself.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    public void call(Session session, SessionState state, Exception exception) {
	        facebookCallback();
	    }
	};
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 

        // Must come before setContentView below, since Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        if (getSupportActionBar() != null) {
        	getSupportActionBar().hide();
        }
        
        this.setContentView(R.layout.pre_signup_activity);
        
        profiles = Arrays.asList(getResources().getStringArray(R.array.profilePictures));
        
        handler = new Handler();
        
        // Options used only for freshly swapped cells: cached in memory and on disc, cleared
        // before loading, faded in over 1000 ms and decoded as RGB_565 at 2 bytes a pixel.
        options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.resetViewBeforeLoading()
		.displayer(new DissolveBitmapDisplayer(1000))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

        imageLoader = ImageLoader.getInstance();
     
        progressBar = (ProgressBar) findViewById(R.id.signUpFacebookProgress);
        
        gridView = (GridView) findViewById(R.id.gridview);
        
        // Consuming ACTION_MOVE keeps the grid from scrolling, so only the cells laid out on
        // screen ever show; other touch events pass through.
        gridView.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				return event.getAction() == MotionEvent.ACTION_MOVE? true:false;
			}
		});

        // The helper needs each lifecycle call forwarded, as the overrides below do, for the
        // Facebook session to follow this activity.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        
        signupFacebookButton = (LoginButton) findViewById(R.id.signUpFacebookButton);
        
        signupFacebookButton.setReadPermissions(READ_PERMISSIONS);
        
        // This callback and the session callback both call facebookCallback. Signup therefore
        // starts on the first call that finds both a user and an open session; it finishes this
        // screen, so later calls start no other.
        signupFacebookButton.setUserInfoChangedCallback(new LoginButton.UserInfoChangedCallback() {
			
			public void onUserInfoFetched(GraphUser user) {
				PreSignupActivity.this.user = user;
				facebookCallback();				
			}
		});
        
        imageAdapter = new ImageAdapter();
        
        gridView.setAdapter(imageAdapter);
        
        // The first run happens right away on the UI thread. Each run then reposts itself on the
        // handler, so images refresh every 2000 ms until onDestroy.
        new Runnable() {
            public void run() {
                refreshImages();
                handler.postDelayed(this, 2000);
            }
        }.run();
               
        // Fetches contact emails in the background, but only when none are stored yet.
        cacheEmailContacts();
        GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackPageView(GoogleAnalyticsConstants.PRE_SIGNUP);
	}
	
	
	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing this screen.
		moveTaskToBack(true);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		/**
		 * close this screen if already logged into alroren
		 */
		
		if(AlrorenPreferences.getUserDetails(getApplicationContext()) != null) {
			finish();
		}
		
		uiHelper.onResume();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the picture refresh, which would otherwise repost itself for good.
		handler.removeCallbacksAndMessages(null);
		uiHelper.onDestroy();
	}

		
	/**
	 * called from return of sign up to facebook
	 */
	private void facebookCallback() {
		
		// Uses the process-wide active session rather than the one passed to the session callback.
		// Any exception is logged and swallowed, so a failed check leaves the screen unchanged.
		try {
		
	        Session session = Session.getActiveSession();
	        
	        if(user != null && session != null && !isFinishing()) {
	        
		        boolean isEnabled = session.isOpened();
		        
		        if (session.getPermissions() != null & isEnabled &&
		        	session.getPermissions().containsAll(READ_PERMISSIONS)) {
		        	
		        	String accessToken = session.getAccessToken();
		        	
		        	doSignUp(accessToken);
		        }
	        }
	        
		} catch(Exception e) {
			Log.e(e.getMessage());
		}
	}

	
	/**
	 * Shows the progress bar, then runs the signup, C2DM registration and the switch to
	 * MoreActivity through runOnUiThread. Honeycomb and later sign up with SignupAsyncTask; older
	 * versions call UserAccountService.signUp directly. Errors inside those runnables are only
	 * logged; the catch below handles failures while building params or posting, showing a toast
	 * and hiding the progress bar.
	 */
	private void doSignUp(String accessToken) {
		
		this.progressBar.setVisibility(ProgressBar.VISIBLE);
		
		try {
		
			final List<NameValuePair> params = new ArrayList<NameValuePair>();

			// A null token leaves params empty; the signup request is still made.
			if (accessToken != null) {
				params.add(new BasicNameValuePair("accessToken", accessToken));
			}
			
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			
				runOnUiThread(new Runnable() {
					
					public void run() {
						try {
							new SignupAsyncTask(getApplicationContext(), params).execute();
						} catch(Exception ee) {
							Log.e(ee.getMessage());
						}
					}
				});
				
			} else {
				
				runOnUiThread(new Runnable() {
					
					public void run() {
						try {
							UserAccountService.getInstance(getApplicationContext()).signUp(params);
						} catch(Exception ee) {
							Log.e(ee.getMessage());
						}
					}
				});
			}

			// Neither this registration nor the move to MoreActivity waits on the signup's
			// outcome.
			registerC2DM();
			
			runOnUiThread(new Runnable() {
								
				public void run() {
					
					Intent i = new Intent(getApplicationContext(), MoreActivity.class);
					
					startActivity(i);
					
					try {
						
						finish();
						finish();
						
					} catch (Exception e) {
						
					}
				}
			});
			
		} catch (Exception e) {
		
			try {
				Utils.showToast(getApplicationContext(), getString(R.string.signupFacebookFailed), Toast.LENGTH_SHORT);
			} catch (Exception ex) {
				Log.e(ex.getMessage());
			}
			
			Log.e(e.getMessage());
			progressBar.setVisibility(ProgressBar.GONE);
		}
	}
	
	
	/**
	 * The loader's forceLoad runs loadInBackground off the UI thread. Its null result is unused;
	 * the call exists only to fill the service's contact-email cache.
	 */
	private void cacheEmailContacts() {
		
		String emails =	AlrorenPreferences.getContactsEmailIds(getApplicationContext());
		
		if(emails == null) {
			
			AsyncTaskLoader<Void> loadTask =
					new AsyncTaskLoader<Void>(getApplicationContext()) {
						@Override
						public Void loadInBackground() {
							UserAccountService.getInstance(getApplicationContext()).cacheContactsEmail();
							return null;
						}
					};
					
					loadTask.forceLoad();
		}		
	}
	
	
	private void registerC2DM() {
		
		// Registers only on Froyo or later and only when no C2DM registration id is stored. The
		// app extra is a broadcast PendingIntent that identifies this app, and the sender comes
		// from the c2dm_sender string.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && AlrorenPreferences.getRegistrationIdC2DM(getApplicationContext()) == null) {
			
		    Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		    registrationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0)); 
		    registrationIntent.putExtra("sender", getApplicationContext().getString(R.string.c2dm_sender));
		    startService(registrationIntent);
		}	
	}
	
	/**
	 * Does nothing while the grid shows at most one cell, since the last visible index is then 0,
	 * or -1 when empty. An exception is logged and that tick skipped; the repost in onCreate keeps
	 * the refresh going.
	 */
	private synchronized void refreshImages() {
        
		try {
			
			int lastVisiblePosition = gridView.getLastVisiblePosition();
			
			if(lastVisiblePosition > 0) {

				// swap1 is taken from the visible cells 0 to lastVisiblePosition-1. Example: with
				// last visible index 8 and 20 profiles, swap1 is in 0..7 and swap2 is in 8..19. A
				// visible picture is thus traded for one not yet shown.
				swap1 = new Random().nextInt(lastVisiblePosition);
				
				if(lastVisiblePosition < profiles.size()) {
					
					// With 9 profiles all on screen, the last index 8 gives nextInt(1) + 8, so
					// swap2 is 8, the last visible cell itself.
					swap2 = new Random().nextInt(profiles.size() - lastVisiblePosition) + lastVisiblePosition;
					
				} else {
					
					swap2 = new Random().nextInt(lastVisiblePosition);
				}
				
				Collections.swap(profiles, swap1, swap2);

				// Triggers a redraw in which getView fades in only the two cells at swap1 and
				// swap2.
				imageAdapter.notifyDataSetChanged();
			}
			
		} catch (Exception e) {
		   Log.e(e.getMessage());
		}
	}
	
	
	/**
	 * Serves profiles in their current order, so each swap shows at the next redraw. Item ids are
	 * plain positions.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return profiles.size();
		}

		@Override
		public Object getItem(int position) {
			return profiles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, android.view.View convertView,
				android.view.ViewGroup parent) {

			ImageView imageView;

			if (convertView == null) {

				// Inflates with the parent for layout params but without attaching, since the grid
				// attaches the returned view itself.
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.item_grid_image, parent, false);

			} else {

				imageView = (ImageView) convertView;
			}

			try {

				// Before the first swap every cell uses the fading options. After it only the two
				// swapped cells do, and the rest load with the loader's default options.
				if ((swap1 == -1 && swap2 == -1)
						|| swap1 == position || swap2 == position) {

					imageLoader.displayImage(profiles.get(position),
							imageView, options);

				} else {

					imageLoader.displayImage(profiles.get(position), imageView);
				}

			} catch (Exception e) {

				Log.e(e.getMessage());
			}

			return imageView;
		}

	}

}
