package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alroren.android.R;
import com.alroren.android.model.Location;
import com.alroren.android.model.Venue;
import com.alroren.android.model.VideoDetailsLocal;
import com.alroren.android.server.BackendServer;
import com.alroren.android.util.persistence.AlrorenDao;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** The upload screen that capture opens: the clip, its sharing, its venue and POST. */
public class VideoUploadActivityTest extends UploadTest {

	@Test
	public void showsTheClipWithItsEffectPlaysItAndRetakeGoesBackToCapture() throws Exception {
		signUp();
		// The clip's frames, as the platform's retriever reads them from the file.
		String path = new File(context.getFilesDir(), "clip1.mp4").getAbsolutePath();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		VideoUploadActivity upload = record("alroren-noir");
		ImageView thumbnail = (ImageView) upload.findViewById(R.id.video_thumb_iv);
		assertTrue(thumbnail.getDrawable() instanceof LayerDrawable);

		thumbnail.performClick();
		Intent player = shadowOf(upload).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(path, player.getStringExtra(VideoPlayerActivity.VIDEO_URI));
		assertEquals("alroren-noir", player.getStringExtra("effect"));

		upload.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CaptureActivity.class.getName(), shadowOf(upload).getNextStartedActivity().getComponent().getClassName());
		assertTrue(upload.isFinishing());
	}

	@Test
	public void sharesToFacebookAndConnectsGoogleThroughTheConnectPage() throws Exception {
		BackendServer.User me = signUp();
		VideoUploadActivity upload = record(null);
		ToggleButton facebook = (ToggleButton) upload.findViewById(R.id.facebookToggle);
		ToggleButton google = (ToggleButton) upload.findViewById(R.id.googleToggle);
		facebook.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(facebook.isChecked());
		assertTrue(server.requests.contains("POST /v1/social/connection/save"));

		google.performClick();
		assertFalse(google.isChecked());
		IntentForResult connect = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(3, connect.requestCode);
		assertEquals("https://webview.app.example/connectPage?menubar=false&token=" + me.token, connect.intent.getStringExtra("url"));
		Activity page = start(connect.intent);
		me.platforms.put("google", "2024-05-01");
		page.finish();
		shadowOf(upload).receiveResult(connect.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(google.isChecked());

		// The private choice clears the share toggles.
		((Spinner) upload.findViewById(R.id.privacy)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(facebook.isChecked() || google.isChecked());
	}

	@Test
	public void postQueuesTheClipWithItsDetailsAndReturnsToCapture() throws Exception {
		signUp();
		network(false, false);
		VideoUploadActivity upload = record("alroren-noir");
		((ToggleButton) upload.findViewById(R.id.facebookToggle)).performClick();
		((Spinner) upload.findViewById(R.id.privacy)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CaptureActivity.class.getName(), post(upload, "My clip").getComponent().getClassName());

		VideoDetailsLocal queued = new AlrorenDao(context).getAllVideos(25).get(0);
		assertEquals(Arrays.asList("My clip", "alroren-noir", "VideoOrientationPortrait", "followers", "facebook"), Arrays.asList(
				queued.getDescription(), queued.getEffect(), queued.getOrientation(), queued.getPrivacy(), queued.getSocialPlatforms().get(0).getName()));
		// Offline, it waits in the queue.
		assertTrue(server.videos().isEmpty());
	}

	@Test
	public void anEmojiTypedAtTheEndKeepsTheSpacesAndLinesBeforeIt() throws Exception {
		signUp();
		network(false, false);
		post(record(null), "My  clip\n\ue001");
		assertEquals("My  clip\n\ue001", new AlrorenDao(context).getAllVideos(25).get(0).getDescription());
	}

	@Test
	public void anEmptyDescriptionIsRefused() throws Exception {
		signUp();
		VideoUploadActivity upload = record(null);
		assertNull(post(upload, " "));
		assertEquals("This field can't be empty", ((TextView) upload.findViewById(R.id.tag)).getError().toString());
		assertTrue(new AlrorenDao(context).getAllVideos(25).isEmpty());
	}

	@Test
	public void theVenuePickedNearTheClipIsSentWithIt() throws Exception {
		signUp();
		server.addVenue("far", "Far Cafe", "Far street 1", 52.30, 4.80);
		server.addVenue("near", "Near Bar", "Near street 2", 52.3701, 4.8901);
		where = new Location(52.37, 4.89);
		VideoUploadActivity upload = record(null);
		upload.findViewById(R.id.venue).performClick();
		IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
		ListVenuesActivity venues = start(pick.intent);
		ListView list = (ListView) venues.findViewById(android.R.id.list);
		await(() -> list.getCount() > 0);
		assertEquals("Near Bar", ((Venue) list.getItemAtPosition(0)).getName());
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(upload).receiveResult(pick.intent, shadowOf(venues).getResultCode(), shadowOf(venues).getResultIntent());
		assertEquals("Near Bar", ((TextView) upload.findViewById(R.id.venue)).getText().toString());

		post(upload, "At the bar");
		awaitUpload();
		assertEquals(Collections.singletonList("near"), server.videos().get(0).fields.get("venueId"));
	}

	@Test
	public void theVenueListComesBackFromSavedStateAndRecycledRowsShowTheirOwnVenue() throws Exception {
		signUp();
		server.addVenue("near", "Near Bar", null, 52.3701, 4.8901);
		server.addVenue("far", "Far Cafe", "Far street 1", 52.30, 4.80);
		where = new Location(52.37, 4.89);
		record(null);
		// the process goes and the screen comes back from its saved state
		Bundle saved = new Bundle();
		Robolectric.buildActivity(ListVenuesActivity.class).setup().saveInstanceState(saved);
		ListView list = (ListView) Robolectric.buildActivity(ListVenuesActivity.class).setup(saved).get().findViewById(android.R.id.list);
		await(() -> list.getCount() > 0);
		ListAdapter rows = list.getAdapter();
		View row = rows.getView(1, rows.getView(0, null, list), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.address).getVisibility());
		((ArrayAdapter<Venue>) rows).add(new Venue("none", "Nowhere", "", null, "Main street 3"));
		assertEquals("", ((TextView) rows.getView(2, row, list).findViewById(R.id.distance)).getText().toString());
	}
}
