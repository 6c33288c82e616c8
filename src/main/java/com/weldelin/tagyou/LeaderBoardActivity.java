/*
 * Asks AppxModel for the global leaderboard as soon as the screen is created, and shows dots until
 * onLeaderBoardDataReceived answers. The reply fills the list adapter. It also fills a separate
 * one-row instance of the same adapter inside fl_my_rank for the user's own rank. Both the up
 * button and the back key go through leave(), which uses mFrom to decide whether MainActivity must
 * be started before finishing.
 */
package com.weldelin.tagyou;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.adapter.LeaderBoardAdapter;
import com.weldelin.tagyou.callback.LeaderBoardCallBack;
import com.weldelin.tagyou.entity.LeaderBoard_entity;
import com.weldelin.tagyou.helper.DotsProgressBar;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The ranked board with the user's own rank above it. Opened from MainActivity ("from" = "main")
 * or from a "leader" notification, where leaving starts MainActivity first.
 */
public class LeaderBoardActivity extends SherlockActivity implements LeaderBoardCallBack{

	private String TAG = "LeaderBoard Act";
	private static final String LEVEL = "global";
	private ListView lv_board;
	private FrameLayout fl_my_rank;
	private DotsProgressBar pb;
	private LeaderBoardAdapter adapter;
	private MsgCrouton msgCrouton;
	/**
	 * "main" when MainActivity opened the screen, or "outside" when the intent had no "from"
	 * extra; leave() only checks for "outside".
	 */
	private String mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that the action bar and views are created with
		// it.
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leader_board);
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		setTitle(getResources().getString(R.string.main_leaderboard));
		mFrom = getIntent().hasExtra("from") ? getIntent().getStringExtra("from") : "outside";

		lv_board = (ListView) findViewById(R.id.leaderboard_lv);
		fl_my_rank = (FrameLayout) findViewById(R.id.leaderboard_fl_my_rank);
		pb = (DotsProgressBar) findViewById(R.id.pbLeaderBoard);
		msgCrouton = new MsgCrouton(this);
		// The list starts with an empty adapter, and setData fills it in place when the reply
		// arrives.
		adapter = new LeaderBoardAdapter(this, new ArrayList<LeaderBoard_entity>());
		lv_board.setAdapter(adapter);
		try {
			// AppxModel is given this activity, so the answer comes back through
			// onLeaderBoardDataReceived; the api key is the one SessionManager stored at sign-in.
			new AppxModel(this).getLeaderBoard(new SessionManager(this).getUserDetails().get("key_id_api"), LEVEL);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLeaderBoardDataReceived(boolean status, String msg, ArrayList<LeaderBoard_entity> leaderslist, LeaderBoard_entity myRank) {
		// The dots are hidden whatever the outcome.
		pb.setVisibility(View.GONE);
		if (status) {
			// On success myRank must be non-null, since its rank is read here and it becomes the
			// row drawn below the board.
			Log.i(TAG, "board : " + leaderslist.size() + " my rank : " + myRank.getRank());
			adapter.setData(leaderslist);
			// The own rank is drawn by a one-row adapter, so it looks like a row of the board.
			ArrayList<LeaderBoard_entity> mine = new ArrayList<LeaderBoard_entity>();
			mine.add(myRank);
			// Clearing first keeps a second reply from stacking another own-rank row.
			fl_my_rank.removeAllViews();
			fl_my_rank.addView(new LeaderBoardAdapter(this, mine).getView(0, null, fl_my_rank));
		} else if (!msg.equalsIgnoreCase("")) {
			// Reached only with a non-empty message; a failure with an empty message leaves just
			// the empty list.
			msgCrouton.showMsg(msg, MsgCrouton.ALERT);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			leave();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is taken over as well, so a screen opened from a notification also passes
		// through leave() rather than only finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void leave() {
		if (mFrom.equalsIgnoreCase("outside")) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
