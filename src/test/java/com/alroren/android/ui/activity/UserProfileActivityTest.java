/*
 * Drives UserProfileActivity against the test backend server, whose recorded requests, users and
 * videos tell what the screen sent. Each test first signs up a user, then opens either the own
 * profile from the hub's side menu (ownProfile, which seeds that user's videos before launching)
 * or another user's profile with a feed row's extras (profileOf). The helpers reach into the list,
 * whose header holds the picture, counts and bio, into the action bar's menu and into the latest
 * alert dialog. Each tap helper idles the main looper, so work the tap posts there has run before
 * the next assertion.
 */
package com.alroren.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.alroren.android.BackendTest;
import com.alroren.android.Contacts;
import com.alroren.android.R;
import com.alroren.android.server.BackendServer;
import com.alroren.android.settings.AlrorenPreferences;
import com.alroren.android.settings.Settings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Profiles: the own one from the hub's side menu, another user's with the extras that a feed row
 * passes.
 */
public class UserProfileActivityTest extends BackendTest {

	/**
	 * The user signed up before each test; tests read its server record (following, fields, token,
	 * pictureBytes) to see what the profile sent.
	 */
	private BackendServer.User me;

	@Before
	public void signUpFirst() throws Exception {
		// Runs before every test, so each profile is opened by a signed-in user and ownProfile can
		// add videos under me.username.
		me = signUp();
	}

	private UserProfileActivity ownProfile(int videos) throws Exception {
		// Videos go onto the server before the hub launches, so the profile's first fetch already
		// finds them.
		for (int i = 0; i < videos; i++) {
			server.addVideo(me.username, "clip " + i, "");
		}
		launch();
		// The side menu's first entry opens the signed-in user's own profile.
		return start(sideMenu(0));
	}

	/** Another user's profile, opened as a feed row's user opens it. */
	private UserProfileActivity profileOf(BackendServer.User user, String provider) throws Exception {
		return start(new Intent(context, UserProfileActivity.class).putExtra("username", user.username)
				.putExtra("provider", provider).putExtra("fullName", user.fullName));
	}

	private static View row(UserProfileActivity profile, int position) {
		ListView list = profile.getListView();
		// Adds the header view count because the profile header sits in the same list; with h
		// headers, row(profile, 0) builds the view at adapter position h. A null convertView makes
		// the adapter build a fresh row bound to that item.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static String text(UserProfileActivity activity, int id) {
		// Searches the list view because the header's counts and buttons live inside it, not in
		// the activity's own content.
		return ((TextView) activity.getListView().findViewById(id)).getText().toString();
	}

