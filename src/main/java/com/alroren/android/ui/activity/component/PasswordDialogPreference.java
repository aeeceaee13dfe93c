/*
 * Handles a change-password preference dialog. When the positive button is pressed, it checks
 * connectivity, reads the new and confirm fields, and compares them before starting a task. The
 * task checks the entry again, sends the password and account name to
 * UserAccountService.changePassword, and shows a progress dialog while it runs. On success
 * CaptureActivity is started; otherwise the error text is shown in an alert. Mismatched entries
 * and no connection each produce their own alert instead of a request.
 */
package com.alroren.android.ui.activity.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.EditText;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
import com.alroren.android.R;
import com.alroren.android.model.UserDetails;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.ui.activity.CaptureActivity;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.ConnectionUtil;
import com.alroren.android.util.general.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PasswordDialogPreference extends DialogPreference
{
    /**
     * Context from the constructor; it is used for the connection check, resources, dialogs and
     * starting the activity.
     */
    private Context mCtx;
    /**
     * Created in onPreExecute and dismissed in taskComplete.
     */
    private ProgressDialog progressDialog;
    /**
     * Assigned in onClick just before doChangePassword runs; the task reads these fields, so it
     * must not run before onClick sets them.
     */
    private EditText password;
    private EditText confirmPassword;

    public PasswordDialogPreference(Context oContext,
                                         AttributeSet attrs)
    {
        super(oContext, attrs);
        mCtx = oContext;

    }

    /**
     * Any button other than positive skips validation and goes straight to the superclass.
     */
    @Override public void onClick(DialogInterface dialog, int which)
    {
        if(which == DialogInterface.BUTTON_POSITIVE)
        {
            // Without a connection the fields are not read at all; the user gets the offline
            // alert.
            if(ConnectionUtil.getInstance(mCtx).isConnected())
            {
                password = (EditText)getDialog().findViewById(R.id.newPassword);
                confirmPassword = (EditText)getDialog().findViewById(R.id.confirmNewPassword);
                // This comparison is exact, spaces included. For example, "abc " and "abc" differ
                // here, so the mismatch alert is shown and no task starts.
                if(password.getText().toString().equals(confirmPassword.getText().toString()))
                {
                    doChangePassword();
                }
                else
                {
                    showPasswordDoNotMatchDialog();
                }

            }
            else
            {
                showNoConnectionDialog();
            }

        }

        // Called in every branch so DialogPreference still sees which button was pressed.
        super.onClick(dialog, which);
    }

    /**
     * Runs the password change as an AsyncTask. A null result means success; any other string is
     * an error message for the user.
     */
    private void doChangePassword()
    {
        AsyncTask<String> task = new AsyncTask<String>(mCtx)
        {

            @Override public void onPreExecute()
            {
                // Indeterminate and not cancelable, so the progress dialog stays until
                // taskComplete dismisses it.
                progressDialog = ProgressDialog.show(mCtx,
                        null, mCtx.getResources().getString(R.string.changeProgress), true,
                        false);
            }

            @Override public String doInBackground()
            {
                String toReturn = null;

                try
                {
                    // Entries made only of spaces pass the exact match in onClick but end here.
                    // For example, "   " and "   " trim to length 0, so the result is
                    // dialogSignupPasswordText and no request is made.
                    if (password.getText().toString().trim().length() == 0)
                    {
                         toReturn = mCtx.getResources()
                                .getString(R.string.dialogSignupPasswordText);
                    }
                    else if (!password.getText().toString().trim()
                            .equals(confirmPassword.getText().toString().trim()))
                    {
                         toReturn = mCtx.getResources()
                                .getString(R.string.dialogSignupPasswordError);
                    }
                    else
                    {
                         UserDetails userDetails = AlrorenPreferences.getUserDetails(mCtx);
                         if (userDetails != null)
                         {
                             List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                             nameValuePairs.add(
                                     new BasicNameValuePair("password", password.getText().toString()));
                             nameValuePairs.add(
                                     new BasicNameValuePair("username", userDetails.getProviderAccount()));

                             UserAccountService.getInstance(mCtx).changePassword(nameValuePairs);
                         }
                    }
                }
                catch (AlrorenServiceException toe)
                {
                    // The service's message becomes the result and is shown in the alert by
                    // taskComplete.
                    toReturn = toe.getMessage();
                }


                return toReturn;
            }

            @Override public void taskComplete(String result)
            {
                if (progressDialog != null)
                {
                    try
                    {
                        // Any exception from dismiss is logged so the success or error handling
                        // below still runs.
                        progressDialog.dismiss();
                    }
                    catch (Exception e)
                    {
                        Log.e(e.getMessage());
                    }
                }

                // Null means no validation message and no service error was set.
                if (result == null)
                {

                     Intent oIntent = new Intent(mCtx, CaptureActivity.class);
                     mCtx.startActivity(oIntent);
                }
                else
                {

                    try
                    {
                        // Service and validation messages share this alert, titled with
                        // dialogInvalidLoginTitle. Its empty OK handler only closes the alert.
                        new HoloAlertDialogBuilder(mCtx)
                                .setTitle(mCtx.getResources()
                                        .getString(R.string.dialogInvalidLoginTitle))
                                .setMessage(result).setCancelable(false)
                                .setPositiveButton(R.string.dialogOk,
                                        new DialogInterface.OnClickListener()
                                        {
                                            @Override public void onClick(
                                                    DialogInterface dialog, int id)
                                            {
                                                }
                                        }).show();

                    }
                    catch (Exception e)
                    {
                        Log.e(e.getMessage());
                    }
                }
            }
        };

        task.execute();

    }

    /**
     * Shown when the exact comparison in onClick fails; OK just closes the alert.
     */
    private void showPasswordDoNotMatchDialog()
    {
        try
        {
            new HoloAlertDialogBuilder(mCtx)
                    .setMessage(mCtx.getResources()
                            .getString(R.string.dialogSignupPasswordError))
                    .setCancelable(false)
                    .setTitle(R.string.dialogErrorTitle)
                    .setPositiveButton(R.string.dialogOk,
                            new DialogInterface.OnClickListener()
                            {
                                @Override public void onClick(
                                        DialogInterface dialog, int which)
                                {
                                }
                            }).show();
        }
        catch (Exception e)
        {
            Log.e(e.getMessage());
        }

    }

    /**
     * Shown when the positive button is pressed while offline; no password fields are read and no
     * task runs.
     */
    private void showNoConnectionDialog()
    {
        try
        {
            new HoloAlertDialogBuilder(mCtx)
                    .setTitle(mCtx.getResources()
                            .getString(R.string.dialogOfflineModeTitle))
                    .setMessage(mCtx.getResources()
                            .getString(
                                    R.string.dialogLoginNoConnectionText))
                    .setCancelable(false).setPositiveButton(R.string.dialogOk,
                    new DialogInterface.OnClickListener()
                    {
                        @Override public void onClick(
                                DialogInterface dialog, int which)
                        {
                        }
                    }).show();
        }
        catch (Exception e)
        {
            Log.e(e.getMessage());
        }
    }
}
