/*
 * Pairs one user with a list of cards. The no-argument constructor fills both with new empty
 * objects, so neither is null unless a setter or the other constructor puts null in.
 */
package com.weldelin.tagyou.entity;

import java.util.ArrayList;

public class Card_suggest_entity 
{
	private User_entity usrEntity;
	private ArrayList<Card_entity> arrCardEntity;
	
	public Card_suggest_entity()
	{
		this.usrEntity = new User_entity();
		this.arrCardEntity = new ArrayList<Card_entity>();
	}
	
	/**
	 * Stores the given user and list as they are, with no copy and no null check.
	 */
	public Card_suggest_entity(User_entity usrEntity, ArrayList<Card_entity> arrCardEntity)
	{
		this.usrEntity = usrEntity;
		this.arrCardEntity = arrCardEntity;
	}

	public User_entity getUsrEntity() 
	{
		return usrEntity;
	}

	public void setUsrEntity(User_entity usrEntity)
	{
		this.usrEntity = usrEntity;
	}

	public ArrayList<Card_entity> getArrCardEntity() 
	{
		return arrCardEntity;
	}

	public void setArrCardEntity(ArrayList<Card_entity> arrCardEntity) 
	{
		this.arrCardEntity = arrCardEntity;
	}
}
