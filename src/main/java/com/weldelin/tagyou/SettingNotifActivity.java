/*
 * Notification settings screen that loads the stored notification policy, shows each flag as a
 * checkbox and writes every checkbox change straight back through
 * DatabaseOrmHelper.updateSettingData. onCreate runs initiateComponents, initiateCheckBoxValue and
 * setBehaviour in that order. Views are bound first, then checked from the first policy row, and
 * only then get listeners, so the initial values are not written back. The master "enabled" box
 * greys out and disables the eight other boxes through setDisableNotif, or restores them through
 * setEnableNotif, without changing their checked or stored values. The action bar home button
 * closes the screen.
 */
package com.weldelin.tagyou;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.AppEventsLogger;
import com.weldelin.tagyou.entity.Notification_policy_entity;
import com.weldelin.tagyou.helper.DatabaseOrmHelper;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.SessionManager;
import com.weldelin.tagyou.helper.StringHelper;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

public class SettingNotifActivity extends SherlockActivity {
	private static String TAG = "SETTING NOTIF ACT";
	/**
	 * One checkbox per policy flag; cb_enabled is the master switch for the other eight.
	 */
	private CheckBox cb_enabled, cb_vibrate, cb_sound, cb_all_card,
			cb_friend_card, cb_my_answer, cb_im_tag, cb_new_user, cb_comment;
	/**
	 * Labels of the eight dependent checkboxes, recoloured together with them by setEnableNotif
	 * and setDisableNotif.
	 */
	private FontTextView tv_vibrate, tvSound, tvAllCard, tvFriendsNewCard,
			tvMyAnswer, tvImTag, tvNewUser,tvComment;
	/**
	 * Rows from getAllNotifPolicyData; only the first row is read, and initiateCheckBoxValue
	 * assumes at least one exists.
	 */
	private List<Notification_policy_entity> lNotifPolicy;
	private StringHelper stringHelper = new StringHelper();
	private ActionBar mActionBar;
	/**
	 * Created in onCreate and used by every checkbox listener to store the new state.
	 */
	private DatabaseOrmHelper dbHelper = null;

