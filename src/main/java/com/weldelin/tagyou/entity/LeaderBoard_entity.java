/*
 * Holds one leaderboard entry: a user's three photo addresses, username, name, id, join status,
 * country code and country name, plus how many cards they have and their rank. It is a plain value
 * object with a getter and setter for each field. The same type also carries the current user's
 * own rank in LeaderBoardCallBack.
 */
package com.weldelin.tagyou.entity;

public class LeaderBoard_entity
{
	/**
	 * Left null by the no-argument constructor, unlike Card_entity, whose text fields start empty.
	 */
	private String user_photo_thumbnail, user_photo_medium, user_photo_real, username, country, name, user_id, user_join_status, country_name;
	/**
	 * Both are zero after the no-argument constructor; nothing here checks that rank agrees with
	 * card_count or with an entry's place in a list.
	 */
	private int card_count, rank;
	
	/**
	 * Sets nothing, so every string stays null and both numbers stay 0 until setters run.
	 */
	public LeaderBoard_entity()
	{
	}
	
	/**
	 * Arguments are taken in this order: the three photos, username, country, name, user id, join
	 * status, country name, then card count and rank; the two country strings are easy to swap.
	 */
	public LeaderBoard_entity(String user_photo_thumbnail, String user_photo_medium, String user_photo_real, String username, String country, String name, String user_id, String user_join_status, String country_name, int card_count, int rank)
	{
		this.user_photo_thumbnail = user_photo_thumbnail;
		this.user_photo_medium = user_photo_medium;
		this.user_photo_real = user_photo_real;
		this.username = username;
		this.country = country;
		this.name = name;
		this.user_id = user_id;
		this.user_join_status = user_join_status;
		this.country_name = country_name;
		this.card_count = card_count;
		this.rank = rank;
	}

	public String getUser_photo_thumbnail() 
	{
		return user_photo_thumbnail;
	}

	public void setUser_photo_thumbnail(String user_photo_thumbnail) 
	{
		this.user_photo_thumbnail = user_photo_thumbnail;
	}

	public String getUser_photo_medium() 
	{
		return user_photo_medium;
	}

	public void setUser_photo_medium(String user_photo_medium) 
	{
		this.user_photo_medium = user_photo_medium;
	}

	public String getUser_photo_real() 
	{
		return user_photo_real;
	}

	public void setUser_photo_real(String user_photo_real) 
	{
		this.user_photo_real = user_photo_real;
	}

	public String getUsername() 
	{
		return username;
	}

	public void setUsername(String username) 
	{
		this.username = username;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country) 
	{
		this.country = country;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getUser_id() 
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public String getUser_join_status() 
	{
		return user_join_status;
	}

	public void setUser_join_status(String user_join_status) 
	{
		this.user_join_status = user_join_status;
	}

	public String getCountry_name()
	{
		return country_name;
	}

	public void setCountry_name(String country_name) 
	{
		this.country_name = country_name;
	}

	public int getCard_count() 
	{
		return card_count;
	}

	public void setCard_count(int card_count)
	{
		this.card_count = card_count;
	}

	/**
	 * Returned exactly as stored; this class does not work out or order ranks.
	 */
	public int getRank()
	{
		return rank;
	}

	public void setRank(int rank) 
	{
		this.rank = rank;
	}
}
