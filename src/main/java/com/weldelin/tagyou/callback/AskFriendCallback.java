/*
 * Declares one method that receives only a status flag and a message.
 */
package com.weldelin.tagyou.callback;

public interface AskFriendCallback 
{
	public void onDataAskFriend(boolean status, String message);
}
