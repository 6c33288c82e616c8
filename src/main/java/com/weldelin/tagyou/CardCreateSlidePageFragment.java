/*
 * One page of a pager for creating cards: the user tags a friend, edits the second part of the
 * question and marks a yes or no answer. create stores the page number, card and friend list in
 * the arguments and the listener in a static field; onCreate reads them back and setContent fills
 * the views from the card. Tapping the name or photo opens a friend picker, whose choice arrives
 * in onTagTo and is reported with action "tagto". Answer taps update the card and report it with
 * action "next".
 */
package com.weldelin.tagyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.weldelin.tagyou.callback.OnTagToCallback;
import com.weldelin.tagyou.entity.CreateCard_entity;
import com.weldelin.tagyou.entity.Friends_entity;
import com.weldelin.tagyou.helper.Font;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.MsgCrouton;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.json.JSONArray;

public class CardCreateSlidePageFragment extends Fragment implements View.OnClickListener, OnTagToCallback{
    public static final String ARG_PAGE = "page";
    public static final String ARG_CARD = "card";
    public static final String ARG_FRIEND = "friend";

    private int mPageNumber;
    /**
     * Kept in step with isSelected: "Y" goes with 1, "N" with 2 and "null" with 0. setButtonAnswer
     * copies this value into the card.
     */
    private String answer_by_me = "null";
    private int isSelected = 0; // 0 = unselected; 1 = y; 2 = n;
 
    private FontTextView tv_tapto,tv_people,tv_question;
    private EditText et_quest;
    private Button btn_positif, btn_negatif;
    private CreateCard_entity mCardEnt;
    private ArrayList<Friends_entity> mArrFriend;
    private AppXAplication xApp;
    private DisplayImageOptions options;
    private MsgCrouton msgCrouton;
    private RoundedImageView iv_people;
    /**
     * Static and shared by every page; the last call to create sets it for all of them.
     */
    private static CreateListener listener;
    /**
     * Set only in onTagTo, so an empty value means no friend has been picked on this page since it
     * was created.
     */
    private String mUserId = "";
    
    public static CardCreateSlidePageFragment create(int pageNumber, CreateCard_entity card, ArrayList<Friends_entity> arrFriend, CreateListener listener) {
        CardCreateSlidePageFragment fragment = new CardCreateSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putSerializable(ARG_CARD, card);
        args.putSerializable(ARG_FRIEND, arrFriend);
        fragment.setArguments(args);
        CardCreateSlidePageFragment.listener = listener;
        return fragment;
    }

    public CardCreateSlidePageFragment() {    	
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
        mCardEnt = (CreateCard_entity) getArguments().getSerializable(ARG_CARD);
        // Unchecked cast; the bundle holds whatever list create stored under ARG_FRIEND.
        mArrFriend = (ArrayList<Friends_entity>) getArguments().getSerializable(ARG_FRIEND);
        xApp = (AppXAplication) getActivity().getApplicationContext();
        options = xApp.option();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vi = (ViewGroup) inflater.inflate(R.layout.item_slide_create_card, container, false);
        iv_people = (RoundedImageView) vi.findViewById(R.id.create_ivPeople);
        tv_people = (FontTextView) vi.findViewById(R.id.create_tvPeople);
        tv_question = (FontTextView) vi.findViewById(R.id.create_tvQuestion);
        et_quest = (EditText) vi.findViewById(R.id.create_etQuest);
        btn_positif = (Button) vi.findViewById(R.id.create_btnPositif);
        btn_negatif = (Button) vi.findViewById(R.id.create_btnNegatif);
        tv_tapto = (FontTextView) vi.findViewById(R.id.create_tvTapto);
        msgCrouton = new MsgCrouton(getActivity());
        
        et_quest.clearFocus();
        
        et_quest.setTypeface(Font.TYPEFACE.Regular(getActivity()));
        btn_positif.setTypeface(Font.TYPEFACE.Regular(getActivity()));
        btn_negatif.setTypeface(Font.TYPEFACE.Regular(getActivity()));
        
        // Puts @ in front of the layout's default text. setContent may then replace that text with
        // the card's username, which gets no prefix.
        tv_people.setText("@"+tv_people.getText());
        tv_people.setOnClickListener(this);
        iv_people.setOnClickListener(this);
        btn_positif.setOnClickListener(this);
        btn_negatif.setOnClickListener(this);
        
        setContent();
        
        return vi;
    }
    
