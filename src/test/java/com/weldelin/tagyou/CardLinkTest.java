package com.weldelin.tagyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** tagyou:// links, as card questions carry them, open their screens through the manifest's intent filters. */
public class CardLinkTest extends AppTestBase {

	/** Resolves the link as the system would and opens the screen it names with it. */
	private static <T extends Activity> T open(Intent link, Class<T> screen) {
		// MATCH_DEFAULT_ONLY keeps only filters that declare the DEFAULT category, which an
		// implicit VIEW intent needs in order to be delivered.
		ResolveInfo r = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
		// The link string is the failure message, so a mismatch reports which link resolved
		// wrongly.
		assertEquals(link.getDataString(), screen.getName(), r.activityInfo.name);
		return Robolectric.buildActivity(screen, link).setup().get();
	}

	@Test
	public void eachLinkOpensItsScreen() throws Exception {
		String key = signIn("andi_p")[0];
		// The question has both a {X} mention and a hashtag, so the rendered text carries two
		// links.
		api.call("api/card/create?api_key=" + key, new JSONObject().put("tag_to", new JSONArray().put("2"))
				.put("question_template", "Does {X} like #coffee?").put("answer_by_me", "Y"));
		CardDetailActivity detail = Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("card_id", "1")).setup().get();
		TextView question = (TextView) detail.findViewById(R.id.cardDetail_tv_question);
		waitFor(() -> question.getText().toString().equals("Does @bella_s like #coffee?"));
		// The test relies on the spans coming back in text order: 0 is the profile mention and 1
		// is the hashtag.
		URLSpan[] links = ((Spanned) question.getText()).getSpans(0, question.length(), URLSpan.class);

		// Clicking a URLSpan starts an ACTION_VIEW for its URL from the detail. open() then checks
		// that the manifest maps it to the expected screen.
		links[1].onClick(question);
		HashtagCardActivity tag = open(shadowOf(detail).getNextStartedActivity(), HashtagCardActivity.class);
		// The title is the hashtag upper-cased, with its # kept.
		assertEquals("#COFFEE", tag.getSupportActionBar().getTitle());

		links[0].onClick(question);
		ProfilFriendActivity friend = open(shadowOf(detail).getNextStartedActivity(), ProfilFriendActivity.class);
		TextView name = (TextView) friend.findViewById(R.id.friend_tv_username);
		waitFor(() -> name.getText().toString().equals("bella_s"));

		// The message is the path segment percent-decoded, so each %20 becomes a space.
		UpdateActivity update = open(new Intent(Intent.ACTION_VIEW, Uri.parse("tagyou://update/Version%202%20is%20out")), UpdateActivity.class);
		assertEquals("Version 2 is out", ((TextView) update.findViewById(R.id.update_tv_message)).getText().toString());

		// The address travels as standard Base64 with / + = percent-encoded; "????" gives a "/" in it.
		String url = api.baseUrl() + "photo/2_240.png?q=????";
		// NO_WRAP keeps the Base64 on one line with no newline inside the path. Uri.encode then
		// escapes its / + = characters.
		String link = "tagyou://web/" + Uri.encode(Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		assertTrue(link.contains("%2F"));
		Webview_schemeActivity web = open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), Webview_schemeActivity.class);
		// The WebView must load the decoded address exactly, query string included.
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview_wv)).getLastLoadedUrl());
		// an address that is not http(s) is not loaded
		String script = "tagyou://web/" + Uri.encode(Base64.encodeToString("javascript:alert(1)".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		// The screen finishing during setup is how it refuses the address without loading it.
		assertTrue(open(new Intent(Intent.ACTION_VIEW, Uri.parse(script)), Webview_schemeActivity.class).isFinishing());
	}
}
