/*
 * Follows a "random" push from RandQuestionFriendActivity, given the data and from extras that
 * GcmIntentService would set, through StartAnsweringCardActivity to the timeline in MainActivity.
 * Each recorded started intent is replayed into the next activity.
 */
package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A "random" notification: RandQuestionFriendActivity -> StartAnsweringCardActivity -> the timeline with the new card. */
public class RandomCardTest extends AppTestBase {

	@Test
	public void randomNotificationCardReachesTimeline() throws Exception {
		signIn("andi_p");
		// data holds the user to tag and the question template.
		String data = new JSONObject().put("user_id", "4").put("question_template", "Would {X} go #camping?").toString();
		// the extras GcmIntentService gives a "random" notification
		Intent notif = new Intent(RuntimeEnvironment.getApplication(), RandQuestionFriendActivity.class)
				.putExtra("data", data).putExtra("from", "notif");
		RandQuestionFriendActivity rand = Robolectric.buildActivity(RandQuestionFriendActivity.class, notif).setup().get();
		// The activity finishes itself once it has handed on.
		waitFor(rand::isFinishing);
		Intent start = shadowOf(rand).getNextStartedActivity();
		assertEquals(StartAnsweringCardActivity.class.getName(), start.getComponent().getClassName());
		// The next screen is told it comes from "splash", not from "notif".
		assertEquals("splash", start.getStringExtra("from"));
		StartAnsweringCardActivity answering = Robolectric.buildActivity(StartAnsweringCardActivity.class, start).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(answering).getNextStartedActivity()).setup().get();
		// The timeline list is not there yet after setup, so it is awaited first.
		waitFor(() -> main.findViewById(R.id.fragmentCard_lv_card) != null);
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.fragmentCard_lv_card)).getRefreshableView();
		// Waits for a row beyond headers and footers; the first one, right after the headers, is
		// the new card with {X} filled by the data's user.
		waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		assertEquals("Would @dimas_r go #camping?",
				text(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv), R.id.txtItemQuestion));
	}
}