	private SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the layout is inflated with
		// it.
		setTheme(R.style.Theme_AppX);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_notif);

		// set actionbar -s
		mActionBar = getSupportActionBar();
		mActionBar.setLogo(R.drawable.notif_setting_icon);
		mActionBar.setDisplayShowTitleEnabled(true);
		mActionBar.setDisplayShowHomeEnabled(true);
		mActionBar.setDisplayUseLogoEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(getResources().getString(R.string.text_notifications));
		// set actionbar -e
		
		dbHelper = new DatabaseOrmHelper(getApplicationContext());
		// Read once here and never reloaded; later changes exist only in the database and in the
		// checkbox states.
		lNotifPolicy = dbHelper.getAllNotifPolicyData();
		
		session = new SessionManager(getApplicationContext());

		// The order matters. The views must exist before values are set, and the listeners come
		// last so the initial setChecked calls store nothing.
		initiateComponents();
		initiateCheckBoxValue();
		setBehaviour();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The session's stored language is applied again on every resume.
		stringHelper.cekLanguage(this, session.getLanguage());
		AppEventsLogger.activateApp(this, this
				.getResources().getString(R.string.facebook_app_id));
	}

	private void initiateComponents() {
		cb_enabled = (CheckBox) findViewById(R.id.cb_enabled_notif);
		cb_vibrate = (CheckBox) findViewById(R.id.cb_vibrate);
		cb_sound = (CheckBox) findViewById(R.id.cb_sound);
		cb_all_card = (CheckBox) findViewById(R.id.cb_all_card);
		cb_friend_card = (CheckBox) findViewById(R.id.cb_friend_card);
		cb_my_answer = (CheckBox) findViewById(R.id.cb_my_answer);
		cb_im_tag = (CheckBox) findViewById(R.id.cb_im_tag);
		cb_new_user = (CheckBox) findViewById(R.id.cb_new_user);
		cb_comment = (CheckBox) findViewById(R.id.cb_comment);
		
		tv_vibrate = (FontTextView)findViewById(R.id.tvVibrate);
		tvSound = (FontTextView)findViewById(R.id.tvSound);
		tvAllCard = (FontTextView)findViewById(R.id.tvAllCard);
		tvFriendsNewCard = (FontTextView)findViewById(R.id.tvFriendsNewCard);
		tvMyAnswer = (FontTextView)findViewById(R.id.tvMyAnswer);
		tvImTag = (FontTextView)findViewById(R.id.tvImTag);
		tvNewUser = (FontTextView)findViewById(R.id.tvNewUser);
		tvComment = (FontTextView)findViewById(R.id.tvNotifSettingComment);
	}

	/**
	 * Copies each flag of the first policy row into its checkbox. The master flag goes first and
	 * also enables or greys out the dependent boxes. No listener is attached yet, so nothing is
	 * written back here.
	 */
	private void initiateCheckBoxValue() {
		if (lNotifPolicy.get(0).isGlb_enable()) {
			cb_enabled.setChecked(true);
			setEnableNotif();
		} else {
			cb_enabled.setChecked(false);
			setDisableNotif();
		}

		if (lNotifPolicy.get(0).isGlb_vibrate()) {
			cb_vibrate.setChecked(true);
		} else {
			cb_vibrate.setChecked(false);
		}

		if (lNotifPolicy.get(0).isGlb_sound()) {
			cb_sound.setChecked(true);
		} else {
			cb_sound.setChecked(false);
		}

		if (lNotifPolicy.get(0).isAll_card()) {
			cb_all_card.setChecked(true);
		} else {
			cb_all_card.setChecked(false);
		}

		if (lNotifPolicy.get(0).isFriends_new_card()) {
			cb_friend_card.setChecked(true);
		} else {
			cb_friend_card.setChecked(false);
		}

		if (lNotifPolicy.get(0).isMy_answer()) {
			cb_my_answer.setChecked(true);
		} else {
			cb_my_answer.setChecked(false);
		}
		
		if (lNotifPolicy.get(0).isIm_tagged()) {
			cb_im_tag.setChecked(true);
		} else {
			cb_im_tag.setChecked(false);
		}
		if (lNotifPolicy.get(0).isNew_user()) {
			cb_new_user.setChecked(true);
		} else {
			cb_new_user.setChecked(false);
		}
		
		if (lNotifPolicy.get(0).isComment()) {
			cb_comment.setChecked(true);
		} else {
			cb_comment.setChecked(false);
		}
	}

	/**
	 * Attaches one listener per checkbox. Each stores the new state under a key equal to the
	 * checkbox's field name. For example, unchecking cb_sound calls updateSettingData("cb_sound",
	 * false).
	 */
	private void setBehaviour() {
		cb_enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Only this listener also changes other views, so the dependent boxes follow
					// the master flag as soon as it is stored.
					dbHelper.updateSettingData("cb_enabled", true);
					setEnableNotif();
				} else {
					dbHelper.updateSettingData("cb_enabled", false);
					setDisableNotif();
				}
			}
		});

		cb_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					dbHelper.updateSettingData("cb_vibrate", true);
				} else {
					dbHelper.updateSettingData("cb_vibrate", false);
				}
			}
		});

		cb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					dbHelper.updateSettingData("cb_sound", true);
				} else {
					dbHelper.updateSettingData("cb_sound", false);
				}
			}
		});

		cb_all_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					dbHelper.updateSettingData("cb_all_card", true);
				} else {
					dbHelper.updateSettingData("cb_all_card", false);
				}
			}
		});
		
		cb_friend_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dbHelper.updateSettingData("cb_friend_card", true);
						} else {
							dbHelper.updateSettingData("cb_friend_card", false);
						}
					}
				});

		cb_my_answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dbHelper.updateSettingData("cb_my_answer", true);
						} else {
							dbHelper.updateSettingData("cb_my_answer", false);
						}
					}
				});
		
		cb_im_tag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dbHelper.updateSettingData("cb_im_tag", true);
						} else {
							dbHelper.updateSettingData("cb_im_tag", false);
						}
					}
				});
		
		cb_new_user.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dbHelper.updateSettingData("cb_new_user", true);
						} else {
							dbHelper.updateSettingData("cb_new_user", false);
						}
					}
				});
		
		cb_comment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dbHelper.updateSettingData("cb_comment", true);
						} else {
							dbHelper.updateSettingData("cb_comment", false);
						}
					}
				});
	}

	/**
	 * Makes the eight dependent options active, with labels in black and checkboxes clickable;
	 * their checked state is left as it was.
	 */
	public void setEnableNotif() {
		tv_vibrate.setTextColor(getResources().getColor(R.color.black));
		tvSound.setTextColor(getResources().getColor(R.color.black));
		tvAllCard.setTextColor(getResources().getColor(R.color.black));
		tvFriendsNewCard.setTextColor(getResources().getColor(R.color.black));
		tvMyAnswer.setTextColor(getResources().getColor(R.color.black));
		tvImTag.setTextColor(getResources().getColor(R.color.black));
		tvNewUser.setTextColor(getResources().getColor(R.color.black));
		tvComment.setTextColor(getResources().getColor(R.color.black));
		
		cb_vibrate.setEnabled(true);
		cb_sound.setEnabled(true);
		cb_all_card.setEnabled(true);
		cb_friend_card.setEnabled(true);
		cb_my_answer.setEnabled(true);
		cb_im_tag.setEnabled(true);
		cb_new_user.setEnabled(true);
		cb_comment.setEnabled(true);
	}
	
	/**
	 * Greys the labels with gray_basic and disables the eight boxes. Checked states and stored
	 * values stay, so enabling again shows the earlier choices.
	 */
	public void setDisableNotif() {
		tv_vibrate.setTextColor(getResources().getColor(R.color.gray_basic));
		tvSound.setTextColor(getResources().getColor(R.color.gray_basic));
		tvAllCard.setTextColor(getResources().getColor(R.color.gray_basic));
		tvFriendsNewCard.setTextColor(getResources().getColor(R.color.gray_basic));
		tvMyAnswer.setTextColor(getResources().getColor(R.color.gray_basic));
		tvImTag.setTextColor(getResources().getColor(R.color.gray_basic));
		tvNewUser.setTextColor(getResources().getColor(R.color.gray_basic));
		tvComment.setTextColor(getResources().getColor(R.color.gray_basic));
		
		cb_vibrate.setEnabled(false);
		cb_sound.setEnabled(false);
		cb_all_card.setEnabled(false);
		cb_friend_card.setEnabled(false);
		cb_my_answer.setEnabled(false);
		cb_im_tag.setEnabled(false);
		cb_new_user.setEnabled(false);
		cb_comment.setEnabled(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button enabled by setDisplayHomeAsUpEnabled in onCreate; it just closes the
		// screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
