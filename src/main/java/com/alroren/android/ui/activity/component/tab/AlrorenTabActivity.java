package com.alroren.android.ui.activity.component.tab;

import android.content.Intent;
import android.os.Bundle;

import com.alroren.android.ui.activity.AlrorenBaseFragmentActivity;
import com.alroren.android.ui.activity.PreSignupActivity;

/**
 * Base of the tab hub: the login gate. When no user and token are stored (the Authenticate check),
 * the sign-up screen is opened in place of the hub, which sign-up starts anew.
 */
public class AlrorenTabActivity extends AlrorenBaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate does not wait for the check; only onPostExecute acts on its result.
		new Authenticate() {
			@Override
			protected void onPostExecute(Boolean loggedIn) {
				// Finishing the hub means the back key from sign-up does not return to it.
				if (!loggedIn) {
					startActivity(new Intent(AlrorenTabActivity.this, PreSignupActivity.class));
					finish();
				}
			}
		}.execute();
	}

}
