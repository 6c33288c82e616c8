/*
 * Base for Robolectric tests that run the app against a fresh ApiServer for each test. The app
 * finds the server through the tagyou.api_url system property, which startApi and down set.
 * Replies are delivered on the main looper, so tests wait with waitFor, which moves the looper
 * clock forward in small steps while real time passes for the server. Helpers built on waitFor
 * scroll a list to its end and take the next started activity. Other helpers sign in or create
 * cards straight through the API.
 */
package com.weldelin.tagyou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelin.tagyou.helper.SessionManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import apistub.ApiServer;

/** The app tests' ground: the API replacement on loopback, the app pointed at it, and loopj's replies awaited on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Static so that the static helpers can reach it; freshApi replaces it before every test.
	 */
	protected static ApiServer api;

	protected static void startApi() throws Exception {
		api = ApiServer.start();
		// Must be set before the screen under test sends a request, since the app takes its base
		// url from this property.
		System.setProperty("tagyou.api_url", api.baseUrl());
	}

	protected static void stopApi() {
		api.stop();
	}

	/**
	 * A fresh API replacement for each test. Frames come only as waitFor moves the clock on, so the
	 * endless arrow animations of the loading screens end each wait.
	 */
	@Before
	public void freshApi() throws Exception {
		startApi();
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void closeApi() {
		api.stop();
	}

	/** Runs the main looper, where loopj answers, 20 ms of clock at a time until the condition holds; fails after about 30 s. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			// idleFor moves the looper clock forward 20 ms and runs whatever falls due. The sleep
			// gives the server and loopj's background thread real time to answer. 1500 steps of 20
			// ms make the 30 s limit.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		// The condition is checked once more, so a condition that became true on the last step
		// still passes.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Requests fail with a connection error while down, and reach the API again after. */
	protected static void down(boolean down) {
		System.setProperty("tagyou.api_url", down ? "http://127.0.0.1:1/" : api.baseUrl());
	}

	/** Scrolled to the footer, as a fling that ends there leaves the list, so that the list asks for its next page. */
	protected static void toEnd(ListView lv) throws InterruptedException {
		// The last adapter position is the footer, which the adapter counts as an item.
		int last = lv.getAdapter().getCount() - 1;
		// Waits until the list has laid out its rows, since visible positions mean nothing before
		// layout.
		waitFor(() -> lv.getLastVisiblePosition() >= 0);
		lv.setSelection(last);
		waitFor(() -> lv.getLastVisiblePosition() == last);
		// The idle state is delivered by hand, as a fling ending at the footer would deliver it;
		// that state is what makes the list ask for its next page.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The next screen the activity starts, once it has started one. */
	protected static Intent next(Activity a) throws InterruptedException {
		// peek leaves the intent in place so the wait does not consume it. get then removes it, so
		// each call returns the start that follows.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** A card by the key's user tagging the user id, as CreateCardActivity sends it. */
	protected static void create(String key, String tagId, String question, String answer) throws Exception {
		api.call("api/card/create?api_key=" + key, new JSONObject().put("tag_to", new JSONArray().put(tagId))
				.put("question_template", question).put("answer_by_me", answer).put("show_creator", 1));
	}

	/**
	 * Reads the text of the TextView with the given id inside v.
	 */
	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Signs the account up through the API replacement and saves the session and imports whom it follows, as LoginActivity and ConnectingActivity do; gives {api_key, user_id}. */
	protected static String[] signIn(String screenName) throws Exception {
		String[] keys = api.signUp(screenName, "Indonesia");
		api.call("api/user/following?api_key=" + keys[0], null);
		SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
		session.createLoginSession(keys[0], keys[1]);
		// With the friend import marked as done, LoginActivity goes straight to MainActivity
		// instead of ConnectingActivity.
		session.setGetFriend(true);
		return keys;
	}
}
