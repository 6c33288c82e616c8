/*
 * Wraps the app's server API for the UI: each public method builds a request, sends it through
 * AppxRestClient with a loopj AsyncHttpResponseHandler, parses the JSON reply into entity objects
 * and hands the result to a screen callback. Every constructor stores at most one screen
 * reference, and most handlers call back into that stored field, so a method only completes on an
 * instance built with the matching screen. A few methods take their screen as a parameter instead.
 * Success and failure mostly end in the same callback, with a flag and an error string. The list
 * fields and mStatus are shared by all requests on one instance.
 */
package com.weldelin.tagyou.adapter;

import android.content.Context;
import android.util.Log;

import com.weldelin.tagyou.CardDetailActivity;
import com.weldelin.tagyou.ConnectingActivity;
import com.weldelin.tagyou.CreateCardActivity;
import com.weldelin.tagyou.DialogAskFriendFragmnet;
import com.weldelin.tagyou.DialogShareTwitterFragment;
import com.weldelin.tagyou.FragmentAboutMe;
import com.weldelin.tagyou.FragmentAboutMeActivity;
import com.weldelin.tagyou.FragmentCardActivity;
import com.weldelin.tagyou.FragmentFriends;
import com.weldelin.tagyou.FragmentMyCard;
import com.weldelin.tagyou.HashtagCardActivity;
import com.weldelin.tagyou.HashtagPeopleActivity;
import com.weldelin.tagyou.HashtagTypeActivity;
import com.weldelin.tagyou.LeaderBoardActivity;
import com.weldelin.tagyou.LoginActivity;
import com.weldelin.tagyou.MainActivity;
import com.weldelin.tagyou.PageAnswerCard;
import com.weldelin.tagyou.PageCreateCard;
import com.weldelin.tagyou.ProfilFriendActivity;
import com.weldelin.tagyou.R;
import com.weldelin.tagyou.RandQuestionFriendActivity;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.entity.Card_suggest_entity;
import com.weldelin.tagyou.entity.Comment_entity;
import com.weldelin.tagyou.entity.Friends_entity;
import com.weldelin.tagyou.entity.Hashtag_entity;
import com.weldelin.tagyou.entity.LeaderBoard_entity;
import com.weldelin.tagyou.entity.Timeline_entity;
import com.weldelin.tagyou.entity.User_entity;
import com.weldelin.tagyou.entity.User_tag_entity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppxModel {
	/**
	 * Each list field is replaced with a new list every time its response is parsed, so the list a
	 * screen received earlier is not refilled by a later request; the field only keeps a reference
	 * to the most recent result.
	 */
	private ArrayList<Card_entity> listCard;
	private ArrayList<Timeline_entity> listTimeline;
	private ArrayList<Friends_entity> listFriend;
	private ArrayList<Hashtag_entity> listHashtag;
	private ArrayList<LeaderBoard_entity> listLeaderboard;
	private ArrayList<Comment_entity> listComment;

	/**
	 * Screen references read by the response handlers. Each stays null unless its own constructor
	 * set it, and a handler that reaches an unset one without a null check throws
	 * NullPointerException when the response arrives, not when the method is called.
	 */
	private FragmentCardActivity fragmentCardAct;
	private FragmentFriends fragmentFriends;
	private FragmentMyCard fragmentMyCard;
	private CardDetailActivity cardDetailActivity;
	private CreateCardActivity createCardActivity;
	private DialogAskFriendFragmnet dialogAskFragment;
	private FragmentAboutMeActivity fragmentAboutMeAct;
	private HashtagPeopleActivity hashtagPeopleActivity;
	private HashtagTypeActivity hashtagTypeActivity;
	private LeaderBoardActivity leaderBoardActivity;
	private ConnectingActivity connectingActivity;
	private FragmentAboutMe fragmentAboutMe;
	private DialogShareTwitterFragment dialogShareTwitterFragment;
	private LoginActivity loginActivity;
	private ProfilFriendActivity profilFriendActivity;
	private HashtagCardActivity hashtagCardActivity;
	private RandQuestionFriendActivity randQuestionAct;
	private MainActivity mainAct;

	// set once a response has been reported, checked in onFinish
	private boolean mStatus = false;
	private String TAG = "APPX MODEL";

	/**
	 * Builds a model with no screen attached. Only methods that take their screen as a parameter,
	 * or that use no screen field at all (such as updateToken), run to completion on it.
	 */
	public AppxModel() {
		super();
	}

	/**
	 * Each screen constructor stores its argument in the one matching field and leaves every other
	 * screen field null. The methods that report to that screen must be called on this same
	 * instance.
	 */
	public AppxModel(CardDetailActivity cardDetailActivity) {
		super();
		this.cardDetailActivity = cardDetailActivity;
	}

	public AppxModel(ConnectingActivity connectingActivity) {
		super();
		this.connectingActivity = connectingActivity;
	}

	public AppxModel(CreateCardActivity createCardActivity) {
		super();
		this.createCardActivity = createCardActivity;
	}

	public AppxModel(DialogAskFriendFragmnet dialogAskFragment) {
		super();
		this.dialogAskFragment = dialogAskFragment;
	}

	public AppxModel(DialogShareTwitterFragment dialogShareTwitterFragment) {
		super();
		this.dialogShareTwitterFragment = dialogShareTwitterFragment;
	}

	public AppxModel(FragmentAboutMe fragmentAboutMe) {
		super();
		this.fragmentAboutMe = fragmentAboutMe;
	}

	public AppxModel(FragmentAboutMeActivity fragmentAboutMeAct) {
		super();
		this.fragmentAboutMeAct = fragmentAboutMeAct;
	}

	public AppxModel(FragmentCardActivity fragmentCardAct) {
		super();
		this.fragmentCardAct = fragmentCardAct;
	}

	public AppxModel(FragmentFriends fragmentFriends) {
		super();
		this.fragmentFriends = fragmentFriends;
	}

	public AppxModel(FragmentMyCard fragmentMyCard) {
		super();
		this.fragmentMyCard = fragmentMyCard;
	}

	public AppxModel(HashtagCardActivity hashtagCardActivity) {
		super();
		this.hashtagCardActivity = hashtagCardActivity;
	}

	public AppxModel(HashtagPeopleActivity hashtagPeopleActivity) {
		super();
		this.hashtagPeopleActivity = hashtagPeopleActivity;
	}

	public AppxModel(HashtagTypeActivity hashtagTypeActivity) {
		super();
		this.hashtagTypeActivity = hashtagTypeActivity;
	}

	public AppxModel(LeaderBoardActivity leaderBoardActivity) {
		super();
		this.leaderBoardActivity = leaderBoardActivity;
	}

	public AppxModel(LoginActivity loginActivity) {
		super();
		this.loginActivity = loginActivity;
	}

	public AppxModel(MainActivity mainAct) {
		super();
		this.mainAct = mainAct;
	}

	public AppxModel(ProfilFriendActivity profilFriendActivity) {
		super();
		this.profilFriendActivity = profilFriendActivity;
	}

	public AppxModel(RandQuestionFriendActivity randQuestionAct) {
		super();
	}

	// ================POST JSON ================ //
	public void post_card_answer_cards(String api_key, String card_id, String answer, final FragmentCardActivity act) throws JSONException {
		// Answers one card for the timeline screen: api_key and card_id go in the query string and
		// the answer goes in a JSON body. The act argument only supplies the Context for the post;
		// the result goes to the fragmentCardAct field, so the instance must come from the
		// FragmentCardActivity constructor.
		String url = "api/card/answer?api_key=" + api_key + "&card_id=" + card_id;
		JSONObject jsonParams = new JSONObject();
		jsonParams.put("answer", answer);

		StringEntity entity = null;

		// If the entity cannot be built it stays null and the post below still goes out with that
		// null body. The one-argument Apache StringEntity constructor encodes with its default
		// ISO-8859-1 charset, while create_card, postComment and multi_create pass UTF-8
		// explicitly.
		try {
			entity = new StringEntity(jsonParams.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// The fragment must still be attached here, because getActivity() is used directly to
		// obtain the Context before the request is sent.
		AppxRestClient.post(act.getActivity().getApplicationContext(), url, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				try {
					Log.i("APPX MODEL", "ONSUCCESS ANSWER : " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");
					try {
						JSONObject joRoot = new JSONObject(resultJsonString);
						// org.json's getBoolean accepts a JSON boolean or the strings
						// "true"/"false" in any case. A missing or other status throws
						// JSONException, which this handler swallows, so the screen then gets no
						// callback from onSuccess.
						if (joRoot.getBoolean("status")) {
							Log.i(TAG, "POST SUCCES " + joRoot.getBoolean("status"));
							fragmentCardAct.onPostAnswerCardsData(true);
						} else {
							Log.i(TAG, "POST FAILED " + joRoot.getBoolean("status"));
							fragmentCardAct.onPostAnswerCardsData(false);
						}

					} catch (JSONException e) {
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);

				// Any transport failure or non-2xx status reports false. This callback carries
				// only the flag, so no error text reaches the screen.
				fragmentCardAct.onPostAnswerCardsData(false);
			}

		});
	}

	public void post_card_answer_cards(String api_key, String card_id, String answer, final CardDetailActivity act) throws JSONException {
		// Sends the same request as the timeline overload, but reports to the cardDetailActivity
		// field, so the instance must come from the CardDetailActivity constructor. Here act again
		// only supplies the Context.
		String url = "api/card/answer?api_key=" + api_key + "&card_id=" + card_id;
		JSONObject jsonParams = new JSONObject();
		jsonParams.put("answer", answer);

		StringEntity entity = null;

		try {
			entity = new StringEntity(jsonParams.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		AppxRestClient.post(act.getApplicationContext(), url, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				try {
					Log.i("APPX MODEL", "ONSUCCESS ANSWER : " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");
					try {
						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							Log.i(TAG, "POST SUCCES " + joRoot.getBoolean("status"));
							cardDetailActivity.onPostAnswerCardsData(true);
						} else {
							Log.i(TAG, "POST FAILED " + joRoot.getBoolean("status"));
							cardDetailActivity.onPostAnswerCardsData(false);
						}

					} catch (JSONException e) {
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);

				cardDetailActivity.onPostAnswerCardsData(false);
			}

		});
	}

	
	// ============ LOGIN || REGISTER ================ //
	public void register_user_login(String token, String token_secret, String type, String country_name) throws JSONException  {
        // Logs in or registers with a social token pair plus type and country_name. loginActivity
        // both supplies the Context and receives the result, so this needs the LoginActivity
        // constructor.
        String url = "api/register/login";
        JSONObject jsonParams = new JSONObject();
        jsonParams.put("token", token);
        jsonParams.put("token_secret", token_secret);
        jsonParams.put("type", type);
        jsonParams.put("country_name", country_name);

        StringEntity entity = null;

        try {
            entity = new StringEntity(jsonParams.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "LOGIN type: " + type);
        AppxRestClient.post(loginActivity.getApplicationContext(), url, entity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);

				try {
					Log.i("APPX MODEL", "ONSUCCESS REGISTER USER LOGIN : " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");
					try {
						JSONObject joRoot = new JSONObject(resultJsonString);

						// The reply is judged by key presence, not value. A body without status is
						// a success carrying api_key, user_id and type; any body that has status,
						// whatever its value, is a rejection with message text. A success body
						// missing one of its three keys throws and is only logged, so the screen
						// gets no callback.
						if (!joRoot.has("status")) {
							User_entity user = new User_entity();
							user.setApi_key(joRoot.getString("api_key"));
							user.setUser_id(joRoot.getString("user_id"));
							loginActivity.onDataRegisterUserReceived(user, true, joRoot.getString("type"));
						} else {
							loginActivity.onDataRegisterUserReceived(null, false, joRoot.getString("message"));
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e("APPX MODEL LOGIN", "ON FAILURE");

				// Failures are reported with the R.string.error_limited text rather than the
				// connection error used elsewhere. The screen is told before the base handler runs
				// and before the error body is logged.
				if (loginActivity != null)
					loginActivity.onDataRegisterUserReceived(null, false, loginActivity.getResources().getString(R.string.error_limited));

				super.onFailure(statusCode, headers, responseBody, error);
				if (responseBody != null) {
					try {
						Log.e("APPX MODEL", " error " + new String(responseBody, "UTF-8"));

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
            }

        });
	}
	
	// =========== POST GCM ID TO SERVER ================= //
		public void register_gcm_to_server(String gcm_id, String api_key, String uuid, String version_code) throws JSONException {
			// Sends the push registration id, device uuid and version code. The result is only
			// logged, so mainAct is used solely for the Context and must be set through the
			// MainActivity constructor.
			String url = "api/user/updateGCM?api_key=" + api_key;
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("gcm_id", gcm_id);
			jsonParams.put("uuid", uuid);
			jsonParams.put("version_code", version_code);

			StringEntity entity = null;

			try {
				entity = new StringEntity(jsonParams.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "gcm_id: " + gcm_id + " api_key: " + api_key + " uuid : " + uuid);

			AppxRestClient.post(mainAct.getApplicationContext(), url, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					try {
						Log.i("REGIS GCM", "gcm " + new String(responseBody, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					if (responseBody != null) {
						try {
							Log.i("REGIS GCM", "gcm" + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}

			});
		}
	// ================ GET JSON ================= //
    public void getProfile(String api_key, String user_id) throws JSONException {
        // Loads a profile header for fragmentAboutMeAct. Unlike get_about_me_header, it compares
        // status as a string and does not read card_count, so the user passed on success has no
        // card count set by this code.
        String url = "api/user/profile";

        RequestParams params = new RequestParams();
        params.put("api_key", api_key);
        params.put("user_id", user_id);
        AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);

				try {
					Log.i("APPX MODEL", "ONSUCCESS GET PROFILE : " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");
					JSONObject joRoot = new JSONObject(resultJsonString);
					// getString turns a JSON true into "true", so both a boolean and a string
					// status pass. Any other value reports failure with empty text.
					if (joRoot.getString("status").equalsIgnoreCase("true")) {
						JSONObject joProfile = joRoot.getJSONObject("profile");
						User_entity user = new User_entity();
						user.setUser_name(joProfile.getString("user_name"));
						user.setName(joProfile.getString("name"));
						user.setUser_join_status(joProfile.getString("user_join_status"));

						JSONObject joPhotos = joProfile.getJSONObject("photo_url");
						user.setUser_photo_profile_thumbnail(joPhotos.getString("thumbnail"));
						user.setUser_photo_profile_medium(joPhotos.getString("medium"));
						user.setUser_photo_profile_real(joPhotos.getString("real"));

						fragmentAboutMeAct.onDataAboutMeHeaderReceived(user, true, "");
					} else {
						fragmentAboutMeAct.onDataAboutMeHeaderReceived(null, false, "");
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error reports failure with empty text, whereas a transport failure
					// below passes the connection error string.
					fragmentAboutMeAct.onDataAboutMeHeaderReceived(null, false, "");
				}
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
				// The callback is skipped once the fragment has no activity, because
				// getResources() on a detached Android Fragment throws IllegalStateException.
				if (fragmentAboutMeAct.getActivity() != null)
					fragmentAboutMeAct.onDataAboutMeHeaderReceived(null, false, fragmentAboutMeAct.getResources().getString(R.string.error_connect));
            }
        });
    }
	
	// ================ GET CARD TIMELINE ================= //

	public void get_card(String api_key, String limit, String page) throws JSONException {
		// Fetches one page of the timeline for fragmentCardAct. limit and page are passed through
		// as given, and the reply mixes two card layouts that are converted into Timeline_entity
		// items tagged with a CardSuggestAdapter view type.
		String url = "api/card/timelinev2";

		RequestParams params = new RequestParams();
		params.put("api_key", api_key);
		params.put("limit", limit);
		params.put("page", page);

		Log.i("APPX MODEL", "ONSUCCESS GET CARD TIMELINE : " + url + " " + params);
		AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					String resultJsonString = new String(responseBody, "UTF-8");
					// A fresh list is built for each response, and the screen receives this list
					// reference itself, not a copy.
					listTimeline = new ArrayList<Timeline_entity>();

					JSONObject joRoot = new JSONObject(resultJsonString);
					if (joRoot.getBoolean("status")) {
						JSONArray jaArray = joRoot.getJSONArray("cards");
						for (int i = 0; i < jaArray.length(); i++) {
							JSONObject joListTimeline = jaArray.getJSONObject(i);
							Timeline_entity timeline = new Timeline_entity();

							// A card_layout of "normal", in any case, means card_detail is a
							// single card object. Every other layout is read as a user suggestion
							// whose card_detail, when present, is an array of cards.
							if (joListTimeline.getString("card_layout").equalsIgnoreCase("normal")) {
								timeline.setType(CardSuggestAdapter.TYPE_NORMAL);

								JSONObject joDetail = joListTimeline.getJSONObject("card_detail");
								Card_entity card = new Card_entity();
								card.setCard_id(joDetail.getString("card_id"));

								// create_by is read only when it is a JSON object; any other
								// value, such as a JSON null, leaves every creator field unset on
								// the card. A missing create_by key makes get throw, which fails
								// the whole page.
								if (joDetail.get("create_by") instanceof JSONObject) {
									JSONObject joCreateBy = joDetail.getJSONObject("create_by");
									card.setCreate_by_user_name(joCreateBy.getString("user_name"));
									card.setCreate_by_name(joCreateBy.getString("name"));

									JSONObject joCreateByPhotoUrl = joCreateBy.getJSONObject("photo_url");
									card.setCreate_by_photo_thumbnail(joCreateByPhotoUrl.getString("thumbnail"));
									card.setCreate_by_photo_medium(joCreateByPhotoUrl.getString("medium"));
									card.setCreate_by_photo_real(joCreateByPhotoUrl.getString("real"));
									card.setCreate_by_user_join_status(joCreateBy.getString("user_join_status"));
								}

								// Each tag_to entry holds the tagged person's answer plus a people
								// object, and the list keeps the server's order. An empty array
								// gives an empty list, not null.
								JSONArray jaTagTo = joDetail.getJSONArray("tag_to");
								ArrayList<User_tag_entity> userTagTo = new ArrayList<User_tag_entity>();
								for (int j = 0; j < jaTagTo.length(); j++) {
									User_tag_entity user = new User_tag_entity();
									JSONObject joUserTagTo = jaTagTo.getJSONObject(j);
									user.setUser_answer(joUserTagTo.getString("answer"));

									JSONObject joPeople = joUserTagTo.getJSONObject("people");
									user.setUser_id(joPeople.getString("user_id"));
									user.setUser_name(joPeople.getString("user_name"));
									user.setName(joPeople.getString("name"));

									JSONObject joPhoto = joPeople.getJSONObject("photo_url");
									user.setUser_photo_profile_thumbnail(joPhoto.getString("thumbnail"));
									user.setUser_photo_profile_medium(joPhoto.getString("medium"));
									user.setUser_photo_profile_real(joPhoto.getString("real"));
									userTagTo.add(user);
								}
								card.setCard_tag_to(userTagTo);

								card.setCard_type(joDetail.getString("card_type"));
								card.setQuestion(joDetail.getString("question"));
								card.setAnswer_by_me(joDetail.getString("answer_by_me"));
								// answer_count is read as text and then parsed, so a count sent as
								// 7 or as "7" both give 7. The suggestion branch below reads the
								// same key with getInt instead.
								card.setAnswer_count(Integer.valueOf(joDetail.getString("answer_count")));
								timeline.setCardEntity(card);
							} else {
								timeline.setType(CardSuggestAdapter.TYPE_SUGGEST);
								Card_suggest_entity card_suggest = new Card_suggest_entity();
								ArrayList<Card_entity> arrSgstCard = new ArrayList<Card_entity>();

								JSONObject joUserSuggest = joListTimeline.getJSONObject("user");
								User_entity user = new User_entity();
								user.setUser_id(joUserSuggest.getString("user_id"));
								user.setName(joUserSuggest.getString("name"));
								user.setUser_name(joUserSuggest.getString("user_name"));

								JSONObject joPhoto = joUserSuggest.getJSONObject("photo_url");
								user.setUser_photo_profile_thumbnail(joPhoto.getString("thumbnail"));
								user.setUser_photo_profile_medium(joPhoto.getString("medium"));
								user.setUser_photo_profile_real(joPhoto.getString("real"));
								user.setUser_join_status(joUserSuggest.getString("user_join_status"));
								user.setCard_count(joUserSuggest.getString("card_count"));
								card_suggest.setUsrEntity(user);

								// A suggestion may come without card_detail. In that case
								// setArrCardEntity is never called here, and the suggestion only
								// carries the user fields read above.
								if (joListTimeline.has("card_detail")) {
									JSONArray joDetail = joListTimeline.getJSONArray("card_detail");
									Log.e("card detail", "card detail " + joDetail);
									for (int j = 0; j < joDetail.length(); j++) {
										Card_entity card = new Card_entity();
										JSONObject joCard = joDetail.getJSONObject(j);
										card.setCard_id(joCard.getString("card_id"));
										card.setCard_type(joCard.getString("card_type"));
										card.setQuestion(joCard.getString("question"));
										card.setAnswer_by_me(joCard.getString("answer_by_me"));
										card.setAnswer_count(joCard.getInt("answer_count"));
										arrSgstCard.add(card);
									}
									card_suggest.setArrCardEntity(arrSgstCard);
								}
								timeline.setCardSuggestEntity(card_suggest);
							}
							listTimeline.add(timeline);
						}

						fragmentCardAct.onDataTimelineonReceived(listTimeline, true, "");
					} else {
						fragmentCardAct.onDataTimelineonReceived(null, false, "");
					}

				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
					// One malformed entry anywhere in the array aborts the whole page and reports
					// the connection error text, and the cards parsed before it are dropped.
					fragmentCardAct.onDataTimelineonReceived(null, false, fragmentCardAct.getResources().getString(R.string.error_connect));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Transport failures report the connection error only while the fragment is
				// attached; a detached fragment gets no callback.
				if (fragmentCardAct.getActivity() != null)
					fragmentCardAct.onDataTimelineonReceived(null, false, fragmentCardAct.getResources().getString(R.string.error_connect));
			}

		});
	}
	
		// ================ GET CARD DETAIL ================= //
		public void get_card_detail(String api_key, String card_id) throws JSONException {
			// Loads one card for cardDetailActivity, together with its tagged people and the yes
			// and no answer groups. This request shares the mStatus flag with getComments: both
			// result handlers set it, and onFinish sends a failure if it is still false.
			String url = "api/card/detail";

			RequestParams params = new RequestParams();
			params.put("api_key", api_key);
			params.put("card_id", card_id);
			Log.i(TAG, "API : " + api_key + " CARD : " + card_id);
			AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The flag is set before any parsing, so onFinish, which loopj calls after
					// this handler, does not report a second result even if parsing fails.
					mStatus = true;
					Log.i(TAG, "mstatus " + mStatus);

					try {
						Log.i("APPX MODEL", "ONSUCCESS GET CARD DETAIL : " + new String(responseBody, "UTF-8"));
						String resultJsonString = new String(responseBody, "UTF-8");

						try {
							Card_entity card = new Card_entity();
							ArrayList<User_entity> list_user_answeryes = new ArrayList<User_entity>();
							ArrayList<User_entity> list_user_answerno = new ArrayList<User_entity>();
							JSONObject joRoot = new JSONObject(resultJsonString);
							if (joRoot.getBoolean("status")) {
								JSONObject joCardDetail = joRoot.getJSONObject("card_detail");
								card.setCard_id(joCardDetail.getString("card_id"));

								// As in the timeline, the creator is read only when create_by is
								// an object; here its user_id is kept too.
								if (joCardDetail.get("create_by") instanceof JSONObject) {
									JSONObject joCardCreateby = joCardDetail.getJSONObject("create_by");
									card.setCreate_by_user_id(joCardCreateby.getString("user_id"));
									card.setCreate_by_user_name(joCardCreateby.getString("user_name"));
									card.setCreate_by_name(joCardCreateby.getString("name"));
									card.setCreate_by_user_join_status(joCardCreateby.getString("user_join_status"));

									JSONObject joPhotoUrlCard = joCardCreateby.getJSONObject("photo_url");
									card.setCreate_by_photo_thumbnail(joPhotoUrlCard.getString("thumbnail"));
									card.setCreate_by_photo_medium(joPhotoUrlCard.getString("medium"));
									card.setCreate_by_photo_real(joPhotoUrlCard.getString("real"));
								}

								JSONArray jaTagTo = joCardDetail.getJSONArray("tag_to");
								ArrayList<User_tag_entity> userTagTo = new ArrayList<User_tag_entity>();
								for (int j = 0; j < jaTagTo.length(); j++) {
									User_tag_entity user = new User_tag_entity();
									JSONObject joUserTagTo = jaTagTo.getJSONObject(j);
									user.setUser_answer(joUserTagTo.getString("answer"));

									JSONObject joPeople = joUserTagTo.getJSONObject("people");
									user.setUser_id(joPeople.getString("user_id"));
									user.setUser_name(joPeople.getString("user_name"));
									user.setName(joPeople.getString("name"));

									JSONObject joPhoto = joPeople.getJSONObject("photo_url");
									user.setUser_photo_profile_thumbnail(joPhoto.getString("thumbnail"));
									user.setUser_photo_profile_medium(joPhoto.getString("medium"));
									user.setUser_photo_profile_real(joPhoto.getString("real"));
									userTagTo.add(user);
								}
								card.setCard_tag_to(userTagTo);

								// yes_answer and no_answer each hold a count and a people array.
								// The count is stored as given and is not checked against the
								// array, so a count of 12 with 3 people listed keeps 12.
								JSONObject joYesAnswer = joCardDetail.getJSONObject("yes_answer");
								card.setYes_answer_count(joYesAnswer.getInt("count"));

								JSONArray jaArrayPeopleYes = joYesAnswer.getJSONArray("people");
								for (int i = 0; i < jaArrayPeopleYes.length(); i++) {
									JSONObject joListAnswerYes = jaArrayPeopleYes.getJSONObject(i);
									User_entity userPeopleYes = new User_entity();
									userPeopleYes.setUser_id(joListAnswerYes.getString("user_id"));
									userPeopleYes.setUser_name(joListAnswerYes.getString("user_name"));
									userPeopleYes.setName(joListAnswerYes.getString("name"));

									JSONObject joPhotoUrlYes = joListAnswerYes.getJSONObject("photo_url");
									userPeopleYes.setUser_photo_profile_thumbnail(joPhotoUrlYes.getString("thumbnail"));
									userPeopleYes.setUser_photo_profile_medium(joPhotoUrlYes.getString("medium"));
									userPeopleYes.setUser_photo_profile_real(joPhotoUrlYes.getString("real"));
									list_user_answeryes.add(userPeopleYes);
								}
								card.setPeople_yes_answer(list_user_answeryes);

								JSONObject joNoAnswer = joCardDetail.getJSONObject("no_answer");
								card.setNo_answer_count(joNoAnswer.getInt("count"));

								JSONArray jaArrayPeopleNo = joNoAnswer.getJSONArray("people");
								for (int i = 0; i < jaArrayPeopleNo.length(); i++) {
									JSONObject joListAnswerNo = jaArrayPeopleNo.getJSONObject(i);
									User_entity userPeopleNo = new User_entity();
									userPeopleNo.setUser_id(joListAnswerNo.getString("user_id"));
									userPeopleNo.setUser_name(joListAnswerNo.getString("user_name"));
									userPeopleNo.setName(joListAnswerNo.getString("name"));

									JSONObject joPhotoUrlNo = joListAnswerNo.getJSONObject("photo_url");
									userPeopleNo.setUser_photo_profile_thumbnail(joPhotoUrlNo.getString("thumbnail"));
									userPeopleNo.setUser_photo_profile_medium(joPhotoUrlNo.getString("medium"));
									userPeopleNo.setUser_photo_profile_real(joPhotoUrlNo.getString("real"));
									list_user_answerno.add(userPeopleNo);
								}
								card.setPeople_no_answer(list_user_answerno);

								card.setCard_type(joCardDetail.getString("card_type"));
								card.setQuestion(joCardDetail.getString("question"));
								card.setAnswer_by_me(joCardDetail.getString("answer_by_me"));
								// Here answer_count is read with getInt, which in org.json also
								// accepts a numeric string such as "4".
								card.setAnswer_count(joCardDetail.getInt("answer_count"));

								cardDetailActivity.onDataCardDetailReceived(card, true, "");
							} else {
								cardDetailActivity.onDataCardDetailReceived(null, false, "");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A parse error reports the connection error text. The encoding branch
							// below reports empty text instead.
							cardDetailActivity.onDataCardDetailReceived(null, false, cardDetailActivity.getResources().getString(R.string.error_connect));
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						cardDetailActivity.onDataCardDetailReceived(null, false, "");
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Setting the flag here keeps onFinish from sending a second failure for the
					// same request.
					mStatus = true;
					if (cardDetailActivity != null)
						cardDetailActivity.onDataCardDetailReceived(null, false, cardDetailActivity.getResources().getString(R.string.error_connect));
				}

				@Override
				public void onFinish() {
					super.onFinish();
					Log.e("STATUS", "mstatus detail " + mStatus);
					// no successful response arrived for this request
					if (mStatus == false) {

						if (cardDetailActivity != null)
							cardDetailActivity.onDataCardDetailReceived(null, false, cardDetailActivity.getResources().getString(R.string.error_connect));
					}
					// The flag is cleared after every finish so the next request starts unmarked.
					// getComments sets and clears this same field, so the two loads read one
					// shared value.
					mStatus = false;
				}

			});
		}
		
		/**
		 * Loads a profile header and routes it by type. A type of "me", in any case, goes to
		 * fragmentAboutMeAct, and any other value goes to profilFriendActivity, so the instance
		 * must hold the screen that type selects. This variant also reads card_count.
		 */
		public void get_about_me_header(String api_key, String user_id, final String type) throws JSONException {
			String url = "api/user/profile";

			RequestParams params = new RequestParams();
			params.put("api_key", api_key);
			params.put("user_id", user_id);

			AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						Log.i("APPX MODEL", "ONSUCCESS get_about_me_header : " + new String(responseBody, "UTF-8"));
						String resultJsonString = new String(responseBody, "UTF-8");
						JSONObject joRoot = new JSONObject(resultJsonString);
						// A false status reports failure with empty text to whichever screen type
						// selects; a parse error does the same below.
						if (joRoot.getBoolean("status")) {
							JSONObject joProfile = joRoot.getJSONObject("profile");
							User_entity user = new User_entity();
							user.setUser_name(joProfile.getString("user_name"));
							user.setName(joProfile.getString("name"));
							user.setUser_join_status(joProfile.getString("user_join_status"));
							user.setCard_count(joProfile.getString("card_count"));

							JSONObject joPhotos = joProfile.getJSONObject("photo_url");
							user.setUser_photo_profile_thumbnail(joPhotos.getString("thumbnail"));
							user.setUser_photo_profile_medium(joPhotos.getString("medium"));
							user.setUser_photo_profile_real(joPhotos.getString("real"));

							if (type.equalsIgnoreCase("me")) {
								fragmentAboutMeAct.onDataAboutMeHeaderReceived(user, true, "");
							} else {
								profilFriendActivity.onDataAboutMeHeaderReceived(user, true, "");
							}

						} else {
							if (type.equalsIgnoreCase("me")) {
								fragmentAboutMeAct.onDataAboutMeHeaderReceived(null, false, "");
							} else {
								profilFriendActivity.onDataAboutMeHeaderReceived(null, false, "");
							}
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						if (type.equalsIgnoreCase("me")) {
							fragmentAboutMeAct.onDataAboutMeHeaderReceived(null, false, "");
						} else {
							profilFriendActivity.onDataAboutMeHeaderReceived(null, false, "");
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// On the "me" path the callback needs the fragment to have an activity; on the
					// friend path it only needs the field to be set.
					if (type.equalsIgnoreCase("me")) {
						if (fragmentAboutMeAct.getActivity() != null)
							fragmentAboutMeAct.onDataAboutMeHeaderReceived(null, false, fragmentAboutMeAct.getResources().getString(R.string.error_connect));
					} else {
						if (profilFriendActivity != null)
							profilFriendActivity.onDataAboutMeHeaderReceived(null, false, profilFriendActivity.getResources().getString(R.string.error_connect));
					}

				}
			});
		}
		// ============= GET TAB MY CARD ABOUT ME =================== //
		public void get_tab_my_card(String api_key, String user_id, String limit, String order_by, String max_id, String min_id) throws JSONException {
			// Loads a user's created cards for fragmentMyCard. limit, order_by, max_id and min_id
			// are paging values passed through unchanged.
			String url = "api/card/myCards";

			RequestParams params = new RequestParams();
			params.put("api_key", api_key);
			params.put("user_id", user_id);
			params.put("limit", limit);
			params.put("order_by", order_by);
			params.put("max_id", max_id);
			params.put("min_id", min_id);
			Log.i(TAG, "MY CARD " + params);
			AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					try {
						Log.i(TAG, "ONSUCCESS GET TAB MY CARD : " + new String(responseBody, "UTF-8"));
						String resultJsonString = new String(responseBody, "UTF-8");
						try {
							listCard = new ArrayList<Card_entity>();

							JSONObject joRoot = new JSONObject(resultJsonString);
							// Only a true status produces a callback here. A false status, or a
							// JSON error caught below, leaves the fragment without a result from
							// onSuccess.
							if (joRoot.getBoolean("status")) {
								JSONArray jaCards = joRoot.getJSONArray("cards");
								for (int i = 0; i < jaCards.length(); i++) {
									JSONObject joCard = jaCards.getJSONObject(i);
									Card_entity card = new Card_entity();
									card.setCard_id(joCard.getString("card_id"));

									if (joCard.get("create_by") instanceof JSONObject) {
										JSONObject joCreateBy = joCard.getJSONObject("create_by");
										card.setCreate_by_user_name(joCreateBy.getString("user_name"));
										card.setCreate_by_name(joCreateBy.getString("name"));

										JSONObject joPhotoUrl = joCreateBy.getJSONObject("photo_url");
										card.setCreate_by_photo_thumbnail(joPhotoUrl.getString("thumbnail"));
										card.setCreate_by_photo_medium(joPhotoUrl.getString("medium"));
										card.setCreate_by_photo_real(joPhotoUrl.getString("real"));
										card.setCreate_by_user_join_status(joCreateBy.getString("user_join_status"));
									}

									JSONArray jaTagTo = joCard.getJSONArray("tag_to");
									ArrayList<User_tag_entity> userTagTo = new ArrayList<User_tag_entity>();
									for (int j = 0; j < jaTagTo.length(); j++) {
										User_tag_entity user = new User_tag_entity();
										JSONObject joUserTagTo = jaTagTo.getJSONObject(j);
										user.setUser_answer(joUserTagTo.getString("answer"));

										JSONObject joPeople = joUserTagTo.getJSONObject("people");
										user.setUser_id(joPeople.getString("user_id"));
										user.setUser_name(joPeople.getString("user_name"));
										user.setName(joPeople.getString("name"));

										JSONObject joPhoto = joPeople.getJSONObject("photo_url");
										user.setUser_photo_profile_thumbnail(joPhoto.getString("thumbnail"));
										user.setUser_photo_profile_medium(joPhoto.getString("medium"));
										user.setUser_photo_profile_real(joPhoto.getString("real"));
										userTagTo.add(user);
									}
									card.setCard_tag_to(userTagTo);

									card.setCard_type(joCard.getString("card_type"));
									card.setQuestion(joCard.getString("question"));
									card.setAnswer_by_me(joCard.getString("answer_by_me"));
									// answer_count is parsed from its text form, as in the
									// timeline, so "3" and 3 both give 3.
									card.setAnswer_count(Integer.valueOf(joCard.getString("answer_count")));
									listCard.add(card);
								}
								fragmentMyCard.onDataAboutMeMyCardReceived(listCard, true, "");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Connection failures reach the fragment only while it is attached.
					if (fragmentMyCard.getActivity() != null)
						fragmentMyCard.onDataAboutMeMyCardReceived(null, false, fragmentMyCard.getResources().getString(R.string.error_connect));
				}

			});
		}
		
		// ============= GET TAB ABOUT ME ====================== //
		public void get_tab_about_me(String api_key, String user_id, String limit, String next_page) throws JSONException {
			// Loads cards that tag the user. The reply wraps the list in a card object that also
			// carries current_page, and that page number is handed to fragmentAboutMe with the
			// list; failure paths pass 0.
			String url = "api/card/aboutMe";

			RequestParams params = new RequestParams();
			params.put("api_key", api_key);
			params.put("user_id", user_id);
			params.put("limit", limit);
			params.put("next_page", next_page);
			AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					try {
						Log.i("APPX MODEL", "ONSUCCESS get_about_me TAB: " + new String(responseBody, "UTF-8"));
						String resultJsonString = new String(responseBody, "UTF-8");
						ArrayList<User_tag_entity> listTag = new ArrayList<User_tag_entity>();
						ArrayList<Card_entity> listCards = new ArrayList<Card_entity>();

						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							// Both values come from the same nested card object, so a missing card
							// key throws before any card is read and reports the connection error.
							int current_page = joRoot.getJSONObject("card").getInt("current_page");
							JSONArray jaCardAboutMe = joRoot.getJSONObject("card").getJSONArray("cards");

							for (int i = 0; i < jaCardAboutMe.length(); i++) {
								Card_entity cardAboutMe = new Card_entity();
								JSONObject joCards = jaCardAboutMe.getJSONObject(i);
								cardAboutMe.setCard_id(joCards.getString("card_id"));

								if (joCards.get("create_by") instanceof JSONObject) {
									JSONObject joCreate = joCards.getJSONObject("create_by");
									cardAboutMe.setCreate_by_user_name(joCreate.getString("user_name"));
									cardAboutMe.setCreate_by_name(joCreate.getString("name"));
									cardAboutMe.setCreate_by_user_join_status(joCreate.getString("user_join_status"));

									JSONObject joCreatePhoto = joCreate.getJSONObject("photo_url");
									cardAboutMe.setCreate_by_photo_thumbnail(joCreatePhoto.getString("thumbnail"));
									cardAboutMe.setCreate_by_photo_medium(joCreatePhoto.getString("medium"));
									cardAboutMe.setCreate_by_photo_real(joCreatePhoto.getString("real"));
								}

								JSONArray jaTag = joCards.getJSONArray("tag_to");
								// The tag list is reset per card so each card gets its own list;
								// the list created before the loop is replaced on the first card.
								listTag = new ArrayList<User_tag_entity>();
								for (int j = 0; j < jaTag.length(); j++) {
									JSONObject joTagTo = jaTag.getJSONObject(j);
									// answer_by_tag is overwritten for every tag, so the card
									// keeps the last tag's answer: tags answering yes then no
									// leave no. With no tags it is not set at all.
									cardAboutMe.setAnswer_by_tag(joTagTo.getString("answer"));

									User_tag_entity user_tag = new User_tag_entity();
									JSONObject joPeople = joTagTo.getJSONObject("people");
									user_tag.setUser_id(joPeople.getString("user_id"));
									user_tag.setUser_name(joPeople.getString("user_name"));
									user_tag.setName(joPeople.getString("name"));

									JSONObject joTagPhoto = joPeople.getJSONObject("photo_url");
									user_tag.setUser_photo_profile_thumbnail(joTagPhoto.getString("thumbnail"));
									user_tag.setUser_photo_profile_medium(joTagPhoto.getString("medium"));
									user_tag.setUser_photo_profile_real(joTagPhoto.getString("real"));
									listTag.add(user_tag);
								}
								cardAboutMe.setCard_tag_to(listTag);
								cardAboutMe.setCard_type(joCards.getString("card_type"));
								cardAboutMe.setQuestion(joCards.getString("question"));
								cardAboutMe.setAnswer_by_me(joCards.getString("answer_by_me"));
								cardAboutMe.setAnswer_count(joCards.getInt("answer_count"));
								// This endpoint supplies yes_answer_count and no_answer_count as
								// plain numbers on each card, unlike get_card_detail, which reads
								// them from nested objects.
								cardAboutMe.setYes_answer_count(joCards.getInt("yes_answer_count"));
								cardAboutMe.setNo_answer_count(joCards.getInt("no_answer_count"));
								listCards.add(cardAboutMe);
							}
							fragmentAboutMe.onDataAboutMeAboutMeReceived(listCards, true, "", current_page);
						} else {
							fragmentAboutMe.onDataAboutMeAboutMeReceived(null, false, "", 0);
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						fragmentAboutMe.onDataAboutMeAboutMeReceived(null, false, fragmentAboutMe.getResources().getString(R.string.error_connect), 0);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if (fragmentAboutMe.getActivity() != null)
						fragmentAboutMe.onDataAboutMeAboutMeReceived(null, false, fragmentAboutMe.getResources().getString(R.string.error_connect), 0);
				}
			});
		}
		
		// ======== GET TAB FRIENDS ABOUT ME ===================== //
		public void get_tab_friends(String api_key, String user_id, String limit, String order_by, String max_id, String min_id) throws JSONException {
			// Loads a page of friends for fragmentFriends. The callback also gets friend_count
			// from the root, which is a separate value from the number of entries in this page.
			String url = "api/user/friends";

			RequestParams params = new RequestParams();
			params.put("api_key", api_key);
			params.put("user_id", user_id);
			params.put("limit", limit);
			params.put("order_by", order_by);
			params.put("max_id", max_id);
			params.put("min_id", min_id);
			AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					try {
						Log.i("APPX MODEL", "ONSUCCESS GET FRIENDS : " + new String(responseBody, "UTF-8"));
						String resultJsonString = new String(responseBody, "UTF-8");
						try {
							listFriend = new ArrayList<Friends_entity>();

							JSONObject joRoot = new JSONObject(resultJsonString);
							if (joRoot.getBoolean("status")) {
								JSONArray jaArray = joRoot.getJSONArray("friends");

								for (int i = 0; i < jaArray.length(); i++) {
									JSONObject joListFriend = jaArray.getJSONObject(i);
									Friends_entity friend = new Friends_entity();

									friend.setId(joListFriend.getString("id"));
									friend.setUser_id(joListFriend.getString("user_id"));
									friend.setUser_name(joListFriend.getString("user_name"));
									friend.setName(joListFriend.getString("name"));

									JSONObject joPhoto = joListFriend.getJSONObject("photo_url");
									// Only the medium photo is kept, and it is stored in the
									// thumbnail field. id is read here but not in the dialog
									// variants below.
									friend.setPhoto_thumnail(joPhoto.getString("medium"));
									friend.setJoin_status(joListFriend.getString("user_join_status"));
									listFriend.add(friend);
								}

								fragmentFriends.onDataAboutMeFriendReceived(listFriend, joRoot.getInt("friend_count"), true, "");
							} else {
								fragmentFriends.onDataAboutMeFriendReceived(null, 0, false, "");
							}

						} catch (JSONException e) {
							// JSON errors are only logged, so the fragment gets no callback for a
							// malformed body.
							e.printStackTrace();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// The error callback needs an attached fragment, while the raw error body is
					// logged whether or not it is attached.
					if (fragmentFriends.getActivity() != null)
						fragmentFriends.onDataAboutMeFriendReceived(null, 0, false, fragmentFriends.getResources().getString(R.string.error_connect));
					if (responseBody != null) {
						try {
							Log.e(TAG, "error get friend " + new String(responseBody, "UTF-8"));

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		
		/**
		 * Requests the following list but parses only its status, not the entries. Results reach
		 * connectingActivity only when from equals "connecting" ignoring case; for any other value
		 * onSuccess just logs.
		 */
		public void getFollowing(String api_key, final String from) throws JSONException {
			String url = "api/user/following";

			RequestParams params = new RequestParams();
			params.put("api_key", api_key);
			Log.i(TAG, "get following " + url);
			AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					try {
						Log.i("APPX MODEL", "ONSUCCESS GET FOLLOWING : " + new String(responseBody, "UTF-8"));
						String resultJsonString = new String(responseBody, "UTF-8");
						JSONObject joRoot = new JSONObject(resultJsonString);
						if (from.equalsIgnoreCase("connecting")) {
							// The status is compared as text, so a JSON true or the string "true"
							// both count as success. Any other value passes the server's message,
							// and a missing message throws and is only logged.
							if (joRoot.getString("status").equalsIgnoreCase("true")) {
								connectingActivity.onDataGetFriendReceived(true, "");
							} else {
								connectingActivity.onDataGetFriendReceived(false, joRoot.getString("message"));
							}
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);

					// An error body is parsed for an optional message. A body that is not JSON is
					// only logged and sends no callback, while an absent body sends false with
					// empty text to connectingActivity whatever from is.
					if (responseBody != null) {
						try {
							Log.i(TAG, "false get following " + new String(responseBody, "UTF-8"));
							JSONObject joRoot = new JSONObject(new String(responseBody, "UTF-8"));
							if (from.equalsIgnoreCase("connecting")) {
								if (joRoot.has("message")) {
									connectingActivity.onDataGetFriendReceived(false, joRoot.getString("message"));
								} else {
									connectingActivity.onDataGetFriendReceived(false, "");
								}
							}

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						connectingActivity.onDataGetFriendReceived(false, "");
					}

				}

			});
		}
		
	
	// ================ GET ALL TAB FRIENDS DIALOG ================== //
	public void get_tab_friends_dialog(String api_key, String user_id, String limit, String order_by, String max_id, String min_id) throws JSONException {
		// Sends the same friends request as get_tab_friends, but results go to createCardActivity
		// and id is not read from each entry.
		String url = "api/user/friends";

		RequestParams params = new RequestParams();
		params.put("api_key", api_key);
		params.put("user_id", user_id);
		params.put("limit", limit);
		params.put("order_by", order_by);
		params.put("max_id", max_id);
		params.put("min_id", min_id);
		AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					Log.i("APPX MODEL", "ONSUCCESS GET FRIENDS : " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");
					try {
						listFriend = new ArrayList<Friends_entity>();

						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							JSONArray jaArray = joRoot.getJSONArray("friends");

							for (int i = 0; i < jaArray.length(); i++) {
								JSONObject joListFriend = jaArray.getJSONObject(i);
								Friends_entity friend = new Friends_entity();

								friend.setUser_id(joListFriend.getString("user_id"));
								friend.setUser_name(joListFriend.getString("user_name"));
								friend.setName(joListFriend.getString("name"));

								JSONObject joPhoto = joListFriend.getJSONObject("photo_url");
								friend.setPhoto_thumnail(joPhoto.getString("medium"));
								friend.setJoin_status(joListFriend.getString("user_join_status"));
								listFriend.add(friend);
							}

							createCardActivity.onDataAboutMeFriendReceived(listFriend, joRoot.getInt("friend_count"), true, "");
						} else {
							createCardActivity.onDataAboutMeFriendReceived(null, 0, false, "");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// The failure callback is guarded only by the field being set, not by an activity
				// check.
				if (createCardActivity != null)
					createCardActivity.onDataAboutMeFriendReceived(null, 0, false, createCardActivity.getResources().getString(R.string.error_connect));
				if (responseBody != null){
					try {
						Log.e(TAG, "error get friend " + new String(responseBody, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onStart() {
				super.onStart();
				Log.i("", "MODEL start");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Log.i("", "MODEL finish");
			}
		});
	}
	
	// ***** friends list for PageCreateCard ***** //
	public void get_tab_friends_dialog(String api_key, String user_id, final PageCreateCard act) throws JSONException {
		// Loads the friends list for the given PageCreateCard with fixed query values: empty limit
		// and min_id, order_by DESC and max_id highest. act receives the result and supplies
		// getResources on failure, so no screen field is needed.
		String url = "api/user/friends";

		RequestParams params = new RequestParams();
		params.put("api_key", api_key);
		params.put("user_id", user_id);
		params.put("limit", "");
		params.put("order_by", "DESC");
		params.put("max_id", "highest");
		params.put("min_id", "");
		AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					Log.i("APPX MODEL", "ONSUCCESS GET FRIENDS PAGE CREATE: " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");
					try {
						listFriend = new ArrayList<Friends_entity>();

						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							JSONArray jaArray = joRoot.getJSONArray("friends");

							for (int i = 0; i < jaArray.length(); i++) {
								JSONObject joListFriend = jaArray.getJSONObject(i);
								Friends_entity friend = new Friends_entity();

								friend.setUser_id(joListFriend.getString("user_id"));
								friend.setUser_name(joListFriend.getString("user_name"));
								friend.setName(joListFriend.getString("name"));

								JSONObject joPhoto = joListFriend.getJSONObject("photo_url");
								friend.setPhoto_thumnail(joPhoto.getString("medium"));
								friend.setJoin_status(joListFriend.getString("user_join_status"));
								listFriend.add(friend);
							}

							act.onDataAboutMeFriendReceived(listFriend, joRoot.getInt("friend_count"), true, "");
						} else {
							act.onDataAboutMeFriendReceived(null, 0, false, "");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Unlike the dialog overload, act is called here without a null or attachment
				// check.
				act.onDataAboutMeFriendReceived(null, 0, false, act.getResources().getString(R.string.error_connect));
				if (responseBody != null){
					try {
						Log.e(TAG, "error get friend page create" + new String(responseBody, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}

		});
	}
		
		// ================= CREATE CARD ======================= //
		public void create_card(String api_key, JSONArray tag_to, String question_template, String answer_by_me, String card_type, int twitter_notif, int show_creator) throws JSONException {
			// Creates one card. tag_to is embedded as a JSON array, twitter_notif and show_creator
			// are JSON numbers, and the body is encoded as UTF-8. createCardActivity provides the
			// Context and gets the result.
			String url = "api/card/create?api_key=" + api_key;
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("tag_to", tag_to);
			jsonParams.put("question_template", question_template);
			jsonParams.put("answer_by_me", answer_by_me);
			jsonParams.put("card_type", card_type);
			jsonParams.put("twitter_notif", twitter_notif);
			jsonParams.put("show_creator", show_creator);

			StringEntity entity = null;

			try {
				entity = new StringEntity(jsonParams.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "tag_to: " + tag_to + " api_key: " + api_key + " question : " + question_template + " answer_by_me : " + answer_by_me + " card_type : " + card_type);

			AppxRestClient.post(createCardActivity.getApplicationContext(), url, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					try {
						String resultJsonString = new String(responseBody, "UTF-8");
						try {
							JSONObject joRoot = new JSONObject(resultJsonString);
							// The status value itself is passed as the message, so the screen
							// receives "true" or "false" as text rather than a server message. A
							// missing status throws and is only logged, giving no callback.
							if (joRoot.getBoolean("status")) {
								createCardActivity.onStatusCreateCardReceived(true, joRoot.getString("status"));
							} else {
								createCardActivity.onStatusCreateCardReceived(false, joRoot.getString("status"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					if (responseBody != null){
						try {
							Log.e(TAG, "error Create card" + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
					// The error body is logged first, then the screen gets false with the
					// connection error text if the field is set.
					if (createCardActivity != null)
						createCardActivity.onStatusCreateCardReceived(false, createCardActivity.getResources().getString(R.string.error_connect));
				}

			});
		}
		
		// ================== DIALOG ASK FRIEND ================== //
		public void get_ask_friend(String api_key, String card_id) throws JSONException {
			// Asks the server to notify about a card through a GET. Only the status flag reaches
			// dialogAskFragment, and every call passes empty text.
			String url = "api/card/ask_notif";

			RequestParams params = new RequestParams();
			params.put("api_key", api_key);
			params.put("card_id", card_id);

			AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					try {
						Log.i("APPX MODEL", "ONSUCCESS ASK FRIENDS : " + new String(responseBody, "UTF-8"));
						String resultJsonString = new String(responseBody, "UTF-8");
						try {
							JSONObject joRoot = new JSONObject(resultJsonString);
							if (joRoot.getBoolean("status")) {
								dialogAskFragment.onDataAskFriend(true, "");
							} else {
								dialogAskFragment.onDataAskFriend(false, "");
							}

						} catch (JSONException e) {
							// A malformed body is only logged, so the dialog gets no callback on
							// this path.
							e.printStackTrace();
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					dialogAskFragment.onDataAskFriend(false, "");
					if (responseBody != null) {
						try {
							Log.e(TAG, "error ask friend " + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}

			});
		}
		
		// ================= DIALOG SHARE TWITTER ================ //
		
		public void share_card_to_twitter(String api_key, String card_id) throws JSONException {
			// Requests the Twitter notification for a card. Only the status flag reaches
			// dialogShareTwitterFragment, with empty text on every path; a JSON error gives no
			// callback.
			String url = "api/card/answer_notif_twitter";

			RequestParams params = new RequestParams();
			params.put("api_key", api_key);
			params.put("card_id", card_id);

			AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					try {
						String resultJsonString = new String(responseBody, "UTF-8");
						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							dialogShareTwitterFragment.onDataCardTwitterReceived(true, "");
						} else {
							dialogShareTwitterFragment.onDataCardTwitterReceived(false, "");
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					dialogShareTwitterFragment.onDataCardTwitterReceived(false, "");
					if (responseBody != null) {
						try {
							Log.e(TAG, "error share card to twitter" + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}
			});
		}
		
		// ================ CREATE RANDOM QUESTION ====================== //
		public void createTopicCardPull(String api_key) throws JSONException {
			// Requests a new topic card for the timeline screen with only the api key. A false
			// status, a JSON error or a transport failure each report false with empty text to
			// fragmentCardAct.
			String url = "api/card/createTopicCard";

			RequestParams params = new RequestParams();
			params.put("api_key", api_key);
			AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					try {
						Log.i("APPX MODEL", "Create Topic Card : " + new String(responseBody, "UTF-8"));
						String resultJsonString = new String(responseBody, "UTF-8");
						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							fragmentCardAct.onCreateTopicCardCallbackDataReceived(true, "");
						} else {
							fragmentCardAct.onCreateTopicCardCallbackDataReceived(false, "");
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
						fragmentCardAct.onCreateTopicCardCallbackDataReceived(false, "");
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					fragmentCardAct.onCreateTopicCardCallbackDataReceived(false, "");
				}

			});
		}
		
		// *** FROM RANDOM QUESTION ACTIVITY *** //
		public void createTopicCard(final RandQuestionFriendActivity act, String api_key) throws JSONException {
			// Sends the same GET as createTopicCardPull but reports to the passed activity. Here a
			// JSON error in onSuccess is only logged and sends no callback.
			String url = "api/card/createTopicCard";

			RequestParams params = new RequestParams();
			params.put("api_key", api_key);
			AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					try {
						Log.i("APPX MODEL", "Create Topic Card from Random Act : " + new String(responseBody, "UTF-8"));
						String resultJsonString = new String(responseBody, "UTF-8");
						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							act.onCreateTopicCardCallbackDataReceived(true, "");
						} else {
							act.onCreateTopicCardCallbackDataReceived(false, "");
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					act.onCreateTopicCardCallbackDataReceived(false, "");
					if (responseBody != null){
						try {
							Log.e(TAG, "random " + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}

			});
		}
		
		public void createTopicCard(final RandQuestionFriendActivity act, String api_key, String jsonParams) throws JSONException {
			// Posts a prebuilt JSON string exactly as given, encoded as UTF-8, with api_key in the
			// query. The string is not parsed or checked here, so its shape is the caller's
			// responsibility.
			String url = "api/card/createTopicCard?api_key=" + api_key;
			StringEntity entity = null;
			try {
				entity = new StringEntity(jsonParams, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "create random " + jsonParams);
			AppxRestClient.post(act.getApplicationContext(), url, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					try {
						Log.i("APPX MODEL", "Create Topic Card from Random Act : " + new String(responseBody, "UTF-8"));
						String resultJsonString = new String(responseBody, "UTF-8");
						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							act.onCreateTopicCardCallbackDataReceived(true, "");
						} else {
							act.onCreateTopicCardCallbackDataReceived(false, "");
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					if (responseBody != null){
						try {
							Log.e(TAG, "random " + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
					// The error body is logged before act is told false, so the callback runs even
					// when there is no body.
					act.onCreateTopicCardCallbackDataReceived(false, "");
				}

			});
		}
		
	// ================ COMMENTS CARD ================ //
	public void getComments(String api_key, String card_id, String limit, String order_by, String max_id, String min_id) throws JSONException {
		// Loads a page of comments for cardDetailActivity. Like get_card_detail, it uses mStatus
		// so that onFinish reports a failure whenever neither result handler marked the request.
		String url = "api/card/comment";

		RequestParams params = new RequestParams();
		params.put("api_key", api_key);
		params.put("card_id", card_id);
		params.put("limit", limit);
		params.put("order_by", order_by);
		params.put("max_id", max_id);
		params.put("min_id", min_id);

		Log.i("APPX MODEL", "GET COMMENTS : " + url + "/" + params);
		AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				mStatus = true;
				try {
					Log.i("APPX MODEL", "ONSUCCESS GET COMMENTS : " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");

					try {
						listComment = new ArrayList<Comment_entity>();

						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							JSONArray jaArray = joRoot.getJSONArray("comments");

							for (int i = 0; i < jaArray.length(); i++) {
								JSONObject joListComment = jaArray.getJSONObject(i);
								Comment_entity comment = new Comment_entity();
								// Comment ids come from the id key and times from time_create as
								// text. Comment users carry id, user name and photos but no
								// display name.
								comment.setComment_id(joListComment.getString("id"));
								comment.setComment_message(joListComment.getString("message"));
								comment.setComment_time(joListComment.getString("time_create"));

								JSONObject joUser = joListComment.getJSONObject("user");
								User_entity user = new User_entity();
								user.setUser_id(joUser.getString("user_id"));
								user.setUser_name(joUser.getString("user_name"));

								JSONObject joPhoto = joUser.getJSONObject("photo_url");
								user.setUser_photo_profile_thumbnail(joPhoto.getString("thumbnail"));
								user.setUser_photo_profile_medium(joPhoto.getString("medium"));
								user.setUser_photo_profile_real(joPhoto.getString("real"));
								comment.setComment_user(user);
								listComment.add(comment);
							}
							cardDetailActivity.onGetDataCommentReceived(listComment, true, "");
						} else {
							cardDetailActivity.onGetDataCommentReceived(null, false, "");
						}

					} catch (JSONException e) {
						// A JSON error is only logged. Because mStatus is already true, onFinish
						// sends nothing either, so the screen gets no comment callback for that
						// response.
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Marked before reporting so the onFinish check does not send the same failure
				// twice.
				mStatus = true;
				if (cardDetailActivity != null)
					cardDetailActivity.onGetDataCommentReceived(null, false, cardDetailActivity.getResources().getString(R.string.error_connect));
				if (responseBody != null){
					try {
						Log.e(TAG, "error get comments " + new String(responseBody, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				Log.e("STATUS", "mstatus comment " + mStatus);
				if (mStatus == false) {

					if (cardDetailActivity != null)
						cardDetailActivity.onGetDataCommentReceived(null, false, cardDetailActivity.getResources().getString(R.string.error_connect));
				}
				mStatus = false;
			}
		});
	}

	/**
	 * Posts one comment with api_key and card_id in the query and the message in a UTF-8 JSON
	 * body. cardDetailActivity supplies the Context and receives only a true or false flag.
	 */
	public void postComment(String api_key, String card_id, String message) throws JSONException {
		String url = "api/card/createComment?api_key=" + api_key + "&card_id=" + card_id;
		JSONObject jsonParams = new JSONObject();
		jsonParams.put("message", message);

		StringEntity entity = null;

		try {
			entity = new StringEntity(jsonParams.toString(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Log.i(TAG, "comment " + message + " " + jsonParams.toString());
		AppxRestClient.post(cardDetailActivity.getApplicationContext(), url, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				try {
					Log.i("APPX MODEL", "ONSUCCESS COMMENT : " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");

					try {
						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							Log.i(TAG, "COMMENT SUCCES " + joRoot.getBoolean("status"));
							cardDetailActivity.onPostDataCommentReceived(true);
						} else {
							Log.i(TAG, "COMMENT FAILED " + joRoot.getBoolean("status"));
							cardDetailActivity.onPostDataCommentReceived(false);
						}

					} catch (JSONException e) {
					}
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);

				cardDetailActivity.onPostDataCommentReceived(false);
			}

		});
	}
	// ************* hashtag ****************//
	public void getMyHashtagCards(String api_key, String user_id, String hash_tag, boolean no_hashtag, String limit, String order_by, String max_id, String min_id) throws JSONException {
		// Loads the user's cards for one hashtag for hashtagPeopleActivity, with the usual limit,
		// order and id-range paging values passed through.
		String url = "api/card/detailMyHashtag";

		RequestParams params = new RequestParams();
		params.put("api_key", api_key);
		params.put("user_id", user_id);
		params.put("hash_tag", hash_tag);
		// The boolean is sent as the text "true" or "false" under the key no_hash_tag, which
		// differs from the parameter name.
		params.put("no_hash_tag", String.valueOf(no_hashtag));
		params.put("limit", limit);
		params.put("order_by", order_by);
		params.put("max_id", max_id);
		params.put("min_id", min_id);
		Log.i(TAG, url + api_key + "/" + user_id + "/" + hash_tag + "/" + no_hashtag + "/" + limit + "/" + max_id + "/" + min_id);
		AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					Log.i("APPX MODEL", "ONSUCCESS get my hashtag card: " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");
					ArrayList<User_tag_entity> listTag = new ArrayList<User_tag_entity>();
					ArrayList<Card_entity> listCards = new ArrayList<Card_entity>();

					JSONObject joRoot = new JSONObject(resultJsonString);
					if (joRoot.getBoolean("status")) {
						JSONArray jaCards = joRoot.getJSONArray("cards");

						for (int i = 0; i < jaCards.length(); i++) {
							Card_entity card = new Card_entity();
							JSONObject joCard = jaCards.getJSONObject(i);
							card.setCard_id(joCard.getString("card_id"));
							
							if (joCard.get("create_by") instanceof JSONObject) {
								JSONObject joCreate = joCard.getJSONObject("create_by");
								card.setCreate_by_user_name(joCreate.getString("user_name"));
								card.setCreate_by_name(joCreate.getString("name"));
								card.setCreate_by_user_join_status(joCreate.getString("user_join_status"));

								JSONObject joCreatePhoto = joCreate.getJSONObject("photo_url");
								card.setCreate_by_photo_thumbnail(joCreatePhoto.getString("thumbnail"));
								card.setCreate_by_photo_medium(joCreatePhoto.getString("medium"));
								card.setCreate_by_photo_real(joCreatePhoto.getString("real"));
							}

							JSONArray jaTag = joCard.getJSONArray("tag_to");
							listTag = new ArrayList<User_tag_entity>();
							for (int j = 0; j < jaTag.length(); j++) {
								JSONObject joTagTo = jaTag.getJSONObject(j);
								// As in the about-me tab, each card keeps only the answer of its
								// last tag, and a card with no tags gets none.
								card.setAnswer_by_tag(joTagTo.getString("answer"));

								User_tag_entity user_tag = new User_tag_entity();
								JSONObject joPeople = joTagTo.getJSONObject("people");
								user_tag.setUser_id(joPeople.getString("user_id"));
								user_tag.setUser_name(joPeople.getString("user_name"));
								user_tag.setName(joPeople.getString("name"));

								JSONObject joTagPhoto = joPeople.getJSONObject("photo_url");
								user_tag.setUser_photo_profile_thumbnail(joTagPhoto.getString("thumbnail"));
								user_tag.setUser_photo_profile_medium(joTagPhoto.getString("medium"));
								user_tag.setUser_photo_profile_real(joTagPhoto.getString("real"));
								listTag.add(user_tag);
							}

							card.setCard_tag_to(listTag);
							card.setCard_type(joCard.getString("card_type"));
							card.setQuestion(joCard.getString("question"));
							card.setAnswer_by_me(joCard.getString("answer_by_me"));
							card.setAnswer_count(joCard.getInt("answer_count"));
							listCards.add(card);
						}
						hashtagPeopleActivity.onGetMyHashtagCardsReceived(listCards, true, "");
					} else {
						hashtagPeopleActivity.onGetMyHashtagCardsReceived(null, false, "");
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					hashtagPeopleActivity.onGetMyHashtagCardsReceived(null, false, hashtagPeopleActivity.getResources().getString(R.string.error_connect));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (hashtagPeopleActivity != null)
					hashtagPeopleActivity.onGetMyHashtagCardsReceived(null, false, hashtagPeopleActivity.getResources().getString(R.string.error_connect));
			}
		});
	}

	/**
	 * Loads cards for a hashtag for hashtagCardActivity. Parsing matches getMyHashtagCards,
	 * including the last-tag answer rule; only the query lacks user_id and no_hash_tag.
	 */
	public void getHashtagCards(String api_key, String hash_tag, String limit, String order_by, String max_id, String min_id) throws JSONException {
		String url = "api/card/hashtag";

		RequestParams params = new RequestParams();
		params.put("api_key", api_key);
		params.put("hash_tag", hash_tag);
		params.put("limit", limit);
		params.put("order_by", order_by);
		params.put("max_id", max_id);
		params.put("min_id", min_id);
		AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					Log.i("APPX MODEL", "ONSUCCESS get_about_me TAB: " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");
					ArrayList<User_tag_entity> listTag = new ArrayList<User_tag_entity>();
					ArrayList<Card_entity> listCards = new ArrayList<Card_entity>();

					JSONObject joRoot = new JSONObject(resultJsonString);
					if (joRoot.getBoolean("status")) {
						JSONArray jaCards = joRoot.getJSONArray("cards");

						for (int i = 0; i < jaCards.length(); i++) {
							Card_entity card = new Card_entity();
							JSONObject joCard = jaCards.getJSONObject(i);
							card.setCard_id(joCard.getString("card_id"));
							
							if (joCard.get("create_by") instanceof JSONObject) {
								JSONObject joCreate = joCard.getJSONObject("create_by");
								card.setCreate_by_user_name(joCreate.getString("user_name"));
								card.setCreate_by_name(joCreate.getString("name"));
								card.setCreate_by_user_join_status(joCreate.getString("user_join_status"));

								JSONObject joCreatePhoto = joCreate.getJSONObject("photo_url");
								card.setCreate_by_photo_thumbnail(joCreatePhoto.getString("thumbnail"));
								card.setCreate_by_photo_medium(joCreatePhoto.getString("medium"));
								card.setCreate_by_photo_real(joCreatePhoto.getString("real"));
							}

							JSONArray jaTag = joCard.getJSONArray("tag_to");
							listTag = new ArrayList<User_tag_entity>();
							for (int j = 0; j < jaTag.length(); j++) {
								JSONObject joTagTo = jaTag.getJSONObject(j);
								card.setAnswer_by_tag(joTagTo.getString("answer"));

								User_tag_entity user_tag = new User_tag_entity();
								JSONObject joPeople = joTagTo.getJSONObject("people");
								user_tag.setUser_id(joPeople.getString("user_id"));
								user_tag.setUser_name(joPeople.getString("user_name"));
								user_tag.setName(joPeople.getString("name"));

								JSONObject joTagPhoto = joPeople.getJSONObject("photo_url");
								user_tag.setUser_photo_profile_thumbnail(joTagPhoto.getString("thumbnail"));
								user_tag.setUser_photo_profile_medium(joTagPhoto.getString("medium"));
								user_tag.setUser_photo_profile_real(joTagPhoto.getString("real"));
								listTag.add(user_tag);
							}

							card.setCard_tag_to(listTag);
							card.setCard_type(joCard.getString("card_type"));
							card.setQuestion(joCard.getString("question"));
							card.setAnswer_by_me(joCard.getString("answer_by_me"));
							card.setAnswer_count(joCard.getInt("answer_count"));
							listCards.add(card);
						}
						hashtagCardActivity.onGetHashtagCardsReceived(listCards, true, "");
					} else {
						hashtagCardActivity.onGetHashtagCardsReceived(null, false, "");
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					hashtagCardActivity.onGetHashtagCardsReceived(null, false, hashtagCardActivity.getResources().getString(R.string.error_connect));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (hashtagCardActivity != null)
					hashtagCardActivity.onGetHashtagCardsReceived(null, false, hashtagCardActivity.getResources().getString(R.string.error_connect));
			}
		});
	}
		
	/**
	 * Lists the user's hashtags for hashtagTypeActivity, keeping id, name and count, with the
	 * count stored as text.
	 */
	public void getMyHashtagType(String api_key) throws JSONException {
		String url = "api/card/myHashtag";

		RequestParams params = new RequestParams();
		params.put("api_key", api_key);
		AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					Log.i("APPX MODEL", "ONSUCCESS get my hash tag: " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");

					listHashtag = new ArrayList<Hashtag_entity>();
					JSONObject joRoot = new JSONObject(resultJsonString);
					if (joRoot.getBoolean("status")) {
						JSONArray jaHashtagType = joRoot.getJSONArray("myHashtag");
						for (int i = 0; i < jaHashtagType.length(); i++) {
							Hashtag_entity hashtag = new Hashtag_entity();
							JSONObject joHashtag = jaHashtagType.getJSONObject(i);
							hashtag.setId(joHashtag.getString("hashtag_id"));
							hashtag.setName(joHashtag.getString("hashtag_name"));
							hashtag.setCount(joHashtag.getString("hashtag_count"));
							listHashtag.add(hashtag);
						}
						// An empty myHashtag array still counts as success and hands over an empty
						// list.
						hashtagTypeActivity.onGetHashtagTypeReceived(listHashtag, true, "");
					} else {
						hashtagTypeActivity.onGetHashtagTypeReceived(null, false, "");
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					hashtagTypeActivity.onGetHashtagTypeReceived(null, false, hashtagTypeActivity.getResources().getString(R.string.error_connect));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (hashtagTypeActivity != null)
					hashtagTypeActivity.onGetHashtagTypeReceived(null, false, hashtagTypeActivity.getResources().getString(R.string.error_connect));
			}
		});
	}
	
	// ================ GET LEADER BOARD ====================== //
	public void getLeaderBoard(String api_key,String level) throws JSONException {
		// Loads the ranking for the given level plus the caller's own rank for
		// leaderBoardActivity. Success needs both leader_board and my_rank; a missing my_rank
		// throws and reports the connection error with no list.
		String url = "api/user/leaderBoard";

		RequestParams params = new RequestParams();
		params.put("api_key", api_key);
		params.put("level", level);
		Log.i("MODEL GETLEADERBOARD", "parameter : " + url + " :: " + api_key +" :: " + level);
		AppxRestClient.get(url,params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				try {
					Log.i("APPX MODEL", "ONSUCCESS get leader board : " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");

					listLeaderboard = new ArrayList<LeaderBoard_entity>();
					JSONObject joRoot = new JSONObject(resultJsonString);
					if (joRoot.getBoolean("status")) {
						JSONArray jaLeaderBoard = joRoot.getJSONArray("leader_board");
						for (int i = 0; i < jaLeaderBoard.length(); i++) {
							JSONObject joLeaderBoard = jaLeaderBoard.getJSONObject(i);
							LeaderBoard_entity leaderBoardEnt = new LeaderBoard_entity();
							leaderBoardEnt.setRank(joLeaderBoard.getInt("rank"));
							leaderBoardEnt.setCard_count(joLeaderBoard.getInt("card_count"));

							JSONObject joUser = joLeaderBoard.getJSONObject("user");
							leaderBoardEnt.setUser_id(joUser.getString("user_id"));
							leaderBoardEnt.setName(joUser.getString("name"));
							leaderBoardEnt.setUsername(joUser.getString("user_name"));


							JSONObject joPhotos = joUser.getJSONObject("photo_url");
							leaderBoardEnt.setUser_photo_thumbnail(joPhotos.getString("thumbnail"));
							leaderBoardEnt.setUser_photo_medium(joPhotos.getString("medium"));
							leaderBoardEnt.setUser_photo_real(joPhotos.getString("real"));
							leaderBoardEnt.setUser_join_status(joUser.getString("user_join_status"));
							// This overwrites the card_count read from the rank entry with the one
							// inside user, so the user's value is what remains: an entry count of
							// 5 with a user count of 7 gives 7.
							leaderBoardEnt.setCard_count(joUser.getInt("card_count"));
							leaderBoardEnt.setCountry_name(joUser.getString("country_name"));
							listLeaderboard.add(leaderBoardEnt);
						}

						LeaderBoard_entity myLeaderBoardEnt = new LeaderBoard_entity();
						JSONObject joMyRank = joRoot.getJSONObject("my_rank");
						myLeaderBoardEnt.setRank(joMyRank.getInt("rank"));
						myLeaderBoardEnt.setCard_count(joMyRank.getInt("card_count"));

						JSONObject joMyUser = joMyRank.getJSONObject("user");
						myLeaderBoardEnt.setUser_id(joMyUser.getString("user_id"));
						myLeaderBoardEnt.setName(joMyUser.getString("name"));
						myLeaderBoardEnt.setUsername(joMyUser.getString("user_name"));

						JSONObject joMyPhotos = joMyUser.getJSONObject("photo_url");
						myLeaderBoardEnt.setUser_photo_thumbnail(joMyPhotos.getString("thumbnail"));
						myLeaderBoardEnt.setUser_photo_medium(joMyPhotos.getString("medium"));
						myLeaderBoardEnt.setUser_photo_real(joMyPhotos.getString("real"));
						myLeaderBoardEnt.setUser_join_status(joMyUser.getString("user_join_status"));
						// The same overwrite applies to the caller's own rank: the user object's
						// card_count replaces the rank-level one.
						myLeaderBoardEnt.setCard_count(joMyUser.getInt("card_count"));
						myLeaderBoardEnt.setCountry_name(joMyUser.getString("country_name"));

						leaderBoardActivity.onLeaderBoardDataReceived(true, "", listLeaderboard, myLeaderBoardEnt);
					} else {
						leaderBoardActivity.onLeaderBoardDataReceived(false, "", null, null);
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					leaderBoardActivity.onLeaderBoardDataReceived(false, leaderBoardActivity.getResources().getString(R.string.error_connect), null, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (leaderBoardActivity != null)
					leaderBoardActivity.onLeaderBoardDataReceived(false, leaderBoardActivity.getResources().getString(R.string.error_connect), null, null);
			}
		});
	}
	
	// *** POST INVITES USER *** //
	public void postInvites(String api_key, JSONArray user_ids) throws JSONException {
		// Sends the selected user ids as an invites list. fragmentFriends must be attached, since
		// its activity supplies the Context before the request is sent.
		String url = "api/user/invites?api_key=" + api_key;
		JSONObject jsonParams = new JSONObject();
		jsonParams.put("user_ids", user_ids);

		StringEntity entity = null;

		try {
			entity = new StringEntity(jsonParams.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "user_ids: " + user_ids + " api_key: " + api_key + " question : " );

		AppxRestClient.post(fragmentFriends.getActivity().getApplicationContext(), url, entity, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);

				try {
					String resultJsonString = new String(responseBody, "UTF-8");
					try {
						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							// As in create_card, the status value is passed as text, "true" or
							// "false", rather than a server message.
							fragmentFriends.onStatusInvitesReceived(true, joRoot.getString("status"));
						} else {
							fragmentFriends.onStatusInvitesReceived(false, joRoot.getString("status"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);

				if (responseBody != null){
					try {
						Log.e(TAG, "error invites user" + new String(responseBody, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
				// The error text comes from the activity's resources, and it is sent only while
				// the fragment is attached.
				if (fragmentFriends.getActivity() != null)
					fragmentFriends.onStatusInvitesReceived(false, fragmentFriends.getActivity().getResources().getString(R.string.error_connect));
			}

		});
	}
	
	// *** UPDATE FRIENDS *** //
	public void postUpdateFriends(String api_key, JSONArray user_ids) throws JSONException {
		// Sends user ids to the updateSosial endpoint. Results are only logged, and no screen
		// callback is made on any path.
		String url = "api/user/updateSosial?api_key=" + api_key;
		JSONObject jsonParams = new JSONObject();
		jsonParams.put("user_ids", user_ids);

		StringEntity entity = null;

		try {
			entity = new StringEntity(jsonParams.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "url : " + url + " user_ids: " + user_ids + " api_key: " + api_key );

		// Nothing is sent when the timeline fragment has no activity, because the Context comes
		// from it.
		if (fragmentCardAct.getActivity() != null) {
			AppxRestClient.post(fragmentCardAct.getActivity().getApplicationContext(), url, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					if (responseBody != null){
						try {
							Log.i(TAG, "succes update friends" + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);

					if (responseBody != null){
						try {
							Log.e(TAG, "error update friends" + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
				}

			});
		}
	}

	// ================ CHECK UPDATE ======================== //
	public void checkUpdate(String api_key, String version_code, final MainActivity mActivity) throws JSONException {
		// Asks whether the given version_code needs an update. A true status passes the server's
		// type string to the passed MainActivity; a false status or a failure passes false with
		// empty text. A JSON error sends no callback.
		String url = "api/app/update";

		RequestParams params = new RequestParams();
		params.put("api_key", api_key);
		params.put("version_code", version_code);

		Log.i(TAG, "CHECK UPDATE URL : " + url + "?api_key=" + api_key + "&version_code=" + version_code);
		AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					String resultJsonString = new String(responseBody, "UTF-8");
					Log.i(TAG, "CHECK UPDATE : " + resultJsonString);
					JSONObject jObj = new JSONObject(resultJsonString);
					if (jObj.getBoolean("status")) {
						mActivity.OnUpdateReceived(true, jObj.getString("type"));
					} else {
						mActivity.OnUpdateReceived(false, "");
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					try {
						String resultJsonString = new String(responseBody, "UTF-8");
						Log.i(TAG, "CHECK UPDATE : " + resultJsonString);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				mActivity.OnUpdateReceived(false, "");
			}

		});
	}
	
	// ================ TAB CARD PAGE REGISTER ===================== //
	public void get_card_register(String api_key, final PageAnswerCard actv) throws JSONException {
		// Loads the starter question cards for the given PageAnswerCard. Unlike most parsers here,
		// a JSON error reports false with empty text instead of the connection message.
		String url = "api/card/createTopicCardRegister";

		RequestParams params = new RequestParams();
		params.put("api_key", api_key);

		AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				try {
					Log.i("APPX MODEL", "ONSUCCESS GET CARD : " + new String(responseBody, "UTF-8"));
					String resultJsonString = new String(responseBody, "UTF-8");
					try {
						listCard = new ArrayList<Card_entity>();

						JSONObject joRoot = new JSONObject(resultJsonString);
						if (joRoot.getBoolean("status")) {
							JSONArray jaArray = joRoot.getJSONArray("cards");
							for (int i = 0; i < jaArray.length(); i++) {
								JSONObject joListCard = jaArray.getJSONObject(i);
								Card_entity card = new Card_entity();
								card.setCard_id(joListCard.getString("card_id"));

								if (joListCard.get("create_by") instanceof JSONObject) {
									JSONObject joCreateBy = joListCard.getJSONObject("create_by");
									card.setCreate_by_user_name(joCreateBy.getString("user_name"));
									card.setCreate_by_name(joCreateBy.getString("name"));

									JSONObject joCreateByPhotoUrl = joCreateBy.getJSONObject("photo_url");
									card.setCreate_by_photo_thumbnail(joCreateByPhotoUrl.getString("thumbnail"));
									card.setCreate_by_photo_medium(joCreateByPhotoUrl.getString("medium"));
									card.setCreate_by_photo_real(joCreateByPhotoUrl.getString("real"));
									card.setCreate_by_user_join_status(joCreateBy.getString("user_join_status"));
								}

								JSONArray jaTagTo = joListCard.getJSONArray("tag_to");
								ArrayList<User_tag_entity> userTagTo = new ArrayList<User_tag_entity>();
								for (int j = 0; j < jaTagTo.length(); j++) {
									User_tag_entity user = new User_tag_entity();
									JSONObject joUserTagTo = jaTagTo.getJSONObject(j);
									user.setUser_answer(joUserTagTo.getString("answer"));

									JSONObject joPeople = joUserTagTo.getJSONObject("people");
									user.setUser_id(joPeople.getString("user_id"));
									user.setUser_name(joPeople.getString("user_name"));
									user.setName(joPeople.getString("name"));

									JSONObject joPhoto = joPeople.getJSONObject("photo_url");
									user.setUser_photo_profile_thumbnail(joPhoto.getString("thumbnail"));
									user.setUser_photo_profile_medium(joPhoto.getString("medium"));
									user.setUser_photo_profile_real(joPhoto.getString("real"));
									userTagTo.add(user);
								}
								card.setCard_tag_to(userTagTo);

								card.setCard_type(joListCard.getString("card_type"));
								card.setQuestion(joListCard.getString("question"));
								card.setAnswer_by_me(joListCard.getString("answer_by_me"));
								// answer_count is parsed from its text form, as in the timeline,
								// so "2" and 2 both give 2.
								card.setAnswer_count(Integer.valueOf(joListCard.getString("answer_count")));
								listCard.add(card);
							}
							actv.onDataAllQuestionReceived(listCard, true, "");
						} else {
							actv.onDataAllQuestionReceived(null, false, "");
						}

					} catch (JSONException e) {
						actv.onDataAllQuestionReceived(null, false, "");
					}
				} catch (UnsupportedEncodingException e) {

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// act is used directly, so the activity supplies the error text without a null
				// check.
				actv.onDataAllQuestionReceived(null, false, actv.getResources().getString(R.string.error_connect));
			}

		});
	}
		
		// ========== MULTI ANSWER CARD PAGE REGISTER ======================== //
		public void multi_answer(String api_key, JSONArray answer, final PageAnswerCard actv) throws JSONException {
			// Posts several answers at once under the answer_many key, with each array element
			// passed through unchanged. The body uses the default StringEntity constructor rather
			// than an explicit UTF-8 charset.
			String url = "api/card/answerMany?api_key=" + api_key;
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("answer_many", answer);
			
			StringEntity entity = null;

			try {
				entity = new StringEntity(jsonParams.toString());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "params " + entity);

			AppxRestClient.post(actv.getApplicationContext(), url, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					try {
						String resultJsonString = new String(responseBody, "UTF-8");
						Log.i(TAG, "multi answer card " + resultJsonString);
						try {
							JSONObject joRoot = new JSONObject(resultJsonString);
							// status is passed straight through. A missing status throws, and is
							// reported as a failure.
							actv.onPostAnswerCardsData(joRoot.getBoolean("status"));

						} catch (JSONException e) {
							e.printStackTrace();
							actv.onPostAnswerCardsData(false);
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);

					if (responseBody != null) {
						try {
							Log.e(TAG, "error multi answer card" + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
					actv.onPostAnswerCardsData(false);
				}

			});
		}
		
		// ========== MULTI CREATE CARD PAGE CREATE ===================== //
		public void multi_create(String api_key, JSONArray create, final PageCreateCard actv) throws JSONException {
			// Posts several new cards at once under create_many, encoded as UTF-8, and reports to
			// the passed PageCreateCard.
			String url = "api/card/createMany?api_key=" + api_key;
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("create_many", create);

			StringEntity entity = null;

			try {
				entity = new StringEntity(jsonParams.toString(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i(TAG, "params " + entity);
			AppxRestClient.post(actv.getApplicationContext(), url, entity, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					try {
						String resultJsonString = new String(responseBody, "UTF-8");
						Log.i(TAG, "multi create card " + resultJsonString);
						try {
							JSONObject joRoot = new JSONObject(resultJsonString);
							if (joRoot.getBoolean("status")) {
								actv.onStatusCreateCardReceived(true, joRoot.getString("status"));
							} else {
								actv.onStatusCreateCardReceived(false, joRoot.getString("status"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// JSON errors here report false with empty text, so the screen hears
							// back on every path except an encoding error.
							actv.onStatusCreateCardReceived(false, "");
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					if (responseBody != null){
						try {
							Log.e(TAG, "error multi create card" + new String(responseBody, "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}
					actv.onStatusCreateCardReceived(false, "");
				}

			});
		}

		/**
		 * Sends a refreshed token pair as query parameters on a GET. No screen is needed, and the
		 * result is only logged.
		 */
		public void updateToken(String api_key, String token, String token_secret) throws JSONException {
			String url = "api/user/updateTwitterToken";

			RequestParams params = new RequestParams();
			params.put("api_key", api_key);
			params.put("token", token);
			params.put("token_secret", token_secret);

			AppxRestClient.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);

					try {

						Log.i(TAG, "UPDATE TOKEN" + new String(responseBody, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);

				}
			});

		}

		/**
		 * Posts in this class pass an application Context to AppxRestClient, while the GET calls
		 * pass no Context at all.
		 */
		public void cancelRequest(Context ctx, boolean mayInterruptIfRunning) {
			// The context and mayInterruptIfRunning are passed to AppxRestClient.cancel unchanged.
			AppxRestClient.cancel(ctx, mayInterruptIfRunning);
			
		}
}
