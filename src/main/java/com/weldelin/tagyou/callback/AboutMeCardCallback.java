/*
 * Declares one method that receives a list of cards, a status, a message and a card count.
 */
package com.weldelin.tagyou.callback;

import com.weldelin.tagyou.entity.Card_entity;

import java.util.ArrayList;

public interface AboutMeCardCallback 
{
	public void onDataAboutMeAboutMeReceived(ArrayList<Card_entity> arrCard, boolean status, String message, int cardCount);
}
