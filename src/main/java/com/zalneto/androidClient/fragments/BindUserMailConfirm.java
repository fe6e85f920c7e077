/*
 * Shows the address the user entered between a prefix string and a postfix string. On confirm it
 * opens the password page for that same address. setMailAddress must be called before the view is
 * created, because the title is built once in onCreateView and an unset address prints as null.
 */
package com.zalneto.androidClient.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserMailConfirm extends IFragment {

	private static String TAG = BindUserMailConfirm.class.getSimpleName();
	private Button mButtonConfirm;
	private Button mButtonReturn;
	private TextView mTitle;
	private String mMailAddress;

	public void setMailAddress(String MailAddress){
		mMailAddress = MailAddress;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View rootView = inflater.inflate(getActivity().getResources().getIdentifier("bind_user_mail_confirm" , "layout", getActivity().getPackageName()), container , false);
		
		mButtonConfirm = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_confirm_bind_user_mail_confirm","id", getActivity().getPackageName()));
		mButtonReturn = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_return_bind_user_mail_confirm", "id", getActivity().getPackageName()));
		mTitle = (TextView)rootView.findViewById(getActivity().getResources().getIdentifier("TextView_info_bind_user_mail_confirm" , "id", getActivity().getPackageName()));
		String startStr = getActivity().getString(getActivity().getResources().getIdentifier("register_mail_prefix" , "string", getActivity().getPackageName()));
		String endStr = getActivity().getString(getActivity().getResources().getIdentifier("register_mail_postfix" , "string", getActivity().getPackageName()));
		mTitle.setText(startStr + mMailAddress + endStr);
		mButtonReturn.setOnClickListener(new returnListener());
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				BindUserMailPassword nextFragment = new BindUserMailPassword();
				nextFragment.setMailAddress(mMailAddress);
				// The password page is added over container_main rather than replacing this one,
				// and is put on the back stack. Back therefore returns here, and this fragment
				// stays alive underneath.
				BindUserMailConfirm.this.getFragmentManager().beginTransaction().add(
						BindUserMailConfirm.this.getActivity().getResources().getIdentifier("container_main" , "id", BindUserMailConfirm.this.getActivity().getPackageName()), nextFragment).addToBackStack(null).commit();
				RecordEventUtil.ledoSdkRecordEvent("ledobind_mailConfirm_confirm_click",true);
				// Page timing is handed null on moving forward, the same call onDestroy makes.
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
		});

		// Timing under this page's name starts when the view is built.
		StatisticPageTime.getStatisticPageTime().statisticTime("ledobind_mailConfirm_time");
		LedoSdkLog.i(TAG, "onCreateView", true, true);
		return rootView;
	}

	 @Override
     public void onDestroy(){
     	super.onDestroy();
     	LedoSdkLog.i(TAG, "onDestroy", false, false);
     	// Because the next page is added on top, this back event fires only when this page itself
     	// is removed, not when moving on to the password page.
     	RecordEventUtil.ledoSdkRecordEvent("ledobind_mailConfirm_back_click",true);
     	StatisticPageTime.getStatisticPageTime().statisticTime(null);
     }
}
