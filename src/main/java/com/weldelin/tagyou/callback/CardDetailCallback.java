/*
 * Declares one method that receives a single card with a status and message.
 */
package com.weldelin.tagyou.callback;

import com.weldelin.tagyou.entity.Card_entity;

public interface CardDetailCallback
{
	public void onDataCardDetailReceived(Card_entity card_Entity, boolean status, String message);
}
