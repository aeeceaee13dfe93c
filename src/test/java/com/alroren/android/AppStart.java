package com.alroren.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The app's start, not a test: Robolectric is the app's host here, and this does the host's part.
 * It starts the backend stand-in and points the app at it (BackendTest), launches the manifest's
 * launcher activity, follows the screen that it opens, prints that screen's visible texts and
 * saves a picture of it. It gives the app the phone's contacts provider, which a device has.
 * Run with `mvn -q test -Dtest=AppStart`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { AppStart.FrameworkTabHost.class, AppStart.FrameworkTabSpec.class })
public class AppStart extends BackendTest {

	/**
	 * Robolectric's own TabHost shadow keeps the tabs to itself and adds their labels to the host,
	 * on top of one another; these two let the framework's TabHost lay out and draw its tabs.
	 */
	@Implements(TabHost.class)
	public static class FrameworkTabHost extends ShadowViewGroup {
	}

	// Empty shadows: with no methods of their own, calls reach the framework's TabHost code.
	@Implements(TabHost.TabSpec.class)
	public static class FrameworkTabSpec {
	}

	/** As a device gives an app that is not debuggable: no reports of unclosed resources. */
	@Before
	public void host() {
		// Registered with no rows, so the app's contact queries find no contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	/** Nobody is logged in: the launcher opens the sign-up screen. */
	@Test
	public void start() throws Exception {
		show(open(), "target/start.png");
	}

	/** Signs up with the sign-up screen's Facebook button, then starts the app again: the hub. */
	@Test
	public void startSignedUp() throws Exception {
		Activity signUp = open();
		signUp.findViewById(R.id.signUpFacebookButton).performClick();
		idle();
		// Opened again with the stored user: the launcher now leads to the hub.
		show(open(), "target/start-hub.png");
	}

	/** Launches the launcher activity as the home screen does; returns the screen it opens, or itself. */
	private Activity open() throws Exception {
		Intent next = launch();
		// A launcher that starts nothing else is itself the screen to show.
		Activity screen = next == null ? launcher : start(next);
		idle();
		return screen;
	}

	/**
	 * Runs the main looper through a second of its time, frames and delayed posts included, while
	 * the image loader's threads hand in their pictures.
	 */
	private void idle() throws InterruptedException {
		// Ten steps of 100 ms: one second of looper time, with real sleeps for the loader threads.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}

	private void show(Activity activity, String picture) throws Exception {
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The decor view must be laid out: createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		OutputStream out = new FileOutputStream(picture);
		// PNG is lossless, so the quality 100 is ignored.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + picture);
	}

	/** Prints the texts that are on the screen (not those of the pager's pages beside it). */
	private void printTexts(View view) {
		// False for views out of the window or hidden, which skips the pager's side pages and
		// everything in them.
		if (!view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
