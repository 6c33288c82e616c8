/*
 * Tests the first-run flow: a random-question screen, a counter, five answer pages, a second
 * counter, then five create pages that lead into MainActivity. Each screen is built from the
 * Intent its predecessor started, so a wrong next screen fails at once. Other tests check that the
 * create pages survive a parcelled state restore, that counters left early start nothing, and that
 * an answer or card whose send fails stays on its page until a later attempt succeeds.
 */
package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The first-run pages after the import: five topic cards answered, then five cards made about friends. */
public class FirstRunTest extends AppTestBase {
	/**
	 * Checking the Intent's target before building means a wrong next screen fails here, not later
	 * as a confusing cast or missing view.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent from) throws InterruptedException {
		assertEquals(screen.getName(), from.getComponent().getClassName());
		return Robolectric.buildActivity(screen, from).setup().get();
	}

	/**
	 * instantiateItem returns the fragment already made for position i. Its view is null until the
	 * fragment is attached, so the wait covers the pager's first child, the current page and that
	 * view.
	 */
	private static View page(FragmentActivity a, int id, int i) throws InterruptedException {
		ViewPager pager = (ViewPager) a.findViewById(id);
		waitFor(() -> pager.getChildCount() > 0 && pager.getCurrentItem() == i
				&& ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView() != null);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
	}

