/*
 * Entry screen of sign-in; a stored session skips it entirely. Otherwise the typed account is
 * signed in through TwitterSignIn, its token pair is saved in SessionManager, and
 * DialogSelectCountry is shown. The chosen country calls back onCountrySelect, which registers the
 * user with that token pair. onDataRegisterUserReceived then either saves the login session and
 * moves on to ConnectingActivity, or restores the form and shows the error.
 */
package com.weldelin.tagyou;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.callback.RegisterUserCallback;
import com.weldelin.tagyou.entity.User_entity;
import com.weldelin.tagyou.helper.DotsProgressBar;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.weldelin.tagyou.helper.SessionManager;

import org.json.JSONException;

import apistub.TwitterSignIn;

/**
 * Launcher. A signed-in user goes straight on; otherwise Twitter sign-in, then the country, then
 * register_user_login.
 */
public class LoginActivity extends SherlockFragmentActivity implements RegisterUserCallback, DialogSelectCountry.OnCountrySelect{

	private String TAG = "Login Act";
	private SessionManager session;
	private MsgCrouton msgCrouton;
	private AppxModel appxmodel;
	private LinearLayout ll_sign_in;
	private EditText et_account;
	private DotsProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		session = new SessionManager(getApplicationContext());
		// Signed in already: the import of followed accounts comes first until it has succeeded.
		if (session.isLoggedIn()) {
			startActivity(new Intent(this, session.isGetFriend() ? MainActivity.class : ConnectingActivity.class));
			finish();
			return;
		}
		// The layout is set only on this path, so the view lookups below never run for a user who
		// is already signed in.
		setContentView(R.layout.activity_login);
		ll_sign_in = (LinearLayout) findViewById(R.id.login_ll_sign_in);
		et_account = (EditText) findViewById(R.id.login_et_account);
		pb = (DotsProgressBar) findViewById(R.id.pbLogin);
		msgCrouton = new MsgCrouton(this);
		appxmodel = new AppxModel(this);
		findViewById(R.id.login_btn_twitter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signInTwitter();
			}
		});
	}

	private void signInTwitter() {
		// A null result means the account is not known, and the user stays on the form with an
		// alert.
		String[] token = TwitterSignIn.signIn(et_account.getText().toString().trim());
		if (token == null) {
			msgCrouton.showMsg(getResources().getString(R.string.login_unknown_account), MsgCrouton.ALERT);
			return;
		}
		// The pair is stored before the dialog opens, because onCountrySelect reads it back
		// through getToken and getTokenScret.
		session.saveSocialToken(token[1], token[0]);
		new DialogSelectCountry().show(getSupportFragmentManager(), "country");
	}

	@Override
	public void onCountrySelect(String country) {
		Log.i(TAG, "country : " + country);
		setLoading(true);
		try {
			appxmodel.register_user_login(session.getToken(), session.getTokenScret(), "twitter", country);
		} catch (JSONException e) {
			e.printStackTrace();
			// Restores the form when the request could not be built, since no reply will come.
			setLoading(false);
		}
	}

	@Override
	public void onDataRegisterUserReceived(User_entity user_entity, boolean status, String message) {
		if (status) {
			// The api key and user id saved here are what every later screen reads as "key_id_api"
			// and the user's id.
			session.createLoginSession(user_entity.getApi_key(), user_entity.getUser_id());
			// A new login has not imported its followed accounts yet, so ConnectingActivity comes
			// next rather than MainActivity.
			startActivity(new Intent(this, ConnectingActivity.class));
			finish();
		} else {
			setLoading(false);
			if (!message.equalsIgnoreCase(""))
				msgCrouton.showMsg(message, MsgCrouton.ALERT);
		}
	}

	private void setLoading(boolean loading) {
		// The sign-in row and the dots are always shown alternately, never both at once.
		ll_sign_in.setVisibility(loading ? View.GONE : View.VISIBLE);
		pb.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
}
