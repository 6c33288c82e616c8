package com.weldelin.tagyou;

import static com.weldelin.tagyou.ProfileTest.row;
import static com.weldelin.tagyou.ProfileTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** My hashtags (HashtagTypeActivity -> HashtagPeopleActivity -> card detail) and a hashtag link. */
public class HashtagTest extends AppTestBase {

	/**
	 * Builds a fresh row from the adapter and clicks a view inside it, so the row need not be on
	 * screen.
	 */
	static void tap(ListView lv, int pos, int id) {
		lv.getAdapter().getView(pos, null, lv).findViewById(id).performClick();
	}

	@Test
	public void myHashtagsToCardDetail() throws Exception {
		String[] me = signIn("andi_p");
		api.call("api/card/create?api_key=" + me[0], new JSONObject().put("tag_to", new JSONArray().put("2"))
				.put("question_template", "Is {X} #happy?").put("answer_by_me", "null"));
		create(me[0], "3", "Is {X} #happy today?", "Y");
		create(me[0], "4", "Does {X} #ski?", "Y");
		create(me[0], "5", "Does {X} cook?", "Y");
		// as the profile's card count opens it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), HashtagTypeActivity.class).putExtra("user_name", "andi_p");
		HashtagTypeActivity types = Robolectric.buildActivity(HashtagTypeActivity.class, open).setup().get();
		ListView lv = (ListView) types.findViewById(R.id.lv_hastag_type);
		// Three rows: #happy, #ski, and a NO HASHTAG group for the card without one.
		waitFor(() -> rows(lv) == 3);
		assertEquals("#happy", row(lv, 0, R.id.tvHastagType));
		// Both "#happy" questions fall under one hashtag, so its count is 2.
		assertEquals("2", row(lv, 0, R.id.tvHastagCount));
		assertEquals("NO HASHTAG", row(lv, 2, R.id.tvHastagType));

		tap(lv, 0, R.id.llHastag);
		HashtagPeopleActivity people = Robolectric.buildActivity(HashtagPeopleActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
		assertEquals("andi_p's #happy cards", people.getSupportActionBar().getTitle().toString());
		ListView cards = (ListView) people.findViewById(R.id.lv_hastag_people);
		waitFor(() -> rows(cards) == 2);
		// Row 0 is the card made later, so the list is newest first.
		assertEquals("Is @citra_w #happy today?", row(cards, 0, R.id.myCard_question));
		assertEquals("0 ", row(cards, 1, R.id.myCard_tv_count));

		tap(cards, 1, R.id.simpleCard_llContent);
		// The detail is started for a result, and that Intent is reused below to deliver it back.
		Intent detailIntent = shadowOf(people).getNextStartedActivityForResult().intent;
		CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, detailIntent).setup().get();
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.cardDetail_tv_question).equals("Is @bella_s #happy?"));
		detail.findViewById(R.id.btnItemTrueQuestion).performClick();
		// RESULT_OK is set once the answer is accepted, so the wait stands in for the request
		// finishing.
		waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
		// Results are not routed between activities in the test, so the detail's result is passed
		// back to the list by hand.
		shadowOf(people).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		// The count changes from the returned result alone, without the list reloading.
		assertEquals("1 ", row(cards, 1, R.id.myCard_tv_count));

		// the cards without a hashtag
		tap(lv, 2, R.id.llHastag);
		HashtagPeopleActivity none = Robolectric.buildActivity(HashtagPeopleActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
		ListView plain = (ListView) none.findViewById(R.id.lv_hastag_people);
		waitFor(() -> rows(plain) == 1);
		assertEquals("Does @eka_putri cook?", row(plain, 0, R.id.myCard_question));
	}

	@Test
	public void hashtagLinkListsEveryonesCards() throws Exception {
		String[] me = signIn("bella_s");
		String[] eka = api.signUp("eka_putri", "Indonesia");
		create(me[0], "1", "Does {X} like #Tea?", "Y");
		// The two cards spell the tag differently, and the link matches both, so the lookup
		// ignores case.
		create(eka[0], "3", "Does {X} drink #tea daily?", "Y");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tagyou://hashtag/tea"));
		assertEquals(HashtagCardActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		HashtagCardActivity tag = Robolectric.buildActivity(HashtagCardActivity.class, link).setup().get();
		// The title upper-cases the link's tag.
		assertEquals("#TEA", tag.getSupportActionBar().getTitle().toString());
		ListView cards = (ListView) tag.findViewById(R.id.lv_hastag_people);
		waitFor(() -> rows(cards) == 2);
		assertEquals("Does @citra_w drink #tea daily?", row(cards, 0, R.id.myCard_question));
	}

	@Test
	public void cardTaggingTwoShowsItsFirstFriend() throws Exception {
		String[] me = signIn("andi_p");
		// The card tags users 2 and 3, with the creator shown.
		api.call("api/card/create?api_key=" + me[0], new JSONObject().put("tag_to", new JSONArray().put("2").put("3"))
				.put("question_template", "Do {X} and citra_w #ski?").put("answer_by_me", "Y").put("show_creator", 1));
		HashtagCardActivity tag = Robolectric.buildActivity(HashtagCardActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("tagyou://hashtag/ski"))).setup().get();
		ListView linked = (ListView) tag.findViewById(R.id.lv_hastag_people);
		waitFor(() -> rows(linked) == 1);
		// The name field holds only the first tagged user, with a leading space, on both screens.
		assertEquals(" bella_s", row(linked, 0, R.id.myCard_tv_nameTag));
		Intent mine = new Intent(RuntimeEnvironment.getApplication(), HashtagPeopleActivity.class)
				.putExtra("hashtag_id", "1").putExtra("hashtag_name", "#ski").putExtra("user_name", "andi_p");
		ListView cards = (ListView) Robolectric.buildActivity(HashtagPeopleActivity.class, mine).setup().get().findViewById(R.id.lv_hastag_people);
		waitFor(() -> rows(cards) == 1);
		assertEquals(" bella_s", row(cards, 0, R.id.myCard_tv_nameTag));
	}

	/** A next page that cannot be loaded hides the footer, and the next scroll to the end loads it. */
	static void nextPageFailsThenLoads(ListView cards) throws InterruptedException {
		// A first page holds 20 rows. Position 20 is the footer the adapter adds after them,
		// fetched once and held so its visibility can be watched.
		waitFor(() -> rows(cards) == 20);
		View footer = cards.getAdapter().getView(20, null, cards);
		down(true);
		toEnd(cards);
		// The footer hiding marks the failed request as finished.
		waitFor(() -> footer.getVisibility() == View.GONE);
		down(false);
		toEnd(cards);
		// The second scroll to the end loads row 21, so a failure does not leave paging stuck.
		waitFor(() -> rows(cards) == 21);
	}

	@Test
	public void myHashtagPageThatFailsLoadsAgain() throws Exception {
		String key = signIn("andi_p")[0];
		for (int i = 0; i < 21; i++)
			create(key, "2", "Is {X} #happy " + i + "?", "Y");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), HashtagPeopleActivity.class)
				.putExtra("hashtag_id", "1").putExtra("hashtag_name", "#happy").putExtra("user_name", "andi_p");
		HashtagPeopleActivity people = Robolectric.buildActivity(HashtagPeopleActivity.class, open).setup().get();
		nextPageFailsThenLoads((ListView) people.findViewById(R.id.lv_hastag_people));
	}

	@Test
	public void hashtagPageThatFailsOrIsLeftPendingLoadsAgain() throws Exception {
		String key = signIn("bella_s")[0];
		for (int i = 0; i < 21; i++)
			create(key, "1", "Does {X} like #tea " + i + "?", "Y");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tagyou://hashtag/tea"));
		ActivityController<HashtagCardActivity> first = Robolectric.buildActivity(HashtagCardActivity.class, link).setup();
		ListView firstCards = (ListView) first.get().findViewById(R.id.lv_hastag_people);
		nextPageFailsThenLoads(firstCards);
		// a server that takes the next page's request and does not answer while the screen is closed;
		// the next screen pages all the same
		try (ServerSocket mute = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// The app reads its API base URL from this property. The socket accepts connections
			// into its backlog but never reads them, so the request stays pending.
			System.setProperty("tagyou.api_url", "http://127.0.0.1:" + mute.getLocalPort() + "/");
			toEnd(firstCards);
			down(false);
			// The first screen is destroyed while its next-page request is still waiting for a
			// reply.
			first.pause().stop().destroy();
			ListView cards = (ListView) Robolectric.buildActivity(HashtagCardActivity.class, link).setup().get().findViewById(R.id.lv_hastag_people);
			waitFor(() -> rows(cards) == 20);
			toEnd(cards);
			// The new screen reaches row 21, so the first screen's pending request does not block
			// paging here.
			waitFor(() -> rows(cards) == 21);
		}
	}
}
