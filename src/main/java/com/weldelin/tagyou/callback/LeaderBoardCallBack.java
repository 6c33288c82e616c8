/*
 * Declares one method that receives a status, a message, a leader list and a separate entry for
 * the current user's own rank.
 */
package com.weldelin.tagyou.callback;

import com.weldelin.tagyou.entity.LeaderBoard_entity;

import java.util.ArrayList;

public interface LeaderBoardCallBack 
{
	public void onLeaderBoardDataReceived(boolean status, String msg, ArrayList<LeaderBoard_entity> leaderslist , LeaderBoard_entity myRank);
}
