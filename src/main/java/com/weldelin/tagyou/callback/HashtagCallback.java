/*
 * Declares three methods: two each receive a list of cards with status and message, and one
 * receives a list of hashtags with status and a third text argument named symbol instead of
 * message.
 */
package com.weldelin.tagyou.callback;

import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.entity.Hashtag_entity;

import java.util.ArrayList;

public interface HashtagCallback 
{
	public void onGetHashtagCardsReceived(ArrayList<Card_entity> arrCard, boolean status, String message);
	public void onGetHashtagTypeReceived(ArrayList<Hashtag_entity> arrHashtag_entities, boolean status, String symbol);
	public void onGetMyHashtagCardsReceived(ArrayList<Card_entity> arrCard, boolean status, String message);
}
