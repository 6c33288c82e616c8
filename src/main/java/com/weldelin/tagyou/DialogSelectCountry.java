/*
 * Shows a searchable country picker dialog. onCreateView loads the names from a string-array
 * resource into list_country. Each text change rebuilds temp_list_country with the matching names
 * and gives the list a new adapter over it. Tapping a row passes that name to the host activity,
 * which onAttach requires to implement OnCountrySelect, and then closes the dialog.
 */
package com.weldelin.tagyou;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.weldelin.tagyou.helper.Font;

import java.util.ArrayList;

public class DialogSelectCountry extends DialogFragment{
	
	private String[] country;
	private EditText et_search;
	private OnCountrySelect mListener;
	private Activity mActivity;
	private ArrayList<String> list_country = new ArrayList<String>();
	private ArrayList<String> temp_list_country = new ArrayList<String>();
	ArrayAdapter<String> arrayAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_list_country, container);
		ListView list = (ListView)view.findViewById(R.id.dialog_lv_country);
		et_search = (EditText)view.findViewById(R.id.dialog_etSearchCountry);
		
		country = getResources().getStringArray(R.array.array_negara);
		for(int j=0; j<country.length; j++){
			list_country.add(country[j].toString());
		}
		
		// A shallow copy, so clearing temp_list_country while filtering leaves list_country
		// intact; it also matches the first list shown, so a tap before any typing maps to the
		// right name.
		temp_list_country = (ArrayList<String>) list_country.clone();
		
		et_search.setTypeface(Font.TYPEFACE.Regular(getActivity()));
		
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp_list_country.clear();
				
				int textLength = et_search.getText().toString().length();
				
				for(int i=0; i<list_country.size(); i++){
					// A name is kept when it is at least as long as the raw typed text and
					// contains the trimmed text, ignoring case. For example, "ind" keeps
					// "Indonesia" but not "Chad". The length check uses the untrimmed text, so
					// trailing spaces can drop short names.
					if(textLength <= list_country.get(i).length()){
						if(list_country.get(i).toLowerCase()
								.contains(et_search.getText().toString().toLowerCase().trim())){
							temp_list_country.add(list_country.get(i));
						}
					}
				}
				
				setData(temp_list_country);
				list.setAdapter(arrayAdapter);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		}); 
		
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// pos indexes the list behind the current adapter: temp_list_country after
				// filtering, or an equal copy of it before.
				mListener.onCountrySelect(temp_list_country.get(pos));
				getDialog().dismiss();
			}
			
		});
		
		setData(list_country);
		
		list.setAdapter(arrayAdapter);
		return view;
	}
	
	private void setData(ArrayList<String> countries){
		// mActivity is set in onAttach, which runs before onCreateView, so the adapter has a
		// context here.
		arrayAdapter = new ArrayAdapter<String>(mActivity, R.layout.item_list_country, R.id.countryList_tv_name, countries);
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		
		mActivity = activity;
		
		try {
			// The host activity must implement OnCountrySelect; if it does not, attaching fails
			// with this message.
			mListener = (OnCountrySelect)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnCountrySelect");
		}
		
		super.onAttach(activity);
	}
	
	
	@Override
	public void onDetach() {
	
		// Drops the activity reference so the detached fragment no longer holds it.
		if(mActivity!=null)
			mActivity = null;
		
		super.onDetach();
	}
	
	
	public interface OnCountrySelect{
		public void onCountrySelect(String country);
	}

}
