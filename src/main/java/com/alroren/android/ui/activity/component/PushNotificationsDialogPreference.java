/*
 * Shows a dialog of four toggles for push notification settings. These are kept only on the
 * device. Each toggle writes its own boolean straight to AlrorenPreferences as it changes. There
 * is no UserDetails object and no server call. After the listeners are wired, getPushNotifications
 * sets every toggle from its stored value.
 */
package com.alroren.android.ui.activity.component;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.alroren.android.R;
import com.alroren.android.settings.AlrorenPreferences;

public class PushNotificationsDialogPreference extends DialogPreference
{
    /**
     * All four fields are set in onCreateDialogView before getPushNotifications reads them.
     */
    private ToggleButton togglePushNewFollowers;
    private ToggleButton togglePushNewVideosFeed;
    private ToggleButton togglePushVideosProcessed;
    private ToggleButton togglePushNewsUpdates;

    /**
     * Context from the constructor, passed to every AlrorenPreferences getter and setter.
     */
    private Context mCtx;

    public PushNotificationsDialogPreference(Context oContext,
                                              AttributeSet attrs)
    {
        super(oContext, attrs);
        // Null text leaves only the positive button, since each toggle saves itself on change.
        setNegativeButtonText(null);
        mCtx = oContext;

    }

    @Override public View onCreateDialogView()
    {
        View view = null;
        // Id 0 means no dialog layout was given; null is returned and nothing is wired or loaded.
        if (getDialogLayoutResource() != 0)
        {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(getDialogLayoutResource(), null);

            // The layout must provide togglebutton1, 3, 5 and 6; each toggle maps to one
            // preference setter.
            togglePushNewFollowers = (ToggleButton) view
                    .findViewById(R.id.togglebutton1);
            togglePushNewFollowers
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(
                                CompoundButton compoundButton, boolean isChecked)
                        {
                            // Saved immediately, so closing the dialog by any means keeps the
                            // change.
                            AlrorenPreferences.setPushNewFollowers(mCtx, isChecked);
                        }
                    });

            togglePushNewVideosFeed = (ToggleButton) view
                    .findViewById(R.id.togglebutton3);
            togglePushNewVideosFeed
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(
                                CompoundButton compoundButton, boolean isChecked)
                        {
                            AlrorenPreferences.setPushNewVideosFeed(mCtx, isChecked);
                        }
                    });

            togglePushVideosProcessed = (ToggleButton) view
                    .findViewById(R.id.togglebutton5);
            togglePushVideosProcessed
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(
                                CompoundButton compoundButton, boolean isChecked)
                        {
                            AlrorenPreferences.setPushVideosProcessed(mCtx, isChecked);
                        }
                    });


            togglePushNewsUpdates = (ToggleButton) view
                    .findViewById(R.id.togglebutton6);
            togglePushNewsUpdates
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(
                                CompoundButton compoundButton, boolean isChecked)
                        {
                            AlrorenPreferences.setPushNewsUpdates(mCtx, isChecked);
                        }
                    });


            // Listeners are already attached, so a toggle whose state changes here writes the same
            // value it was just given back to preferences.
            getPushNotifications();
        }
        return view;

    }

     /**
      * No null checks: this must run only after all four toggles have been found in the inflated
      * view.
      */
     private void getPushNotifications()
    {
        togglePushNewFollowers.setChecked(AlrorenPreferences.getPushNewFollowers(mCtx));
        togglePushNewVideosFeed.setChecked(AlrorenPreferences.getPushNewVideosFeed(mCtx));
        togglePushVideosProcessed.setChecked(AlrorenPreferences.getPushVideosProcessed(mCtx));
        togglePushNewsUpdates.setChecked(AlrorenPreferences.getPushNewsUpdates(mCtx));
    }

}
