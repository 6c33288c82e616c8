/*
 * Declares one method that receives only a status flag and a message.
 */
package com.weldelin.tagyou.callback;

public interface ShareCardTwitterCallback
{
	public void onDataCardTwitterReceived(boolean status, String message);
}
