/*
 * Drives MainActivity's timeline against the in-memory API that AppTestBase provides. openTimeline
 * fills the fields main, ptr and cards, so every test that reads rows calls it before using row,
 * mine, pull or loadMore. The tests act through real views: they click or long-press inside rows,
 * dispatch touch events for a pull, and fire the idle scroll state for load more. They then check
 * the adapter's items, the toasts, the activities started, and the server's own view of a card.
 * Rows are re-bound after each change because an older view keeps the old binding.
 */
package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldelin.tagyou.entity.Timeline_entity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The timeline in MainActivity: pages, suggestions, load more, pull, answers and their counts, the ask and share dialogs, rows opening other screens. */
public class TimelineTest extends AppTestBase {
	/**
	 * These hold null until openTimeline runs.
	 */
	MainActivity main;
	PullToRefreshListView ptr;
	BaseAdapter cards;

	/**
	 * Waits first for the list to exist, then for pbLoadingCard to be GONE, so the first page's
	 * request has finished, whether it failed or not, before any count is read.
	 */
	void openTimeline() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> main.findViewById(R.id.fragmentCard_lv_card) != null);
		ptr = (PullToRefreshListView) main.findViewById(R.id.fragmentCard_lv_card);
		// ListView wraps the app's adapter in a HeaderViewListAdapter for the pull header and
		// footer; unwrapping it makes the positions start at the first card.
		cards = (BaseAdapter) ((HeaderViewListAdapter) ptr.getRefreshableView().getAdapter()).getWrappedAdapter();
		waitFor(() -> main.findViewById(R.id.pbLoadingCard).getVisibility() == View.GONE);
	}

	/** A fresh row of the timeline, bound by the app's adapter. */
	View row(int pos) {
		// A null convertView makes the adapter inflate and bind a new view, so a row fetched after
		// an answer shows the updated data.
		return cards.getView(pos, null, ptr.getRefreshableView());
	}

	/** My answer to the card in the timeline's row, as the list now holds it. */
	String mine(int pos) {
		// A withdrawn answer reads as the string "null", not as a Java null.
		return ((Timeline_entity) cards.getItem(pos)).getCardEntity().getAnswer_by_me();
	}

	/** The ask or share dialog showing over the screen. */
	static DialogFragment dialog(FragmentActivity screen) throws Exception {
		// The fragment is missing until its transaction runs, and its dialog may not be showing
		// yet, so both are polled before the fragment is returned.
		waitFor(() -> {
			DialogFragment d = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
			return d != null && d.getDialog() != null && d.getDialog().isShowing();
		});
		return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	@Test
	public void pagesEndWithSuggestionAndLoadMoreAppends() throws Exception {
		signIn("andi_p");
		// Each signUp call returns {api_key, user_id}, so [0] is the key that create posts with.
		String bella = api.signUp("bella_s", "Indonesia")[0], fajar = api.signUp("fajar_n", "Indonesia")[0];
		for (int i = 0; i < 21; i++)
			create(bella, "1", "Is {X} nice " + i + "?", "Y");
		create(fajar, "2", "Does {X} cook?", "N");
		openTimeline();
		// Page 1: the 20 newest cards, then fajar_n, whom andi_p does not follow, with his card.
		assertEquals(21, cards.getCount());
		assertTrue(text(row(0), R.id.txtItemQuestion).contains("Does @bella_s cook?"));
		// Row 1 is bella_s's newest card; her own answer of Y is its one answer.
		assertEquals("+1 answered", text(row(1), R.id.listCard_txtItemAnswered));
		// Row 0 is fajar_n's card, the newest; a long press on its creator photo starts a screen
		// whose name extra holds the creator's name.
		row(0).findViewById(R.id.imgItemCreator).performLongClick();
		assertEquals("Fajar Nugroho", shadowOf(main).getNextStartedActivity().getStringExtra("name"));
		View suggest = row(20);
		assertEquals("fajar_n", text(suggest, R.id.suggest_tvItemUsername));
		assertEquals(1, ((ListView) suggest.findViewById(R.id.suggest_lv_qst)).getAdapter().getCount());
		suggest.findViewById(R.id.suggest_llContentCard).performClick();
		// Clicking the suggestion's content opens that user by id.
		assertEquals("6", shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));

		// There are 22 cards in all: page 1 showed 20 and the suggestion (21 items), so page 2
		// adds "nice 1" and "nice 0", giving 23, with "nice 0" last at index 22.
		loadMore();
		waitFor(() -> cards.getCount() == 23);
		assertTrue(text(row(22), R.id.txtItemQuestion).contains("Is @andi_p nice 0?"));
	}

	@Test
	public void pullGeneratesTopicCardAndRowsOpenProfileOrUpdateFriend() throws Exception {
		String key = signIn("andi_p")[0];
		openTimeline();
		assertEquals(0, cards.getCount());
		// Photos cannot be loaded now: a tagged friend's that fails has the server refresh that friend.
		ImageLoader.getInstance().denyNetworkDownloads(true);
		pull();
		// The pull ends with the one topic card the server generated, and with refreshing switched
		// off.
		waitFor(() -> cards.getCount() == 1 && !ptr.isRefreshing());
		// The log line shows that the friend-update call came back with status true.
		waitFor(() -> ShadowLog.getLogsForTag("APPX MODEL").stream().anyMatch(l -> l.msg.equals("succes update friends{\"status\":true}")));
		ImageLoader.getInstance().denyNetworkDownloads(false);
		// card_id 1 is the only card, so it is the topic card.
		JSONObject topic = api.call("api/card/detail?api_key=" + key + "&card_id=1", null).getJSONObject("card_detail");
		assertEquals("", topic.getString("create_by"));
		String friendId = topic.getJSONArray("tag_to").getJSONObject(0).getJSONObject("people").getString("user_id");

		// A tap on the tagged friend's photo opens that friend's profile by user id.
		row(0).findViewById(R.id.imgItemPhoto).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfilFriendActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(friendId, profile.getStringExtra("user_id"));
		// A topic card has no creator: the long press on its photo only says so.
		row(0).findViewById(R.id.imgItemCreator).performLongClick();
		assertEquals("Anonymous user", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void answersFollowCountRulesAndAskOrShare() throws Exception {
		String key = signIn("andi_p")[0];
		String bella = api.signUp("bella_s", "Indonesia")[0], dimas = api.signUp("dimas_r", "Indonesia")[0];
		// Card 1 (shy) tags citra_w, who has not answered it; card 2 (tall) is answered by dimas_r
		// below. Newest first, card 2 is row 0 and card 1 is row 1.
		create(bella, "3", "Is {X} shy?", "Y");
		create(bella, "4", "Is {X} tall?", "Y");
		api.call("api/card/answer?api_key=" + dimas + "&card_id=2", new JSONObject().put("answer", "Y"));
		openTimeline();
		View shy = row(1);
		assertEquals("+1 answered", text(shy, R.id.listCard_txtItemAnswered));
		// A first answer adds one; citra_w has not answered, so she may be asked.
		shy.findViewById(R.id.btnItemPositifCard).performClick();
		DialogFragment ask = dialog(main);
		assertEquals("Ask citra_w to answer this card?", text(ask.getView(), R.id.dialog_askUsername2));
		ask.getView().findViewById(R.id.dialog_ll_btn_go).performClick();
		// The toast alone comes before the list is updated, so the wait also needs the stored
		// answer to read Y.
		waitFor(() -> "Your friend has been asked".equals(ShadowToast.getTextOfLatestToast()) && mine(1).equals("Y"));
		assertEquals("+2 answered", text(row(1), R.id.listCard_txtItemAnswered));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.imgItemQuestionMark).getVisibility());
		// Switching keeps the count; the answer given again withdraws it and takes one off.
		row(1).findViewById(R.id.btnItemNegatifCard).performClick();
		dialog(main).getView().findViewById(R.id.dialog_ll_btn_go).performClick();
		waitFor(() -> mine(1).equals("N"));
		assertEquals("+2 answered", text(row(1), R.id.listCard_txtItemAnswered));
		row(1).findViewById(R.id.btnItemNegatifCard).performClick();
		waitFor(() -> mine(1).equals("null"));
		assertEquals("+1 answered", text(row(1), R.id.listCard_txtItemAnswered));
		// The server agrees with the list: one answer (bella_s's Y) and none by andi_p.
		JSONObject card = api.call("api/card/detail?api_key=" + key + "&card_id=1", null).getJSONObject("card_detail");
		assertEquals(1, card.getInt("answer_count"));
		assertEquals("null", card.getString("answer_by_me"));

		// dimas_r has answered his card, so answering it offers to share it.
		row(0).findViewById(R.id.btnItemPositifCard).performClick();
		DialogFragment share = dialog(main);
		assertEquals("Share this card about dimas_r on Twitter?", text(share.getView(), R.id.tvShareUsernameTwitter));
		share.getView().findViewById(R.id.dialog_ll_btn_share).performClick();
		waitFor(() -> "Shared on Twitter".equals(ShadowToast.getTextOfLatestToast()) && mine(0).equals("Y"));
		// Row 0 has three answers at this point: bella_s, dimas_r and andi_p.
		assertEquals("Yes", text(row(0), R.id.listCard_tv_user_tag_answer));

		// A withdrawal the server never gets leaves the count as it was.
		stopApi();
		row(0).findViewById(R.id.btnItemPositifCard).performClick();
		waitFor(() -> "Your answer could not be sent".equals(ShadowToast.getTextOfLatestToast()));
		// The failed withdrawal leaves all three answers counted, so the row still shows +3.
		assertEquals("+3 answered", text(row(0), R.id.listCard_txtItemAnswered));
		startApi();
	}

	@Test
	public void timelineThatCannotLoadStopsWaiting() throws Exception {
		signIn("andi_p");
		// The server is down before the activity opens, so the first page fails; openTimeline
		// still returns once the loading bar is gone.
		down(true);
		openTimeline();
		assertEquals(0, cards.getCount());
	}

	/** A pull the list can take: it takes one once its header has been laid out. */
	void pull() throws InterruptedException {
		// One whole gesture is sent per attempt: a down at y 10, twenty moves from 50 to 1000 in
		// steps of 50, and an up, all stamped with the same time t. waitFor repeats the gesture
		// until the list reports that it is refreshing.
		waitFor(() -> {
			long t = SystemClock.uptimeMillis();
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
			for (int y = 50; y <= 1000; y += 50)
				ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
			return ptr.isRefreshing();
		});
	}

	@Test
	public void pullWithNoTopicCardStopsRefreshing() throws Exception {
		// fajar_n follows no one, so the server has no friend to make a topic card about.
		signIn("fajar_n");
		openTimeline();
		pull();
		// With no topic card to add, the test only needs refreshing to stop.
		waitFor(() -> !ptr.isRefreshing());
	}

	/** Scrolls to the end of the timeline, as a finger would, so that it asks for its next page. */
	void loadMore() throws InterruptedException {
		ListView lv = ptr.getRefreshableView();
		// The list's positions include the pull header, so position cards.getCount() is the last
		// card row. With 20 cards, for example, the wait ends once position 20 is visible.
		lv.setSelection(cards.getCount());
		waitFor(() -> lv.getLastVisiblePosition() >= cards.getCount());
		// setSelection moves the list without a scroll gesture, so the idle scroll state is handed
		// to the app's listener directly.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void nextPageThatFailsCanBeAskedAgain() throws Exception {
		signIn("andi_p");
		String bella = api.signUp("bella_s", "Indonesia")[0];
		for (int i = 0; i < 21; i++)
			create(bella, "1", "Is {X} nice " + i + "?", "Y");
		openTimeline();
		ListView lv = ptr.getRefreshableView();
		// The screen's footer comes after the pull header and the 20 rows.
		View footer = lv.getAdapter().getView(21, null, lv);
		down(true);
		loadMore();
		// Once the next page has failed, the footer is hidden again.
		waitFor(() -> footer.getVisibility() == View.GONE);
		down(false);
		loadMore();
		// The retry with the server up appends the one remaining card, taking the count from 20 to
		// 21.
		waitFor(() -> cards.getCount() == 21);
	}
}
