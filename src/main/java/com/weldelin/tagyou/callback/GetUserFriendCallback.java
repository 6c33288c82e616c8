/*
 * Declares one method that receives only a status flag and a message.
 */
package com.weldelin.tagyou.callback;

public interface GetUserFriendCallback {
	public void onDataGetFriendReceived(boolean status, String message);
}
