/*
 * Starts MainActivity for a signed-in user whose Twitter token is saved, and waits until two
 * server calls succeed: one registering the GCM id and one updating the token. The calls are
 * observed through the log lines the app writes with each server reply.
 */
package com.weldelin.tagyou;

import com.weldelin.tagyou.helper.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import apistub.TwitterSignIn;

/** Device and token upkeep as MainActivity starts: the GCM id and the saved Twitter token are taken by the server. */
public class DeviceTokenTest extends AppTestBase {
	/**
	 * Compares whole messages, so the logged server reply must match the expected JSON exactly.
	 */
	private static boolean logged(String tag, String msg) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
	}

	@Test
	public void startSendsGcmIdAndTwitterToken() throws Exception {
		signIn("andi_p");
		String[] token = TwitterSignIn.signIn("andi_p");
		// saveSocialToken takes the pair in the reverse order of the array TwitterSignIn returns.
		new SessionManager(RuntimeEnvironment.getApplication()).saveSocialToken(token[1], token[0]);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> logged("REGIS GCM", "gcm {\"status\":true}") && logged("APPX MODEL", "UPDATE TOKEN{\"status\":true}"));
	}
}