    private void setContent() {
    	tv_question.setText(mCardEnt.getFirst_question());
    	et_quest.setText(mCardEnt.getSecond_question());
    	
    	// The literal "username" marks a card with no tagged user, and the answer-button checks in
    	// onClick treat it the same way. Only a real name replaces the label.
    	if(!mCardEnt.getUsername().equalsIgnoreCase("username")) {
    		tv_people.setText(mCardEnt.getUsername());
    	}
    	
    	// Likewise, the literal "url" means there is no photo to load.
    	if(!mCardEnt.getPhoto_url().equalsIgnoreCase("url")) {
    		xApp.imgLoader.displayImage(mCardEnt.getPhoto_url(), iv_people, options);
    	}
    	
    	// The selection starts from the card's answer, as the buttons show it.
    	if(mCardEnt.getAnswer_by_me().equalsIgnoreCase("Y")){
    		isSelected = 1;
    		answer_by_me = "Y";
    		btn_positif.setBackgroundResource(R.drawable.item_question_btn_true_selected);
	 		btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
	 		
		}else if(mCardEnt.getAnswer_by_me().equalsIgnoreCase("N")){
			isSelected = 2;
			answer_by_me = "N";
			btn_negatif.setBackgroundResource(R.drawable.item_question_btn_false_selected);
	 		btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		}else{
			btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
	 		btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		}
    }
    public int getPageNumber(){
        return mPageNumber;
    }
    
    /**
     * Passes this fragment as the callback, so the friend chosen in the picker arrives in onTagTo.
     */
    public void show_dialog(){
    	DialogSelectFriendSlide dialog = new DialogSelectFriendSlide();
    	dialog.setArgumentsList(mArrFriend,this);
    	dialog.show(getFragmentManager(), "dialog");
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		 case R.id.create_tvPeople:
			 	 show_dialog();
	  	    	 break;
	 	 case R.id.create_ivPeople:
		    	 show_dialog();
		    	 break;
		 case R.id.create_btnPositif:
			 // An answer needs a tagged friend, either picked on this page or already on the card,
			 // and a non-empty question. If either is missing, an alert is shown and the selection
			 // stays as it is.
			 if(mUserId.equalsIgnoreCase("") && mCardEnt.getUsername().equalsIgnoreCase("username")){
				 msgCrouton.showMsg(getResources().getString(R.string.crouton_select_usertag),MsgCrouton.ALERT);
		 	}else if(et_quest.getText().toString().equalsIgnoreCase("")){
		 		msgCrouton.showMsg(getResources().getString(R.string.crouton_insert_quest),MsgCrouton.ALERT);
		 	}else{
		 		// Toggle: from 0 or 2, a tap selects Y (1). A second tap on Y clears the state to
		 		// 0 and "null".
		 		if(isSelected != 1){
				 	isSelected = 1;
				 	answer_by_me = "Y";
				 	setButtonAnswer();
		 		}else if(isSelected == 1){
		 			isSelected = 0;
		 			answer_by_me = "null";
		 			setButtonAnswer();
		 		}	
		 	}
			 break;
		 case R.id.create_btnNegatif:
			 if(mUserId.equalsIgnoreCase("") && mCardEnt.getUsername().equalsIgnoreCase("username")){
				 msgCrouton.showMsg(getResources().getString(R.string.crouton_select_usertag),MsgCrouton.ALERT);
		 	}else if(et_quest.getText().toString().equalsIgnoreCase("")){
		 		msgCrouton.showMsg(getResources().getString(R.string.crouton_insert_quest),MsgCrouton.ALERT);
		 	}else{
		 		// Mirror of the Y case, using state 2 and "N".
		 		if(isSelected != 2){
				 	isSelected = 2;
				 	answer_by_me = "N";
				 	setButtonAnswer();
		 		}else if(isSelected == 2){
		 			isSelected = 0;
		 			answer_by_me = "null";
		 			setButtonAnswer();
		 		}	
		 	}
		 	 break;
		}
	}

	/**
	 * Redraws both buttons from isSelected. It then copies the answer and the current question
	 * text into the card and reports the card with action "next". In this class, the edited
	 * question is written to the card only here, on an answer tap.
	 */
	private void setButtonAnswer() {
		 		 	if(isSelected == 1){
		 		 		btn_positif.setBackgroundResource(R.drawable.item_question_btn_true_selected);
		 		 		btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		 		 	}else if(isSelected == 2){
		 		 		btn_negatif.setBackgroundResource(R.drawable.item_question_btn_false_selected);
		 		 		btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		 		 	}else{
		 		 		btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		 		 		btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		 		 	}
		 		mCardEnt.setAnswer_by_me(answer_by_me);
		 		mCardEnt.setSecond_question(et_quest.getText().toString());
		 		listener.onSelect(mPageNumber, mCardEnt,"next");
	}

	@Override
	public void onTagTo(String user_id, String user_name, String url_img) {
		setTag(user_name,url_img);
		mUserId = user_id;
		// A new array is built on each call, so tagging again replaces the previous friend instead
		// of adding a second one.
		JSONArray user_tag = new JSONArray();
		mCardEnt.setTag_to(user_tag.put(user_id));
		mCardEnt.setPhoto_url(url_img);
		mCardEnt.setUsername(user_name);
		listener.onSelect(mPageNumber,mCardEnt,"tagto");
	}

	private void setTag(String user_name, String url_img) {
		// Hides the tap-to hint once a friend is tagged.
		tv_tapto.setVisibility(View.GONE);
		tv_people.setText(user_name);
		xApp.imgLoader.displayImage(url_img, iv_people, options);
	}
	
	public interface CreateListener {
        public void onSelect(int page, CreateCard_entity card, String action);
    }
}
