/*
 * Declares one method that receives only a status flag.
 */
package com.weldelin.tagyou.callback;

public interface PostAnswerCardsCallback {
	public void onPostAnswerCardsData(boolean status);
}