	/** Taps the options menu item with this id, as the action bar does. */
	private static void tapMenu(Activity activity, int id) {
		// ActionBarSherlock keeps the options menu in the activity's mSherlock helper, under
		// mMenu; unwrap gives the native Menu whose items carry the ids the activity handles.
		MenuWrapper menu = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "mSherlock"), "mMenu");
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.unwrap().findItem(id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapDialogItem(int position) {
		// Each item tap can open another dialog, which becomes the latest one, so consecutive
		// calls walk through nested choices such as Share, then WhatsApp.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		// Presses the positive button of whichever alert dialog was shown last, as after a removal
		// or a bio edit.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsAProfileAndPagesItsVideos() throws Exception {
		BackendServer.User ann = server.addUser("ann", "Ann Lee", "ann@example.com");
		for (int i = 0; i < 25; i++) {
			server.addVideo("ann", "clip " + i, "");
		}
		UserProfileActivity profile = profileOf(ann, "alroren");
		assertEquals("25", text(profile, R.id.profileNumberVideos));
		assertEquals(View.VISIBLE, profile.getListView().findViewById(R.id.profileNumberFollowersLayout).getVisibility());
		assertEquals("Follow", text(profile, R.id.profile_is_following_button));
		assertEquals(View.GONE, profile.getListView().findViewById(R.id.profileEditBio).getVisibility());
		// Only the first page of 20 of the 25 videos is loaded at first.
		assertEquals(20, profile.adapter.getCount());
		ListView list = profile.getListView();
		// Selecting the second-to-last adapter position brings the pending row into view, which
		// asks for the next page from offset 20.
		list.setSelection(list.getAdapter().getCount() - 2); // the pending row shows, and the next page comes
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests.contains("GET /v1/user/ann/videos/20"));
		// The second page adds the remaining 5, giving 20 + 5 = 25 rows.
		assertEquals(25, profile.adapter.getCount());
		// The follow counts are this app's own: hidden for another provider's account.
		profile = profileOf(ann, "youtube");
		// For a non-alroren provider the follow counts are INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, profile.getListView().findViewById(R.id.profileNumberFollowersLayout).getVisibility());
	}

	/** Waits for the image loader's threads to show the profile's picture, and returns it. */
	private static ImageView loadedPicture(UserProfileActivity profile) throws InterruptedException {
		ImageView picture = (ImageView) profile.getListView().findViewById(R.id.profilePictureSpecial);
		// Polls up to 100 times at 100 ms, about 10 seconds, idling the main looper each time so a
		// bitmap the loader posts there gets applied. Returns the view even if it is still empty;
		// callers assert on it.
		for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return picture;
	}

	@Test
	public void eachTapOnThePicturePlaysTheSoundAndReleasesItsPlayer() throws Exception {
		// Both the registration below and the player turn the asset's descriptor into a data
		// source through this transform, so the same asset offset yields the same key and the
		// player finds the registered media.
		DataSource.setFileDescriptorTransform((descriptor, offset) -> "asset at " + offset);
		AssetFileDescriptor sound = context.getAssets().openFd("alroren.mp3");
		// A 500 ms clip with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength()), new ShadowMediaPlayer.MediaInfo(500, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every MediaPlayer created, so the test can count one per tap.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		View picture = ownProfile(0).getListView().findViewById(R.id.profilePictureSpecial);
		picture.performClick();
		picture.performClick();
		// One second lets both 500 ms playbacks complete; the test then expects two players, each
		// in END, meaning each was released.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(2, players.size());
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	@Test
	public void showsThePictureThatTheBackendServes() throws Exception {
		// 48 is the width of the picture the backend serves for the new user.
		assertEquals(48, ((BitmapDrawable) loadedPicture(ownProfile(0)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void followsAndUnfollows() throws Exception {
		BackendServer.User ann = server.addUser("ann", "Ann Lee", "ann@example.com");
		UserProfileActivity profile = profileOf(ann, "alroren");
		Button follow = (Button) profile.getListView().findViewById(R.id.profile_is_following_button);
		// Each tap flips the follow on the server and the button's label once the response is
		// handled on the main looper.
		follow.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(me.following.contains("ann"));
		assertEquals("Unfollow", follow.getText().toString());
		follow.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(me.following.contains("ann"));
		assertEquals("Follow", follow.getText().toString());
		// A follow that the backend refuses leaves the button as it was.
		ann.disabled = true;
		follow.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(me.following.contains("ann"));
		assertEquals("Follow", follow.getText().toString());
		assertEquals(context.getString(R.string.blockUserMessage), ShadowToast.getTextOfLatestToast());
		ann.disabled = false;
		// After ann is enabled again, the same button still follows, so a refusal leaves it
		// usable.
		follow.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(me.following.contains("ann"));
	}

	@Test
	public void anotherUsersProfileAfterTheOwnIsNotTheOwn() throws Exception {
		UserProfileActivity profile = ownProfile(0);
		// The own-profile activity receives another user's extras; the title and the hidden bio
		// editor show it now treats the profile as someone else's.
		profile.onNewIntent(new Intent().putExtra("username", "ann").putExtra("provider", "alroren").putExtra("fullName", "Ann Lee"));
		assertEquals("Ann Lee", profile.getSupportActionBar().getTitle().toString());
		assertEquals(View.GONE, profile.getListView().findViewById(R.id.profileEditBio).getVisibility());
	}

	@Test
	public void opensTheFollowLists() throws Exception {
		UserProfileActivity profile = ownProfile(0);
		// From the own profile, the followers count opens UserFollowActivity for me.username.
		profile.getListView().findViewById(R.id.profileNumberFollowersLayout).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(UserFollowActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("followers", intent.getStringExtra("listId"));
		assertEquals(me.username, intent.getStringExtra("username"));
		profile = profileOf(server.addUser("ann", "Ann Lee", "ann@example.com"), "alroren");
		// From another user's profile, the following count opens ListFollowActivity for that user
		// instead.
		profile.getListView().findViewById(R.id.profileNumberFollowingLayout).performClick();
		intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(ListFollowActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("following", intent.getStringExtra("listId"));
		assertEquals("ann", intent.getStringExtra("username"));
	}

	@Test
	public void playsAVideo() throws Exception {
		String id = server.addVideo(me.username, "Cats", "").id;
		// Birds, added after Cats, is row 0 and Cats is row 1.
		youtubeVideo(me.username, "Birds");
		UserProfileActivity profile = ownProfile(0);
		row(profile, 1).findViewById(R.id.video_player).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
		// The app's own video plays from a URL built from its id.
		assertEquals("http://android.content.videoportal.example/vod/mp4/" + id + ".mp4",
				intent.getStringExtra(VideoPlayerActivity.VIDEO_URI));
		// A YouTube video, without the YouTube app: the embedded player
		row(profile, 0).findViewById(R.id.video_player).performClick();
		intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(YoutubeWebviewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://www.youtube.com/embed/abc?showinfo=0", intent.getStringExtra("url"));
	}

	@Test
	public void aCommentFromTheVideoPageUpdatesTheRow() throws Exception {
		// With the YouTube app installed, tapping a YouTube video opens VideoPageActivity for a
		// result instead of the embedded web view.
		installYoutube(5000);
		String id = youtubeVideo(me.username, "Birds").id;
		UserProfileActivity profile = ownProfile(0);
		row(profile, 0).findViewById(R.id.video_player).performClick();
		Intent pageIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
		VideoPageActivity page = start(pageIntent);
		ArrayList<View> likesAndComments = new ArrayList<View>();
		page.getWindow().getDecorView().findViewsWithText(likesAndComments, context.getString(R.string.likesAndComments),
				View.FIND_VIEWS_WITH_TEXT);
		likesAndComments.get(0).performClick();
		Intent actionsIntent = shadowOf(page).getNextStartedActivity();
		ListFeedActionActivity actions = start(actionsIntent);
		((EditText) actions.findViewById(R.id.comment_edittext)).setText("Lovely");
		actions.findViewById(R.id.comment_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Going back sets the comment screen's result, which is then handed to the profile under
		// the page intent so it matches the profile's request.
		actions.onBackPressed();
		// the host hands the result, forwarded past the video page, to the profile
		shadowOf(profile).receiveResult(pageIntent, shadowOf(actions).getResultCode(), shadowOf(actions).getResultIntent());
		assertEquals(1, server.video(id).comments.size());
		// The row's comment count in the adapter now matches the one comment stored on the server.
		assertEquals(1, profile.adapter.getItem(id).getNumberComments());
	}

	@Test
	public void sharesOrRemovesAnOwnVideoAfterConfirmation() throws Exception {
		UserProfileActivity profile = ownProfile(2);
		// The first server video is taken to be the one shown in row 0.
		String id = server.videos().get(0).id;
		row(profile, 0).findViewById(R.id.forward_lo).performClick();
		tapDialogItem(0); // Share
		tapDialogItem(0); // WhatsApp
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("/video/" + id));

		row(profile, 0).findViewById(R.id.forward_lo).performClick();
		tapDialogItem(1); // Remove
		// Removal happens only after the confirmation dialog's positive button.
		confirm();
		assertNull(server.video(id));
		assertEquals("Video removed", ShadowToast.getTextOfLatestToast());
		assertEquals(1, profile.adapter.getCount());

		// A removal that the backend refuses shows the delete error and keeps the row.
		me.token = "another session";
		row(profile, 0).findViewById(R.id.forward_lo).performClick();
		tapDialogItem(1);
		confirm();
		assertEquals(context.getString(R.string.videoDeletedError), ShadowToast.getTextOfLatestToast());
		assertEquals(1, profile.adapter.getCount());
	}

	@Test
	public void changesThePictureFromTheCameraOrTheGallery() throws Exception {
		UserProfileActivity profile = ownProfile(0);
		ImageView picture = loadedPicture(profile);
		// Menu item 2 opens the picture source dialog: item 0 for the camera, item 1 for the
		// gallery.
		tapMenu(profile, 2);
		tapDialogItem(0);
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
		File saved = new File(Settings.SDCARD_DATA_DIR, "profilePicture.jpg");
		assertTrue(saved.length() > 0);
		// The uploaded byte count equals the saved file's length, so the file written to the data
		// directory is the one sent.
		assertEquals(saved.length(), me.pictureBytes);
		// The 200 x 100 capture is shown as 120 x 120.
		assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
		assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());

		// a file manager's gallery answers with the picture's file
		File chosen = new File(context.getCacheDir(), "chosen.png");
		ImageIO.write(new BufferedImage(90, 160, BufferedImage.TYPE_INT_RGB), "png", chosen);
		// Clearing the drawable makes the next height check prove that the gallery picture was
		// loaded anew.
		picture.setImageDrawable(null);
		tapMenu(profile, 2);
		tapDialogItem(1);
		Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		// The gallery is started through a chooser whose EXTRA_INTENT carries the GET_CONTENT
		// request.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
		// Two update requests, one for the camera picture and one for the gallery picture.
		assertEquals(2, Collections.frequency(server.requests, "POST /v1/user/update"));

		// a gallery whose provider finds no such picture: the picture stays
		Robolectric.setupContentProvider(Contacts.class, "media");
		tapMenu(profile, 2);
		tapDialogItem(1);
		gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		shadowOf(Looper.getMainLooper()).idle();
		// The picture is left as it was, still 120 high.
		assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void sendsTheBio() throws Exception {
		UserProfileActivity profile = ownProfile(0);
		ArrayList<View> editBio = new ArrayList<View>();
		profile.getListView().findViewsWithText(editBio, context.getString(R.string.editBio), View.FIND_VIEWS_WITH_TEXT);
		editBio.get(0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("I film birds");
		confirm();
		assertEquals("I film birds", me.fields.get("bio"));
		// The confirmed bio is both sent to the server and stored in the local user details.
		assertEquals("I film birds", AlrorenPreferences.getUserDetails(context).getBio());
	}
}
