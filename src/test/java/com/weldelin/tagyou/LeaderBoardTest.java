/*
 * Drives LeaderBoardActivity through Robolectric against the stub API server. One test reaches the
 * board from MainActivity's menu and reads the ranked rows and the separate own-rank view. The
 * other breaks the API base URL and checks the error text, the empty list and what the back key
 * starts. Both sign in first and poll with waitFor, because the board fills only after its request
 * answers. The second test rewrites the tagyou.api_url system property and must restore it in
 * finally, so later tests reach the server again.
 */
package com.weldelin.tagyou;

import static com.weldelin.tagyou.ProfileTest.row;
import static com.weldelin.tagyou.ProfileTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** LeaderBoardActivity: the board and my rank from the server, and a failure's message. */
public class LeaderBoardTest extends AppTestBase {

	/** Whether a TextView under v shows text, as a crouton does. */
	static boolean shows(View v, String text) {
		// Depth-first search: a matching TextView answers at once, otherwise each child of a
		// ViewGroup is searched in order, and a leaf that doesn't match gives false.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	@Test
	public void boardFromMainMenu() throws Exception {
		String[] me = signIn("citra_w");
		String[] andi = api.signUp("andi_p", "Indonesia");
		String[] bella = api.signUp("bella_s", "Malaysia");
		// andi_p makes two cards, bella_s one and citra_w none, so the expected order is andi_p at
		// rank 1 with 2 CARDS, then bella_s, then citra_w at rank 3.
		create(andi[0], "2", "Is {X} tall?", "Y");
		create(andi[0], "3", "Is {X} short?", "Y");
		create(bella[0], "3", "Is {X} kind?", "Y");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The menu is clicked only once the pager holds both pages.
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.main_pager)).getChildCount() == 2);
		shadowOf(main).clickMenuItem(3);
		// Robolectric records the started intent rather than launching it, so it is replayed into
		// a new activity here.
		LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) board.findViewById(R.id.leaderboard_lv);
		waitFor(() -> rows(lv) > 0);
		assertEquals("1", row(lv, 0, R.id.tv_lboard_number));
		assertEquals("andi_p", row(lv, 0, R.id.tv_lboard_username));
		assertEquals("2 CARDS", row(lv, 0, R.id.tv_lboard_card_count));
		assertEquals("bella_s", row(lv, 1, R.id.tv_lboard_username));
		assertEquals("Malaysia", row(lv, 1, R.id.tv_lboard_region));
		// The signed-in user's own rank is shown in this separate frame, not as a list row.
		FrameLayout mine = (FrameLayout) board.findViewById(R.id.leaderboard_fl_my_rank);
		assertEquals("3", text(mine, R.id.tv_lboard_number));
		assertEquals("citra_w", text(mine, R.id.tv_lboard_username));
	}

	@Test
	public void failureShowsMessage() throws Exception {
		signIn("dimas_r");
		// a base URL the server answers 404 under
		System.setProperty("tagyou.api_url", api.baseUrl() + "photo/");
		try {
			// as a "leader" notification opens it
			LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), LeaderBoardActivity.class)).setup().get();
			View root = board.getWindow().getDecorView();
			waitFor(() -> shows(root, "Could not reach the server. Please try again."));
			// The failed load leaves the board with no rows.
			assertEquals(0, rows((ListView) board.findViewById(R.id.leaderboard_lv)));
			// leaving a screen a notification opened goes to MainActivity
			board.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(board.isFinishing());
			assertEquals(MainActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Restores the working base URL whatever the assertions did.
			System.setProperty("tagyou.api_url", api.baseUrl());
		}
	}
}
