package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alroren.android.BackendTest;
import com.alroren.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Invites from the hub's side menu: the phone's contacts that have a number, invited by SMS or
 * WhatsApp with the invite text.
 */
public class ListInviteActivityTest extends BackendTest {

	/**
	 * The phone's contacts, as the contacts provider answers the app's two queries: the contacts
	 * (id, name), then the numbers (data) of the contact whose id is the argument.
	 */
	public static class Contacts extends ContentProvider {

		/** id, name and number (or null) of each contact. */
		final List<String[]> rows = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : rows) {
				if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
					cursor.addRow(new Object[] { row[0], row[1] });
				} else if (row[2] != null && row[0].equals(arguments[0])) {
					cursor.addRow(new Object[] { row[2] });
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] arguments) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] arguments) {
			return 0;
		}
	}

	@Test
	public void invitesAContactBySms() throws Exception {
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		contacts.rows.add(new String[] { "1", "Ann Lee", "+1 555 0101" });
		contacts.rows.add(new String[] { "2", "Bob Ray", null });
		signUp();
		launch();
		ListInviteActivity invite = start(sideMenu(2));
		ListView list = ((ListFragment) invite.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
		// the contacts load on a loader's own thread
		for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Ann Lee", ((TextView) row.findViewById(R.id.username)).getText().toString());
		assertEquals("+1 555 0101", ((TextView) row.findViewById(R.id.email)).getText().toString());

		row.findViewById(R.id.friend_invite_toggle).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // SMS
		Intent sms = shadowOf(invite).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("+1 555 0101", sms.getData().getSchemeSpecificPart());
		assertEquals(context.getString(R.string.inviteText), sms.getStringExtra("sms_body"));
	}
}
