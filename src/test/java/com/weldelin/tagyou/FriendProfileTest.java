/*
 * Tests ProfilFriendActivity for another user. The header name is checked, then the About tab
 * (cards tagging the user), the My Card tab (cards the user made) and the friends tab, then the
 * menu's create-card screen pre-filled with that user. It also checks that a profile link to a
 * user who has not joined resolves to this screen and offers an invite. Tab lists are found
 * through ProfileTest helpers and awaited, since each tab loads on its own.
 */
package com.weldelin.tagyou;

import static com.weldelin.tagyou.ProfileTest.list;
import static com.weldelin.tagyou.ProfileTest.row;
import static com.weldelin.tagyou.ProfileTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** ProfilFriendActivity: another user's header and tabs, a card tagging them, the invite of one not joined. */
public class FriendProfileTest extends AppTestBase {

	@Test
	public void friendProfileAndCardForThem() throws Exception {
		String[] me = signIn("andi_p");
		String[] bella = api.signUp("bella_s", "Indonesia");
		api.call("api/user/following?api_key=" + bella[0], null);
		create(me[0], bella[1], "Is {X} #happy?", "Y");
		create(bella[0], "3", "Does {X} ski?", "Y");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity is built and waited on until its pager holds two pages before the profile
		// is opened.
		waitFor(() -> ((ViewGroup) main.findViewById(R.id.main_pager)).getChildCount() == 2);
		// as FragmentFriends opens it
		Intent open = new Intent(main, ProfilFriendActivity.class).putExtra("user_id", bella[1]).putExtra("from", "fragmentFriend");
		ProfilFriendActivity friend = Robolectric.buildActivity(ProfilFriendActivity.class, open).setup().get();
		View root = friend.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.friend_tv_username).equals("bella_s"));
		// The About tab lists cards tagging this user, so the signed-in user's card about them
		// appears here.
		ListView about = list(FragmentAboutMe.TagResultListener);
		waitFor(() -> rows(about) == 1);
		assertEquals("Is @bella_s #happy?", row(about, 0, R.id.simpleCard_question));

		friend.findViewById(R.id.friend_rlMyCard).performClick();
		// My Card lists cards this user made, so the card the friend made about user 3 appears
		// here.
		ListView cards = list(FragmentMyCard.MyResultListener);
		waitFor(() -> rows(cards) == 1);
		assertEquals("Does @citra_w ski?", row(cards, 0, R.id.myCard_question));

		friend.findViewById(R.id.friend_rlFriends).performClick();
		ListView friends = (ListView) friend.findViewById(R.id.lv_friend);
		// Three friends are expected for this user, with the first one checked by name.
		waitFor(() -> rows(friends) == 3);
		assertEquals("fajar_n", row(friends, 0, R.id.friendList_tv_name));

		shadowOf(friend).clickMenuItem(1);
		// Menu item 1 starts the create screen with this friend already chosen, as the pre-filled
		// name shows.
		CreateCardActivity create = Robolectric.buildActivity(CreateCardActivity.class, shadowOf(friend).getNextStartedActivity()).setup().get();
		assertEquals("bella_s", text(create.getWindow().getDecorView(), R.id.create_tvPeople));
		((EditText) create.findViewById(R.id.create_etQuest)).setText("sings?");
		create.findViewById(R.id.create_btnPositif).performClick();
		create.findViewById(R.id.create_btnSend).performClick();
		waitFor(create::isFinishing);
		JSONObject mine = api.call("api/card/myCards?api_key=" + me[0] + "&user_id=" + me[1], null).getJSONArray("cards").getJSONObject(0);
		// The friend's id appears in the profile link that the app writes into the stored
		// question.
		assertEquals("Do you think <a href=\"tagyou://profile/2\">@bella_s</a> sings?", mine.getString("question"));
	}

	@Test
	public void linkToFriendNotJoinedOffersInvite() throws Exception {
		signIn("andi_p");
		// User 6 has not joined, so the friends tab shows an invite instead.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tagyou://profile/6"));
		assertEquals(ProfilFriendActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		ProfilFriendActivity friend = Robolectric.buildActivity(ProfilFriendActivity.class, link).setup().get();
		View root = friend.getWindow().getDecorView();
		// Waits for both the name and the two pager pages, so the friends tab exists before it is
		// tapped.
		waitFor(() -> text(root, R.id.friend_tv_username).equals("fajar_n")
				&& ((ViewGroup) friend.findViewById(R.id.friend_profil_pager)).getChildCount() == 2);
		friend.findViewById(R.id.friend_rlFriends).performClick();
		View ask = friend.findViewById(R.id.friend_llTapToAskJoin);
		waitFor(() -> ask.getVisibility() == View.VISIBLE);
		assertEquals("fajar_n hasn't joined yet. Tap here to invite!", text(root, R.id.listFriend_tv_join));
		ask.performClick();
		// The toast appears as the tap is handled, so it is checked without waiting.
		assertEquals("Sending invitation...", ShadowToast.getTextOfLatestToast());
	}
}
