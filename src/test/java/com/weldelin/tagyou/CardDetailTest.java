/*
 * Tests the card detail screen against the test API. A card made by a second user about a third is
 * opened from a timeline row and checked for its question, answer count and yes/no grids. The same
 * test then comments on it, answers it through the ask dialog, shares it, and closes it with Back
 * so its result updates the row. The other two tests rebuild the activity from a saved Bundle to
 * show that the ask and share dialog fragments come back about the same card. Every step that
 * waits on the server goes through waitFor, because loading does not finish before the next line
 * runs.
 */
package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Card detail opened from the timeline: the answer grids, comments, answering, and the answer handed back to the list. */
public class CardDetailTest extends AppTestBase {

	/**
	 * Other tests call this too. It casts to TextView, so an id naming any other kind of view
	 * throws ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts the adapter's items rather than the grid's children, so the result does not depend on
	 * the grid having been laid out.
	 */
	static int count(Activity a, int id) {
		return ((GridView) a.findViewById(id)).getAdapter().getCount();
	}

	@Test
	public void detailShowsAnswersTakesCommentAskShareAndHandsAnswerBack() throws Exception {
		// Element 0 of signIn's result is used as the api_key in every query string below.
		String key = signIn("andi_p")[0];
		String bella = api.signUp("bella_s", "Indonesia")[0];
		// The card tags user 3, whose name replaces {X}. With the creator's own answer Y, one
		// avatar in the yes grid and none in the no grid is the expected starting state.
		create(bella, "3", "Is {X} shy?", "Y");
		// Seeds exactly one comment, so a count of 1 below shows the detail has loaded.
		api.call("api/card/createComment?api_key=" + bella + "&card_id=1", new JSONObject().put("message", "She is"));
		TimelineTest timeline = new TimelineTest();
		timeline.openTimeline();
		timeline.row(0).findViewById(R.id.llContentCard).performClick();
		// The row starts the detail for a result. The same Intent is kept and passed back later
		// with the detail's result.
		Intent open = shadowOf(timeline.main).getNextStartedActivityForResult().intent;
		CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, open).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.cardDetail_lv_comment);
		// The first comment row arriving is the sign that the asynchronous load is done. The text
		// assertions after it depend on that.
		waitFor(() -> comments.getAdapter().getCount() == 1);
		assertTrue(text(detail, R.id.cardDetail_tv_question).contains("Is @citra_w shy?"));
		assertEquals("+1 people answered", text(detail, R.id.cardDetail_tv_answercount));
		assertEquals("citra_w hasn't answered yet", text(detail, R.id.cardDetail_tv_statusAnswer));
		assertEquals(1, count(detail, R.id.cardDetail_gv_thumbyes));
		assertEquals(0, count(detail, R.id.cardDetail_gv_thumbno));

		((EditText) detail.findViewById(R.id.et_comment)).setText("Very");
		detail.findViewById(R.id.rl_btn_send).performClick();
		waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals("Comment sent", ShadowToast.getTextOfLatestToast());
		// Position 1 because the new comment follows the seeded one. getView builds a fresh row,
		// so it need not be on screen.
		assertEquals("Very", ((TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.comment_tv_message_notif)).getText().toString());
		// Reading the comments back from the server in ascending order confirms the second one was
		// stored under the signed-in user, not only shown locally.
		JSONArray held = api.call("api/card/comment?api_key=" + key + "&card_id=1&order_by=ASC", null).getJSONArray("comments");
		assertEquals("andi_p", held.getJSONObject(1).getJSONObject("user").getString("user_name"));

		// citra_w has not answered, so answering offers to ask her; the detail then reloads.
		detail.findViewById(R.id.btnItemFalseQuestion).performClick();
		// The "go" button confirms asking the tagged friend, who has not answered yet.
		TimelineTest.dialog(detail).getView().findViewById(R.id.dialog_ll_btn_go).performClick();
		// Both conditions are awaited together: the toast comes from the ask request and the
		// no-grid count from the reload, and either may land first.
		waitFor(() -> "Your friend has been asked".equals(ShadowToast.getTextOfLatestToast()) && count(detail, R.id.cardDetail_gv_thumbno) == 1);
		assertEquals("+2 people answered", text(detail, R.id.cardDetail_tv_answercount));
		detail.findViewById(R.id.imgTwitterLogoCardDetail).performClick();
		TimelineTest.dialog(detail).getView().findViewById(R.id.dialog_ll_btn_share).performClick();
		waitFor(() -> "Shared on Twitter".equals(ShadowToast.getTextOfLatestToast()));

		// Back is delivered as a key event. The activity must then be finishing and must leave a
		// result code and Intent behind.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		// Robolectric does not route results between activities, so the detail's result is handed
		// to the timeline by hand, paired with the original request Intent.
		shadowOf(timeline.main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// The row shows the new count and the signed-in user's N answer without any timeline
		// reload, so the values come from the returned Intent.
		assertEquals("+2 answered", text(timeline.row(0), R.id.listCard_txtItemAnswered));
		assertEquals("N", timeline.mine(0));
	}

	/**
	 * A touch on the creator's photo opens the photo screen once. The ask dialog, restored from
	 * saved state, still targets the same card.
	 */
	@Test
	public void longPressOnCreatorOnlyShowsPhotoAndAskDialogOutlivesRecreation() throws Exception {
		signIn("andi_p");
		String bella = api.signUp("bella_s", "Indonesia")[0];
		create(bella, "3", "Is {X} shy?", "Y");
		// These are the extras the card list puts on the detail Intent, written out here instead
		// of going through the timeline.
		Intent open = new Intent().putExtra("card_id", "1").putExtra("from", "fragmentCardActivity");
		ActivityController<CardDetailActivity> screen = Robolectric.buildActivity(CardDetailActivity.class, open).setup();
		CardDetailActivity detail = screen.get();
		// The loading dialog closing marks the card as loaded, so the creator view is filled in
		// before it is touched.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		View creator = detail.findViewById(R.id.imgPhotoCreator);
		long t = SystemClock.uptimeMillis();
		// ACTION_DOWN alone must already start the photo screen, as the next line checks before
		// any ACTION_UP is sent.
		creator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(PhotoProfilActivity.class.getName(), next(detail).getComponent().getClassName());
		// The matching ACTION_UP, followed by an idle main looper, must not start a second screen.
		// A single press therefore opens exactly one.
		creator.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(detail).getNextStartedActivity());

		// The ask dialog, recreated from the saved state as when the process is restored, still asks about citra_w's card.
		detail.findViewById(R.id.btnItemFalseQuestion).performClick();
		TimelineTest.dialog(detail);
		// One avatar in the no grid shows the answer was stored before state is saved, so the
		// restored dialog is about an answered card.
		waitFor(() -> count(detail, R.id.cardDetail_gv_thumbno) == 1);
		Bundle saved = new Bundle();
		// The first activity is saved and fully destroyed. The new one below is set up from that
		// Bundle with the same Intent, much as after the process is restored.
		screen.pause().saveInstanceState(saved).stop().destroy();
		DialogFragment ask = TimelineTest.dialog(Robolectric.buildActivity(CardDetailActivity.class, open).setup(saved).get());
		assertEquals("Ask citra_w to answer this card?", text(ask.getView(), R.id.dialog_askUsername2));
		ask.getView().findViewById(R.id.dialog_ll_btn_go).performClick();
		waitFor(() -> "Your friend has been asked".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareDialogOutlivesRecreation() throws Exception {
		signIn("andi_p");
		create(api.signUp("bella_s", "Indonesia")[0], "3", "Is {X} shy?", "Y");
		Intent open = new Intent().putExtra("card_id", "1").putExtra("from", "fragmentCardActivity");
		ActivityController<CardDetailActivity> screen = Robolectric.buildActivity(CardDetailActivity.class, open).setup();
		// Waits for the tagged name to appear in the question, since the share dialog text is
		// built from it.
		waitFor(() -> text(screen.get(), R.id.cardDetail_tv_question).contains("citra_w"));
		screen.get().findViewById(R.id.imgTwitterLogoCardDetail).performClick();
		// Makes sure the share dialog is actually showing before state is saved. Otherwise the
		// restore would have nothing to bring back.
		TimelineTest.dialog(screen.get());
		Bundle saved = new Bundle();
		screen.pause().saveInstanceState(saved).stop().destroy();
		DialogFragment share = TimelineTest.dialog(Robolectric.buildActivity(CardDetailActivity.class, open).setup(saved).get());
		// The restored dialog names the tagged user, so the card data survived in the saved state.
		assertEquals("Share this card about citra_w on Twitter?", text(share.getView(), R.id.tvShareUsernameTwitter));
	}
}
