package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Card detail opened from the timeline: the answer grids, comments, answering, and the answer handed back to the list. */
public class CardDetailTest extends AppTestBase {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int count(Activity a, int id) {
		return ((GridView) a.findViewById(id)).getAdapter().getCount();
	}

	@Test
	public void detailShowsAnswersTakesCommentAskShareAndHandsAnswerBack() throws Exception {
		String key = signIn("andi_p")[0];
		String bella = api.signUp("bella_s", "Indonesia")[0];
		create(bella, "3", "Is {X} shy?", "Y");
		api.call("api/card/createComment?api_key=" + bella + "&card_id=1", new JSONObject().put("message", "She is"));
		TimelineTest timeline = new TimelineTest();
		timeline.openTimeline();
		timeline.row(0).findViewById(R.id.llContentCard).performClick();
		Intent open = shadowOf(timeline.main).getNextStartedActivityForResult().intent;
		CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, open).setup().get();
		ListView comments = (ListView) detail.findViewById(R.id.cardDetail_lv_comment);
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
		assertEquals("Very", ((TextView) comments.getAdapter().getView(1, null, comments).findViewById(R.id.comment_tv_message_notif)).getText().toString());
		JSONArray held = api.call("api/card/comment?api_key=" + key + "&card_id=1&order_by=ASC", null).getJSONArray("comments");
		assertEquals("andi_p", held.getJSONObject(1).getJSONObject("user").getString("user_name"));

		// citra_w has not answered, so answering offers to ask her; the detail then reloads.
		detail.findViewById(R.id.btnItemFalseQuestion).performClick();
		TimelineTest.dialog(detail).getView().findViewById(R.id.dialog_ll_btn_go).performClick();
		waitFor(() -> "Your friend has been asked".equals(ShadowToast.getTextOfLatestToast()) && count(detail, R.id.cardDetail_gv_thumbno) == 1);
		assertEquals("+2 people answered", text(detail, R.id.cardDetail_tv_answercount));
		detail.findViewById(R.id.imgTwitterLogoCardDetail).performClick();
		TimelineTest.dialog(detail).getView().findViewById(R.id.dialog_ll_btn_share).performClick();
		waitFor(() -> "Shared on Twitter".equals(ShadowToast.getTextOfLatestToast()));

		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		shadowOf(timeline.main).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("+2 answered", text(timeline.row(0), R.id.listCard_txtItemAnswered));
		assertEquals("N", timeline.mine(0));
	}
}
