/*
 * Declares one method that receives only a status flag and a message.
 */
package com.weldelin.tagyou.callback;

public interface CreateTopicCardCallback
{
	public void onCreateTopicCardCallbackDataReceived(boolean status, String message);
}
