/*
 * Declares one method that receives a list of friends, a friend count, a status and a message.
 */
package com.weldelin.tagyou.callback;

import com.weldelin.tagyou.entity.Friends_entity;

import java.util.ArrayList;

public interface GetFriendsCallback 
{
	public void onDataAboutMeFriendReceived(ArrayList<Friends_entity> arrFriendList, int friendCount, boolean status, String message);
}
