/*
 * Holds a user's id, names, three profile photo strings, join status and card count, and ORMLite
 * stores it keyed on user_id. The social token, its secret and the API key have no DatabaseField,
 * so they live only in memory. DatabaseOrmHelper saves these objects with createOrUpdate and reads
 * them back by user_id.
 */
package com.weldelin.tagyou.entity;

import com.j256.ormlite.field.DatabaseField;

public class User_entity {

	/**
	 * Primary key as well as unique. When createOrUpdate in DatabaseOrmHelper gets a known
	 * user_id, it overwrites the stored row instead of adding a second one.
	 */
	@DatabaseField(id=true, unique = true)
	private String user_id;
	@DatabaseField
	private String user_name;
	@DatabaseField
	private String name;
	/**
	 * Not a column. A user read back from the database carries the empty string set by the no-arg
	 * constructor, not the value it held when it was saved.
	 */
	private String social_token;
	@DatabaseField
	private String user_photo_profile_thumbnail;
	@DatabaseField
	private String user_photo_profile_medium;
	@DatabaseField
	private String user_photo_profile_real;
	/**
	 * Like social_token, neither this field nor the secret below is stored, so both come back as
	 * "" on rows that ORMLite reads.
	 */
	private String api_key;
	private String social_token_secret;
	@DatabaseField
	private String user_join_status;
	/**
	 * Stored as a text column, not a number, so a caller must parse it before counting with it.
	 */
	@DatabaseField
	private String card_count;
	

	public User_entity(String user_id, String user_name,String name, String social_token,
			String user_photo_profile_thumbnail, String user_photo_profile_medium,
			String user_photo_profile_real,String api_key,String social_token_secret,String user_join_status,
			String card_count) {
		super();
		this.user_id = user_id;
		this.user_name = user_name;
		this.name= name;
		this.social_token = social_token;
		this.user_photo_profile_thumbnail = user_photo_profile_thumbnail;
		this.user_photo_profile_medium = user_photo_profile_medium;
		this.user_photo_profile_real = user_photo_profile_real;
		this.api_key = api_key;
		this.social_token_secret = social_token_secret;
		this.user_join_status = user_join_status;
		this.card_count = card_count;
	}
	
	/**
	 * Every field starts as the empty string rather than null. ORMLite uses this constructor when
	 * it reads rows, and getUserByUserId returns such a blank object when no user matches.
	 */
	public User_entity(){
		this.user_id = "";
		this.user_name = "";
		this.name = "";
		this.social_token = "";
		this.user_photo_profile_thumbnail = "";
		this.user_photo_profile_medium = "";
		this.user_photo_profile_real = "";
		this.api_key = "";
		this.social_token_secret = "";
		this.user_join_status = "";
		this.card_count = "";
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUser_join_status() {
		return user_join_status;
	}

	public void setUser_join_status(String user_join_status) {
		this.user_join_status = user_join_status;
	}
	
	
	public String getSocial_token() {
		return social_token;
	}

	public void setSocial_token(String social_token) {
		this.social_token = social_token;
	}

	public String getApi_key() {
		return api_key;
	}

	public void setApi_key(String api_key) {
		this.api_key = api_key;
	}

	public String getSocial_token_secret() {
		return social_token_secret;
	}

	public void setSocial_token_secret(String social_token_secret) {
		this.social_token_secret = social_token_secret;
	}

	public String getUser_id() {
		return user_id;
	}
	
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
	public String getUser_name() {
		return user_name;
	}
	
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	/**
	 * Reads the same field as getSocial_token under another name, so setting either one changes
	 * what both getters return.
	 */
	public String getUser_twitter_token() {
		return social_token;
	}
	public void setUser_twitter_token(String user_twitter_token) {
		this.social_token = user_twitter_token;
	}
	public String getUser_photo_profile_thumbnail() {
		return user_photo_profile_thumbnail;
	}
	public void setUser_photo_profile_thumbnail(String user_photo_profile_thumbnail) {
		this.user_photo_profile_thumbnail = user_photo_profile_thumbnail;
	}
	public String getUser_photo_profile_medium() {
		return user_photo_profile_medium;
	}
	public void setUser_photo_profile_medium(String user_photo_profile_medium) {
		this.user_photo_profile_medium = user_photo_profile_medium;
	}
	
	public String getUser_photo_profile_real() {
		return user_photo_profile_real;
	}
	public void setUser_photo_profile_real(String user_photo_profile_real) {
		this.user_photo_profile_real = user_photo_profile_real;
	}

	public String getCard_count() {
		return card_count;
	}

	public void setCard_count(String card_count) {
		this.card_count = card_count;
	}
	
}
