/*
 * Shows a dialog of two toggles that control whether watch and follow activity is logged to the
 * user's Facebook timeline. It follows the same pattern as the e-mail notification dialog. The
 * stored UserDetails are read once and shared by both listeners. Each change is saved to
 * AlrorenPreferences and then sent as a single field, together with the username, through
 * UserAccountService.setEmailNotifications.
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
import com.alroren.android.model.UserDetails;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.util.async.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FacebookTimelineLogDialogPreference extends DialogPreference
{
    /**
     * Set only when UserDetails exist while the dialog view is built; getFacebookTimelineLog
     * depends on both being set.
     */
    private ToggleButton toggleLogWatch;
    private ToggleButton toggleLogFollow;
    private Context mCtx;

    public FacebookTimelineLogDialogPreference(Context oContext,
                                              AttributeSet attrs)
    {
        super(oContext, attrs);
        // Null text removes the negative button; changes are stored as the toggles move, so there
        // is no cancel step.
        setNegativeButtonText(null);
        mCtx = oContext;

    }

    @Override public View onCreateDialogView()
    {
        View view = null;
        // No dialog layout means id 0, so null is returned and no toggles are wired.
        if (getDialogLayoutResource() != 0)
        {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(getDialogLayoutResource(), null);

            final UserDetails userDetails = AlrorenPreferences
                    .getUserDetails(getContext());
            // Without stored UserDetails the inflated view is returned with its toggles untouched
            // and not wired.
            if (userDetails != null)
            {
                toggleLogWatch = (ToggleButton) view
                        .findViewById(R.id.togglebutton1);
                // Sets logWatch on the shared object, saves the whole object, then sends
                // logWatch=true or logWatch=false.
                toggleLogWatch
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton compoundButton, boolean isChecked)
                            {
                                userDetails.setLogWatch(isChecked);
                                AlrorenPreferences
                                        .setUserDetails(mCtx, userDetails);
                                sendFacebookTimelineLog("logWatch", isChecked);
                            }
                        });



                // The layout must contain ids togglebutton1 and togglebutton4 for both casts to
                // find a view.
                toggleLogFollow = (ToggleButton) view
                        .findViewById(R.id.togglebutton4);
                toggleLogFollow
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton compoundButton, boolean isChecked)
                            {
                                userDetails.setLogFollow(isChecked);
                                AlrorenPreferences
                                        .setUserDetails(mCtx, userDetails);
                                sendFacebookTimelineLog("logFollow", isChecked);
                            }
                        });

                // Runs after the listeners are attached, so any toggle whose state changes here
                // also saves and sends that value.
                getFacebookTimelineLog();
            }

        }
        return view;

    }

    /**
     * Loads a fresh UserDetails from preferences and sets both toggles from its logWatch and
     * logFollow flags; if nothing is stored, the toggles keep their layout state.
     */
    private void getFacebookTimelineLog()
    {
        final UserDetails userDetails = AlrorenPreferences
                .getUserDetails(getContext());

        if (userDetails != null)
        {
            toggleLogWatch.setChecked(userDetails.isLogWatch());
            toggleLogFollow.setChecked(userDetails.isLogFollow());
        }

    }

    /**
     * Sends one timeline flag. field is the parameter name and isChecked becomes "true" or
     * "false".
     */
    private void sendFacebookTimelineLog(final String field, final boolean isChecked)
    {
        AsyncTask<String> task = new AsyncTask<String>(mCtx)
        {

            @Override public void onPreExecute()
            {

            }

            @Override public String doInBackground()
            {
                String toReturn = null;

                // Offline means no request and a null result; only the local preference holds the
                // change.
                if (isConnected())
                {
                    try
                    {
                        UserDetails userDetails = AlrorenPreferences.getUserDetails(mCtx);
                        if (userDetails != null)
                        {
                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                    1);
                            // Username comes from a UserDetails read at send time, so it reflects
                            // what is stored when the request is made.
                            nameValuePairs.add(new BasicNameValuePair("username",
                                    userDetails.getProviderAccount()));

                            nameValuePairs.add(new BasicNameValuePair(field,
                                    Boolean.valueOf(isChecked).toString()));

                            // For example, turning on the follow toggle sends username=<provider
                            // account> and logFollow=true through this service call.
                            UserAccountService.getInstance(mCtx)
                                    .setEmailNotifications(nameValuePairs);
                        }
                    }
                    catch (AlrorenServiceException toe)
                    {
                        // A service error message becomes the result, but taskComplete does
                        // nothing with it.
                        toReturn = toe.getMessage();
                    }

                }

                return toReturn;
            }

            @Override public void taskComplete(String result)
            {

            }
        };

        task.execute();

    }

}
