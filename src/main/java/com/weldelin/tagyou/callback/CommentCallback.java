/*
 * Declares two methods: one receives a list of comments with status and message, the other only a
 * status flag.
 */
package com.weldelin.tagyou.callback;

import com.weldelin.tagyou.entity.Comment_entity;

import java.util.ArrayList;

public interface CommentCallback 
{
	public void onGetDataCommentReceived(ArrayList<Comment_entity> array, boolean status, String message);
	public void onPostDataCommentReceived(boolean status);
}
