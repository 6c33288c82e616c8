/*
 * Exercises the signed-in user's profile page in MainActivity against the stub API server: the
 * header, the paged About me and My cards lists, the friend list with its search filter, and the
 * photo and hashtag screens that the header opens. Lists load 20 rows a page, and the static
 * helpers rows, row and scrollDown read and page them; LeaderBoardTest reuses the first two. Tests
 * that swap tagyou.api_url for a failing one restore it in finally. nextPageFailsThenRefresh
 * relies on the inherited down switch to make one page load fail and a later one succeed.
 */
package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.helper.DatabaseOrmHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** My profile in MainActivity's second page: header, About me, My cards, Friends. */
public class ProfileTest extends AppTestBase {

	/** Rows the list shows, its footer left out. */
	static int rows(ListView lv) {
		// Footer rows are subtracted, so a list showing 20 cards plus its loading footer counts
		// 20.
		return lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	static String row(ListView lv, int pos, int id) {
		// A fresh row view is built from the adapter for position pos, with no recycled view, and
		// the text of view id is read from it, so rows off screen can be checked too.
		return text(lv.getAdapter().getView(pos, null, lv), id);
	}

	static ListView list(Object fragment) {
		// FragmentAboutMe and FragmentMyCard are both read through this one id, so their layouts
		// share the list id lv_about_me.
		return (ListView) ((Fragment) fragment).getView().findViewById(R.id.lv_about_me);
	}

	/** From the top to the last row as a finger would, so the list reports its scroll states. */
	static void scrollDown(ListView lv) throws InterruptedException {
		lv.setSelection(0);
		waitFor(() -> lv.getFirstVisiblePosition() == 0);
		// The last adapter position is the footer, so scrolling there reaches the end and asks for
		// the next page.
		lv.smoothScrollToPosition(lv.getAdapter().getCount() - 1);
	}

	/** MainActivity swiped to its second page once the pager is laid out. */
	static MainActivity openProfile() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
		// Selecting page 1 before both pages exist would have nothing to select.
		waitFor(() -> pager.getChildCount() == 2);
		pager.setCurrentItem(1);
		return main;
	}

	@Test
	public void myProfile() throws Exception {
		String[] me = signIn("andi_p");
		String[] bella = api.signUp("bella_s", "Indonesia");
		// 21 cards each way is one more than a page of 20, so the second page must hold exactly
		// one card.
		for (int i = 1; i <= 21; i++)
			create(me[0], "2", "Card " + i + " about {X}", "Y");
		for (int i = 1; i <= 21; i++)
			create(bella[0], me[1], "Does {X} run " + i + "?", "Y");
		MainActivity main = openProfile();
		View root = main.getWindow().getDecorView();
		// The header fills from the server after the activity starts, so the name is awaited
		// before the count is read.
		waitFor(() -> text(root, R.id.tvUserName).equals("andi_p"));
		assertEquals("21 CARDS", text(root, R.id.tvCardCount));
		// The profile is also stored locally under the user id.
		assertEquals("andi_p", new DatabaseOrmHelper(main).getUserByUserId(me[1]).getUser_name());

		ListView about = list(FragmentAboutMe.TagResultListener);
		waitFor(() -> rows(about) == 20);
		// Newest first: card 21 heads the list, and {X} is shown as the tagged user's @name.
		assertEquals("Does @andi_p run 21?", row(about, 0, R.id.simpleCard_question));
		scrollDown(about);
		waitFor(() -> rows(about) > 20);
		assertEquals(21, rows(about));
		// After the second page, row 20 is the oldest card, number 1.
		assertEquals("Does @andi_p run 1?", row(about, 20, R.id.simpleCard_question));

		main.findViewById(R.id.rlMyCard).performClick();
		ListView mine = list(FragmentMyCard.MyResultListener);
		waitFor(() -> rows(mine) == 20);
		// My cards tag bella_s, so {X} becomes @bella_s here.
		assertEquals("Card 21 about @bella_s", row(mine, 0, R.id.myCard_question));
		scrollDown(mine);
		waitFor(() -> rows(mine) > 20);
		assertEquals(21, rows(mine));
		assertEquals("Card 1 about @bella_s", row(mine, 20, R.id.myCard_question));

		main.findViewById(R.id.rlFriends).performClick();
		ListView friends = (ListView) main.findViewById(R.id.lv_friend);
		// The stub server gives four friends for this user, and the local store must hold the same
		// four.
		waitFor(() -> rows(friends) == 4);
		assertEquals("eka_putri", row(friends, 0, R.id.friendList_tv_name));
		assertEquals(4, new DatabaseOrmHelper(main).getFriends(me[1]).size());
		((EditText) main.findViewById(R.id.friend_etSearch)).setText("KA");
		// Typing KA leaves only eka_putri, so the filter ignores case and matches inside the name;
		// it applies at once, without a wait.
		assertEquals(1, rows(friends));
		assertEquals("eka_putri", row(friends, 0, R.id.friendList_tv_name));

		main.findViewById(R.id.ivPhotoProfileUserAboutMe).performLongClick();
		Intent photo = shadowOf(main).getNextStartedActivity();
		// A long click on the photo starts PhotoProfilActivity with the photo URL under the stub
		// server's base.
		assertEquals(api.baseUrl() + "photo/1_240.png", photo.getStringExtra("url_photo"));
		PhotoProfilActivity shown = Robolectric.buildActivity(PhotoProfilActivity.class, photo).setup().get();
		assertEquals("Andi Pratama", text(shown.getWindow().getDecorView(), R.id.photo_tv_name));

		// Tapping the card count opens the hashtag screen for this user name.
		main.findViewById(R.id.tvCardCount).performClick();
		Intent hashtags = shadowOf(main).getNextStartedActivity();
		assertEquals(HashtagTypeActivity.class.getName(), hashtags.getComponent().getClassName());
		assertEquals("andi_p", hashtags.getStringExtra("user_name"));
	}

