/*
 * Carries one user's id, names and three profile photo strings, the same set as User_entity,
 * together with an answer string. It has no ORMLite annotations, so DatabaseOrmHelper stores none
 * of it and the object only moves data in memory.
 */
package com.weldelin.tagyou.entity;

public class User_tag_entity {

	private String user_id;
	private String user_name;
	private String name;
	private String user_photo_profile_thumbnail;
	private String user_photo_profile_medium;
	private String user_photo_profile_real;
	private String user_answer;
	

	/**
	 * Starts every field as the empty string, so the getters return "" rather than null until a
	 * value is set.
	 */
	public User_tag_entity(){
		this.user_id = "";
		this.user_name = "";
		this.name = "";
		this.user_photo_profile_thumbnail = "";
		this.user_photo_profile_medium = "";
		this.user_photo_profile_real = "";
		this.user_answer = "";
	}
	
	/**
	 * The arguments follow field order with user_answer last, and each value is kept exactly as
	 * given, null included.
	 */
	public User_tag_entity(String user_id,String user_name, String name,
			String user_photo_profile_thumbnail,
			String user_photo_profile_medium, String user_photo_profile_real,String user_answer) {
		super();
		this.user_id = user_id;
		this.user_name = user_name;;
		this.name = name;
		this.user_photo_profile_thumbnail = user_photo_profile_thumbnail;
		this.user_photo_profile_medium = user_photo_profile_medium;
		this.user_photo_profile_real = user_photo_profile_real;
		this.user_answer = user_answer;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
	
	/**
	 * Empty for an object made with the no-arg constructor until a setter or the full constructor
	 * supplies a value.
	 */
	public String getUser_answer() {
		return user_answer;
	}

	public void setUser_answer(String user_answer) {
		this.user_answer = user_answer;
	}
	
}
