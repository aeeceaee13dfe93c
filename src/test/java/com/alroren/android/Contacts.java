package com.alroren.android;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts, as the contacts provider answers the app's two queries: the contacts
 * (id, name), then the numbers or e-mails (data) of the contact whose id is the argument.
 */
public class Contacts extends ContentProvider {

	/** id, name and number or e-mail (or null) of each contact. */
	private final List<String[]> rows = new ArrayList<String[]>();

	public void add(String id, String name, String data) {
		rows.add(new String[] { id, name, data });
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] arguments, String order) {
		// Columns are the app's projection: two for the contacts query, one for the data query, or
		// addRow throws.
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
		// Read-only: writes change nothing.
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
