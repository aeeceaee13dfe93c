/*
 * Tests the invite list against contacts put into a Contacts provider registered under the
 * contacts authority. Only contacts with a phone number become rows, and a row's invite toggle
 * opens a chooser whose SMS item starts an ACTION_SENDTO intent to that number carrying the invite
 * text. A second test recreates the screen to check that the contacts load again; both tests poll
 * the main looper until the loader's rows arrive.
 */
package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alroren.android.BackendTest;
import com.alroren.android.Contacts;
import com.alroren.android.R;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Invites from the hub's side menu: the phone's contacts that have a number, invited by SMS or
 * WhatsApp with the invite text.
 */
public class ListInviteActivityTest extends BackendTest {

	@Test
	public void invitesAContactBySms() throws Exception {
		// Registering the provider under ContactsContract.AUTHORITY makes the screen's contact
		// queries read these rows; Bob has no number, so he should not be listed.
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		contacts.add("1", "Ann Lee", "+1 555 0101");
		contacts.add("2", "Bob Ray", null);
		signUp();
		launch();
		ListInviteActivity invite = start(sideMenu(2));
		ListView list = ((ListFragment) invite.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		// the contacts load on a loader's own thread
		for (int i = 0; i < 1000 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One row only: Bob, with a null number, is left out.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ann Lee", ((TextView) row.findViewById(R.id.username)).getText().toString());
		// The row shows the phone number in the view with id email.
		assertEquals("+1 555 0101", ((TextView) row.findViewById(R.id.email)).getText().toString());

		row.findViewById(R.id.friend_invite_toggle).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // SMS
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The number is the scheme-specific part of the SENDTO data, the part after the scheme.
		assertEquals("+1 555 0101", sms.getData().getSchemeSpecificPart());
		assertEquals(context.getString(R.string.inviteText), sms.getStringExtra("sms_body"));
	}

	@Test
	public void theContactsShowAgainWhenTheScreenIsRecreated() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY).add("1", "Ann Lee", "+1 555 0101");
		signUp();
		// Built with no intent and recreated at once, so the contacts must load again into the new
		// instance's list.
		ListInviteActivity invite = Robolectric.buildActivity(ListInviteActivity.class).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((ListFragment) invite.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		for (int i = 0; i < 1000 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getAdapter().getCount());
	}
}
