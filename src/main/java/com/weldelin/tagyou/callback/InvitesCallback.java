/*
 * Declares one method that receives only a status flag and a message.
 */
package com.weldelin.tagyou.callback;

public interface InvitesCallback 
{
	public void onStatusInvitesReceived(boolean status, String message);
}
