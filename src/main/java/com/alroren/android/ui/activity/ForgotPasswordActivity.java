/*
 * Lets a user ask for a password reset by email address. clickForgetPassword opens a dialog; Send
 * checks that the text is an email address and passes it to forgotPassword, which runs the request
 * off the main thread behind a progress dialog. The background step returns null on success or an
 * error message, and taskComplete uses that to pick the text of a final dialog. Analytics records
 * the dialog being opened and each press of Send.
 */
package com.alroren.android.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.WazaBe.HoloEverywhere.HoloAlertDialogBuilder;
import com.alroren.android.R;
import com.alroren.android.service.GoogleAnalyticsTrackerService;
import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.service.UserAccountService;
import com.alroren.android.settings.GoogleAnalyticsConstants;
import com.alroren.android.util.async.AsyncTask;
import com.alroren.android.util.general.Log;
import com.alroren.android.util.general.Utils;
import com.alroren.android.util.general.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ForgotPasswordActivity extends AlrorenBaseActivity {

    /**
     * Kept on the activity so the task's completion step can dismiss the dialog that its
     * pre-execute step opened.
     */
    public ProgressDialog progressDialog;

    
    public void showForgotPassword()
    {

        LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        
        // The dialog's view comes from this layout; its username field is read when Send is
        // pressed.
        final View layout = inflater.inflate(
                R.layout.forgot_password_dialog,
                (ViewGroup) findViewById(R.id.layout_root));        
        

        try {

            // Building or showing the dialog can throw, for example if the activity is finishing;
            // that is only logged.
            new HoloAlertDialogBuilder(this).setView(layout)
                    .setTitle(getString(R.string.dialogForgotPasswordTitle))
                    .setPositiveButton(R.string.send, new DialogInterface.OnClickListener()
                    {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                                   
                            TextView view = (TextView) layout.findViewById(R.id.forgot_password_username);
                            String username = view.getText().toString();
                            
                            if (username != null && username.trim().length() > 0 
                                    && ValidationUtils.isEmailAddress(username.trim())) {
                                // The trimmed text, which passed the check, is sent.
                                forgotPassword(username.trim());
                            } else {
                                // Blank or non-email text sends nothing and shows a toast instead.
                                Utils.showToast(getApplicationContext(), R.string.dialogSignupEmailText, Toast.LENGTH_SHORT);
                            }
                            
                            // The event is recorded on every Send press, whether or not the
                            // address passed the check.
                            GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).
                                trackEvent(GoogleAnalyticsConstants.CATEGORY_USER, 
                                        GoogleAnalyticsConstants.ACTION_FORGOT_PASSWORD, 
                                        GoogleAnalyticsConstants.LABEL_FORGOT_PASSWORD,
                                        1);
                            
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                      
                            // Just dismiss the dialog. 
                            
                        }
                    }).show();
                    
            
            
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
                
        // The page view is recorded even when showing the dialog failed and was logged.
        GoogleAnalyticsTrackerService.getInstance(getApplicationContext()).trackPageView(GoogleAnalyticsConstants.FORGOR_PASSWORD);
    }
    
    /**
     * Takes the clicked View so it can serve as a click handler; the view itself is not used.
     */
    public void clickForgetPassword(View button)
    {
        
        showForgotPassword();
       
    }


 
    /**
     * The username is final so the anonymous task can read it on the background thread.
     */
    private void forgotPassword(final String username)
    {
     
        // The task gets the application context, while dialogs are built with the activity, since
        // a dialog needs a window.
        AsyncTask<String> forgotPasswordTask = new AsyncTask<String>(
                getApplicationContext())
        {

            @Override
            public void onPreExecute()
            {

                // Not cancelable, so it stays until taskComplete dismisses it.
                progressDialog = ProgressDialog
                        .show(ForgotPasswordActivity.this, null,
                                getString(R.string.forgotPasswordProgress), true, false);

            }

            @Override
            public String doInBackground()
            {

                // Null stands for success; taskComplete shows the success text only when this
                // stays null.
                String errorMessage = null;

                // Without a connection no request is sent, and the result dialog says so.
                if (isConnected()) {

                    // A single name-value pair carrying the username is sent to the account
                    // service.
                    try {
                        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
                        
                        params.add(new BasicNameValuePair("username", username));
                        
                        UserAccountService.getInstance(getApplicationContext())
                                .forgotPassword(params);
                    } catch (AlrorenServiceException exc) {

                        // The service's error text becomes the message of the result dialog.
                        errorMessage = exc.getMessage();
                    }

                } else {
                    // With no connection no request is made and this message takes the place of a
                    // service error.
                    errorMessage = getString(R.string.dialogLoginNoConnectionText);
                }

                return errorMessage;

            }

            @Override
            public void taskComplete(String errorMessage)
            {
                
                // Dismissal is guarded and any exception is logged, so the result dialog is still
                // attempted.
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        Log.e(e.getMessage());
                    }
                }

                // Logs the outcome; a null error here means the request succeeded.
                Log.w("Forgot password finished. error? " + errorMessage);
                
                try {
                    
                    // Not cancelable, so the user must press OK to close it; the OK handler does
                    // nothing beyond that default close.
                    new HoloAlertDialogBuilder(ForgotPasswordActivity.this)
                            .setTitle(getString(R.string.dialogForgotPasswordTitle))
                            .setMessage(errorMessage == null ? 
                                    getString(R.string.dialogForgotPasswordTextSuccess)
                                    : errorMessage)
                            .setCancelable(false)                           
                            .setPositiveButton(R.string.dialogOk,
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(
                                                DialogInterface dialog, int which)
                                        {
                                           
                                        }
                                    }).show();
                    
                } catch (Exception e) {
                    Log.e(e.getMessage());
                }
                

            }

        };

        // Runs onPreExecute, then doInBackground, then taskComplete with its result.
        forgotPasswordTask.execute();       

    }
    
    
}
