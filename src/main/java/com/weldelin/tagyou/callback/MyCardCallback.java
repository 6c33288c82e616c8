/*
 * Declares one method that receives a list of cards with a status and message.
 */
package com.weldelin.tagyou.callback;

import com.weldelin.tagyou.entity.Card_entity;

import java.util.ArrayList;

public interface MyCardCallback
{
	public void onDataAboutMeMyCardReceived(ArrayList<Card_entity> arrCard, boolean status, String message);
}
