/*
 * Declares one method that receives a user for a header, with a status and message.
 */
package com.weldelin.tagyou.callback;

import com.weldelin.tagyou.entity.User_entity;

public interface AboutMeCallback
{
	public void onDataAboutMeHeaderReceived(User_entity user, boolean status, String message);
}
