/*
 * Binds a list of cards to rows of a list view, recycling row views through ViewHolder objects
 * kept in each row's tag. getView reads the card at the row's position and loads the first tagged
 * user's photo and the creator's photo through the application's image loader. It then sets the
 * question and answer count, and picks button backgrounds and answer icons from the current user's
 * answer and the tagged user's answer. Every tap reaches the CardListener as the row position plus
 * an action string, so the owner decides what each action does; setData swaps in a new list and
 * redraws.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldelin.tagyou.AppXAplication;
import com.weldelin.tagyou.FragmentCardActivity;
import com.weldelin.tagyou.R;
import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.helper.Font;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.SessionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class CardAdapter extends BaseAdapter{
	
	
	private Activity mActivity;
	private ArrayList<Card_entity> arrCardList;
	private LayoutInflater inflater = null;

	//index button choice
	static final int NONE=0;
	/**
	 * NONE to QUEST are 0 to 3, and each selects a branch of setAnswer.
	 */
	static final int YES=NONE+1;
	static final int NO=YES+1;
	static final int QUEST=NO+1;
	
	/**
	 * Reassigned on every getView call, so it holds only the row bound last; the click listeners
	 * use pos, not this field.
	 */
	private Card_entity card_entity;
	
	//interface click
	private CardListener listener;
	/**
	 * Receives the row position and one of the action strings update, profil, negatif, positif,
	 * ask, card, twitter or photo_profil.
	 */
	public interface CardListener
	{
		public void onSelect(int position, String action);
	}
	
	
	private DisplayImageOptions option;  
	private String TAG = "Adapter Card";
	
	private AppXAplication xApp;
	private SessionManager session=null; 
	
	/**
	 * The fragment must be attached, since its activity supplies the session, inflater and
	 * application; the list is kept by reference, so changes to it show after
	 * notifyDataSetChanged.
	 */
	public CardAdapter(FragmentCardActivity fragment_card, ArrayList<Card_entity> arr_card_list, CardListener listener) {
		session = new SessionManager(fragment_card.getActivity());
		mActivity = fragment_card.getActivity();
		arrCardList = arr_card_list;
		inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.listener = listener;
		xApp = (AppXAplication) mActivity.getApplicationContext();

	}

	@Override
	public int getCount() {
		return arrCardList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return arrCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across data changes.
		return position;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup arg2) {
		
		View vi = convertView;
		final ViewHolder holder;

		// A new row is inflated and its views looked up once; recycled rows reuse the holder
		// stored in their tag.
		if (convertView == null) {
			
			holder = new ViewHolder();
			vi = inflater.inflate(R.layout.item_list_card, null);
			
			holder.photo_user = (ImageView) vi.findViewById(R.id.imgItemPhoto);
			holder.logo_true = (ImageView) vi.findViewById(R.id.imgPositif);
			holder.logo_false = (ImageView) vi.findViewById(R.id.imgNegatif);
			holder.logo_twitter = (ImageView) vi.findViewById(R.id.imgItemTwitterLogo);
			holder.logo_quest = (ImageView) vi.findViewById(R.id.imgItemQuestionMark);
			holder.btn_negatif  = (Button) vi.findViewById(R.id.btnItemNegatifCard);
			holder.btn_positif = (Button) vi.findViewById(R.id.btnItemPositifCard);
		
			holder.item_answered= (FontTextView) vi.findViewById(R.id.listCard_txtItemAnswered);
			holder.item_question = (FontTextView) vi.findViewById(R.id.txtItemQuestion);
			holder.ll_content =  (LinearLayout)vi.findViewById(R.id.llContentCard);
			holder.photo_creator = (ImageView) vi.findViewById(R.id.imgItemCreator);
			
			holder.ll_user_answered=(LinearLayout) vi.findViewById(R.id.ll_user_has_answered);
			holder.tv_name_user_tag = (FontTextView) vi.findViewById(R.id.listCard_tv_user_tag_name);
			holder.tv_user_answer = (FontTextView) vi.findViewById(R.id.listCard_tv_user_tag_answer);
			holder.tv_user_has_answer = (FontTextView) vi.findViewById(R.id.listCard_tv_user_tag_has_answered);
			
			// Fonts are set only when a row is inflated, since recycled rows keep them.
			holder.btn_positif.setTypeface(Font.TYPEFACE.Regular(mActivity));
			holder.btn_negatif.setTypeface(Font.TYPEFACE.Regular(mActivity));
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		
		
		//get card entities
		card_entity = arrCardList.get(pos);
		// Display options are fetched on every bind and also used for the creator photo.
		option = xApp.option();
		// Shows the first tagged user's photo, so every card needs at least one tagged user; a
		// failed load is reported to the listener as update for this row.
		xApp.imgLoader.displayImage(card_entity.getCard_tag_to().get(0).getUser_photo_profile_real(),  holder.photo_user,  option,  new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				Log.i(TAG,"FAILED URL : "+imageUri);
				listener.onSelect(pos, "update");
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
		// The question is rendered as HTML, and LinkMovementMethod makes its links tappable.
		holder.item_question.setText(Html.fromHtml(card_entity.getQuestion()));
		holder.item_question.setMovementMethod(LinkMovementMethod.getInstance());
		// For an answer count of 5 this reads +5 followed by the has-answered text.
		holder.item_answered.setText("+"+card_entity.getAnswer_count()+" "+mActivity.getResources().getString(R.string.text_has_answered));
		// Hidden first because a recycled row may still show the previous card's tagged answer.
		holder.ll_user_answered.setVisibility(View.GONE);
		//begin set field
			
		//foto creator check 
		if(card_entity.getCreate_by_name().length() != 0){
			xApp.imgLoader.displayImage(card_entity.getCreate_by_photo_medium(),  holder.photo_creator,  option);
		}else{
			holder.photo_creator.setImageResource(R.drawable.icon_anonym);
		}
		
		//field answer check result value
		if(card_entity.getAnswer_by_me().equalsIgnoreCase("Y")){
			holder.btn_positif.setBackgroundResource(R.drawable.item_question_btn_true_selected);
			holder.btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		} else if(card_entity.getAnswer_by_me().equalsIgnoreCase("N")){
			holder.btn_negatif.setBackgroundResource(R.drawable.item_question_btn_false_selected);
			holder.btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		} else{
			holder.btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
			holder.btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		}
		
		// The text "null" in answer_by_me means the current user has not answered; the tagged
		// user's answer is revealed only after the current user answers, and only when that user
		// is not the tagged user.
		if(!card_entity.getAnswer_by_me().equals("null")){
			if (!session.getUserDetails().get("key_id_user").equalsIgnoreCase(card_entity.getCard_tag_to().get(0).getUser_id())) {
				holder.ll_user_answered.setVisibility(View.VISIBLE);
				
				// Y, N and "null" show the yes, no and question icons with the tagged user's name;
				// any other value hides the block.
				if(card_entity.getCard_tag_to().get(0).getUser_answer().equalsIgnoreCase("Y")){
					setAnswer(holder, YES);
					setUserAnswer(holder, card_entity);
				} else if(card_entity.getCard_tag_to().get(0).getUser_answer().equalsIgnoreCase("N")){
					setAnswer(holder, NO);
					setUserAnswer(holder, card_entity);
				} else if(card_entity.getCard_tag_to().get(0).getUser_answer().equals("null")){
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
	
		//end set field		
		
	
		 //set click listener view	
		 holder.photo_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onSelect(pos, "profil");
			}
		});
		 
		 
		
		 holder.btn_negatif.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onSelect(pos, "negatif");
					
					// The background changes at once, after the listener has been told, without
					// waiting for any result.
					holder.btn_negatif.setBackgroundResource(R.drawable.item_question_btn_false_selected);	
					holder.btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
					
				}
			});
		 
		 holder.btn_positif.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onSelect(pos, "positif");
					holder.btn_positif.setBackgroundResource(R.drawable.item_question_btn_true_selected);
					holder.btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
				}
			});
		 
		 holder.logo_quest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onSelect(pos, "ask");
				}
			});
		 
		 holder.ll_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onSelect(pos, "card");
				}
			});
		 
		 
		 holder.logo_twitter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onSelect(pos, "twitter");
				}
			});
		 
		 holder.photo_creator.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					listener.onSelect(pos, "photo_profil");
					// Returning false reports the long click as not consumed.
					return false;
				}
		    });
		 
		 
		 holder.item_question.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// only treat it as a card click when no text is selected
					if(holder.item_question.getSelectionStart() == -1 && holder.item_question.getSelectionEnd() == -1){
						listener.onSelect(pos, "card");
					}
				}
			});
		 
		 
		return vi;
		
	}
	
	
	/**
	 * Toggles the true, false and question icons; the twitter icon shows for YES, NO and QUEST and
	 * hides for NONE, and unknown values change nothing.
	 */
	private void setAnswer(ViewHolder holder, int answer){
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
	 * "null" gives the hasn't-answered text with an empty answer; any other value gives the
	 * has-answered text plus yes for Y and no otherwise.
	 */
	private void setUserAnswer(ViewHolder holder, Card_entity card_ent){
		holder.tv_name_user_tag.setText(card_ent.getCard_tag_to().get(0).getUser_name());
		if(card_ent.getCard_tag_to().get(0).getUser_answer().equals("null")){
			holder.tv_user_has_answer.setText(" "+mActivity.getResources().getString(R.string.text_hasnt_answered));
			holder.tv_user_answer.setText("");
		} else {
			holder.tv_user_has_answer.setText(" "+mActivity.getResources().getString(R.string.text_has_answered));
			
			if(card_ent.getCard_tag_to().get(0).getUser_answer().equalsIgnoreCase("Y")){		
				holder.tv_user_answer.setText(mActivity.getResources().getString(R.string.text_yes));
			} else {
				holder.tv_user_answer.setText(mActivity.getResources().getString(R.string.text_no));
			}
		}
	}
	
	/**
	 * Replaces the list reference and redraws the visible rows.
	 */
	public void setData(ArrayList<Card_entity> cards) {
		arrCardList = cards;
		notifyDataSetChanged();
	}
	
	/**
	 * Views of one row, looked up once at inflation and kept in the row's tag.
	 */
	public static class ViewHolder {
		public ImageView photo_user, logo_true, logo_false, logo_twitter, logo_quest, photo_creator;
		public FontTextView item_question,item_answered;
		public Button btn_negatif, btn_positif;
		public LinearLayout ll_content;
		public LinearLayout ll_user_answered;
		public FontTextView tv_name_user_tag, tv_user_answer, tv_user_has_answer;
	}
	
}