	@Test
	public void headerFromLocalCopyWhenServerIsDown() throws Exception {
		signIn("eka_putri");
		View first = openProfile().getWindow().getDecorView();
		waitFor(() -> text(first, R.id.tvUserName).equals("eka_putri"));
		// The first open stored the header locally; from here every request under the new base URL
		// answers 404.
		System.setProperty("tagyou.api_url", api.baseUrl() + "photo/");
		try {
			View root = openProfile().getWindow().getDecorView();
			// No wait here: the name shows at once from the local copy, with a card count of 0,
			// while the failed refresh shows its message later.
			assertEquals("eka_putri", text(root, R.id.tvUserName));
			assertEquals("0 CARDS", text(root, R.id.tvCardCount));
			waitFor(() -> LeaderBoardTest.shows(root, "Could not reach the server. Please try again."));
		} finally {
			System.setProperty("tagyou.api_url", api.baseUrl());
		}
	}

	@Test
	public void aboutMeCardsKeepTheirOwnTaggedFriends() throws Exception {
		String[] me = signIn("andi_p");
		// Two cards tag the user: bella_s's card tags only me, then my own card tags user 3 and me
		// together.
		create(api.signUp("bella_s", "Indonesia")[0], me[1], "Does {X} swim?", "Y");
		api.call("api/card/create?api_key=" + me[0], new JSONObject().put("tag_to", new JSONArray().put("3").put(me[1]))
				.put("question_template", "Do {X} and I dance?").put("answer_by_me", "Y").put("show_creator", 1));
		openProfile();
		ListView about = list(FragmentAboutMe.TagResultListener);
		waitFor(() -> rows(about) == 2);
		// Newest first, so row 0 is the two-tag card and row 1 keeps just me; a shared or
		// overwritten tag list would break either check.
		assertEquals(2, ((Card_entity) about.getAdapter().getItem(0)).getCard_tag_to().size());
		assertEquals(me[1], ((Card_entity) about.getAdapter().getItem(1)).getCard_tag_to().get(0).getUser_id());
	}

	/**
	 * The list's next page fails while the server cannot be reached: its footer hides and
	 * tap-to-refresh shows. With the server back, a tap there shows the first page again.
	 */
	static void nextPageFailsThenRefresh(ListView lv, View refresh) throws InterruptedException {
		int shown = rows(lv);
		// The footer sits at position shown, right after the last row, and is captured before the
		// failure so its hiding can be checked.
		View footer = lv.getAdapter().getView(shown, null, lv);
		down(true);
		toEnd(lv);
		waitFor(() -> refresh.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, footer.getVisibility());
		down(false);
		refresh.performClick();
		// After the tap, the list is visible again with just the first page, the same count as
		// before paging.
		waitFor(() -> lv.getVisibility() == View.VISIBLE && rows(lv) == shown);
	}

	@Test
	public void failedNextPagesLeaveListsToRefreshAndPageOn() throws Exception {
		String[] me = signIn("andi_p");
		String[] bella = api.signUp("bella_s", "Indonesia");
		for (int i = 1; i <= 21; i++) {
			create(me[0], "2", "Card " + i + " about {X}", "Y");
			create(bella[0], me[1], "Does {X} run " + i + "?", "Y");
		}
		MainActivity main = openProfile();
		ListView about = list(FragmentAboutMe.TagResultListener);
		waitFor(() -> rows(about) == 20);
		nextPageFailsThenRefresh(about, ((Fragment) FragmentAboutMe.TagResultListener).getView().findViewById(R.id.llTapToRefresh));
		// Paging on after the refresh reaches the 21st card, so the failure did not stop further
		// pages.
		scrollDown(about);
		waitFor(() -> rows(about) == 21);

		main.findViewById(R.id.rlMyCard).performClick();
		ListView mine = list(FragmentMyCard.MyResultListener);
		waitFor(() -> rows(mine) == 20);
		nextPageFailsThenRefresh(mine, ((Fragment) FragmentMyCard.MyResultListener).getView().findViewById(R.id.llTapToRefresh));
		scrollDown(mine);
		waitFor(() -> rows(mine) == 21);

		main.findViewById(R.id.rlFriends).performClick();
		ListView friends = (ListView) main.findViewById(R.id.lv_friend);
		waitFor(() -> rows(friends) == 4);
		// The friend list's retry view has its own id, not the card lists' llTapToRefresh.
		nextPageFailsThenRefresh(friends, main.findViewById(R.id.friend_llTapToRefresh));
	}
}
