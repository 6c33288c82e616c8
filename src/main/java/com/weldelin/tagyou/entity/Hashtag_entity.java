/*
 * Holds one hashtag with its id, its name and its card count.
 */
package com.weldelin.tagyou.entity;

/**
 * One of the user's hashtags from getMyHashtagType; count is kept as the string the API sends.
 */
public class Hashtag_entity {

	private String id;
	private String name;
	/**
	 * Kept as text, so callers must parse it themselves if they need a number.
	 */
	private String count;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
