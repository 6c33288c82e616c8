/*
 * Declares one method that receives a user with a status and message.
 */
package com.weldelin.tagyou.callback;

import com.weldelin.tagyou.entity.User_entity;

public interface RegisterUserCallback
{
	public void onDataRegisterUserReceived(User_entity user_entity, boolean status, String message);
}
