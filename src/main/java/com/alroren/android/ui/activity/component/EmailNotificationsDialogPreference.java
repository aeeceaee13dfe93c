/*
 * Shows a dialog of four toggles that switch e-mail notifications on and off for the signed-in
 * user. When the dialog view is built, the stored UserDetails are read once, each toggle is wired
 * to that one object, and then the toggles are set from preferences. Flipping a toggle updates
 * that shared object, saves all of it back to AlrorenPreferences, and starts a task that sends
 * only the changed field and the account name to UserAccountService. No toggles are shown or wired
 * when no UserDetails are stored.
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

public class EmailNotificationsDialogPreference extends DialogPreference
{
    /**
     * These four fields are set only in onCreateDialogView, and only when UserDetails exist;
     * getEmailNotifications assumes all four are already set.
     */
    private ToggleButton toggleNotifyRecorded;
    private ToggleButton toggleNotifyCommented;
    private ToggleButton toggleNotifyForwarded;
    private ToggleButton toggleNotifyFollowing;
    /**
     * Context from the constructor, used by the listeners to save preferences and by the task to
     * reach the service.
     */
    private Context mCtx;

    public EmailNotificationsDialogPreference(Context oContext,
                                              AttributeSet attrs)
    {
        super(oContext, attrs);
        // With null text the dialog has no negative button; each toggle is saved as soon as it
        // changes, so there is nothing to undo.
        setNegativeButtonText(null);
        mCtx = oContext;

    }

    @Override public View onCreateDialogView()
    {
        View view = null;
        // A resource id of 0 means no dialog layout was given; null is returned and
        // DialogPreference builds the dialog without a custom view.
        if (getDialogLayoutResource() != 0)
        {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(getDialogLayoutResource(), null);

            // This single instance is captured by all four listeners, so each save writes every
            // flag as it stands in this object, not just the one that changed.
            final UserDetails userDetails = AlrorenPreferences
                    .getUserDetails(getContext());
            if (userDetails != null)
            {
                toggleNotifyRecorded = (ToggleButton) view
                        .findViewById(R.id.togglebutton1);
                // Each listener follows the same three steps: set the flag on the shared object,
                // persist the object, then send the change. For example, turning this toggle off
                // stores notifyRecorded=false and sends notifyRecorded=false.
                toggleNotifyRecorded
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton compoundButton, boolean isChecked)
                            {
                                userDetails.setNotifyRecorded(isChecked);
                                AlrorenPreferences
                                        .setUserDetails(mCtx, userDetails);
                                sendEmailNotifications("notifyRecorded", isChecked);
                            }
                        });

                toggleNotifyCommented = (ToggleButton) view
                        .findViewById(R.id.togglebutton2);
                toggleNotifyCommented
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton compoundButton, boolean isChecked)
                            {
                                userDetails.setNotifyCommented(isChecked);
                                AlrorenPreferences
                                        .setUserDetails(mCtx, userDetails);
                                sendEmailNotifications("notifyCommented", isChecked);
                            }
                        });

                toggleNotifyForwarded = (ToggleButton) view
                        .findViewById(R.id.togglebutton3);
                toggleNotifyForwarded
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton compoundButton, boolean isChecked)
                            {
                                userDetails.setNotifyForwarded(isChecked);
                                AlrorenPreferences
                                        .setUserDetails(mCtx, userDetails);
                                sendEmailNotifications("notifyForwarded", isChecked);
                            }
                        });

                toggleNotifyFollowing = (ToggleButton) view
                        .findViewById(R.id.togglebutton4);
                toggleNotifyFollowing
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(
                                    CompoundButton compoundButton, boolean isChecked)
                            {
                                userDetails.setNotifyFollowing(isChecked);
                                AlrorenPreferences
                                        .setUserDetails(mCtx, userDetails);
                                sendEmailNotifications("notifyFollowing", isChecked);
                            }
                        });

                // The listeners are attached before this call, so a setChecked that changes a
                // toggle's state runs its listener, which stores and sends the value it was given.
                getEmailNotifications();
            }

        }
        return view;

    }

    /**
     * Reads a fresh UserDetails from preferences rather than the captured one, and moves each
     * toggle to its saved flag. If nothing is stored, the toggles keep their layout state.
     */
    private void getEmailNotifications()
    {
        final UserDetails userDetails = AlrorenPreferences
                .getUserDetails(getContext());

        if (userDetails != null)
        {
            toggleNotifyRecorded.setChecked(userDetails.isNotifyRecorded());
            toggleNotifyCommented.setChecked(userDetails.isNotifyCommented());
            toggleNotifyForwarded.setChecked(userDetails.isNotifyForwarded());
            toggleNotifyFollowing.setChecked(userDetails.isNotifyFollowing());
        }

    }

    /**
     * Sends one notification flag to the server. field is the request parameter name and checked
     * becomes its value. The local preference has already been saved by the caller, so a failed
     * send leaves local and server values different.
     */
    private void sendEmailNotifications(final String field, final boolean checked)
    {
        AsyncTask<String> task = new AsyncTask<String>(mCtx)
        {

            @Override public void onPreExecute()
            {

            }

            @Override public String doInBackground()
            {
                String toReturn = null;

                // When offline, nothing is sent and null is returned; the change stays only in
                // local preferences.
                if (isConnected())
                {
                    try
                    {
                        // Read again here to get the account name at send time.
                        UserDetails userDetails = AlrorenPreferences.getUserDetails(mCtx);
                        if (userDetails != null)
                        {
                            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                    1);
                            // The request carries two pairs. For example, turning off the
                            // commented toggle sends username=<provider account> and
                            // notifyCommented=false, since Boolean.toString gives "true" or
                            // "false".
                            nameValuePairs.add(new BasicNameValuePair("username",
                                    userDetails.getProviderAccount()));

                            nameValuePairs.add(new BasicNameValuePair(field,
                                    Boolean.valueOf(checked).toString()));

                            UserAccountService.getInstance(mCtx)
                                    .setEmailNotifications(nameValuePairs);
                        }
                    }
                    catch (AlrorenServiceException toe)
                    {
                        // Only AlrorenServiceException is caught; its message becomes the result,
                        // which taskComplete ignores.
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
