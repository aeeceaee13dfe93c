/*
 * Builds the settings screen from the preferences XML, then trims and wires it at runtime. The
 * Facebook timeline category is dropped when stored user details show Facebook is not connected.
 * The push entries are dropped before Froyo. The push sound, push vibrate and Wi-Fi-only toggles
 * are seeded from AlrorenPreferences and write every change back to it, as checkboxes before Ice
 * Cream Sandwich and as switches from then on. The social, info and account entries open their
 * activities, and the version entry shows the installed version name. Each resume records an
 * analytics page view, and both the home button and back leave with a fade.
 */
package com.alroren.android.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alroren.android.R;
import com.alroren.android.model.UserDetails;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.general.Log;

public class SettingsActivity extends SherlockPreferenceActivity {
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.settings);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setLogo(R.drawable.ic_action_back_right);  // include custom back icon
		// The XML must be loaded before any findPreference call below, or those lookups return
		// null and the casts and removals fail.
		addPreferencesFromResource(R.xml.preferences);
		
		// remove facebook timeline if need be
		UserDetails userDetails = AlrorenPreferences.getUserDetails(getApplicationContext());
		// With no stored user details the Facebook timeline category stays visible.
		if (userDetails!=null) {
			boolean isFacebookConnected = userDetails.isSocialPlatformEnabled("facebook",getApplicationContext());
			// The category hangs directly off the root screen keyed "prefs_screen", so it is
			// removed from there rather than from a nested category.
			if (!isFacebookConnected) {
				((PreferenceScreen) findPreference("prefs_screen")).removePreference(findPreference("facebook_timeline_prefs_category"));
			}
		}
		
		// ui changes for back compatibility - different approach for older devices
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO) {
			((PreferenceCategory) findPreference("email_prefs_category")).removePreference(findPreference("push_prefs_screen"));
			((PreferenceCategory) findPreference("email_prefs_category")).removePreference(findPreference("push_sound_preference"));
			((PreferenceCategory) findPreference("email_prefs_category")).removePreference(findPreference("push_vibrate_preference"));
		} else if (Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH) {	
			// The checked state is taken from AlrorenPreferences, not from the preference's own
			// stored value, so the two cannot drift apart.
			final CheckBoxPreference pushSoundPref = (CheckBoxPreference) findPreference("push_sound_preference");
			// From Froyo up to Ice Cream Sandwich the XML must declare these keys as
			// CheckBoxPreference, or the casts throw ClassCastException.
			if ( pushSoundPref != null) {
				pushSoundPref.setChecked(AlrorenPreferences.getPushSound(getApplicationContext()));
				pushSoundPref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()  {	
					@Override
					public boolean onPreferenceClick(Preference preference) {
						// The click listener runs after the box has already toggled, so
						// isChecked() reads the new state. Returning false leaves the default
						// click handling in place.
						AlrorenPreferences.setPushSound(getApplicationContext(),pushSoundPref.isChecked());
						return false;
					}
				} );
			}
			
			final CheckBoxPreference pushVibratePref = (CheckBoxPreference) findPreference("push_vibrate_preference");
			if ( pushVibratePref != null) {
				pushVibratePref.setChecked(AlrorenPreferences.getPushVibrate(getApplicationContext()));
				pushVibratePref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()  {	
					@Override
					public boolean onPreferenceClick(Preference preference) {
						AlrorenPreferences.setPushVibrate(getApplicationContext(),pushVibratePref.isChecked());
						return false;
					}
				} );
			}
						
		} else {
			// From Ice Cream Sandwich on the same keys must be SwitchPreference. The change
			// listener gets the new value before it is stored.
			final SwitchPreference pushSoundPref = (SwitchPreference) findPreference("push_sound_preference");
			if ( pushSoundPref != null) {
				pushSoundPref.setChecked(AlrorenPreferences.getPushSound(getApplicationContext()));
				pushSoundPref.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener()  {	
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						AlrorenPreferences.setPushSound(getApplicationContext(), (Boolean) newValue);
						// Returning true lets the switch accept the value; false would leave it
						// unchanged on screen although AlrorenPreferences was already updated.
						return true;
					}
				} );
			}
			
			final SwitchPreference pushVibratePref = (SwitchPreference) findPreference("push_vibrate_preference");
			if ( pushVibratePref != null) {
				// The switch is seeded from AlrorenPreferences, which holds the authoritative
				// value.
				pushVibratePref.setChecked(AlrorenPreferences.getPushVibrate(getApplicationContext()));
				pushVibratePref.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener()  {	
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						AlrorenPreferences.setPushVibrate(getApplicationContext(), (Boolean) newValue);
						return true;
					}
				} );
			}
		}
		
		// again ui platform specific changes
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// This split is only at Ice Cream Sandwich, so devices below Froyo keep the Wi-Fi-only
			// checkbox even though their push entries were removed.
			final CheckBoxPreference wifiOnlyPref = (CheckBoxPreference) findPreference("wifi_only_preference");
			if ( wifiOnlyPref != null) {
				wifiOnlyPref.setChecked(AlrorenPreferences.getWifiOnly(getApplicationContext()));
				wifiOnlyPref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()  {	
					@Override
					public boolean onPreferenceClick(Preference preference) {
						AlrorenPreferences.setWifiOnly(getApplicationContext(),wifiOnlyPref.isChecked());
						return false;
					}
				} );
			}
		} else {
			final SwitchPreference wifiOnlyPref = (SwitchPreference) findPreference("wifi_only_preference");
			if ( wifiOnlyPref != null) {
				// Seeding from AlrorenPreferences means the switch shows the stored setting even
				// if the preference's own saved value differs.
				wifiOnlyPref.setChecked(AlrorenPreferences.getWifiOnly(getApplicationContext()));			        
				wifiOnlyPref.setOnPreferenceChangeListener( new Preference.OnPreferenceChangeListener()  {	
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						AlrorenPreferences.setWifiOnly(getApplicationContext(), (Boolean) newValue);
						return true;
					}
				} );
			}
		}		
		
		final Preference socialPref = findPreference("social");
		if (socialPref!=null) {
			socialPref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()  {	
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// The social, info and account entries each start a new activity on top of
					// this one and return true to mark the click handled.
					Intent intent = new Intent(SettingsActivity.this, SocialActivity.class);
	    			startActivity(intent);
	    			return true;
				}
			} );
		}
		
		final Preference infoPref = findPreference("info");
		if (infoPref!=null) {
			infoPref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()  {	
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(SettingsActivity.this, InfoActivity.class);
	    			startActivity(intent);
	    			return true;
				}
			} );
		}
		
		final Preference accountPref = findPreference("account");
		if (accountPref!=null) {
			accountPref.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener()  {	
				@Override
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(SettingsActivity.this, AccountActivity.class);
	    			startActivity(intent);
	    			return true;
				}
			} );
		}
		
		// set summary text programmatically for the version pref screen
		try {
			// getPackageInfo can throw when the package name is not found. Any exception is only
			// logged, leaving the summary as declared in the XML.
			final Preference versionPref = findPreference("version");
			if ( versionPref != null ) {
				String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				versionPref.setSummary(appVersion);
			}	
		} catch (Exception e) {
			Log.v(e.getMessage());
		}		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Tracking sits in onResume, so coming back from the social, info or account screens
		// counts as another page view.
		GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackPageView(GoogleAnalyticsConstants.SETTINGS);
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item goes through onBackPressed so it gets the same fade exit, and super is
		// still called for every item.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This runs after super.onBackPressed has finished the activity, replacing the default
		// exit animation with a fade.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

}
