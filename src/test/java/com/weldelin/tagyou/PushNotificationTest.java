/*
 * Simulates GCM delivery inside Robolectric. push broadcasts a RECEIVE intent, waits for the
 * receiver to start GcmIntentService and runs that service by hand. The test then reads the posted
 * notification, the intent saved behind its content PendingIntent, and the rows in the local
 * notification table. Every test starts with cards 1 and 2 by andi_p tagging user 2 and with
 * andi_p signed in, so the card and user ids in the pushes point at real stub data. Later tests
 * cover NotificationActivity's paged list and SettingNotifActivity's switches, which gate both
 * posting and storing.
 */
package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.weldelin.tagyou.entity.Notification_entity;
import com.weldelin.tagyou.entity.Notification_policy_entity;
import com.weldelin.tagyou.helper.DatabaseOrmHelper;
import com.weldelin.tagyou.helper.GcmIntentService;
import com.weldelin.tagyou.helper.SessionManager;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** GCM messages through GcmBroadcastReceiver and GcmIntentService: notification, target screen, stored row; the list and the policy screens. */
public class PushNotificationTest extends AppTestBase {
	private Application app;
	/**
	 * Its shadow records every posted notification by id, which the tests read back.
	 */
	private NotificationManager nm;
	/**
	 * Set in makeCards for each test; sent as every push's photo extra and expected back in stored
	 * rows.
	 */
	private static String photo;

	/** Cards 1 and 2 by andi_p, tagging bella_s (user 2). */
	@Before
	public void makeCards() throws Exception {
		String key = api.signUp("andi_p", "Indonesia")[0];
		for (String q : new String[] {"Does {X} like #coffee?", "Is {X} a #runner?"})
			create(key, "2", q, "Y");
		photo = api.baseUrl() + "photo/2_96.png";
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		signIn("andi_p");
	}

