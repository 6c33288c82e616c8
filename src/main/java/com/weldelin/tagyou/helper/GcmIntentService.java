/*
 * Turns incoming push messages into status-bar notifications. onHandleIntent loads the first
 * stored notification policy row and the login session, copies the message extras into fields, and
 * checks the global switch plus the per-type policy flag. Card and user types go through notif(),
 * which stores a row with saveNotificationToDb and records its id before calling sendNotification;
 * other types call sendNotification directly. sendNotification builds a notification that opens
 * the screen for the message type, and setSoundVibrate posts it under a fixed id per type with
 * sound and vibration taken from the policy. The extras, the policy, the built notification and
 * notif_id are instance fields shared by these methods, so onHandleIntent must fill them before
 * the helpers run.
 */
package com.weldelin.tagyou.helper;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.weldelin.tagyou.CardDetailActivity;
import com.weldelin.tagyou.HashtagCardActivity;
import com.weldelin.tagyou.LeaderBoardActivity;
import com.weldelin.tagyou.MainActivity;
import com.weldelin.tagyou.NotificationActivity;
import com.weldelin.tagyou.ProfilFriendActivity;
import com.weldelin.tagyou.R;
import com.weldelin.tagyou.RandQuestionFriendActivity;
import com.weldelin.tagyou.UpdateActivity;
import com.weldelin.tagyou.Webview_schemeActivity;
import com.weldelin.tagyou.entity.Notification_entity;
import com.weldelin.tagyou.entity.Notification_policy_entity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * As an IntentService it handles one intent at a time on a worker thread, which lets
 * getBitmapFromURL block on the network without touching the main thread.
 */
public class GcmIntentService extends IntentService {

	/**
	 * Same value as TAG_MAIN_NOTIFICATION_ID, so both refer to the same notification slot.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	/**
	 * The notification most recently built by sendNotification; setSoundVibrate changes and posts
	 * this object, so it must be assigned before that call.
	 */
	private Notification notification = null;
	/**
	 * The TAG_* values are the ids given to notify(), one fixed id per message type, so a newer
	 * message of a type replaces the older one on screen. For example, two "comment" messages both
	 * use 7 and only the second stays visible. The value 14 is used for types this code does not
	 * recognize.
	 */
	public static final int TAG_MAIN_NOTIFICATION_ID = 1;
	public static final int TAG_NEW_CARD_ID = 2;
	public static final int TAG_USER_ANSWER_ID = 3;
	public static final int TAG_CARD_TAG_ID = 4;
	public static final int TAG_NEW_USER_ID = 5;
	public static final int TAG_USER_ASK_ID = 6;
	public static final int TAG_COMMENT_CARD_ID = 7;
	public static final int TAG_NOTIFICATION_ID = 8;
	public static final int TAG_UPDATE_ID = 9;
	public static final int TAG_WEB_ID = 10;
	public static final int TAG_HASTAG_ID = 11;
	public static final int TAG_LEADER_ID = 12;
	public static final int TAG_RANDOM_ID = 13;
	public static final int TAG_NOT_COMPATIBLE_ID = 14;
	private DatabaseOrmHelper dbOrmHelper = null;
	private List<Notification_policy_entity> listNotifPolicy_entity = null;
	public static final String TAG = "GCM Demo";

	/**
	 * Filled from the current message's extras in onHandleIntent and read by saveNotificationToDb
	 * and sendNotification; each new message overwrites them.
	 */
	private String activity, photo, message, card_id, user_id, data, hashtag;
	private Notification_policy_entity notif_policy_ent;
	/**
	 * Set only inside notif(). Types handled outside notif() keep whatever value an earlier
	 * message left on this instance, or 0 if there was none.
	 */
	private int notif_id;
	private SessionManager session;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// The policy list is read again for every message, so changes saved elsewhere take effect
		// on the next push. get(0) expects at least one policy row, and only that first row is
		// ever consulted.
		dbOrmHelper = new DatabaseOrmHelper(getApplicationContext());
		listNotifPolicy_entity = dbOrmHelper.getAllNotifPolicyData();
		notif_policy_ent = listNotifPolicy_entity.get(0);
		session = new SessionManager(getApplicationContext());

