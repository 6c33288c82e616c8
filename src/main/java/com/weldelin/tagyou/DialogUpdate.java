/*
 * Prompts the user to update the app, and the status string given to setArguments picks the mode.
 * "force update" shows only the update-now block and makes the back key dismiss the dialog and
 * finish MainActivity. "update" shows the later block, which offers an update or a dismiss. Both
 * update buttons open the app's store page through a market: URI.
 */
package com.weldelin.tagyou;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public class DialogUpdate extends DialogFragment implements OnClickListener{

	private LinearLayout ll_update_now, ll_update_later, ll_later_update, ll_later_later;
	/**
	 * mStatus is read in onCreateView, so setArguments must be called before the dialog is shown.
	 */
	private String mStatus;
	private MainActivity mActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_update, container);
		ll_update_now = (LinearLayout) view.findViewById(R.id.dialog_ll_update_now);
		ll_update_later = (LinearLayout) view.findViewById(R.id.dialog_ll_update_later);
		ll_later_update = (LinearLayout) view.findViewById(R.id.dialog_later_ll_update);
		ll_later_later = (LinearLayout) view.findViewById(R.id.dialog_later_ll_later);
		

		

		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);
		// The dialog is cancelable by default, but in force mode the key listener consumes the
		// back key first.
		getDialog().setCancelable(true);
		
		// A status other than the two handled strings leaves both blocks as the layout defines
		// them.
		if (mStatus.equalsIgnoreCase("force update")) {		
			ll_update_later.setVisibility(View.GONE);
			ll_update_now.setVisibility(View.VISIBLE);
			getDialog().setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean handled = false;
					// Only the back key is consumed, and returning false for other keys lets the
					// dialog handle them normally.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						getDialog().dismiss();
						mActivity.finish();
						handled = true;
					}
					return handled;
				}
			});
		}else if(mStatus.equalsIgnoreCase("update")){
			ll_update_now.setVisibility(View.GONE);
			ll_update_later.setVisibility(View.VISIBLE);
		}

		// Clicks go to the inner buttons, and no listener is set on the ll_update_later container.
		ll_update_now.setOnClickListener(this);
		ll_later_later.setOnClickListener(this);
		ll_later_update.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// One VIEW intent is built per click, but only the two update cases give it data and start
		// it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		switch (v.getId()) {
		case R.id.dialog_ll_update_now:
			
			intent.setData(Uri
			.parse("market://details?id=com.weldelin.tagyou"));
			
			startActivity(intent);
			getDialog().dismiss();
			
			break;

		case R.id.dialog_later_ll_later:

			getDialog().dismiss();
			break;

		case R.id.dialog_later_ll_update:

			intent.setData(Uri
					.parse("market://details?id=com.weldelin.tagyou"));
			startActivity(intent);
			getDialog().dismiss();

			break;

		default:
			break;
		}
	}
	
	public void setArguments(String status, MainActivity act){
		mStatus = status;
		mActivity = act;
	}
}