	/** Broadcasts the message as GCM does and runs the service the receiver starts (Robolectric runs no IntentService itself). */
	private void push(String activity, String cardId, String userId, String message, String data) throws InterruptedException {
		// Every push carries the same photo and the hashtag coffee; card_id, user_id and data may
		// be null, as some tests send them.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("activity", activity).putExtra("photo", photo).putExtra("message", message).putExtra("card_id", cardId)
				.putExtra("user_id", userId).putExtra("data", data).putExtra("hashtag", "coffee"));
		// A pending layout holds plain messages back until a frame runs, so the delivery is awaited the way loopj's replies are.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent started = shadowOf(app).getNextStartedService();
		// Confirms the receiver hands the message to GcmIntentService and to no other service.
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// handleIntent runs the service's work on the test thread, so the notification and the row
		// exist when push returns.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
	}

	private List<Notification_entity> rows() {
		// Reads every stored notification row afresh from the local database.
		return new DatabaseOrmHelper(app).getAllNotifData();
	}

	@Test
	public void eachTypePostsItsScreenAndStoresItsRow() throws Exception {
		// type, notification id, target screen, extra handed on, its value, stored
		Object[][] types = {
				{"main", 1, MainActivity.class, null, null, false},
				{"random", 13, RandQuestionFriendActivity.class, "data", "d random", false},
				{"new_card", 2, CardDetailActivity.class, "card_id", "1", true},
				{"user_answer", 3, CardDetailActivity.class, "card_id", "1", true},
				{"card_tag", 4, CardDetailActivity.class, "card_id", "1", true},
				{"comment", 7, CardDetailActivity.class, "card_id", "1", true},
				{"user_ask", 6, CardDetailActivity.class, "card_id", "1", true},
				{"new_user", 5, ProfilFriendActivity.class, "user_id", "2", true},
				{"notification", 8, NotificationActivity.class, "message", "d notification", false},
				{"update", 9, UpdateActivity.class, "message", "msg update", false},
				{"web", 10, Webview_schemeActivity.class, "data", "d web", false},
				{"hashtag", 11, HashtagCardActivity.class, "hashtag", "coffee", false},
				{"leader", 12, LeaderBoardActivity.class, null, null, false},
				{"poll", 14, UpdateActivity.class, "message", app.getString(R.string.update_version), false}};
		for (Object[] t : types) {
			String type = (String) t[0];
			// Count before the push, so only the row this push adds is checked.
			int before = rows().size();
			// Every type gets card_id 1, user_id 2, message "msg " plus type and data "d " plus
			// type, which the table's handed-on values match, e.g. random passes on "d random".
			push(type, "1", "2", "msg " + type, "d " + type);
			Notification n = shadowOf(nm).getNotification((Integer) t[1]);
			assertNotNull(type, n);
			// poll shows the update_version string instead of its message, and it is the only type
			// without a large icon.
			assertEquals(type, type.equals("poll") ? t[4] : "msg " + type, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(type, !type.equals("poll"), n.getLargeIcon() != null);
			// The saved intent is what tapping the notification would start.
			Intent target = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(type, ((Class<?>) t[2]).getName(), target.getComponent().getClassName());
			if (t[3] != null)
				assertEquals(type, t[4], target.getStringExtra((String) t[3]));
			List<Notification_entity> rows = rows();
			// Only card and user types add a row; the others add none.
			assertEquals(type, before + ((Boolean) t[5] ? 1 : 0), rows.size());
			if ((Boolean) t[5]) {
				Notification_entity row = rows.get(rows.size() - 1);
				assertEquals(type, row.getActivity());
				assertEquals("1", row.getCard_id());
				// A comment row stores no user id; the other stored types keep user 2.
				assertEquals(type.equals("comment") ? null : "2", row.getUser_id());
				assertEquals(photo, row.getPhoto_url());
				assertEquals("msg " + type, row.getMessage());
				assertFalse(row.isRead());
				// The target intent carries the row's id, so the opened screen can mark that row
				// read.
				assertEquals(row.getNotif_id(), target.getIntExtra("notif_id", -1));
			}
		}
	}

	/** A tapped card or user notification opens its screen, which marks that row read. */
	@Test
	public void openedNotificationMarksItsRowRead() throws Exception {
		// Card 2 is "Is {X} a #runner?" tagging bella_s; user 3 is citra_w on the stub server.
		push("new_card", "2", "2", "New card", null);
		push("new_user", null, "3", "Citra joined", null);
		// Each screen starts from the intent saved in its notification, looked up by the ids
		// GcmIntentService defines.
		Activity detail = Robolectric.buildActivity(CardDetailActivity.class, target(GcmIntentService.TAG_NEW_CARD_ID)).setup().get();
		TextView question = (TextView) detail.findViewById(R.id.cardDetail_tv_question);
		waitFor(() -> question.getText().toString().equals("Is @bella_s a #runner?"));
		Activity profile = Robolectric.buildActivity(ProfilFriendActivity.class, target(GcmIntentService.TAG_NEW_USER_ID)).setup().get();
		TextView name = (TextView) profile.findViewById(R.id.friend_tv_username);
		waitFor(() -> name.getText().toString().equals("citra_w"));
		// Checked only after both screens showed their loaded content.
		for (Notification_entity row : rows())
			assertTrue(row.getActivity(), row.isRead());
	}

	private Intent target(int notificationId) {
		// Reads the intent saved behind a posted notification's content PendingIntent.
		return shadowOf(shadowOf(nm).getNotification(notificationId).contentIntent).getSavedIntent();
	}

	/** NotificationActivity: newest 15 rows, 5 older at the bottom, a card row marks its card's rows read, rows open their card or profile. */
	@Test
	public void listShowsStoredRowsAndOpensThem() throws Exception {
		// For i from 1 to 17: multiples of 3 (3, 6, 9, 12, 15) are new_user rows and the rest
		// new_card; odd i uses card 2, even i card 1; messages run m1 to m17.
		for (int i = 1; i <= 17; i++)
			push(i % 3 == 0 ? "new_user" : "new_card", String.valueOf(1 + i % 2), "3", "m" + i, null);
		NotificationActivity act = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		// Opening the list clears every posted notification.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		ListView lv = (ListView) act.findViewById(R.id.notif_lv_notification);
		waitFor(() -> lv.getChildCount() > 0);
		// The 15 newest rows plus the footer, so m17 down to m3 fill positions 0 to 14.
		assertEquals(15 + 1, lv.getCount());
		assertEquals("m17", ((Notification_entity) lv.getItemAtPosition(0)).getMessage());
		assertEquals("m3", ((Notification_entity) lv.getItemAtPosition(14)).getMessage());

		// m17 is a new_card row of card 2: every card 2 row turns read, card 1 rows stay unread.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent opened = shadowOf(act).getNextStartedActivity();
		assertEquals(CardDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("card_id"));
		for (Notification_entity row : rows())
			if (row.getActivity().equals("new_card"))
				assertEquals(row.getMessage(), row.getCard_id().equals("2"), row.isRead());
		// The list redraws, so row 0's new-item marker disappears.
		waitFor(() -> lv.getChildAt(0).findViewById(R.id.notif_iv_new).getVisibility() == android.view.View.GONE);

		// m15 is a new_user row: it opens the profile.
		lv.performItemClick(lv.getChildAt(2), 2, 2);
		// Positions run m17, m16, m15, so row 2 is the new_user row.
		opened = shadowOf(act).getNextStartedActivity();
		assertEquals(ProfilFriendActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("3", opened.getStringExtra("user_id"));

		lv.setSelection(15);
		waitFor(() -> lv.getLastVisiblePosition() == 15);
		// Selecting the footer and reporting an idle scroll state by hand asks for the older rows;
		// m2 and m1 arrive, giving all 17 rows plus the footer, with m1 at 16.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(17 + 1, lv.getCount());
		assertEquals("m1", ((Notification_entity) lv.getItemAtPosition(16)).getMessage());
	}

	/** The settings item opens SettingNotifActivity; each switch writes its policy column and silences its own type only. */
	@Test
	public void switchedOffTypesPostNothing() throws Exception {
		NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		// Runs pending main-looper work, so the options menu exists before it is clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(list).clickMenuItem(1);
		Intent setting = shadowOf(list).getNextStartedActivity();
		assertEquals(SettingNotifActivity.class.getName(), setting.getComponent().getClassName());
		SettingNotifActivity act = Robolectric.buildActivity(SettingNotifActivity.class, setting).setup().get();
		((CheckBox) act.findViewById(R.id.cb_sound)).performClick();
		// switch, the type it gates, that type's notification id; each type is pushed with its own switch off, then the next one still on
		Object[][] gates = {{R.id.cb_all_card, "main", 1}, {R.id.cb_friend_card, "new_card", 2}, {R.id.cb_my_answer, "user_answer", 3},
				{R.id.cb_im_tag, "card_tag", 4}, {R.id.cb_new_user, "new_user", 5}, {R.id.cb_comment, "comment", 7}};
		for (int i = 0; i < gates.length; i++) {
			((CheckBox) act.findViewById((Integer) gates[i][0])).performClick();
			// The "off" push goes to the type whose switch was just cleared; the next type, still
			// on, must post.
			push((String) gates[i][1], "1", "2", "off", null);
			assertNull((String) gates[i][1], shadowOf(nm).getNotification((Integer) gates[i][2]));
			if (i + 1 < gates.length) {
				push((String) gates[i + 1][1], "1", "2", "on", null);
				// With sound switched off first, a still-enabled type posts with vibration as its
				// only default.
				assertEquals(Notification.DEFAULT_VIBRATE, shadowOf(nm).getNotification((Integer) gates[i + 1][2]).defaults);
				// Clears what was posted, so each round starts with no notifications.
				nm.cancelAll();
			}
		}
		// Five rows are the "on" pushes for new_card through comment; the "off" pushes stored
		// nothing and main never stores, so a switched-off type skips its row too.
		assertEquals(5, rows().size());
		assertTrue(rows().stream().allMatch(r -> r.getMessage().equals("on")));

		// With the master switch off or no one signed in, no type posts, those without a switch neither.
		((CheckBox) act.findViewById(R.id.cb_enabled_notif)).performClick();
		// Turning the master switch off disables the per-type boxes and clears their columns,
		// leaving only vibrate set.
		assertFalse(act.findViewById(R.id.cb_comment).isEnabled());
		Notification_policy_entity policy = new DatabaseOrmHelper(app).getAllNotifPolicyData().get(0);
		assertFalse(policy.isGlb_enable() || policy.isGlb_sound() || policy.isAll_card() || policy.isFriends_new_card()
				|| policy.isMy_answer() || policy.isIm_tagged() || policy.isNew_user() || policy.isComment());
		assertTrue(policy.isGlb_vibrate());
		// hashtag has no switch of its own, yet it posts nothing while the master switch is off.
		push("hashtag", null, null, "Trending", null);
		act.findViewById(R.id.cb_enabled_notif).performClick();
		// The master switch is on again, but no one is signed in, so nothing posts either.
		new SessionManager(app).logoutUser();
		push("hashtag", null, null, "Trending", null);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}
}
