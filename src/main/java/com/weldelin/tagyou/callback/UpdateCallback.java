/*
 * Declares one method that receives a boolean value and a message.
 */
package com.weldelin.tagyou.callback;

public interface UpdateCallback
{
	public void OnUpdateReceived(boolean value, String message); 
}
