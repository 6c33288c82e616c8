/*
 * Tests card creation and the inputs the app refuses. The first test goes from the timeline's menu
 * to the create screen, picks a friend through the searchable picker, writes a question, and
 * sends. It then reads the stored card back and waits for the timeline to reload with it. The
 * second test checks that an empty comment and an empty question never reach the server. The third
 * checks that non-Latin-1 text in a question is stored unchanged.
 */
package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Creating a card from MainActivity's action bar, and the empty comment and question the app refuses. */
public class CreateCardTest extends AppTestBase {

	@Test
	public void pickedFriendQuestionAndOptionsMakeCardAndReloadTimeline() throws Exception {
		String key = signIn("andi_p")[0];
		TimelineTest timeline = new TimelineTest();
		timeline.openTimeline();
		// Menu item 1 is the one that starts CreateCardActivity, as the next assertion confirms.
		shadowOf(timeline.main).clickMenuItem(1);
		Intent open = shadowOf(timeline.main).getNextStartedActivity();
		assertEquals(CreateCardActivity.class.getName(), open.getComponent().getClassName());
		CreateCardActivity create = Robolectric.buildActivity(CreateCardActivity.class, open).setup().get();
		// The loading dialog closing marks the create screen as ready for input.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		create.findViewById(R.id.create_tvPeople).performClick();
		View picker = TimelineTest.dialog(create).getView();
		ListView friends = (ListView) picker.findViewById(R.id.dialog_lv_friend);
		// The friend list has a header, so the ListView wraps the real adapter. Counts come from
		// the inner adapter so that the header is not counted.
		Adapter found = ((HeaderViewListAdapter) friends.getAdapter()).getWrappedAdapter();
		assertEquals(4, found.getCount());
		((EditText) picker.findViewById(R.id.dialog_etSearch)).setText("CIT");
		// Filtering happens as soon as the text changes, and it ignores case: the four friends
		// narrow to one for "CIT".
		assertEquals(1, found.getCount());
		found.getView(0, null, friends).findViewById(R.id.llContentFriend).performClick();
		assertEquals("citra_w", CardDetailTest.text(create, R.id.create_tvPeople));

		((EditText) create.findViewById(R.id.create_etQuest)).setText("likes #durian?");
		// The negative button is what makes the stored answer_by_me read N.
		create.findViewById(R.id.create_btnNegatif).performClick();
		// After this tap the stored card's create_by is empty, as asserted below.
		create.findViewById(R.id.imgShowCreator).performClick();
		create.findViewById(R.id.create_btnSend).performClick();
		waitFor(() -> create.isFinishing());
		JSONObject card = api.call("api/card/detail?api_key=" + key + "&card_id=1", null).getJSONObject("card_detail");
		assertEquals("Do you think <a href=\"tagyou://profile/3\">@citra_w</a> likes <a href=\"tagyou://hashtag/durian\">#durian</a>?", card.getString("question"));
		assertEquals("N", card.getString("answer_by_me"));
		assertEquals("", card.getString("create_by"));
		// Nothing here reloads the timeline, so the new row shows that it refreshes once the
		// create screen finishes.
		waitFor(() -> timeline.cards.getCount() == 1);
		assertEquals("Do you think @citra_w likes #durian?", text(timeline.row(0), R.id.txtItemQuestion));
	}

	@Test
	public void emptyCommentAndEmptyQuestionAreRefused() throws Exception {
		String key = signIn("andi_p")[0];
		create(key, "2", "Is {X} here?", "Y");
		CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("card_id", "1")
				.putExtra("from", "fragmentCardActivity")).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		EditText comment = (EditText) detail.findViewById(R.id.et_comment);
		detail.findViewById(R.id.rl_btn_send).performClick();
		// The error is set on the field itself, and no request is sent; the comment count below is
		// still 0.
		assertEquals("Write a comment", comment.getError().toString());
		// The field stays open for the comment it asks for.
		assertTrue(comment.isEnabled());

		// Tagged from a friend's profile, but with no question written.
		CreateCardActivity create = Robolectric.buildActivity(CreateCardActivity.class, new Intent().putExtra("from", "profil")
				.putExtra("user_id", "2").putExtra("user_name", "bella_s").putExtra("img_url", "")).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		create.findViewById(R.id.create_btnPositif).performClick();
		create.findViewById(R.id.create_btnSend).performClick();
		ArrayList<View> shown = new ArrayList<View>();
		waitFor(() -> {
			// Each poll searches the create screen's own view tree. findViewsWithText appends to
			// the list, so any hit leaves it non-empty.
			create.getWindow().getDecorView().findViewsWithText(shown, "Please write the question", View.FIND_VIEWS_WITH_TEXT);
			return !shown.isEmpty();
		});
		assertFalse(create.isFinishing());
		assertEquals(0, api.call("api/card/comment?api_key=" + key + "&card_id=1", null).getJSONArray("comments").length());
		// Still one card, the one seeded above, so the empty question was never sent.
		assertEquals(1, api.call("api/card/myCards?api_key=" + key + "&user_id=1", null).getJSONArray("cards").length());
	}

	@Test
	public void questionKeepsLettersOutsideLatin1() throws Exception {
		// Text outside Latin-1 must reach the server unchanged. The stored question is compared by
		// its ending because the app adds a prefix and a mention in front.
		String key = signIn("andi_p")[0];
		new TimelineTest().openTimeline();
		CreateCardActivity create = Robolectric.buildActivity(CreateCardActivity.class, new Intent().putExtra("from", "profil")
				.putExtra("user_id", "2").putExtra("user_name", "bella_s").putExtra("img_url", "")).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) create.findViewById(R.id.create_etQuest)).setText("likes \u5bff\u53f8?");
		create.findViewById(R.id.create_btnPositif).performClick();
		create.findViewById(R.id.create_btnSend).performClick();
		// Finishing is the signal that the create request has returned.
		waitFor(create::isFinishing);
		String question = api.call("api/card/detail?api_key=" + key + "&card_id=1", null).getJSONObject("card_detail").getString("question");
		assertTrue(question, question.endsWith(" likes \u5bff\u53f8?"));
	}
}
