/*
 * Covers start-up against the stub API server: LoginActivity's Twitter sign-in with a country
 * picked in the "country" dialog, ConnectingActivity importing whom the user follows, the direct
 * start of a signed-in user, and sign-out from MainActivity. The session field reads and writes
 * the stored session the app uses, so tests can set up or check sign-in state directly. Pointing
 * tagyou.api_url at a dead address makes requests fail outright rather than answer 404.
 */
package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.weldelin.tagyou.helper.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import apistub.ApiServer;

/** The start: Twitter sign-in with a country, the import of whom the user follows, a start when signed in, sign-out. */
public class SignInTest extends AppTestBase {
	private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

	/** A loopback address where no server listens any more: requests fail as when the server is down. */
	private static String downUrl() throws Exception {
		// A stub server is started only to obtain a loopback address, then stopped, so connections
		// there are refused.
		ApiServer down = ApiServer.start();
		String url = down.baseUrl();
		down.stop();
		return url;
	}

	private static void signInWithCountry(LoginActivity login, String account) throws InterruptedException {
		((EditText) login.findViewById(R.id.login_et_account)).setText(account);
		login.findViewById(R.id.login_btn_twitter).performClick();
		// The country dialog appears after the Twitter click; "indones" must leave exactly one
		// country, and picking it closes the dialog.
		waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("country") != null);
		View dialog = ((DialogSelectCountry) login.getSupportFragmentManager().findFragmentByTag("country")).getView();
		((EditText) dialog.findViewById(R.id.dialog_etSearchCountry)).setText("indones");
		ListView countries = (ListView) dialog.findViewById(R.id.dialog_lv_country);
		assertEquals(1, countries.getAdapter().getCount());
		countries.performItemClick(null, 0, 0);
		waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("country") == null);
	}

	@Test
	public void signInWithCountryThenImport() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// First attempt against the dead address: the sign-in section returns and no session is
		// stored.
		System.setProperty("tagyou.api_url", downUrl());
		signInWithCountry(login, "bella_s");
		View signIn = login.findViewById(R.id.login_ll_sign_in);
		waitFor(() -> signIn.getVisibility() == View.VISIBLE);
		assertFalse(session.isLoggedIn());

		System.setProperty("tagyou.api_url", api.baseUrl());
		// The same flow with the server back leads on to ConnectingActivity.
		signInWithCountry(login, "bella_s");
		Intent connecting = next(login);
		assertEquals(ConnectingActivity.class.getName(), connecting.getComponent().getClassName());
		// The session holds the API key and user id, which query the stub for the new profile.
		String key = session.getUserDetails().get(SessionManager.KEY_ID_API), id = session.getUserDetails().get(SessionManager.KEY_ID_USER);
		JSONObject me = api.call("api/user/profile?api_key=" + key + "&user_id=" + id, null).getJSONObject("profile");
		assertEquals("bella_s", me.getString("user_name"));
		assertEquals("Indonesia", me.getString("country_name"));

		// ConnectingActivity imports the follow list, flags it in the session and moves on to
		// RandQuestionFriendActivity marked "register"; the stub then counts 3 friends for
		// bella_s.
		Intent rand = next(Robolectric.buildActivity(ConnectingActivity.class, connecting).setup().get());
		assertEquals(RandQuestionFriendActivity.class.getName(), rand.getComponent().getClassName());
		assertEquals("register", rand.getStringExtra("from"));
		assertTrue(session.isGetFriend());
		assertEquals(3, api.call("api/user/friends?api_key=" + key + "&user_id=" + id, null).getInt("friend_count"));
	}

	@Test
	public void importFailsThenTapToRetry() throws Exception {
		String[] keys = api.signUp("citra_w", "Indonesia");
		// Signed in but never imported, so ConnectingActivity starts the import at once.
		session.createLoginSession(keys[0], keys[1]);
		System.setProperty("tagyou.api_url", downUrl());
		ConnectingActivity connecting = Robolectric.buildActivity(ConnectingActivity.class).setup().get();
		View retry = connecting.findViewById(R.id.llTapToRefresh);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertFalse(session.isGetFriend());

		System.setProperty("tagyou.api_url", api.baseUrl());
		// Retrying after the URL is restored imports 2 friends for citra_w and moves on.
		retry.performClick();
		assertEquals(RandQuestionFriendActivity.class.getName(), next(connecting).getComponent().getClassName());
		assertEquals(2, api.call("api/user/friends?api_key=" + keys[0] + "&user_id=" + keys[1], null).getInt("friend_count"));
	}

	@Test
	public void importOverTwitterLimitAlertsAndCloses() throws Exception {
		String[] keys = api.signUp("dimas_r", "Indonesia");
		// 15 calls to the stub's following endpoint beforehand make the app's own import get the
		// limit error.
		for (int i = 0; i < 15; i++)
			api.call("api/user/following?api_key=" + keys[0], null);
		session.createLoginSession(keys[0], keys[1]);
		ConnectingActivity connecting = Robolectric.buildActivity(ConnectingActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(connecting.getString(R.string.error_limit_message), shadowOf(alert).getMessage().toString());
		// The limit error hides retry, and OK on the alert closes the screen without marking the
		// import done.
		assertEquals(View.GONE, connecting.findViewById(R.id.llTapToRefresh).getVisibility());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(connecting::isFinishing);
		assertFalse(session.isGetFriend());
	}

	@Test
	public void signedInGoesStraightOn() throws Exception {
		signIn("eka_putri");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Signed in with friends imported, LoginActivity finishes straight into MainActivity; with
		// the import flag cleared it sends to ConnectingActivity instead.
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		session.setGetFriend(false);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(ConnectingActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signOutBackToLogin() throws Exception {
		signIn("fajar_n");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu is used only once the pager is laid out.
		waitFor(() -> main.findViewById(R.id.main_pager).getWidth() > 0);
		assertTrue(shadowOf(main).clickMenuItem(4));
		assertTrue(main.isFinishing());
		assertFalse(session.isLoggedIn());
		// The start of the login screen is recorded on the application, not on the finishing
		// activity.
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The new login screen shows its Twitter button again.
		assertTrue(Robolectric.buildActivity(LoginActivity.class, login).setup().get().findViewById(R.id.login_btn_twitter).isShown());
	}
}
