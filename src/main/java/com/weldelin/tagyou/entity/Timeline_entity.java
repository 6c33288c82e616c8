/*
 * Pairs a content type code with a card and a card suggestion, so that one list of timeline items
 * can carry either. Nothing here is stored in the database.
 */
package com.weldelin.tagyou.entity;

public class Timeline_entity {
	
	// content type of this timeline item
	private int type;

	private Card_entity cardEntity;
	private Card_suggest_entity cardSuggestEntity;
	
	
	/**
	 * Starts at type 0 with fresh empty card objects, so the getters on a default item do not
	 * return null. The other constructor keeps whatever it is given, null included.
	 */
	public Timeline_entity(){
		this.type=0;
		this.cardEntity=new Card_entity();
		this.cardSuggestEntity=new Card_suggest_entity();
	}
	
	public Timeline_entity(int type, Card_entity cardEntity,
			Card_suggest_entity cardSuggestEntity) {
		super();
		this.type = type;
		this.cardEntity = cardEntity;
		this.cardSuggestEntity = cardSuggestEntity;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Card_entity getCardEntity() {
		return cardEntity;
	}

	public void setCardEntity(Card_entity cardEntity) {
		this.cardEntity = cardEntity;
	}

	public Card_suggest_entity getCardSuggestEntity() {
		return cardSuggestEntity;
	}

	public void setCardSuggestEntity(Card_suggest_entity cardSuggestEntity) {
		this.cardSuggestEntity = cardSuggestEntity;
	}

}
