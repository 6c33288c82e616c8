/*
 * Declares one method that receives only a status flag and a message.
 */
package com.weldelin.tagyou.callback;

public interface CreateCardCallback 
{
	public void onStatusCreateCardReceived(boolean status, String message);
}
