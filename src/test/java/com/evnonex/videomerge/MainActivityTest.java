/*
 * Checks MainActivity's start-up and its buttons under Robolectric, each test on a fresh activity
 * from setupActivity. Intents the activity starts are read back from its shadow's queue, and
 * toasts and dialogs from Robolectric's latest-shown records. The installed ffmpeg is run on the
 * host to prove it works.
 */
package com.evnonex.videomerge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.evnonex.videomergedcfj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startReplacesOldFfmpegAndShowsTheTip() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File ffmpeg = new File(app.getCacheDir(), "ffmpeg");
		// Text stored under the binary's name must be replaced at start, and running the file
		// afterwards must print ffmpeg's version banner.
		Files.writeString(ffmpeg.toPath(), "an outdated ffmpeg");

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertTrue(TestMedia.run(ffmpeg.getPath(), "-version").startsWith("ffmpeg version"));
		// With Robolectric's default connected network the banner view is visible, unlike in the
		// disconnected test below.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webView).getVisibility());
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("*Tip", shadowOf(tip).getTitle());
		assertTrue(tip.isShowing());
		// The neutral button's dismissal is posted to the main looper, and idle runs it so that
		// isShowing can turn false.
		tip.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(tip.isShowing());
	}

	@Test
	public void moreAndFreeOpenTheMarket() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		activity.findViewById(R.id.btnMore).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		// Each of the two buttons opens its own market search, with a different query.
		assertEquals("market://search?q=pub:Sample+Developer", more.getDataString());
		activity.findViewById(R.id.btnFree).performClick();
		assertEquals("market://search?q=pub:Example Studio",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutNetworkNoBannerAndNoMarket() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets the mobile NetworkInfo to DISCONNECTED, available but not connected, so the
		// activity finds no connection.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals(View.GONE, activity.findViewById(R.id.webView).getVisibility());
		activity.findViewById(R.id.btnMore).performClick();
		assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
		// The toast takes the place of the market intent, so nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backKeyAsksBeforeExit() {
		// Exit finishes at once and starts nothing.
		MainActivity exiting = Robolectric.setupActivity(MainActivity.class);
		exitButton(exiting, R.id.btnExit).performClick();
		assertTrue(exiting.isFinishing());
		assertNull(shadowOf(exiting).getNextStartedActivity());

		// OK opens the market search first and then finishes.
		MainActivity rating = Robolectric.setupActivity(MainActivity.class);
		exitButton(rating, R.id.btnOk).performClick();
		assertEquals("market://search?q=pub:Example Studio",
				shadowOf(rating).getNextStartedActivity().getDataString());
		assertTrue(rating.isFinishing());
	}

	/**
	 * Sends a whole back press, down then up, and checks that it only shows the exit dialog;
	 * returns the dialog's view with the given id for the caller to click.
	 */
	private View exitButton(MainActivity activity, int id) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertFalse(activity.isFinishing());
		return exit.findViewById(id);
	}
}
