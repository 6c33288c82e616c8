// Stands in for the app's REST API server: every endpoint adapter/AppxModel calls, in memory, over the JDK's HTTP server on loopback.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Users are the accounts of twitter.json; signing in (register/login) makes one joined, with an
 * api_key. user/following imports whom the account follows as friend rows. Ids of cards, comments
 * and friend rows are ascending numbers, and lists page by them: max_id and min_id are inclusive
 * bounds ("highest" or empty: none), order_by ASC or DESC, an empty limit means all.
 */
public class ApiServer {
	/** The link a #hashtag in a question becomes; HashtagCardActivity reads its first path segment. */
	public static final String HASHTAG_LINK = "<a href=\"tagyou://hashtag/%1$s\">#%1$s</a>";
	/** The link {X} in a question template becomes: the tagged friend, by user id. */
	public static final String PROFILE_LINK = "<a href=\"tagyou://profile/%s\">@%s</a>";
	static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]+)");
	// Twitter allows this many following-list calls per account in a 15 minute window.
	static final int FOLLOWING_LIMIT = 15;
	static final long LIMIT_WINDOW = 15 * 60 * 1000L;
	static final int REGISTER_CARDS = 5;

	/** app/update: below minVersion an update is forced, below latestVersion it is offered. */
	public int latestVersion = 1, minVersion = 1;

	private final HttpServer http;
	private final List<User> users = new ArrayList<User>();
	private final List<Card> cards = new ArrayList<Card>();
	private final List<Friend> friends = new ArrayList<Friend>();
	private final List<String> topics = new ArrayList<String>();
	private final Map<String, Integer> hashtagIds = new LinkedHashMap<String, Integer>();
	private int cardSeq, commentSeq, friendSeq;

	static class User {
		String id, twitterId, screenName, name, photo, apiKey, gcmId, country = "";
		JSONArray following;
		boolean joined;
		long windowStart;
		int calls;
	}

	static class Card {
		int id;
		User creator; // null for a topic card
		boolean showCreator;
		List<User> tagTo = new ArrayList<User>();
		String question, type;
		Set<String> hashtags = new LinkedHashSet<String>();
		Map<User, String> answers = new LinkedHashMap<User, String>();
		List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		int id;
		User user;
		String message, time;
	}

	static class Friend {
		int id;
		User owner, user;
	}

	public static ApiServer start() throws IOException {
		ApiServer s = new ApiServer();
		s.http.start();
		return s;
	}

	private ApiServer() throws IOException {
		try {
			JSONArray accounts = TwitterSignIn.accounts();
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject a = accounts.getJSONObject(i);
				User u = new User();
				u.id = String.valueOf(i + 1);
				u.twitterId = a.getString("id");
				u.screenName = a.getString("screen_name");
				u.name = a.getString("name");
				u.photo = a.getString("photo");
				u.following = a.getJSONArray("following");
				users.add(u);
			}
			JSONArray t = new JSONArray(TwitterSignIn.resource("/apistub/topics.json"));
			for (int i = 0; i < t.length(); i++)
				topics.add(t.getString(i));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	/** Signs screenName in as LoginActivity does (TwitterSignIn, then register/login); returns {api_key, user_id}. */
	public String[] signUp(String screenName, String country) throws Exception {
		String[] t = TwitterSignIn.signIn(screenName);
		JSONObject r = call("api/register/login", new JSONObject().put("token", t[0]).put("token_secret", t[1])
				.put("type", "twitter").put("country_name", country));
		return new String[] {r.getString("api_key"), r.getString("user_id")};
	}

	/** One request to this server, a GET when body is null and a JSON POST otherwise; the reply parsed. */
	public JSONObject call(String pathAndQuery, JSONObject body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + pathAndQuery).openConnection();
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] out;
		int code = 200;
		try {
			if (path.startsWith("/photo/")) {
				out = photo(path.substring(7));
				type = "image/png";
			} else {
				String reply;
				try {
					reply = api(path, query(ex.getRequestURI().getRawQuery()), json(ex.getRequestBody().readAllBytes())).toString();
				} catch (JSONException e) {
					reply = "{\"status\":false,\"message\":" + JSONObject.quote("Bad request: " + e.getMessage()) + "}";
				}
				out = reply.getBytes(StandardCharsets.UTF_8);
			}
		} catch (IllegalArgumentException e) {
			code = 404;
			out = e.getMessage().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private synchronized JSONObject api(String path, Map<String, String> q, JSONObject body) throws JSONException {
		if (path.equals("/api/register/login"))
			return register(body);
		User me = null;
		for (User u : users)
			if (u.apiKey != null && u.apiKey.equals(q.get("api_key")))
				me = u;
		if (me == null)
			return fail("Invalid api_key");
		Card card = card(q.get("card_id"));
		switch (path) {
		case "/api/user/profile":
			User u = user(q.get("user_id"));
			return u == null ? fail("Unknown user") : ok().put("profile", userJson(u));
		case "/api/user/following":
			return following(me);
		case "/api/user/friends":
			return friends(user(q.get("user_id")), q);
		case "/api/user/invites":
		case "/api/user/updateSosial":
			// Invitations go out and profiles refresh on Twitter; here the ids only have to be known.
			JSONArray ids = body.getJSONArray("user_ids");
			for (int i = 0; i < ids.length(); i++)
				if (user(ids.getString(i)) == null)
					return fail("Unknown user");
			return ok();
		case "/api/user/updateGCM":
			me.gcmId = body.getString("gcm_id");
			return ok();
		case "/api/user/updateTwitterToken":
			return me.twitterId.equals(TwitterSignIn.verify(q.get("token"), q.get("token_secret"))) ? ok() : fail("Invalid Twitter token");
		case "/api/user/leaderBoard":
			return leaderBoard(me, q.get("level"));
		case "/api/card/timelinev2":
			return timeline(me, num(q.get("limit"), 20), Math.max(1, num(q.get("page"), 1)));
		case "/api/card/detail":
			return card == null ? fail("Unknown card") : ok().put("card_detail", cardJson(card, me, true));
		case "/api/card/myCards":
			return userCards(me, user(q.get("user_id")), q, null, false);
		case "/api/card/aboutMe":
			return aboutMe(me, user(q.get("user_id")), num(q.get("limit"), 20), num(q.get("next_page"), 0));
		case "/api/card/detailMyHashtag":
			return userCards(me, user(q.get("user_id")), q, q.get("hash_tag"), "true".equals(q.get("no_hash_tag")));
		case "/api/card/hashtag":
			List<Card> tagged = new ArrayList<Card>();
			for (Card c : cards)
				if (c.hashtags.contains(String.valueOf(q.get("hash_tag")).toLowerCase()))
					tagged.add(c);
			return ok().put("cards", cardsJson(page(tagged, c -> c.id, q), me));
		case "/api/card/myHashtag":
			return myHashtag(me);
		case "/api/card/answer":
			return card == null ? fail("Unknown card") : answer(card, me, body.getString("answer"), true);
		case "/api/card/answerMany":
			return answerMany(me, body.getJSONArray("answer_many"));
		case "/api/card/create":
			return createMany(me, new JSONArray().put(body));
		case "/api/card/createMany":
			return createMany(me, body.getJSONArray("create_many"));
		case "/api/card/createTopicCard":
			// The POST form carries a notification's data: optional user_id and question_template.
			if (body.has("user_id") && user(body.getString("user_id")) == null)
				return fail("Unknown user");
			return topic(me, user(body.optString("user_id")), body.optString("question_template", null)) == null
					? fail("No friend to ask about") : ok();
		case "/api/card/createTopicCardRegister":
			return registerCards(me);
		case "/api/card/ask_notif":
		case "/api/card/answer_notif_twitter":
			// The tagged friend would be notified or the card tweeted; here the card has to exist.
			return card == null ? fail("Unknown card") : ok();
		case "/api/card/comment":
			return card == null ? fail("Unknown card") : comments(card, q);
		case "/api/card/createComment":
			return card == null ? fail("Unknown card") : comment(card, me, body.getString("message"));
		case "/api/app/update":
			int version = num(q.get("version_code"), 0);
			if (version < minVersion)
				return ok().put("type", "force update");
			return version < latestVersion ? ok().put("type", "update") : fail("Up to date");
		default:
			throw new IllegalArgumentException("No endpoint " + path);
		}
	}

	// A successful login carries no status key.
	private JSONObject register(JSONObject body) throws JSONException {
		String account = TwitterSignIn.verify(body.optString("token"), body.optString("token_secret"));
		if (!"twitter".equals(body.optString("type")) || account == null)
			return fail("Twitter sign-in failed");
		for (User u : users) {
			if (u.twitterId.equals(account)) {
				if (!u.joined) {
					u.joined = true;
					u.apiKey = TwitterSignIn.hex(16);
				}
				u.country = body.optString("country_name");
				return new JSONObject().put("api_key", u.apiKey).put("user_id", u.id).put("type", body.getString("type"));
			}
		}
		return fail("Twitter sign-in failed");
	}

	// Imports the accounts me follows on Twitter as friend rows, once each.
	private JSONObject following(User me) throws JSONException {
		long now = System.currentTimeMillis();
		if (now - me.windowStart > LIMIT_WINDOW) {
			me.windowStart = now;
			me.calls = 0;
		}
		if (++me.calls > FOLLOWING_LIMIT)
			return fail("limit");
		for (int i = 0; i < me.following.length(); i++) {
			for (User u : users) {
				if (u.twitterId.equals(me.following.getString(i)) && !follows(me, u)) {
					Friend f = new Friend();
					f.id = ++friendSeq;
					f.owner = me;
					f.user = u;
					friends.add(f);
				}
			}
		}
		return ok();
	}

	private JSONObject friends(User owner, Map<String, String> q) throws JSONException {
		if (owner == null)
			return fail("Unknown user");
		List<Friend> own = new ArrayList<Friend>();
		for (Friend f : friends)
			if (f.owner == owner)
				own.add(f);
		JSONArray out = new JSONArray();
		for (Friend f : page(own, f -> f.id, q))
			out.put(userJson(f.user).put("id", String.valueOf(f.id)));
		return ok().put("friend_count", own.size()).put("friends", out);
	}

	// Ranks joined users by cards created; equal counts share a rank. level "country" keeps me's
	// country, "friends" keeps me and whom me follows, anything else keeps everyone.
	private JSONObject leaderBoard(User me, String level) throws JSONException {
		List<User> board = new ArrayList<User>();
		for (User u : users)
			if (u.joined && ("country".equalsIgnoreCase(level) ? u.country.equalsIgnoreCase(me.country)
					: !"friends".equalsIgnoreCase(level) || u == me || follows(me, u)))
				board.add(u);
		board.sort(Comparator.comparingInt(this::cardCount).reversed());
		JSONArray out = new JSONArray();
		JSONObject mine = null;
		for (User u : board) {
			int rank = 1;
			for (User o : board)
				if (cardCount(o) > cardCount(u))
					rank++;
			JSONObject e = new JSONObject().put("rank", rank).put("card_count", cardCount(u)).put("user", userJson(u));
			out.put(e);
			if (u == me)
				mine = e;
		}
		return ok().put("leader_board", out).put("my_rank", mine);
	}

	// Cards whose creator or tagged friend is me or someone me follows, newest first, pages from
	// 1; page 1 ends with a suggestion: the joined user me does not follow with most shown cards.
	private JSONObject timeline(User me, int limit, int page) throws JSONException {
		List<Card> seen = new ArrayList<Card>();
		for (int i = cards.size() - 1; i >= 0; i--)
			if (sees(me, cards.get(i)))
				seen.add(cards.get(i));
		JSONArray out = new JSONArray();
		for (Card c : seen.subList(Math.min(seen.size(), (page - 1) * limit), Math.min(seen.size(), page * limit)))
			out.put(new JSONObject().put("card_layout", "normal").put("card_detail", cardJson(c, me, false)));
		User best = null;
		List<Card> bestCards = new ArrayList<Card>();
		for (User u : users) {
			List<Card> shown = new ArrayList<Card>();
			for (int i = cards.size() - 1; i >= 0; i--)
				if (cards.get(i).creator == u && cards.get(i).showCreator)
					shown.add(cards.get(i));
			if (u.joined && u != me && !follows(me, u) && shown.size() > bestCards.size()) {
				best = u;
				bestCards = shown;
			}
		}
		if (page == 1 && best != null)
			out.put(new JSONObject().put("card_layout", "suggest").put("user", userJson(best))
					.put("card_detail", cardsJson(bestCards.subList(0, Math.min(3, bestCards.size())), me)));
		return ok().put("cards", out);
	}

	// Cards owner created (anonymous ones only for the owner), optionally only those with a
	// hashtag or with none.
	private JSONObject userCards(User me, User owner, Map<String, String> q, String hashtag, boolean noHashtag) throws JSONException {
		if (owner == null)
			return fail("Unknown user");
		List<Card> list = new ArrayList<Card>();
		for (Card c : cards)
			if (c.creator == owner && (c.showCreator || owner == me) && (noHashtag ? c.hashtags.isEmpty()
					: hashtag == null || c.hashtags.contains(hashtag.toLowerCase())))
				list.add(c);
		return ok().put("cards", cardsJson(page(list, c -> c.id, q), me));
	}

	// Cards tagging user, newest first, pages from 0.
	private JSONObject aboutMe(User me, User user, int limit, int page) throws JSONException {
		if (user == null)
			return fail("Unknown user");
		List<Card> list = new ArrayList<Card>();
		for (int i = cards.size() - 1; i >= 0; i--)
			if (cards.get(i).tagTo.contains(user))
				list.add(cards.get(i));
		List<Card> slice = list.subList(Math.min(list.size(), page * limit), Math.min(list.size(), (page + 1) * limit));
		return ok().put("card", new JSONObject().put("current_page", page).put("cards", cardsJson(slice, me)));
	}

	// The hashtags of the cards me created with their card counts, then "NO HASHTAG" for cards without.
	private JSONObject myHashtag(User me) throws JSONException {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		int none = 0;
		for (Card c : cards) {
			if (c.creator != me)
				continue;
			if (c.hashtags.isEmpty())
				none++;
			for (String h : c.hashtags)
				counts.merge(h, 1, Integer::sum);
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, Integer> e : counts.entrySet())
			out.put(new JSONObject().put("hashtag_id", String.valueOf(hashtagIds.get(e.getKey())))
					.put("hashtag_name", "#" + e.getKey()).put("hashtag_count", String.valueOf(e.getValue())));
		if (none > 0)
			out.put(new JSONObject().put("hashtag_id", "0").put("hashtag_name", "NO HASHTAG").put("hashtag_count", String.valueOf(none)));
		return ok().put("myHashtag", out);
	}

	// "Y" or "N" sets me's answer, "null" withdraws it.
	private JSONObject answer(Card c, User me, String answer, boolean apply) throws JSONException {
		if (!answer.equals("Y") && !answer.equals("N") && !answer.equals("null"))
			return fail("Bad answer");
		if (apply && answer.equals("null"))
			c.answers.remove(me);
		else if (apply)
			c.answers.put(me, answer);
		return ok();
	}

	// All of the answers or none.
	private JSONObject answerMany(User me, JSONArray many) throws JSONException {
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < many.length(); i++) {
				JSONObject a = many.getJSONObject(i);
				Card c = card(a.getString("card_id"));
				if (c == null)
					return fail("Unknown card");
				JSONObject r = answer(c, me, a.getString("answer"), pass == 1);
				if (!r.getBoolean("status"))
					return r;
			}
		}
		return ok();
	}

	// All of the cards or none. Each names tag_to (user ids), question_template ("{X}" stands for
	// the first tagged friend), answer_by_me, card_type, twitter_notif and show_creator.
	private JSONObject createMany(User me, JSONArray many) throws JSONException {
		List<Card> made = new ArrayList<Card>();
		for (int i = 0; i < many.length(); i++) {
			JSONObject o = many.getJSONObject(i);
			Card c = new Card();
			c.creator = me;
			c.showCreator = o.optInt("show_creator", 1) != 0;
			c.type = o.optString("card_type", "1");
			JSONArray tag = o.optJSONArray("tag_to");
			for (int j = 0; tag != null && j < tag.length(); j++)
				c.tagTo.add(user(tag.getString(j)));
			String template = o.optString("question_template").trim(), answer = o.optString("answer_by_me", "null");
			if (c.tagTo.isEmpty() || c.tagTo.contains(null) || template.isEmpty())
				return fail("A card needs a known friend and a question");
			if (!answer(c, me, answer, true).getBoolean("status"))
				return fail("Bad answer");
			question(c, template);
			made.add(c);
		}
		for (Card c : made)
			add(c);
		return ok();
	}

	// A card by no one about friend (by default one of me's friends) from template (by default a
	// topic); null when me has no friend to ask about.
	private Card topic(User me, User friend, String template) {
		List<User> mine = new ArrayList<User>();
		for (Friend f : friends)
			if (f.owner == me)
				mine.add(f.user);
		if (friend == null && mine.isEmpty())
			return null;
		Card c = new Card();
		c.type = "2";
		c.tagTo.add(friend != null ? friend : mine.get(cardSeq % mine.size()));
		question(c, template != null ? template : topics.get(cardSeq % topics.size()));
		add(c);
		return c;
	}

	// The topic cards me sees and has not answered, newest first, topped up with new ones.
	private JSONObject registerCards(User me) throws JSONException {
		List<Card> list = new ArrayList<Card>();
		for (int i = cards.size() - 1; i >= 0 && list.size() < REGISTER_CARDS; i--)
			if (cards.get(i).creator == null && sees(me, cards.get(i)) && !cards.get(i).answers.containsKey(me))
				list.add(cards.get(i));
		while (list.size() < REGISTER_CARDS) {
			Card c = topic(me, null, null);
			if (c == null)
				return fail("No friend to ask about");
			list.add(c);
		}
		return ok().put("cards", cardsJson(list, me));
	}

	private JSONObject comments(Card c, Map<String, String> q) throws JSONException {
		JSONArray out = new JSONArray();
		for (Comment m : page(c.comments, m -> m.id, q))
			out.put(new JSONObject().put("id", String.valueOf(m.id)).put("message", m.message)
					.put("time_create", m.time).put("user", userJson(m.user)));
		return ok().put("comments", out);
	}

	private JSONObject comment(Card c, User me, String message) throws JSONException {
		if (message.trim().isEmpty())
			return fail("Empty comment");
		Comment m = new Comment();
		m.id = ++commentSeq;
		m.user = me;
		m.message = message;
		// CommentAdapter reads this format in the CST zone.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("CST"));
		m.time = f.format(new Date());
		c.comments.add(m);
		return ok();
	}

	// The question is the template as HTML: hashtags become links and {X} the tagged friend.
	private void question(Card c, String template) {
		String html = template.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		Matcher m = HASHTAG.matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			c.hashtags.add(m.group(1).toLowerCase());
			m.appendReplacement(sb, Matcher.quoteReplacement(String.format(HASHTAG_LINK, m.group(1))));
		}
		m.appendTail(sb);
		User x = c.tagTo.get(0);
		c.question = sb.toString().replace("{X}", String.format(PROFILE_LINK, x.id, x.screenName));
	}

	private void add(Card c) {
		c.id = ++cardSeq;
		for (String h : c.hashtags)
			hashtagIds.putIfAbsent(h, hashtagIds.size() + 1);
		cards.add(c);
	}

	private boolean sees(User me, Card c) {
		if (c.creator == me || (c.creator != null && follows(me, c.creator)))
			return true;
		for (User u : c.tagTo)
			if (u == me || follows(me, u))
				return true;
		return false;
	}

	private boolean follows(User a, User b) {
		for (Friend f : friends)
			if (f.owner == a && f.user == b)
				return true;
		return false;
	}

	private int cardCount(User u) {
		int n = 0;
		for (Card c : cards)
			if (c.creator == u)
				n++;
		return n;
	}

	private User user(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	private Card card(String id) {
		for (Card c : cards)
			if (String.valueOf(c.id).equals(id))
				return c;
		return null;
	}

	private JSONObject userJson(User u) throws JSONException {
		String photo = baseUrl() + "photo/" + u.id + "_";
		return new JSONObject().put("user_id", u.id).put("user_name", u.screenName).put("name", u.name)
				.put("user_join_status", u.joined ? "Y" : "N").put("card_count", cardCount(u)).put("country_name", u.country)
				.put("photo_url", new JSONObject().put("thumbnail", photo + "48.png").put("medium", photo + "96.png").put("real", photo + "240.png"));
	}

	// create_by is "" for an anonymous card or a topic card; answers are "Y", "N" or "null".
	private JSONObject cardJson(Card c, User me, boolean detail) throws JSONException {
		JSONArray tagTo = new JSONArray();
		for (User u : c.tagTo)
			tagTo.put(new JSONObject().put("answer", c.answers.getOrDefault(u, "null")).put("people", userJson(u)));
		JSONObject o = new JSONObject().put("card_id", String.valueOf(c.id)).put("card_type", c.type).put("question", c.question)
				.put("create_by", c.creator != null && c.showCreator ? userJson(c.creator) : "").put("tag_to", tagTo)
				.put("answer_by_me", c.answers.getOrDefault(me, "null")).put("answer_count", c.answers.size());
		for (String a : new String[] {"Y", "N"}) {
			JSONArray people = new JSONArray();
			for (Map.Entry<User, String> e : c.answers.entrySet())
				if (e.getValue().equals(a))
					people.put(userJson(e.getKey()));
			String key = a.equals("Y") ? "yes_answer" : "no_answer";
			o.put(key + "_count", people.length());
			if (detail)
				o.put(key, new JSONObject().put("count", people.length()).put("people", people));
		}
		return o;
	}

	private JSONArray cardsJson(List<Card> list, User me) throws JSONException {
		JSONArray out = new JSONArray();
		for (Card c : list)
			out.put(cardJson(c, me, false));
		return out;
	}

	private static <T> List<T> page(List<T> items, ToIntFunction<T> id, Map<String, String> q) {
		int max = num(q.get("max_id"), Integer.MAX_VALUE), min = num(q.get("min_id"), Integer.MIN_VALUE), limit = num(q.get("limit"), 0);
		Comparator<T> order = Comparator.comparingInt(id);
		return items.stream().filter(t -> id.applyAsInt(t) <= max && id.applyAsInt(t) >= min)
				.sorted("ASC".equalsIgnoreCase(q.get("order_by")) ? order : order.reversed())
				.limit(limit > 0 ? limit : Long.MAX_VALUE).collect(Collectors.toList());
	}

	private static int num(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", true);
	}

	private static JSONObject fail(String message) throws JSONException {
		return new JSONObject().put("status", false).put("message", message);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	// Bodies come as UTF-8 or, from the one-argument StringEntity, as ISO-8859-1.
	private static JSONObject json(byte[] body) throws JSONException {
		String text;
		try {
			text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(body)).toString();
		} catch (CharacterCodingException e) {
			text = new String(body, StandardCharsets.ISO_8859_1);
		}
		return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
	}

	// A square of the account's colour, e.g. photo/3_96.png.
	private byte[] photo(String name) throws IOException {
		Matcher m = Pattern.compile("(\\d+)_(\\d+)\\.png").matcher(name);
		User u = m.matches() ? user(m.group(1)) : null;
		if (u == null)
			throw new IllegalArgumentException("No photo " + name);
		int size = Math.min(Integer.parseInt(m.group(2)), 512), rgb = Integer.parseInt(u.photo, 16);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		png.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
		png.writeBytes(data);
		png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