	@Test
	public void fiveAnswersThenFiveCards() throws Exception {
		String[] me = signIn("andi_p");
		Intent rand = new Intent(RuntimeEnvironment.getApplication(), RandQuestionFriendActivity.class).putExtra("from", "register");
		// next() returns the Intent each screen starts, so the register flow is followed screen by
		// screen.
		Intent counter1 = next(open(RandQuestionFriendActivity.class, rand));
		Intent answer = next(open(ActivityCounter_1.class, counter1));
		PageAnswerCard answering = open(PageAnswerCard.class, answer);
		for (int i = 0; i < 5; i++)
			page(answering, R.id.pageAnswer_viewPager, i).findViewById(i < 3 ? R.id.btnItemPositifCard : R.id.btnItemNegatifCard).performClick();
		Intent counter2 = next(answering);
		JSONArray timeline = api.call("api/card/timelinev2?limit=100&api_key=" + me[0], null).getJSONArray("cards");
		String answers = "";
		for (int i = 0; i < timeline.length(); i++)
			answers += timeline.getJSONObject(i).getJSONObject("card_detail").getString("answer_by_me");
		// The expected string is the five answers in reverse page order, so the timeline lists the
		// last one answered first.
		assertEquals("NNYYY", answers);

		PageCreateCard creating = open(PageCreateCard.class, next(open(ActivityCounter_2.class, counter2)));
		for (int i = 0; i < 5; i++) {
			View card = page(creating, R.id.pageCreate_viewPager, i);
			card.findViewById(R.id.create_tvPeople).performClick();
			// The friend picker is a DialogFragment added under the tag "dialog".
			waitFor(() -> creating.getSupportFragmentManager().findFragmentByTag("dialog") != null);
			ListView friends = (ListView) creating.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.dialog_lv_friend);
			waitFor(() -> friends.getChildCount() > 4);
			// getChildAt only reaches rows on screen, so more than four children were awaited.
			// Child 0 is never picked; 1 + i % 4 cycles through 1, 2, 3, 4, 1 over the five cards.
			friends.getChildAt(1 + i % 4).findViewById(R.id.llContentFriend).performClick();
			// Waits for the picker to close, so the chosen friend is on the card before it is
			// answered.
			waitFor(() -> creating.getSupportFragmentManager().findFragmentByTag("dialog") == null);
			card.findViewById(R.id.create_btnPositif).performClick();
		}
		assertEquals(MainActivity.class.getName(), next(creating).getComponent().getClassName());
		JSONArray made = api.call("api/card/myCards?api_key=" + me[0] + "&user_id=" + me[1], null).getJSONArray("cards");
		assertEquals(5, made.length());
		// Index 0 is the newest card, the one made on the fifth page.
		JSONObject last = made.getJSONObject(0);
		assertEquals("Y", last.getString("answer_by_me"));
		// The fifth page's question is its first string, the friend, then its second string, so
		// only the two ends are compared.
		assertTrue(last.getString("question").startsWith(creating.getString(R.string.first_question_5)));
		assertTrue(last.getString("question").endsWith(creating.getString(R.string.second_question_5)));
	}

	@Test
	public void createPagesSurviveTheAppBeingLeft() throws Exception {
		signIn("andi_p");
		ActivityController<PageCreateCard> creating = Robolectric.buildActivity(PageCreateCard.class).setup();
		page(creating.get(), R.id.pageCreate_viewPager, 0);
		Bundle saved = new Bundle();
		// The activity is only stopped, not destroyed, as when the app is left in the background.
		creating.pause().saveInstanceState(saved).stop();
		Parcel parcel = Parcel.obtain();
		saved.writeToParcel(parcel, 0);
		// Writing the Bundle to a Parcel and reading it back forces every saved value to be truly
		// parcelled, as when the process is killed. A Bundle kept in memory would skip that.
		parcel.setDataPosition(0);
		Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
		// The class loader must be set before the Bundle is read, or app classes stored in it
		// cannot be unparcelled.
		restored.setClassLoader(PageCreateCard.class.getClassLoader());
		PageCreateCard again = Robolectric.buildActivity(PageCreateCard.class).setup(restored).get();
		waitFor(() -> ((ViewPager) again.findViewById(R.id.pageCreate_viewPager)).getAdapter() != null);
		page(again, R.id.pageCreate_viewPager, 0);
	}

	@Test
	public void countersLeftEarlyOpenNothing() throws Exception {
		// Each counter is backed out of and destroyed, then five seconds of main-looper time run
		// so any delayed start would fire. None may.
		for (Class<? extends Activity> screen : Arrays.asList(ActivityCounter_1.class, ActivityCounter_2.class)) {
			ActivityController<? extends Activity> counter = Robolectric.buildActivity(screen).setup();
			counter.get().onBackPressed();
			counter.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertNull(screen.getName(), shadowOf(counter.get()).getNextStartedActivity());
		}
	}

	@Test
	public void answersThatCannotBeSentStayToSendAgain() throws Exception {
		String key = signIn("andi_p")[0];
		PageAnswerCard answering = Robolectric.buildActivity(PageAnswerCard.class).setup().get();
		for (int i = 0; i < 4; i++)
			page(answering, R.id.pageAnswer_viewPager, i).findViewById(R.id.btnItemPositifCard).performClick();
		View last = page(answering, R.id.pageAnswer_viewPager, 4);
		// While down(true) is in effect the send fails, as the failure message checked next shows.
		down(true);
		last.findViewById(R.id.btnItemPositifCard).performClick();
		waitFor(() -> LeaderBoardTest.shows(answering.getWindow().getDecorView(), answering.getString(R.string.toast_failed_answer)));
		// After a failed send the page stays, and the flow does not move on.
		assertNull(shadowOf(answering).getNextStartedActivity());
		down(false);
		// After the server is back, the same page can be answered again. The stored answer is the
		// later one, N.
		last.findViewById(R.id.btnItemNegatifCard).performClick();
		assertEquals(ActivityCounter_2.class.getName(), next(answering).getComponent().getClassName());
		JSONArray timeline = api.call("api/card/timelinev2?limit=100&api_key=" + key, null).getJSONArray("cards");
		assertEquals("N", timeline.getJSONObject(0).getJSONObject("card_detail").getString("answer_by_me"));
	}

	@Test
	public void cardsThatCannotBeSentStayToSendAgain() throws Exception {
		String[] me = signIn("andi_p");
		PageCreateCard creating = Robolectric.buildActivity(PageCreateCard.class).setup().get();
		ViewPager pager = (ViewPager) creating.findViewById(R.id.pageCreate_viewPager);
		waitFor(() -> pager.getAdapter() != null);
		// Jumps straight to the last page, so its send is the one that would end the flow.
		pager.setCurrentItem(4);
		View card = page(creating, R.id.pageCreate_viewPager, 4);
		card.findViewById(R.id.create_tvPeople).performClick();
		waitFor(() -> creating.getSupportFragmentManager().findFragmentByTag("dialog") != null);
		ListView friends = (ListView) creating.getSupportFragmentManager().findFragmentByTag("dialog").getView().findViewById(R.id.dialog_lv_friend);
		waitFor(() -> friends.getChildCount() > 1);
		// Child 1 is the first friend below the list's first row.
		friends.getChildAt(1).findViewById(R.id.llContentFriend).performClick();
		down(true);
		card.findViewById(R.id.create_btnPositif).performClick();
		waitFor(() -> LeaderBoardTest.shows(creating.getWindow().getDecorView(), creating.getString(R.string.error_connect)));
		assertNull(shadowOf(creating).getNextStartedActivity());
		down(false);
		// A different answer on the same page succeeds after the failure and opens MainActivity,
		// and the stored card keeps N.
		card.findViewById(R.id.create_btnNegatif).performClick();
		assertEquals(MainActivity.class.getName(), next(creating).getComponent().getClassName());
		JSONArray made = api.call("api/card/myCards?api_key=" + me[0] + "&user_id=" + me[1], null).getJSONArray("cards");
		assertEquals("N", made.getJSONObject(0).getString("answer_by_me"));
	}
}
