/*
 * Raises the stub server's version thresholds and opens MainActivity twice. The first time only
 * latestVersion exceeds the app's version, so DialogUpdate offers the update with a later option,
 * and its button starts the store activity and closes the dialog. The second time minVersion does
 * too, so the dialog forces the update, and Back finishes the activity.
 */
package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MainActivity's checkUpdate against the server's versions, and DialogUpdate for each type. */
public class UpdateDialogTest extends AppTestBase {

	static Dialog updateDialog(MainActivity main) throws InterruptedException {
		// The fragment may not be added yet when setup returns, so it is polled for.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dialog_update") != null);
		return ((DialogUpdate) main.getSupportFragmentManager().findFragmentByTag("dialog_update")).getDialog();
	}

	@Test
	public void updateOfferedThenForced() throws Exception {
		signIn("andi_p");
		// Since minVersion 1 did not force an update while 2 does, the app's version code here is
		// 1: 1 < 2 means an offer.
		api.latestVersion = 2;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog offer = updateDialog(main);
		assertEquals(View.GONE, offer.findViewById(R.id.dialog_ll_update_now).getVisibility());
		assertEquals(View.VISIBLE, offer.findViewById(R.id.dialog_ll_update_later).getVisibility());
		offer.findViewById(R.id.dialog_later_ll_update).performClick();
		assertEquals("market://details?id=com.weldelin.tagyou", shadowOf(main).getNextStartedActivity().getDataString());
		assertFalse(offer.isShowing());

		// With both thresholds at 2, version 1 is below minVersion, and the server answers "force
		// update".
		api.minVersion = 2;
		MainActivity forced = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog force = updateDialog(forced);
		assertEquals(View.VISIBLE, force.findViewById(R.id.dialog_ll_update_now).getVisibility());
		assertEquals(View.GONE, force.findViewById(R.id.dialog_ll_update_later).getVisibility());
		force.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(forced.isFinishing());
	}
}
