/*
 * Forwards each GCM broadcast to GcmIntentService while keeping the device awake.
 */
package com.weldelin.tagyou.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a GCM message and hands it to GcmIntentService under a wake lock, which the service
 * releases through completeWakefulIntent when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// setClass retargets the same intent, so its extras reach the service unchanged.
		startWakefulService(context, intent.setClass(context, GcmIntentService.class));
	}
}
