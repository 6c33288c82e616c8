/*
 * Declares one method that receives a list of timeline entries with a status and message.
 */
package com.weldelin.tagyou.callback;

import com.weldelin.tagyou.entity.Timeline_entity;

import java.util.ArrayList;

public interface TimelineCallback
{
	public void onDataTimelineonReceived(ArrayList<Timeline_entity> arrTimeline, boolean status, String message);
}
