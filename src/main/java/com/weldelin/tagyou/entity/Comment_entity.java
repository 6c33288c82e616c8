/*
 * A plain holder filled from a getComments reply, with the writer kept as a User_entity.
 * comment_time is kept as the text the API sends, not parsed.
 */
package com.weldelin.tagyou.entity;

/**
 * One comment of a card from getComments, with the user who wrote it.
 */
public class Comment_entity {

	/**
	 * Only set, never read back in this class.
	 */
	private String comment_id;
	private String comment_message;
	private String comment_time;
	private User_entity comment_user;

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public String getComment_message() {
		return comment_message;
	}

	public void setComment_message(String comment_message) {
		this.comment_message = comment_message;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public User_entity getComment_user() {
		return comment_user;
	}

	public void setComment_user(User_entity comment_user) {
		this.comment_user = comment_user;
	}
}
