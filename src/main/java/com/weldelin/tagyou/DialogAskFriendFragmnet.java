/*
 * Shows a dialog that asks a friend to answer a card. The caller puts the friend's name, photo URL
 * and card id into the arguments with setArguments(String, String, String) before showing it.
 * onCreateView reads them back and fills the prompt and photo. The Go button sends the ask request
 * through AppxModel and closes the dialog, and the request result later arrives in
 * onDataAskFriend, which shows a success or failure toast.
 */
package com.weldelin.tagyou;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldelin.tagyou.adapter.AppxModel;
import com.weldelin.tagyou.callback.AskFriendCallback;
import com.weldelin.tagyou.helper.FontTextView;
import com.weldelin.tagyou.helper.SessionManager;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;

public class DialogAskFriendFragmnet extends DialogFragment implements AskFriendCallback{

	private Context context;
	private AppXAplication xApp;
	private DisplayImageOptions options ;
	private FontTextView ask;
	
	private String username;
	private String urlPhoto;
	private String card_id;
	
	private SessionManager session;
	private AppxModel xModel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_ask, container);
		ImageView photo = (ImageView)view.findViewById(R.id.dialogPhoto);
		LinearLayout go = (LinearLayout)view.findViewById(R.id.dialog_ll_btn_go);
		
		ask = (FontTextView) view.findViewById(R.id.dialog_askUsername2);
		username = getArguments().getString("user_name");
		urlPhoto = getArguments().getString("url_photo");
		card_id = getArguments().getString("card_id");
		
		// The application context is kept because onDataAskFriend runs after the dialog has been
		// dismissed, when the fragment may no longer have an activity to get one from.
		context = getActivity().getApplicationContext();
		
		
		ask.setText(getResources().getString(R.string.dialogask_ask)+" "+username+" "+getResources().getString(R.string.dialogask_answer));
		
		xApp = (AppXAplication) getActivity().getApplicationContext();
		options = xApp.option();
		xModel = new AppxModel(this);
		session = new SessionManager(getActivity().getApplicationContext());
		xApp.imgLoader.displayImage(urlPhoto, photo, options); 

		// The window feature has to be requested before the dialog's content is set, and that
		// happens after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);
		// Neither back nor a touch outside closes the dialog; the Go button dismisses it.
		getDialog().setCancelable(false);
		
		go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request is sent before the dialog is dismissed, and its result is still
				// handled by onDataAskFriend.
				askFriend(card_id);
				getDialog().dismiss();
			}
		});
		return view;
	}
	
	private void askFriend(String card_id){
		try {
			xModel.get_ask_friend(session.getUserDetails().get("key_id_api"), card_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The values are kept in the fragment's arguments, so they are restored if the system
	 * recreates the fragment.
	 */
	public void setArguments(String user_name, String url_photo, String card_id){
		// A new Bundle replaces any earlier arguments, so all three values must be passed here, or
		// onCreateView reads null for the missing key.
		Bundle args = new Bundle();
		args.putString("user_name", user_name);
		args.putString("url_photo", url_photo);
		args.putString("card_id", card_id);
		setArguments(args);
	}
	@Override
	public void onDataAskFriend(boolean status, String message) {
		// status only chooses between two string resources; the message from the request is not
		// shown.
		if(status)
			Toast.makeText(context, context.getResources().getString(R.string.toast_success_ask), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, context.getResources().getString(R.string.toast_failed_ask), Toast.LENGTH_SHORT).show();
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