		Bundle extras = intent.getExtras();
		// getMessageType tells GCM send errors and deletions apart from ordinary data messages;
		// only the ordinary kind reaches the dispatch below.
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// When the extras are empty nothing is shown, but the wake lock is still released at the
		// end.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type: only regular GCM
			 * messages are handled, send errors and deleted messages are
			 * ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {

				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Post notification of received message.
				Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());

				Log.i(TAG, "Received: " + extras.toString());
				// Bundle.getString gives null for any key the message does not carry, so absent
				// fields reach the entity and the intents as null.
				activity = extras.getString("activity");
				photo = extras.getString("photo");
				message = extras.getString("message");
				card_id = extras.getString("card_id");
				user_id = extras.getString("user_id");
				data = extras.getString("data");
				hashtag = extras.getString("hashtag");

				// Nothing is shown unless the global switch in the first policy row is on and a
				// session is logged in. After that, each stored type checks its own flag; for
				// example, a "card_tag" message is dropped silently while isIm_tagged is false.
				// All comparisons ignore case, so "NEW_CARD" matches "new_card".
				if (listNotifPolicy_entity.get(0).isGlb_enable()
						&& session.isLoggedIn()) {
					if (activity.equalsIgnoreCase("main")) {
						// "main" also goes through notif(), but saveNotificationToDb has no branch
						// for it. No row is written, and notif_id becomes whatever getLastNotifId
						// returns.
						if (notif_policy_ent.isAll_card()) {
							notif();
						}
					} else if (activity.equalsIgnoreCase("new_card")) {
						if (notif_policy_ent.isFriends_new_card()) {
							notif();
						}
					} else if (activity.equalsIgnoreCase("user_answer")) {
						if (notif_policy_ent.isMy_answer()) {
							notif();
						}
					} else if (activity.equalsIgnoreCase("card_tag")) {
						if (notif_policy_ent.isIm_tagged()) {
							notif();
						}
					} else if (activity.equalsIgnoreCase("new_user")) {
						if (notif_policy_ent.isNew_user()) {
							notif();
						}
					} else if (activity.equalsIgnoreCase("comment")) {
						if (notif_policy_ent.isComment()) {
							notif();
						}
					} else if (activity.equalsIgnoreCase("user_ask")) {
						// No policy flag of its own, but stored like the other card messages.
						notif();
					} else {
						// The other types are not stored and their screens take no notif_id.
						sendNotification(activity, photo, message, card_id,
								user_id, hashtag, data, notif_id);
					}

				}
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);

	}

	/**
	 * Stores the message first and then reads the id, so sendNotification can put that id into the
	 * notif_id extra of card and profile screens. If either step throws SQLException, the trace is
	 * printed and the notification is still posted with notif_id unchanged from before.
	 */
	private void notif() {
		try {
			saveNotificationToDb();
			notif_id = dbOrmHelper.getLastNotifId();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		sendNotification(activity, photo, message, card_id, user_id, hashtag,
				data, notif_id);
	}

	/**
	 * Writes one unread Notification_entity for the six types new_card, user_answer, card_tag,
	 * new_user, user_ask and comment; any other type falls through without a write. Every branch
	 * sets the same fields except comment, which leaves user_id and data unset.
	 */
	private void saveNotificationToDb() throws SQLException {

		Log.i(TAG, "Save Notif To DB");
		// Locale.US keeps the digits ASCII on every device. The fixed-width "yyyy-MM-dd HH:mm:ss"
		// form sorts by time when compared as text, and the time is in the device's default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);

		String currentDateandTime = sdf.format(new Date());
		Notification_entity notification_entity;

		notification_entity = new Notification_entity();
		if (activity.equalsIgnoreCase("new_card")) {
			notification_entity.setActivity(activity);
			notification_entity.setCard_id(card_id);
			notification_entity.setPhoto_url(photo);
			notification_entity.setMessage(message);
			notification_entity.setUser_id(user_id);
			notification_entity.setData(data);
			notification_entity.setTime(currentDateandTime);
			notification_entity.setRead(false);

			dbOrmHelper.createNotificationData(notification_entity);
		} else if (activity.equalsIgnoreCase("user_answer")) {
			notification_entity.setActivity(activity);
			notification_entity.setCard_id(card_id);
			notification_entity.setPhoto_url(photo);
			notification_entity.setMessage(message);
			notification_entity.setUser_id(user_id);
			notification_entity.setData(data);
			notification_entity.setTime(currentDateandTime);
			notification_entity.setRead(false);

			dbOrmHelper.createNotificationData(notification_entity);
		} else if (activity.equalsIgnoreCase("card_tag")) {
			notification_entity.setActivity(activity);
			notification_entity.setCard_id(card_id);
			notification_entity.setPhoto_url(photo);
			notification_entity.setMessage(message);
			notification_entity.setUser_id(user_id);
			notification_entity.setData(data);
			notification_entity.setTime(currentDateandTime);
			notification_entity.setRead(false);

			dbOrmHelper.createNotificationData(notification_entity);
		} else if (activity.equalsIgnoreCase("new_user")) {
			notification_entity.setActivity(activity);
			notification_entity.setCard_id(card_id);
			notification_entity.setPhoto_url(photo);
			notification_entity.setMessage(message);
			notification_entity.setUser_id(user_id);
			notification_entity.setData(data);
			notification_entity.setTime(currentDateandTime);
			notification_entity.setRead(false);

			dbOrmHelper.createNotificationData(notification_entity);
		} else if (activity.equalsIgnoreCase("user_ask")) {
			notification_entity.setActivity(activity);
			notification_entity.setCard_id(card_id);
			notification_entity.setPhoto_url(photo);
			notification_entity.setMessage(message);
			notification_entity.setUser_id(user_id);
			notification_entity.setData(data);
			notification_entity.setTime(currentDateandTime);
			notification_entity.setRead(false);

			dbOrmHelper.createNotificationData(notification_entity);
		} else if (activity.equalsIgnoreCase("comment")) {
			// Only the card, photo and message are recorded for comments; the user and data extras
			// are not stored.
			notification_entity.setActivity(activity);
			notification_entity.setCard_id(card_id);
			notification_entity.setPhoto_url(photo);
			notification_entity.setMessage(message);
			notification_entity.setTime(currentDateandTime);
			notification_entity.setRead(false);

			dbOrmHelper.createNotificationData(notification_entity);
		}
	}

	/**
	 * The int parameter is the notification id.
	 */
	private void setSoundVibrate(int notificationId) {
		// FLAG_AUTO_CANCEL removes the notification when it is tapped. Defaults are ORed in, so
		// sound and vibration are each added only when their policy switch is on; with both off
		// the notification is silent.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (notif_policy_ent.isGlb_vibrate())
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		if (notif_policy_ent.isGlb_sound())
			notification.defaults |= Notification.DEFAULT_SOUND;

		// Posting under an id that is already showing replaces that notification rather than
		// adding a second one.
		mNotificationManager.notify(notificationId, notification);
	}

	/**
	 * Picks the target screen from activity, ignoring case. Every recognized branch downloads the
	 * photo as the large icon, builds a PendingIntent and notification, and finishes with
	 * setSoundVibrate. An unrecognized type instead gets an update prompt with no large icon. The
	 * visible text is the message field set in onHandleIntent.
	 */
	private void sendNotification(String activity, String photo, String msg,
			String card_id, String user_id, String hashtag, String data,
			int notif_id) {
		// The service is fetched on each call, and setSoundVibrate and the fallback branch post
		// through this field.
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent;
		Bitmap bitmap;

		if (activity.equalsIgnoreCase("main")) {
			// Blocks until the download finishes or fails; a null bitmap simply leaves out the
			// large icon.
			bitmap = getBitmapFromURL(photo);
			Intent notificationIntent = new Intent(getApplicationContext(),
					MainActivity.class);
			// Request code 0 with FLAG_UPDATE_CURRENT means PendingIntents aimed at the same
			// screen match each other, so a later message of that type overwrites the extras of
			// the earlier intent.
			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			setSoundVibrate(TAG_MAIN_NOTIFICATION_ID);

		}
		else if (activity.equalsIgnoreCase("random")) {
			bitmap = getBitmapFromURL(photo);
			Intent notificationIntent = new Intent(getApplicationContext(),
					RandQuestionFriendActivity.class);
			notificationIntent.putExtra("data", data);
			notificationIntent.putExtra("from", "notif");
			// For example, if two "random" messages arrive, the first notification is replaced on
			// screen, and its PendingIntent would carry the second message's data anyway.
			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			setSoundVibrate(TAG_RANDOM_ID);

		} 
		else if (activity.equalsIgnoreCase("new_card")) {
			bitmap = getBitmapFromURL(photo);

			Intent notificationIntent = new Intent(getApplicationContext(),
					CardDetailActivity.class);

			// distinct request code so each card gets its own PendingIntent
			int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);

			// Each card screen receives the card id, the id of the stored row, and from set to
			// "outside".
			notificationIntent.putExtra("card_id", card_id);
			notificationIntent.putExtra("notif_id", notif_id);
			notificationIntent.putExtra("from", "outside");

			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), iUniqueId, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			setSoundVibrate(TAG_NEW_CARD_ID);

		} 
		else if (activity.equalsIgnoreCase("user_answer")) {
			// Same as the new_card branch apart from the fixed notification id, 3.
			bitmap = getBitmapFromURL(photo);

			Intent notificationIntent = new Intent(getApplicationContext(),
					CardDetailActivity.class);

			int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);

			notificationIntent.putExtra("card_id", card_id);
			notificationIntent.putExtra("notif_id", notif_id);
			notificationIntent.putExtra("from", "outside");

			TaskStackBuilder stackBuilder = TaskStackBuilder
					.create(getApplicationContext());
			stackBuilder.addParentStack(MainActivity.class);
			stackBuilder.addNextIntent(notificationIntent);
			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), iUniqueId, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			setSoundVibrate(TAG_USER_ANSWER_ID);

		} 
		else if (activity.equalsIgnoreCase("card_tag")) {
			bitmap = getBitmapFromURL(photo);

			Intent notificationIntent = new Intent(getApplicationContext(),
					CardDetailActivity.class);

			int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);

			notificationIntent.putExtra("card_id", card_id);
			notificationIntent.putExtra("notif_id", notif_id);
			notificationIntent.putExtra("from", "outside");

			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), iUniqueId, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			setSoundVibrate(TAG_CARD_TAG_ID);

		} 
		else if (activity.equalsIgnoreCase("comment")) {
			bitmap = getBitmapFromURL(photo);

			Intent notificationIntent = new Intent(getApplicationContext(),
					CardDetailActivity.class);

			int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);

			notificationIntent.putExtra("card_id", card_id);
			notificationIntent.putExtra("notif_id", notif_id);
			notificationIntent.putExtra("from", "outside");

			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), iUniqueId, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			setSoundVibrate(TAG_COMMENT_CARD_ID);

		} 
		else if (activity.equalsIgnoreCase("user_ask")) {
			bitmap = getBitmapFromURL(photo);

			Intent notificationIntent = new Intent(getApplicationContext(),
					CardDetailActivity.class);

			int iUniqueId = (int) (System.currentTimeMillis() & 0xfffffff);

			notificationIntent.putExtra("card_id", card_id);
			notificationIntent.putExtra("notif_id", notif_id);
			notificationIntent.putExtra("from", "outside");

			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), iUniqueId, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			setSoundVibrate(TAG_USER_ASK_ID);
		} 
		else if (activity.equalsIgnoreCase("new_user")) {
			// Opens the friend's profile by user_id. Unlike the card branches it uses request code
			// 0, so a second new_user message replaces the user_id in the first one's
			// PendingIntent.
			bitmap = getBitmapFromURL(photo);

			Intent notificationIntent = new Intent(getApplicationContext(),
					ProfilFriendActivity.class);

			notificationIntent.putExtra("user_id", user_id);
			notificationIntent.putExtra("notif_id", notif_id);
			notificationIntent.putExtra("from", "outside");

			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			setSoundVibrate(TAG_NEW_USER_ID);
		} 
		else if (activity.equalsIgnoreCase("notification")) {
			bitmap = getBitmapFromURL(photo);

			Intent notificationIntent = new Intent(getApplicationContext(),
					NotificationActivity.class);

			// This screen gets the data payload under the key "message", whereas the "update"
			// branch sends the visible message text under that key.
			notificationIntent.putExtra("message", data);
			Log.i("notif", "data " + data);

			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			setSoundVibrate(TAG_NOTIFICATION_ID);
		} 
		else if (activity.equalsIgnoreCase("update")) {
			bitmap = getBitmapFromURL(photo);

			Intent notificationIntent = new Intent(getApplicationContext(),
					UpdateActivity.class);

			notificationIntent.putExtra("message", message);

			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			setSoundVibrate(TAG_UPDATE_ID);
		} 
		else if (activity.equalsIgnoreCase("web")) {
			bitmap = getBitmapFromURL(photo);

			Intent notificationIntent = new Intent(getApplicationContext(),
					Webview_schemeActivity.class);
			// The web screen receives the raw data extra, and the hashtag screen below receives
			// the hashtag extra; the leaderboard screen gets no extras.
			notificationIntent.putExtra("data", data);

			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			setSoundVibrate(TAG_WEB_ID);
		} 
		else if (activity.equalsIgnoreCase("hashtag")) {
			bitmap = getBitmapFromURL(photo);

			Intent notificationIntent = new Intent(getApplicationContext(),
					HashtagCardActivity.class);
			notificationIntent.putExtra("hashtag", hashtag);

			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			setSoundVibrate(TAG_HASTAG_ID);
		} 
		else if (activity.equalsIgnoreCase("leader")) {
			bitmap = getBitmapFromURL(photo);

			Intent notificationIntent = new Intent(getApplicationContext(),
					LeaderBoardActivity.class);

			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentText(message).setContentIntent(contentIntent)
					.setAutoCancel(true).setSmallIcon(R.drawable.ic_launcher)
					.setLargeIcon(bitmap)
					.build();

			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			setSoundVibrate(TAG_LEADER_ID);
		}
		
		else {
			// unknown activity type: ask the user to update the app
			Intent notificationIntent = new Intent(getApplicationContext(),
					UpdateActivity.class);
			
			// The same R.string.update_version text is used both for the extra and for the visible
			// content, so the pushed message text is not shown.
			notificationIntent.putExtra("message", getResources().getString(R.string.update_version));

			contentIntent = PendingIntent.getActivity(
					getApplicationContext(), 0, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setContentTitle(
							getApplicationContext().getText(R.string.app_name))
					.setContentIntent(contentIntent)
					.setContentText(
							getResources().getString(R.string.update_version))
					.setSmallIcon(R.drawable.ic_launcher).build();

			// Applies the same flags as setSoundVibrate, checking sound before vibrate.
			// listNotifPolicy_entity.get(0) is the same object as notif_policy_ent. Posting under
			// 14 means repeated unknown messages replace one another.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			if (listNotifPolicy_entity.get(0).isGlb_sound())
				notification.defaults |= Notification.DEFAULT_SOUND;
			if (listNotifPolicy_entity.get(0).isGlb_vibrate())
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			mNotificationManager.notify(TAG_NOT_COMPATIBLE_ID, notification);
		}

	}

	/**
	 * Downloads and decodes the image at strURL and returns null on any IOException. That includes
	 * a null or malformed URL, because MalformedURLException is an IOException. decodeStream also
	 * returns null when the bytes are not an image it can decode.
	 */
	private static Bitmap getBitmapFromURL(String strURL) {

		try {
			URL url = new URL(strURL);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap myBitmap = BitmapFactory.decodeStream(input);
			connection.disconnect();
			return myBitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
