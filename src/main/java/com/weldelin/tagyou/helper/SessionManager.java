/*
 * Keeps the login state and user settings in one private SharedPreferences file, read through pref
 * and written through a single editor that every setter shares. Each setter commits at once, so a
 * later getter sees the new value. A login is stored only while none is recorded, and logoutUser
 * wipes every key before opening LoginActivity. Getters return fixed defaults for keys that were
 * never written.
 */
package com.weldelin.tagyou.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.weldelin.tagyou.LoginActivity;

import java.util.HashMap;

public class SessionManager {

  SharedPreferences pref;

  SharedPreferences.Editor editor;

  Context _context;

  /**
   * Zero is the value of Context.MODE_PRIVATE, so only this app can read the file.
   */
  int PRIVATE_MODE = 0;

  private static final String PREF_NAME = "AppXPref";

  private static final String IS_LOGIN = "is_login";

  private static final String KEY_LAST_RATE_SHOW = "last_rate";

  private static final String IS_RATE = "is_rate";

  private static final String IS_GET_FRIEND = "is_get_friend";

  public static final String KEY_ID_API = "key_id_api";

  public static final String KEY_ID_USER = "key_id_user";

  public static final String KEY_OAUTH_TOKEN = "oauth_token";

  public static final String KEY_OAUTH_SECRET = "oauth_token_secret";

  public static final String KEY_LANGUAGE = "language";

  /**
   * The editor stays open for the object's lifetime and each setter commits through it, which is
   * why the lint warning about a missing commit is suppressed.
   */
  @SuppressLint("CommitPrefEdits")
  public SessionManager(Context context) {
    this._context = context;
    pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    editor = pref.edit();
  }

  /**
   * Does nothing when is_login is already true, so a second call with other ids keeps the first
   * ids until logoutUser runs.
   */
  public void createLoginSession(String api_id, String user_id) {
    if (!this.isLoggedIn()) {
      // Storing login value as TRUE
      editor.putBoolean(IS_LOGIN, true);

      editor.putString(KEY_ID_API, api_id);

      editor.putString(KEY_ID_USER, user_id);

      // commit changes
      editor.commit();
    }
  }

  public void saveSocialToken(String token_secret, String token) {
    editor.putString(KEY_OAUTH_SECRET, token_secret);

    editor.putString(KEY_OAUTH_TOKEN, token);

    editor.commit();
  }

  /**
   * Returns the literal "default", not null, when no token is saved, while getUserDetails gives
   * null for the same key.
   */
  public String getToken() {
    return pref.getString(KEY_OAUTH_TOKEN, "default");
  }

  public String getTokenScret() {
    return pref.getString(KEY_OAUTH_SECRET, "default");
  }

  public void setLanguage(String language) {

    editor.putString(KEY_LANGUAGE, language);

    editor.commit();
  }

  public String getLanguage() {
    return pref.getString(KEY_LANGUAGE, "default");
  }

  public void setGetFriend(boolean value) {

    editor.putBoolean(IS_GET_FRIEND, value);

    editor.commit();
  }

  public boolean isGetFriend() {
    return pref.getBoolean(IS_GET_FRIEND, false);
  }

  public boolean isLoggedIn() {
    return pref.getBoolean(IS_LOGIN, false);
  }

  /**
   * clear drops every key, so the language, friend and rating values are lost as well as the login
   * data.
   */
  public void logoutUser() {
    // Clearing all data from Shared Preferences
    editor.clear();
    editor.commit();

    // After logout redirect user to Login Activity
    Intent i = new Intent(_context, LoginActivity.class);
    // Closing all the Activities
    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    // Add new Flag to start new Activity
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    // Staring Login Activity
    _context.startActivity(i);
  }

  /**
   * Keys that were never saved map to null, so callers must check the values and not only that the
   * keys are present.
   */
  public HashMap<String, String> getUserDetails() {

    HashMap<String, String> user = new HashMap<String, String>();

    // user id api
    user.put(KEY_ID_API, pref.getString(KEY_ID_API, null));

    // user id login
    user.put(KEY_ID_USER, pref.getString(KEY_ID_USER, null));

    user.put(KEY_OAUTH_SECRET, pref.getString(KEY_OAUTH_SECRET, null));

    user.put(KEY_OAUTH_TOKEN, pref.getString(KEY_OAUTH_TOKEN, null));

    // return user
    return user;
  }

  public void createRate(boolean isRate) {
    this.editor.putBoolean(IS_RATE, isRate);

    this.editor.commit();
  }

  public boolean isRate() {
    return pref.getBoolean(IS_RATE, false);
  }

  public void dateShowRate(long curentTime) {
    editor.putLong(KEY_LAST_RATE_SHOW, curentTime);

    editor.commit();
  }

  /**
   * Returns 0 until dateShowRate has run, and again after a logout.
   */
  public long getDateRate() {
    return pref.getLong(KEY_LAST_RATE_SHOW, 0);
  }
}
