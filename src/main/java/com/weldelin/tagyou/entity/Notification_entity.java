/*
 * ORMLite-mapped record of one received push message, with each annotated field stored as a
 * column. The id is generated by the database. read is false on a new record until setRead changes
 * it.
 */
package com.weldelin.tagyou.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A push message stored by GcmIntentService and listed by NotificationActivity. DatabaseOrmHelper
 * names the table and the notif_id, card_id and read columns in its queries and updates.
 */
@DatabaseTable(tableName = "Notification_entity")
public class Notification_entity {

	/**
	 * The database fills this in on insert, so a record not yet stored holds 0; there is no
	 * setter.
	 */
	@DatabaseField(generatedId = true)
	private int notif_id;
	@DatabaseField
	private String activity;
	@DatabaseField
	private String card_id;
	@DatabaseField
	private String photo_url;
	@DatabaseField
	private String message;
	@DatabaseField
	private String user_id;
	/**
	 * Only written; nothing in this class reads it back.
	 */
	@DatabaseField
	private String data;
	/**
	 * "yyyy-MM-dd HH:mm:ss" in the device time zone.
	 */
	@DatabaseField
	private String time;
	/**
	 * Defaults to false, so a new record counts as unread.
	 */
	@DatabaseField
	private boolean read;

	/**
	 * ORMLite needs this constructor to rebuild records from rows.
	 */
	public Notification_entity() {
	}

	public int getNotif_id() {
		return notif_id;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public String getCard_id() {
		return card_id;
	}

	public void setCard_id(String card_id) {
		this.card_id = card_id;
	}

	public String getPhoto_url() {
		return photo_url;
	}

	public void setPhoto_url(String photo_url) {
		this.photo_url = photo_url;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
