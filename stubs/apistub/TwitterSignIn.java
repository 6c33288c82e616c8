// Stands in for Twitter's OAuth sign-in: an account of twitter.json signs in by its screen name and gets a token and secret.
package apistub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class TwitterSignIn {
	private static final SecureRandom RANDOM = new SecureRandom();
	// token -> {secret, account id}
	private static final Map<String, String[]> TOKENS = new ConcurrentHashMap<String, String[]>();

	/** Returns {token, secret} for an account in twitter.json, null for an unknown screen name. */
	public static String[] signIn(String screenName) {
		// The screen name alone signs in, matched case-insensitively; Twitter's OAuth needs the
		// user to authorize the app first.
		try {
			JSONArray accounts = accounts();
			for (int i = 0; i < accounts.length(); i++) {
				if (accounts.getJSONObject(i).getString("screen_name").equalsIgnoreCase(screenName)) {
					String id = accounts.getJSONObject(i).getString("id");
					String token = id + "-" + hex(16), secret = hex(24);
					// Issued tokens live only in this map in memory, so they are lost when the
					// process ends.
					TOKENS.put(token, new String[] {secret, id});
					return new String[] {token, secret};
				}
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	/** The account id a token and its secret were issued for, or null. */
	static String verify(String token, String secret) {
		String[] t = token == null ? null : TOKENS.get(token);
		return t != null && t[0].equals(secret) ? t[1] : null;
	}

	/** The Twitter side: each account's id, screen_name, name, photo colour and the ids it follows. */
	static JSONArray accounts() throws IOException, JSONException {
		return new JSONArray(resource("/apistub/twitter.json"));
	}

	static String resource(String name) throws IOException {
		try (InputStream in = TwitterSignIn.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}
}
