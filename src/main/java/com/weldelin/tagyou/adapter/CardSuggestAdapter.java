/*
 * Binds a mixed feed of timeline items into a ListView. Ordinary question cards use one row
 * layout, and suggestion rows use another that hosts a nested list of cards. getView picks the
 * layout from each item's type and caches the child views in a ViewHolder stored as the row tag.
 * It then fills the row through set_content_normal or set_content_suggest. Every user action
 * leaves through a single CardListener callback as a row position plus an action string, and the
 * nested suggestion list reports back through the lstnr field. Answer state is read from string
 * fields holding "Y", "N" or the literal text "null".
 */
package com.weldelin.tagyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weldelin.tagyou.AppXAplication;
import com.weldelin.tagyou.FragmentCardActivity;
import com.weldelin.tagyou.R;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.entity.Card_suggest_entity;
import com.weldelin.tagyou.entity.Timeline_entity;
import com.weldelin.tagyou.entity.User_entity;
import com.weldelin.tagyou.entity.User_tag_entity;
import com.weldelin.tagyou.helper.Font;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.SessionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class CardSuggestAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private ArrayList<Timeline_entity> arrTimelineList;
	private String TAG = "Adapter Card";
	private SessionManager session = null;
	private Activity mActivity;
	/**
	 * Overwritten on every getView call, so it only holds the item being bound at that moment.
	 */
	private Timeline_entity timeline_entity;
	/**
	 * Refreshed from xApp.option() each time a normal card is bound, and read again as it stands
	 * by set_content_suggest.
	 */
	private DisplayImageOptions options;
	static final int TYPE_NORMAL = 0;
	static final int TYPE_SUGGEST = 1;
	/**
	 * Codes understood by setAnswer: NONE is 0, YES 1, NO 2, QUEST 3. They share numeric values
	 * with the view type constants but form a separate set.
	 */
	static final int NONE = 0, YES = NONE + 1, NO = YES + 1, QUEST = NO + 1;

	private CardListener listener;
	private AppXAplication xApp;

	/**
	 * One holder type serves both layouts; only the fields belonging to the inflated layout are
	 * assigned, and the others stay null for that row.
	 */
	public static class ViewHolder {
		public ImageView photo_user;

		public Button btn_negatif;
		public Button btn_positif;

		public FontTextView item_answered;
		public FontTextView item_question;

		public ImageView logo_true;
		public ImageView logo_false;
		public ImageView logo_quest;
		public ImageView logo_twitter;

		public ImageView photo_creator;
		public LinearLayout ll_content;

		public LinearLayout ll_user_answered;
		public FontTextView tv_name_user_tag;
		public FontTextView tv_user_answer;
		public FontTextView tv_user_has_answer;

		public ImageView suggest_photo_user;
		public FontTextView suggest_username;
		public ListView suggest_list;
		public LinearLayout suggest_content;

	}

	/**
	 * The session and the inflater both come from the fragment's activity, so the fragment must be
	 * attached when the adapter is built. The cast of the application context gives access to the
	 * shared image loader and its display options.
	 */
	public CardSuggestAdapter(FragmentCardActivity fragment_card,
			ArrayList<Timeline_entity> arr_timeline_list,
			CardListener listener) {

		session = new SessionManager(fragment_card.getActivity());
		mActivity = fragment_card.getActivity();
		arrTimelineList = arr_timeline_list;
		inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.listener = listener;
		this.xApp = (AppXAplication) mActivity.getApplicationContext();

	}

	@Override
	public int getCount() {
		return arrTimelineList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrTimelineList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Two view types make the ListView keep separate recycle pools, so a convertView handed to
	 * getView always comes from a row of the same type as the position.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type value other than 0 is treated as a suggestion row, which matches the check
		// getView uses when choosing how to fill the row.
		return arrTimelineList.get(position).getType() == TYPE_NORMAL ? TYPE_NORMAL
				: TYPE_SUGGEST;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View vi = convertView;

		if (convertView == null) {
			holder = new ViewHolder();

			switch (getItemViewType(pos)) {
			case TYPE_NORMAL:
				vi = inflater.inflate(R.layout.item_list_card, null);

				holder.photo_user = (ImageView) vi
						.findViewById(R.id.imgItemPhoto);
				holder.logo_true = (ImageView) vi.findViewById(R.id.imgPositif);
				holder.logo_false = (ImageView) vi.findViewById(R.id.imgNegatif);
				holder.logo_twitter = (ImageView) vi
						.findViewById(R.id.imgItemTwitterLogo);
				holder.logo_quest = (ImageView) vi
						.findViewById(R.id.imgItemQuestionMark);

				holder.btn_negatif = (Button) vi
						.findViewById(R.id.btnItemNegatifCard);
				holder.btn_positif = (Button) vi
						.findViewById(R.id.btnItemPositifCard);

				holder.item_answered = (FontTextView) vi
						.findViewById(R.id.listCard_txtItemAnswered);
				holder.item_question = (FontTextView) vi
						.findViewById(R.id.txtItemQuestion);
				holder.ll_content = (LinearLayout) vi
						.findViewById(R.id.llContentCard);

				holder.photo_creator = (ImageView) vi.findViewById(R.id.imgItemCreator);
				holder.ll_user_answered = (LinearLayout) vi
						.findViewById(R.id.ll_user_has_answered);
				holder.tv_name_user_tag = (FontTextView) vi
						.findViewById(R.id.listCard_tv_user_tag_name);
				holder.tv_user_answer = (FontTextView) vi
						.findViewById(R.id.listCard_tv_user_tag_answer);
				holder.tv_user_has_answer = (FontTextView) vi
						.findViewById(R.id.listCard_tv_user_tag_has_answered);

				// Typefaces are set only at inflation because a recycled row keeps them.
				holder.btn_positif.setTypeface(Font.TYPEFACE.Regular(mActivity));
				holder.btn_negatif.setTypeface(Font.TYPEFACE.Regular(mActivity));

				break;

			case TYPE_SUGGEST:
				vi = inflater.inflate(R.layout.item_list_card_suggest, null);

				holder.suggest_photo_user = (ImageView) vi
						.findViewById(R.id.suggest_imgItemPhoto);
				holder.suggest_username = (FontTextView) vi
						.findViewById(R.id.suggest_tvItemUsername);
				holder.suggest_list = (ListView) vi
						.findViewById(R.id.suggest_lv_qst);
				holder.suggest_content = (LinearLayout) vi
						.findViewById(R.id.suggest_llContentCard);

				break;

			default:
				break;
			}
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		// The holder fields used next exist only for the matching layout, so this type test must
		// stay in step with getItemViewType.
		timeline_entity = arrTimelineList.get(pos);
		if (timeline_entity.getType() == TYPE_NORMAL) {
			set_content_normal(holder, timeline_entity.getCardEntity(), pos);
		} else {
			set_content_suggest(holder, timeline_entity.getCardSuggestEntity(),
					pos);
		}

		return vi;
	}

	private void set_content_normal(final ViewHolder holder,
			Card_entity card_entity, final int pos) {

		this.options = xApp.option();

		// Loads the first tagged user's photo, so the card needs at least one entry in
		// getCard_tag_to. If the load fails, the listener receives "update" for this position with
		// 0 as the third argument.
		xApp.imgLoader.displayImage(card_entity.getCard_tag_to().get(0)
				.getUser_photo_profile_real(), holder.photo_user, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Log.i(TAG, "FAILED URL : " + imageUri);
						listener.onSelect(pos, "update", 0);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		holder.item_question.setText(Html.fromHtml(card_entity.getQuestion()));
		holder.item_question.setMovementMethod(LinkMovementMethod.getInstance());
		// For example, an answer count of 5 shows "+5 " followed by the has-answered string.
		holder.item_answered.setText("+" + card_entity.getAnswer_count() + " "
				+ mActivity.getResources().getString(R.string.text_has_answered));

		// Hidden first because a recycled row may still show the panel from an earlier card; only
		// the branches below make it visible again.
		holder.ll_user_answered.setVisibility(View.GONE);
		// An empty creator name falls back to the anonymous icon instead of loading a photo.
		if (card_entity.getCreate_by_name().length() != 0) {
			xApp.imgLoader.displayImage(card_entity.getCreate_by_photo_medium(),
					holder.photo_creator, options);
		} else {
			holder.photo_creator.setImageResource(R.drawable.icon_anonym);
		}

		// Button backgrounds mirror the current user's own answer, compared ignoring case. "Y"
		// highlights the positive button, "N" highlights the negative one, and any other value
		// leaves both unselected.
		if (card_entity.getAnswer_by_me().equalsIgnoreCase("Y")) {
			holder.btn_positif
					.setBackgroundResource(R.drawable.item_question_btn_true_selected);
			holder.btn_negatif
					.setBackgroundResource(R.drawable.item_question_btn_unselected);
		} else if (card_entity.getAnswer_by_me().equalsIgnoreCase("N")) {
			holder.btn_negatif
					.setBackgroundResource(R.drawable.item_question_btn_false_selected);
			holder.btn_positif
					.setBackgroundResource(R.drawable.item_question_btn_unselected);
		} else {
			holder.btn_positif
					.setBackgroundResource(R.drawable.item_question_btn_unselected);
			holder.btn_negatif
					.setBackgroundResource(R.drawable.item_question_btn_unselected);
		}

		// The tagged user's panel appears only when the current user's own answer is not the text
		// "null" and the current user's session id ("key_id_user") differs from the tagged user's
		// id. For example, with own answer "N" and tagged answer "y", the panel shows the true and
		// twitter logos and reads name, has-answered, yes. A tagged answer other than Y, N or
		// "null" hides the panel.
		if (!card_entity.getAnswer_by_me().equals("null")) {
			if (!session.getUserDetails().get("key_id_user")
					.equalsIgnoreCase(
							card_entity.getCard_tag_to().get(0).getUser_id())) {
				holder.ll_user_answered.setVisibility(View.VISIBLE);
				if (card_entity.getCard_tag_to().get(0).getUser_answer()
						.equalsIgnoreCase("Y")) {
					setAnswer(holder, YES);
					setUserAnswer(holder, card_entity);
				} else if (card_entity.getCard_tag_to().get(0).getUser_answer()
						.equalsIgnoreCase("N")) {
					setAnswer(holder, NO);
					setUserAnswer(holder, card_entity);
				} else if (card_entity.getCard_tag_to().get(0).getUser_answer()
						.equals("null")) {
					setAnswer(holder, QUEST);
					setUserAnswer(holder, card_entity);
				} else {
					holder.ll_user_answered.setVisibility(View.GONE);
					setAnswer(holder, NONE);
				}
			} else {
				holder.ll_user_answered.setVisibility(View.GONE);
				setAnswer(holder, NONE);
			}

		} else {
			setAnswer(holder, NONE);
		}

		// Listeners are replaced on every bind, so a recycled row reports its current position and
		// not the one it had when first inflated.
		holder.photo_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listener.onSelect(pos, "profil", 0);
			}
		});

		// The backgrounds change at once, before the listener has acted; the next bind redraws
		// them from getAnswer_by_me.
		holder.btn_negatif.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onSelect(pos, "negatif", 0);
				holder.btn_negatif
						.setBackgroundResource(R.drawable.item_question_btn_false_selected);
				holder.btn_positif
						.setBackgroundResource(R.drawable.item_question_btn_unselected);
			}
		});

		holder.btn_positif.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onSelect(pos, "positif", 0);
				holder.btn_positif
						.setBackgroundResource(R.drawable.item_question_btn_true_selected);
				holder.btn_negatif
						.setBackgroundResource(R.drawable.item_question_btn_unselected);
			}
		});

		holder.logo_quest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onSelect(pos, "ask", 0);
			}
		});

		holder.ll_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onSelect(pos, "card", 0);
			}
		});

		holder.logo_twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onSelect(pos, "twitter", 0);
			}
		});

		holder.photo_creator.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				listener.onSelect(pos, "photo_profil", 0);
				// Returning false does not mark the long press as handled.
				return false;
			}
		});

		holder.item_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only treat as a card click when no link text is selected
				if (holder.item_question.getSelectionStart() == -1
						&& holder.item_question.getSelectionEnd() == -1) {
					listener.onSelect(pos, "card", 0);
				}
			}
		});

	}

	/**
	 * Drives the four status icons. NONE hides them all, while YES, NO and QUEST each show only
	 * their own icon plus the twitter icon. A value outside 0 to 3 leaves visibility unchanged.
	 */
	private void setAnswer(final ViewHolder holder, final int answer) {
		switch (answer) {
		case NONE:
			holder.logo_true.setVisibility(View.GONE);
			holder.logo_false.setVisibility(View.GONE);
			holder.logo_quest.setVisibility(View.GONE);
			holder.logo_twitter.setVisibility(View.GONE);
			break;
		case YES:
			holder.logo_false.setVisibility(View.GONE);
			holder.logo_true.setVisibility(View.VISIBLE);
			holder.logo_quest.setVisibility(View.GONE);
			holder.logo_twitter.setVisibility(View.VISIBLE);
			break;
		case NO:
			holder.logo_false.setVisibility(View.VISIBLE);
			holder.logo_true.setVisibility(View.GONE);
			holder.logo_quest.setVisibility(View.GONE);
			holder.logo_twitter.setVisibility(View.VISIBLE);
			break;
		case QUEST:
			holder.logo_quest.setVisibility(View.VISIBLE);
			holder.logo_true.setVisibility(View.GONE);
			holder.logo_false.setVisibility(View.GONE);
			holder.logo_twitter.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Fills the panel from the first tag entry: the user name, then a leading space and either the
	 * hasn't-answered string with an empty answer for the text "null", or the has-answered string
	 * with yes for "Y"/"y" and no for anything else.
	 */
	private void setUserAnswer(final ViewHolder holder, Card_entity card_ent) {
		holder.tv_name_user_tag.setText(card_ent.getCard_tag_to().get(0).getUser_name());
		if (card_ent.getCard_tag_to().get(0).getUser_answer().equals("null")) {
			holder.tv_user_has_answer.setText(" "
					+ mActivity.getResources().getString(
							R.string.text_hasnt_answered));
			holder.tv_user_answer.setText("");
		} else {
			holder.tv_user_has_answer.setText(" "
					+ mActivity.getResources().getString(
							R.string.text_has_answered));
			if (card_ent.getCard_tag_to().get(0).getUser_answer()
					.equalsIgnoreCase("Y")) {
				holder.tv_user_answer.setText(mActivity.getResources()
						.getString(R.string.text_yes));
			} else {
				holder.tv_user_answer.setText(mActivity.getResources()
						.getString(R.string.text_no));
			}
		}
	}

	/**
	 * Builds a new SuggestListAdapter over the suggestion's cards on every bind. It passes the row
	 * position so nested clicks can be traced back to this row.
	 */
	private void set_content_suggest(ViewHolder holder,
			Card_suggest_entity card_suggest_ent, final int pos) {

		User_entity usr_ent = card_suggest_ent.getUsrEntity();

		xApp.imgLoader.displayImage(usr_ent.getUser_photo_profile_real(),
				holder.suggest_photo_user, options);
		holder.suggest_username.setText(usr_ent.getUser_name());

		SuggestListAdapter adapter = new SuggestListAdapter(
				card_suggest_ent.getArrCardEntity(), mActivity, pos, lstnr);
		holder.suggest_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// The nested list is given a fixed height equal to its content, so all its items fit
		// inside the outer row.
		set_hight_list(holder.suggest_list, adapter);

		holder.suggest_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				listener.onSelect(pos, "suggest_profil", 0);
			}
		});
	}

	/**
	 * Turns a nested click into the outer callback: the suggestion row's position goes first, the
	 * action is "suggest_item", and the index inside the nested list becomes the third argument.
	 */
	SuggestListAdapter.DetailSuggestListener lstnr = new SuggestListAdapter.DetailSuggestListener() {

		@Override
		public void onSelect(int pos, int mPosCard) {
			listener.onSelect(mPosCard, "suggest_item", pos);
		}
	};

	// Sizes the nested list to the summed height of its items
	private void set_hight_list(ListView lv, Adapter adapter) {
		// Each item view is built fresh and measured with spec 0, meaning unspecified size in both
		// directions, and the measured heights are summed. For example, items of 120, 80 and 80 px
		// give a height of 280.
		int totalHeight = 0;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View listItem = adapter.getView(i, null, lv);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			// The extra 30 appears only in the log text and never feeds totalHeight.
			Log.e("HIGH", "HIGH i" + i + " " + (listItem.getMeasuredHeight() + (3 * 10)));
		}

		ViewGroup.LayoutParams params = lv.getLayoutParams();

		Log.e("HIGH", "TOTAL HIGH i " + totalHeight);
		Log.e("HIGH", "TOTAL DIV " + lv.getDividerHeight());
		params.height = totalHeight;
		lv.setLayoutParams(params);
		lv.requestLayout();
	}

	/**
	 * action names the tapped element, and posSugest is 0 for every action except "suggest_item",
	 * where it holds the nested item's index.
	 */
	public interface CardListener {
		public void onSelect(int pos, String action, int posSugest);
	}

}
