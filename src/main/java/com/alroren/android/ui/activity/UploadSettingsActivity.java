/*
 * Upload settings screen built from a preference XML, whose wifi-only option is kept in step with
 * the value AlrorenPreferences stores. Below Ice Cream Sandwich the option is read as a
 * CheckBoxPreference and saved on click; on newer versions it is a SwitchPreference and saved on
 * change. Back and the action-bar home button both leave with a fade.
 */
package com.alroren.android.ui.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alroren.android.R;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;

/**
 * Lets the user change the upload preferences that are persisted
 * onto the android device.
 * 
 * 
 */
public class UploadSettingsActivity extends SherlockPreferenceActivity {
	

	/**
	 * TargetApi covers the SwitchPreference branch, which runs only on Ice Cream Sandwich and
	 * later.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle("");
		// Enabling home routes its clicks to onOptionsItemSelected.
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setLogo(R.drawable.ic_action_back_right);
		addPreferencesFromResource(R.xml.preferences_upload);

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			final CheckBoxPreference wifiPreference = (CheckBoxPreference) findPreference("wifi_only_preference");
			if (wifiPreference != null) {
				// The checked state comes from the stored value, not from the XML default.
				wifiPreference.setChecked(AlrorenPreferences.getWifiOnly(getApplicationContext()));
				wifiPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					
					@Override
					public boolean onPreferenceClick(Preference preference) {
						
						// By the time of the click the checkbox has already toggled, so isChecked
						// gives the new value. Returning false leaves the default click handling
						// in place.
						AlrorenPreferences.setWifiOnly(getApplicationContext(), wifiPreference.isChecked());
						return false;
					}
				});
			}

		} else {
			final SwitchPreference wifiPreference = (SwitchPreference) findPreference("wifi_only_preference");
			if (wifiPreference != null) {
				wifiPreference.setChecked(AlrorenPreferences.getWifiOnly(getApplicationContext()));
				wifiPreference.setOnPreferenceChangeListener(new SwitchPreference.OnPreferenceChangeListener() {

					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// newValue is the switch's new Boolean. Returning true lets the switch
						// take that state.
						AlrorenPreferences.setWifiOnly(getApplicationContext(), (Boolean)newValue);

						return true;
					}

				});
			}
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		
		GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackPageView(GoogleAnalyticsConstants.SETTINGS_UPLOAD);
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

	    // Handle action buttons
	      switch (item.getItemId()) {
	         
	        	  
	        //This is called when the Home (Up) button is pressed  
	        //in the Action Bar.
	        case android.R.id.home:
	            
	           // Goes through this class's onBackPressed, so home also gets the fade. With no
	           // break, control then reaches super.onOptionsItemSelected.
	           onBackPressed();
	            
	            
	        
	          
	     }

	    return super.onOptionsItemSelected(item);
	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

}
