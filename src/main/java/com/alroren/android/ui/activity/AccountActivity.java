/*
 * Account settings screen with two actions, logging out and disabling the account, each behind
 * confirmation dialogs. Logging out goes through logout(), which first unregisters push messaging
 * and then clears the stored user, token and social flags. It then deletes saved videos,
 * broadcasts a logout action and restarts the app from its launch intent. Disabling runs the
 * server call in disableAccount() and, on success, ends in the same logout(). Analytics events are
 * recorded when each confirmation step is reached and when the disable completes.
 */
package com.alroren.android.ui.activity;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alroren.android.R;
import com.alroren.android.model.UserDetails;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.HashCodeUtil;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;
import com.alroren.android.util.net.APIHelper;
import com.alroren.android.util.persistence.AlrorenDao;

public class AccountActivity extends SherlockPreferenceActivity {

	/**
	 * Created in onCreate and used by logout() to delete all stored videos, so logout() relies on
	 * onCreate having run first.
	 */
	private AlrorenDao videosDao;
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate(Bundle savedInstanceState) {
                
    	
        super.onCreate(savedInstanceState);
        
        // The bar is set up only when present; a press on its home button is handled in
        // onOptionsItemSelected as Back.
        if (getSupportActionBar()!=null){
        	getSupportActionBar().setHomeButtonEnabled(true);
        	getSupportActionBar().setLogo(R.drawable.ic_action_back_right);
        	getSupportActionBar().setTitle(R.string.settingsAccountTitle);
        }
        
        // The "logout" and "disableAccount" keys looked up below come from this XML; a key that is
        // missing leaves that action without a listener instead of failing.
        addPreferencesFromResource(R.xml.preferences_account);
        
        videosDao = new AlrorenDao(getApplicationContext());
        
       
        
        Preference logout=findPreference("logout");
    	if (logout != null){
	    
    		logout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		    	@Override
		    	public boolean onPreferenceClick(Preference preference) {
		    			    		
		    		doLogout();
		    		
					// Returning true marks the click as handled.
					return true;
				}
		    });
    	}
    	
    	Preference disableAccount=findPreference("disableAccount");
    	if (disableAccount != null){
	    
    		disableAccount.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		    	@Override
		    	public boolean onPreferenceClick(Preference preference) {
		    		
		    		
		    		try {
						 // Disabling takes two confirmations: this dialog's Disable button opens a
						 // second dialog, and only that dialog's Disable button calls
						 // disableAccount(). Cancel in either dialog does nothing beyond closing
						 // it.
						 new HoloAlertDialogBuilder(AccountActivity.this)
					     	.setMessage(R.string.disableAccountAlert)
					     	.setTitle(R.string.disableTitle)
			        		.setPositiveButton(R.string.dialogDisable, new DialogInterface.OnClickListener() {
				                 public void onClick(DialogInterface dialog, int whichButton) {
				                	 
				                	 try {
						    			 
				                		 new HoloAlertDialogBuilder(AccountActivity.this)    
				            		     	.setTitle(R.string.disableTitle)
				            		     	.setMessage(R.string.dialogDisableSure)
				                    		.setPositiveButton(R.string.dialogDisable, new DialogInterface.OnClickListener() {
			            		                 public void onClick(DialogInterface dialog, int whichButton) { 
			            		                	 disableAccount();
			            		                 }
			            		             })
			            		             .setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
			            		                 public void onClick(DialogInterface dialog, int whichButton) {
			            		                 }
			            		             }).show();
		                	 
						    	 }catch (Exception ex){
						    		 Log.e(ex.getMessage());
						    	 }
				                	 
				                	 // Recorded when the first confirmation is accepted, after the
				                	 // second dialog has been shown, whether or not the user goes
				                	 // on to confirm.
				                	 GoogleAnalyticsTrackerService.getInstance(AccountActivity.this.getApplicationContext()).trackEvent(GoogleAnalyticsConstants.CATEGORY_USER, GoogleAnalyticsConstants.ACTION_DISABLE_ACCOUNT_SURE, GoogleAnalyticsConstants.LABEL_DISABLE_ACCOUNT_SURE, 1);
				                	 
				                 }
				             })
				             .setNegativeButton(R.string.dialogCancel, new DialogInterface.OnClickListener() {
				                 public void onClick(DialogInterface dialog, int whichButton) {
				                 }
				             }).show();
	    	 		} catch (Exception ex){
	    	 			Log.e(ex.getMessage());
	    	 		}
		    			    		
		    		 // Recorded on every tap of the preference, even when building the first
		    		 // dialog threw.
		    		 GoogleAnalyticsTrackerService.getInstance(AccountActivity.this.getApplicationContext()).trackEvent(GoogleAnalyticsConstants.CATEGORY_USER, GoogleAnalyticsConstants.ACTION_DISABLE_ACCOUNT_POPUP, GoogleAnalyticsConstants.LABEL_DISABLE_ACCOUNT_POPUP, 1);
					
		    		return true;
				}
		    });
    	}
    }
	
	
	
	/**
	 * Runs the disable call off the UI thread behind a cancelable progress dialog, then, when it
	 * succeeded, shows a non-cancelable dialog whose OK logs the user out.
	 */
	private void disableAccount(){
		 AsyncTask<Boolean> task = new AsyncTask<Boolean>(getApplicationContext()){
		    	private ProgressDialog progressDialog;
				
				@Override
				public void onPreExecute(){
					// No title, indeterminate and cancelable; no cancel listener is set, so
					// closing the dialog with Back does not stop the task.
					progressDialog = ProgressDialog.show(AccountActivity.this, null , AccountActivity.this.getString(R.string.disablingMessage), true, true);
				}
				
				@Override
				public Boolean doInBackground() {
					// Stays false if no user is stored or the service throws
					// AlrorenServiceException.
					boolean result = false;
					
					UserDetails userDetails = AlrorenPreferences.getUserDetails(AccountActivity.this.getApplicationContext());
					if (userDetails!=null){
						try{
							// The server call is keyed by the stored user's provider account.
							result = UserAccountService.getInstance(AccountActivity.this.getApplicationContext()).disableAccount(userDetails.getProviderAccount());
						} catch (AlrorenServiceException ex){
							
						}
					}
					
					return result;
				}

				@Override
				public void taskComplete(Boolean results) {
					
					// Guarded and wrapped so that a dialog that was never created or can no longer
					// be dismissed does not stop the result handling below; a failure is only
					// logged.
					if (progressDialog != null){
						try{
				    		progressDialog.dismiss();
				    	} catch (Exception ex){
				    		Log.e(ex.getMessage());
				     	}
					}
					
					// Without a stored user, or when the call fails, the account stays and the user
					// is told so; the "disabled" message and the logout follow a success only.
					if (!results){
						Utils.showToast(getApplicationContext(), R.string.blockUserMessage, Toast.LENGTH_SHORT);
						return;
					}
					try{ 		    
			    		
			    		// setCancelable(false) keeps Back from closing this dialog, so the user
			    		// leaves it through OK, which calls logout().
			    		new HoloAlertDialogBuilder(AccountActivity.this)   
			    			.setTitle(R.string.disableTitle)
			    			.setMessage(R.string.disabledMessage)
			    			.setCancelable(false)
			        		.setPositiveButton(R.string.dialogOk, new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int whichButton) {
		                        		logout();
		                        }
		                    })
			                .show();
				    			    	
			    		
			    	}catch (Exception ex){
			    		Log.e(ex.getMessage());
			    	}
					
					// Recorded once the account is disabled.
					GoogleAnalyticsTrackerService.getInstance(AccountActivity.this.getApplicationContext()).trackEvent(GoogleAnalyticsConstants.CATEGORY_USER, GoogleAnalyticsConstants.ACTION_DISABLE_ACCOUNT_EXECUTED, GoogleAnalyticsConstants.LABEL_DISABLE_ACCOUNT_EXECUTED, 1);
				}
		    };
		    task.execute();
	}
	
	/**
	 * Does nothing below API level 8 (Froyo), so on older devices the registration and the
	 * new-item counters are left as they are.
	 */
	private void unregisterC2DM(){
		int currentapiVersion = Build.VERSION.SDK_INT;
	    if (currentapiVersion >= Build.VERSION_CODES.FROYO){
	    	
	    	UserDetails user =AlrorenPreferences.getUserDetails(getApplicationContext());
	    	if (user!=null){
	    		// The stored registration id is read here, before it is cleared just below. The
	    		// server removal is skipped when no user is stored, but the local reset still
	    		// happens.
	    		unregisterALROREN(AlrorenPreferences.getRegistrationIdC2DM(getApplicationContext()), user.getToken().getExpression(), user.getProviderAccount());
	    	}
	    	
	    	AlrorenPreferences.setFriendsCount(getApplicationContext(), 0);
	    	AlrorenPreferences.setRegistrationIdC2DM(getApplicationContext(), null);
	    	AlrorenPreferences.resetNumActivityNew(getApplicationContext());
	    	AlrorenPreferences.resetNumFeedNew(getApplicationContext());
	    	AlrorenPreferences.resetNumRecordedNew(getApplicationContext());
	    	
	    	// Asks the C2DM service to drop this app's registration; the "app" extra is a
	    	// PendingIntent that identifies the calling package to that service.
	    	Intent unregIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");
	    	unregIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0)); 
	    	this.startService(unregIntent);
	    } 
	}
	
	/**
	 * Tells the app's server to drop this device's push registration; nothing is done with the
	 * outcome.
	 */
	private void unregisterALROREN(String registrationId, String token, String username){
		
		  AsyncTask<Void> task = new AsyncTask<Void>(getApplicationContext()){
				
				@Override
				public void onPreExecute(){
					
					
				}
				
				@Override
				public Void doInBackground() {
					
						String deviceId = Settings.Secure.getString(AccountActivity.this.getApplicationContext().getContentResolver(),
			                    Settings.Secure.ANDROID_ID); 
						// Sends the device's ANDROID_ID and HashCodeUtil.hash of the registration
						// id, seeded with 23, in place of the raw id.
						APIHelper.removeC2DMRegistrationId(token, username, HashCodeUtil.hash(23, registrationId), deviceId, AccountActivity.this.getApplicationContext());
					
					return null;
				}

				@Override
				public void taskComplete(Void results) {
					
				}
		    };
		    task.execute();
		   
	}
	
	
	/**
	 * Asks for confirmation first; only Yes calls logout(), and No just closes the dialog.
	 */
	private void doLogout(){
		
		     	
    	try{ 		    
    		
    		new HoloAlertDialogBuilder(AccountActivity.this)   
    			.setTitle(getString(R.string.dialogLogoutTitle))
    			.setMessage(getString(R.string.dialogLogoutText))
        		.setPositiveButton(R.string.dialogYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                    	logout();
                    }
                })
                .setNegativeButton(R.string.dialogNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	
                    }
                }).show();
	    			    	
    		
    	}catch (Exception ex){
    		Log.e(ex.getMessage());
    	}
	}
	
	
	/**
	 * Also reached from the OK button of the "account disabled" dialog.
	 */
	private void logout(){
			
		GoogleAnalyticsTrackerService.getInstance(AccountActivity.this.getApplicationContext()).trackEvent(GoogleAnalyticsConstants.CATEGORY_USER, GoogleAnalyticsConstants.ACTION_LOGOUT, GoogleAnalyticsConstants.LABEL_LOGOUT, 1);
    	
    	// Must run before the user details are cleared below, because it reads the stored user for
    	// the server-side unregistration.
    	unregisterC2DM();
		
    	AlrorenPreferences.setUserDetails(getApplicationContext(), null);
		AlrorenPreferences.setTokenDetails(getApplicationContext(), null);
		AlrorenPreferences.setSocialFacebook(getApplicationContext(), false);
		AlrorenPreferences.setSocialTwitter(getApplicationContext(), false);
		AlrorenPreferences.setSocialGoogle(getApplicationContext(), false);
		AlrorenPreferences.setSocialTumblr(getApplicationContext(), false);
		
		videosDao.deleteAllVideos();
		
		Intent broadcastIntent = new Intent();

		broadcastIntent.setAction("com.alroren.android.ACTION_LOGOUT");

		// Lets other components react to the logout; they receive it only if they listen for this
		// exact action string.
		sendBroadcast(broadcastIntent);
		
		// Restarts the app through its launcher intent, then finish() removes this screen from the
		// back stack.
		Intent i =  (getApplicationContext()).getPackageManager().getLaunchIntentForPackage((getApplicationContext()).getPackageName());
	   	startActivity(i);
	    		
	    finish();
	}
	
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Recorded on every resume, under GoogleAnalyticsConstants.TERMS_AND_COND.
		GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackPageView(GoogleAnalyticsConstants.TERMS_AND_COND);
	}



	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// The home button acts as Back, and the item is still passed on to super.
		if (item.getItemId() == android.R.id.home){
			onBackPressed();
		}
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	
    	// Applied after super.onBackPressed() has closed the screen, replacing the default exit
    	// animation with a fade.
    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
