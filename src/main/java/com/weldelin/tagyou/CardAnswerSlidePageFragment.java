/*
 * One page of a pager for answering cards: it shows the tagged user's photo, the card question as
 * HTML and the answer count, with yes and no buttons. create packs the page number and card into
 * the arguments and stores the listener. onCreate reads them back and seeds the current answer,
 * and onCreateView binds the views and wires the buttons. Each tap toggles the answer between the
 * chosen value and "null" and reports the page and new answer to the listener.
 */
package com.weldelin.tagyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.weldelin.tagyou.entity.Card_entity;
import com.weldelin.tagyou.helper.FontTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CardAnswerSlidePageFragment extends Fragment {
    public static final String ARG_PAGE = "page";
    public static final String ARG_CARD = "card";

    private int mPageNumber;
    private Card_entity mCardEnt;
    private String mAnswer;
    private ImageView photo_user;
    private Button btn_negatif, btn_positif;
    private FontTextView item_question, item_answered;
    private AppXAplication xApp;
    private DisplayImageOptions options;
    /**
     * Static, so every instance shares one listener, and each call to create replaces it for all
     * pages already built. It is not kept in the arguments.
     */
    private static AnswerListener listener;

    /**
     * Only the page number and card go into the arguments bundle, so the card must be
     * Serializable; the listener is held in the static field instead.
     */
    public static CardAnswerSlidePageFragment create(int pageNumber, Card_entity card, AnswerListener answerListener) {
        CardAnswerSlidePageFragment fragment = new CardAnswerSlidePageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putSerializable(ARG_CARD, card);
        listener = answerListener;
        fragment.setArguments(args);
        return fragment;
    }

    public CardAnswerSlidePageFragment() {    	
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNumber = getArguments().getInt(ARG_PAGE);
        mCardEnt = (Card_entity) getArguments().getSerializable(ARG_CARD);        
        xApp = (AppXAplication) getActivity().getApplicationContext();
        // Starts from the card's answer, which also sets the first button backgrounds. The string
        // "null" is the no-answer marker.
        mAnswer = mCardEnt.getAnswer_by_me();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vi = (ViewGroup) inflater.inflate(R.layout.item_slide_card, container, false);
    	photo_user = (ImageView) vi.findViewById(R.id.imgItemPhoto);
    	btn_negatif = (Button) vi.findViewById(R.id.btnItemNegatifCard);
    	btn_positif = (Button) vi.findViewById(R.id.btnItemPositifCard);
        
    	item_answered = (FontTextView) vi.findViewById(R.id.listCard_txtItemAnswered);
    	item_question = (FontTextView) vi.findViewById(R.id.txtItemQuestion);
 
    	options = xApp.option();
    	// Shows the photo of the first tagged user only; get(0) needs at least one entry in the
    	// tag list.
    	xApp.imgLoader.displayImage(mCardEnt.getCard_tag_to().get(0).getUser_photo_profile_real(), photo_user, options);
 
    	item_question.setText(Html.fromHtml(mCardEnt.getQuestion()));
    	// For example, an answer count of 5 shows "+5 " followed by the has-answered text.
    	item_answered.setText("+"+mCardEnt.getAnswer_count()+" "+this.getActivity().getResources().getString(R.string.text_has_answered));
    	
    	// The buttons start from the card's stored answer. Any value other than Y or N (case
    	// ignored), including "null", leaves both buttons unselected.
    	if(mCardEnt.getAnswer_by_me().equalsIgnoreCase("Y")){
    		btn_positif.setBackgroundResource(R.drawable.item_question_btn_true_selected);
	 		btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		}else if(mCardEnt.getAnswer_by_me().equalsIgnoreCase("N")){
			btn_negatif.setBackgroundResource(R.drawable.item_question_btn_false_selected);
	 		btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		}else{
			btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
	 		btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
		}
    	
    	btn_negatif.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping N while N is chosen clears the answer to "null" and unselects only this
				// button; otherwise N is chosen and Y is unselected. Example: Y, then tap N gives
				// N; tap N again gives "null".
				if(mAnswer.equalsIgnoreCase("N")) {
					mAnswer = "null";
				 	Toast.makeText(getActivity(), "SAMA", Toast.LENGTH_SHORT).show();
				 	btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
				}
					 	
				else {
					mAnswer = "N";
				 	btn_negatif.setBackgroundResource(R.drawable.item_question_btn_false_selected);
				 	btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
				}
				// Called on every tap, including a clear, so the listener receives "null" when an
				// answer is withdrawn.
				listener.onSelect(mPageNumber,mAnswer);
			}
		});
    	
    	btn_positif.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle as the N button, using Y and the true-selected background.
				if(mAnswer.equalsIgnoreCase("Y")) { 
				 	mAnswer = "null";
				 	Toast.makeText(getActivity(), "SAMA", Toast.LENGTH_SHORT).show();
				 	btn_positif.setBackgroundResource(R.drawable.item_question_btn_unselected);
				}
				 
				else {
				 	mAnswer = "Y";
				 	btn_positif.setBackgroundResource(R.drawable.item_question_btn_true_selected);
				 	btn_negatif.setBackgroundResource(R.drawable.item_question_btn_unselected);
				}
				listener.onSelect(mPageNumber,mAnswer);
			}
		});

        return vi;
    }

    public int getPageNumber(){
        return mPageNumber;
    }
    
    /**
     * Receives the page index and "Y", "N" or "null" after each tap.
     */
    public interface AnswerListener {
        public void onSelect(int page, String ans);
    }

}
