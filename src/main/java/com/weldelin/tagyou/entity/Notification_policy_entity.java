/*
 * Holds one row of notification settings that ORMLite stores in its own table: a generated key
 * plus nine on/off flags, three global and six for particular kinds of event. Each column is named
 * exactly after its field. DatabaseOrmHelper names those columns as strings when it flips a single
 * setting, so renaming a field needs the same change there.
 */
package com.weldelin.tagyou.entity;

import com.j256.ormlite.field.DatabaseField;

public class Notification_policy_entity {

	/**
	 * The database fills this in on insert, so it stays 0 on an object that has not been created
	 * yet. updateSettingData only changes the row whose key is 1.
	 */
	@DatabaseField(generatedId = true)
	private int notif_policy_id;
	@DatabaseField
	private boolean glb_enable;
	@DatabaseField
	private boolean glb_vibrate;
	@DatabaseField
	private boolean glb_sound;
	@DatabaseField
	private boolean all_card;
	@DatabaseField
	private boolean friends_new_card;
	@DatabaseField
	private boolean my_answer;
	
	@DatabaseField
	private boolean im_tagged;
	@DatabaseField
	private boolean new_user;
	@DatabaseField
	private boolean comment;
	
	/**
	 * The nine flags must be given in field order, global_enable first and comment last. The key
	 * is left for the database to assign.
	 */
	public Notification_policy_entity(boolean global_enable,
			boolean global_vibrate, boolean global_sound, boolean all_card,
			boolean friends_new_card, boolean my_answer,
			boolean im_tagged, boolean new_user, boolean comment) {
		super();
		this.glb_enable = global_enable;
		this.glb_vibrate = global_vibrate;
		this.glb_sound = global_sound;
		this.all_card = all_card;
		this.friends_new_card = friends_new_card;
		this.my_answer = my_answer;
		this.im_tagged = im_tagged;
		this.new_user = new_user;
		this.comment = comment;
	}
	
	public boolean isComment() {
		return comment;
	}


	public void setComment(boolean comment) {
		this.comment = comment;
	}


	/**
	 * ORMLite builds the rows it reads through this constructor and then sets the columns, so it
	 * must stay. Every flag is false until then.
	 */
	public Notification_policy_entity(){
		
	}

	public int getNotif_policy_id() {
		return notif_policy_id;
	}

	public void setNotif_policy_id(int notif_policy_id) {
		this.notif_policy_id = notif_policy_id;
	}

	public boolean isGlb_enable() {
		return glb_enable;
	}


	public void setGlb_enable(boolean global_enable) {
		this.glb_enable = global_enable;
	}


	public boolean isGlb_vibrate() {
		return glb_vibrate;
	}


	public void setGlb_vibrate(boolean global_vibrate) {
		this.glb_vibrate = global_vibrate;
	}


	public boolean isGlb_sound() {
		return glb_sound;
	}


	public void setGlb_sound(boolean global_sound) {
		this.glb_sound = global_sound;
	}


	public boolean isAll_card() {
		return all_card;
	}


	public void setAll_card(boolean all_card) {
		this.all_card = all_card;
	}


	public boolean isFriends_new_card() {
		return friends_new_card;
	}


	public void setFriends_new_card(boolean friends_new_card) {
		this.friends_new_card = friends_new_card;
	}


	public boolean isMy_answer() {
		return my_answer;
	}


	public void setMy_answer(boolean my_answer) {
		this.my_answer = my_answer;
	}

	public boolean isIm_tagged() {
		return im_tagged;
	}

	public void setIm_tagged(boolean im_tagged) {
		this.im_tagged = im_tagged;
	}

	public boolean isNew_user() {
		return new_user;
	}

	public void setNew_user(boolean new_user) {
		this.new_user = new_user;
	}
	
}
