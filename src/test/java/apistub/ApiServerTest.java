/*
 * Drives ApiServer directly through call, with no app in between. Each test starts a fresh server,
 * signs up two accounts in the same country, imports whom they follow, and then checks the JSON
 * replies. The checks cover answering a card, hashtag links and grouping, and leaderboard order
 * together with paging.
 */
package apistub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The API replacement's own rules, which every screen's replies are computed by. */
public class ApiServerTest {
	private ApiServer api;
	/**
	 * The api keys of the two signed-up accounts, taken from the first element of what signUp
	 * returns.
	 */
	private String andi, bella;

	@Before
	public void start() throws Exception {
		api = ApiServer.start();
		andi = api.signUp("andi_p", "Indonesia")[0];
		bella = api.signUp("bella_s", "Indonesia")[0];
		// Followed accounts are imported before any card is made, as they are after sign-in in the
		// app.
		api.call("api/user/following?api_key=" + andi, null);
		api.call("api/user/following?api_key=" + bella, null);
	}

	@After
	public void stop() {
		api.stop();
	}

	/**
	 * Every card tags user "3" and shows its creator. Cards are numbered in creation order from 1,
	 * which the card ids in these tests rely on.
	 */
	private JSONObject create(String key, String question, String answer) throws Exception {
		return api.call("api/card/create?api_key=" + key, new JSONObject().put("tag_to", new JSONArray().put("3"))
				.put("question_template", question).put("answer_by_me", answer).put("show_creator", 1));
	}

	private JSONObject detail(String key, String card) throws Exception {
		return api.call("api/card/detail?api_key=" + key + "&card_id=" + card, null).getJSONObject("card_detail");
	}

	@Test
	public void answersAreCountedSwitchedAndWithdrawn() throws Exception {
		// The creator's own answer counts: once the second account answers N, answer_count is 2
		// and the no side holds 1.
		assertTrue(create(andi, "Is {X} kind?", "Y").getBoolean("status"));
		api.call("api/card/answer?api_key=" + bella + "&card_id=1", new JSONObject().put("answer", "N"));
		JSONObject d = detail(andi, "1");
		assertEquals(2, d.getInt("answer_count"));
		assertEquals(1, d.getJSONObject("no_answer").getInt("count"));
		// Answering again moves the answer rather than adding one, so yes_answer_count becomes 2.
		api.call("api/card/answer?api_key=" + bella + "&card_id=1", new JSONObject().put("answer", "Y"));
		assertEquals(2, detail(andi, "1").getInt("yes_answer_count"));
		// The string "null" withdraws the answer: the count drops to 1, and the second account's
		// answer_by_me reads back as "null".
		api.call("api/card/answer?api_key=" + bella + "&card_id=1", new JSONObject().put("answer", "null"));
		d = detail(bella, "1");
		assertEquals(1, d.getInt("answer_count"));
		assertEquals("null", d.getString("answer_by_me"));
		// An unknown card id and an unknown api key both give status false.
		assertFalse(api.call("api/card/answer?api_key=" + bella + "&card_id=9", new JSONObject().put("answer", "Y")).getBoolean("status"));
		assertFalse(api.call("api/card/detail?api_key=nobody&card_id=1", null).getBoolean("status"));
	}

	@Test
	public void hashtagsBecomeLinksAndGroupCards() throws Exception {
		create(andi, "Would {X} go to #Bali?", "Y");
		create(andi, "Is {X} up early?", "N");
		// The stored question turns the hashtag into an in-app hashtag link and {X} into a link to
		// user 3's profile.
		String q = detail(andi, "1").getString("question");
		assertTrue(q, q.contains("<a href=\"tagyou://hashtag/Bali\">#Bali</a>") && q.contains("tagyou://profile/3"));
		// The hashtag lookup ignores case, so BALI finds the one card tagged #Bali.
		assertEquals(1, api.call("api/card/hashtag?api_key=" + bella + "&hash_tag=BALI", null).getJSONArray("cards").length());
		JSONArray mine = api.call("api/card/myHashtag?api_key=" + andi, null).getJSONArray("myHashtag");
		// myHashtag lists tags in lower case, and cards without a hashtag are grouped under "NO
		// HASHTAG" after them.
		assertEquals("#bali", mine.getJSONObject(0).getString("hashtag_name"));
		assertEquals("NO HASHTAG", mine.getJSONObject(1).getString("hashtag_name"));
	}

	@Test
	public void ranksFollowCardCountsAndPagesBoundIds() throws Exception {
		create(bella, "Is {X} fast?", "Y");
		create(bella, "Is {X} tall?", "Y");
		create(andi, "Is {X} loud?", "Y");
		// Two cards against one put the second account first and the first account at rank 2.
		JSONObject board = api.call("api/user/leaderBoard?api_key=" + andi + "&level=global", null);
		assertEquals("bella_s", board.getJSONArray("leader_board").getJSONObject(0).getJSONObject("user").getString("user_name"));
		assertEquals(2, board.getJSONObject("my_rank").getInt("rank"));
		// Cards 1 and 2 belong to the second account. With max_id=1 only card 1 comes back, so
		// max_id is an inclusive upper bound on card ids.
		JSONArray page = api.call("api/card/myCards?api_key=" + bella + "&user_id=2&max_id=1&limit=5", null).getJSONArray("cards");
		assertEquals(1, page.length());
		assertEquals("1", page.getJSONObject(0).getString("card_id"));
	}
}
