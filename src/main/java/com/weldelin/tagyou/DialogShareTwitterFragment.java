/*
 * Asks the user to confirm sharing a card to Twitter, showing the card owner's photo and name.
 * setArguments stores the name, photo URL and card id in the fragment's argument Bundle, and
 * onCreateView reads them back. Tapping share sends the request through AppxModel with the API key
 * from the session and dismisses the dialog at once. The result arrives through
 * onDataCardTwitterReceived, which shows a success or failure toast using the application context
 * saved in onCreateView.
 */
package com.weldelin.tagyou;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.callback.ShareCardTwitterCallback;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.SessionManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DialogShareTwitterFragment extends DialogFragment implements ShareCardTwitterCallback{
	
	private Context context;
	private SessionManager session = null ;
	private AppxModel appxMod = null;
	private AppXAplication xApp = null;
	private DisplayImageOptions options = null;
	
	private ImageView imgPhoto;
	private LinearLayout llShare;
	private FontTextView tvUsername;
	private String username, card_id, urlPhoto;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_share_card_twitter, container);
		// The model is given this fragment as its ShareCardTwitterCallback, so it answers through
		// onDataCardTwitterReceived.
		appxMod = new AppxModel(this);
		imgPhoto = (ImageView) view.findViewById(R.id.dialogPhotoShareTwitter);
		llShare = (LinearLayout) view.findViewById(R.id.dialog_ll_btn_share);
		tvUsername = (FontTextView) view.findViewById(R.id.tvShareUsernameTwitter);		
		// An application context is used for later toasts because the dialog may already be
		// dismissed when the reply arrives.
		context = getActivity().getApplicationContext();
		session = new SessionManager(getActivity().getApplicationContext());
		// The cast requires the app's Application class to be AppXAplication, which supplies both
		// the image loader and the display options.
		xApp = (AppXAplication) getActivity().getApplicationContext();
		options = xApp.option();
		// urlPhoto, username and card_id come from setArguments, which must be called before the
		// dialog is shown; the arguments are restored with the fragment.
		username = getArguments().getString("user_name");
		urlPhoto = getArguments().getString("url_photo");
		card_id = getArguments().getString("card_id");
		xApp.imgLoader.displayImage(urlPhoto,
				imgPhoto, options);

		// The text joins the "about" string, the username and the "twitter" string, each separated
		// by a single space.
		tvUsername.setText(getResources().getText(R.string.dialogshare_about)+" "+username+" "+getResources().getText(R.string.dialogshare_twitter));

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		llShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed right after the request is issued, without waiting for
				// its outcome.
				shareCardToTwitter();
				getDialog().dismiss();
			}
		});

		return view;
	}
	
	/***
	 * share card to user twitter .
	 */
	public void shareCardToTwitter() {
		try {
			// The API key is read from the session map under "key_id_api" on every share.
			appxMod.share_card_to_twitter(session.getUserDetails().get("key_id_api"), card_id);
			Log.i("SHARE CARD TO TWITTER"," CARD ID >>> "+card_id);
			
		} catch (Exception e) {
			// Any failure here is only printed, so the user sees no toast for it.
			e.printStackTrace();
		}
	}
	
	/***
	 * set arguments that needed .
	 * 
	 * @param user_name
	 *            = base on username .
	 * @param url_photo
	 *            = user photo .
	 * @param card_id
	 *            = card id .
	 * */
	public void setArguments(String user_name, String url_photo, String card_id){		
		Bundle args = new Bundle();
		args.putString("user_name", user_name);
		args.putString("url_photo", url_photo);
		args.putString("card_id", card_id);
		// These three keys are the ones onCreateView reads, and a missing key yields null for that
		// value.
		setArguments(args);
	}
	
	@Override
	public void onDataCardTwitterReceived(boolean status, String message) {
		if(status){			
			// The status flag alone picks the toast, and message is not shown.
			Toast.makeText(context, context.getResources().getString(R.string.toast_success_share), Toast.LENGTH_SHORT).show();			
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.toast_failed_share), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

}
