/*
 * Password recovery screen: it takes a user name, sends it to the retrieve-password service and
 * passes the reply to NetTaskManager. A name stored in mExistUserName before the view is built is
 * copied into the input field at the end of onCreateView. Analytics events mark the confirm click
 * and the fragment's destruction. StatisticPageTime is called with null and then "find_time" when
 * the view is created, and with null again in onDestroy, bracketing the time spent on this page.
 */
package com.zalneto.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class RetrieveLedoPassword extends IFragment {
	private static String TAG = "RetrieveLedoPassword";

	Button mButtonConfirm;
	EditText mUserName;
	Button mButtonReturn;
	/**
	 * Optional name to prefill; it takes effect only if set before onCreateView runs, or if
	 * setUserName is called again after the view exists.
	 */
	public String mExistUserName;
	LinearLayout mMainLayout;
	RelativeLayout mParentLayout;
	
	/**
	 * Returns the current input trimmed; mUserName is null until onCreateView has run, so a call
	 * before that throws.
	 */
	public String GetRegistName(){
		return mUserName.getText().toString().trim();
	}
	
	/**
	 * Has no effect while either the field or the stored name is null, so a call before the view
	 * exists changes nothing.
	 */
	public void setUserName(){
		if (mUserName!=null && mExistUserName!=null){
			mUserName.setText(mExistUserName);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(getActivity().getResources()
				.getIdentifier("retrieve_ledo_password", "layout",
						getActivity().getPackageName()), container, false);
		mButtonConfirm = (Button) rootView.findViewById(getActivity()
				.getResources().getIdentifier("Button_confirm_retrieve_password",
						"id", getActivity().getPackageName()));
		mUserName = (EditText) rootView.findViewById(getActivity()
				.getResources().getIdentifier("EditText_username_retrieve_password",
						"id", getActivity().getPackageName()));
		mButtonReturn = (Button)rootView.findViewById(getActivity()
				.getResources()
				.getIdentifier("Button_return_retrieve_password", "id",
						getActivity().getPackageName()));
		mMainLayout=(LinearLayout)rootView.findViewById(getActivity()
				.getResources()
				.getIdentifier("LinearLayout_MainLayout_retrieve_password", "id",
						getActivity().getPackageName()));
		mParentLayout=(RelativeLayout)rootView.findViewById(getActivity()
				.getResources()
				.getIdentifier("Relativelayout_Parent_retrieve_password", "id",
						getActivity().getPackageName()));
		
		mButtonReturn.setOnClickListener(new returnListener());
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// The click is recorded before any validation, so empty submissions are counted
				// too.
				RecordEventUtil.ledoSdkRecordEvent("find_code_click"
						, true);
				
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				String userName = mUserName.getText().toString().trim();
				final String url = getResources().getString(getActivity()
						.getResources()
						.getIdentifier("Retrieve_password_retrievepasswd_url",
								"string", getActivity().getPackageName()));
				// The name was trimmed, so a name of only spaces is rejected with the
				// need_user_name toast and no request is sent.
				if (userName.isEmpty()) {
					String errormessage = getResources().getString(getActivity()
							.getResources()
							.getIdentifier("need_user_name", "string",
									getActivity().getPackageName()));
					Toast.makeText(getActivity(),
							errormessage, Toast.LENGTH_SHORT).show();
				} else {
					// The same listener serves the retry dialog, so a retry after interruption
					// sends the same trimmed name and handles the reply the same way.
					NetTaskManager.GetNetManager().RequestRetrievePassword(
							userName, url, new INetTaskListener() {
								@Override
								public String getResult(String result) {
									NetTaskManager.GetNetManager()
											.RetrievePasswordStep2(result,userName);									
									// 结束进度栏
									closeDialog();									
									return null;
								}

								@Override
								public void onNetInterrupt() {
									final INetTaskListener retryListener=this;
									RetrieveLedoPassword.this
											.showConfirmDialog(new DialogInterface.OnClickListener(){

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													NetTaskManager
													.GetNetManager()
													.RequestRetrievePassword(
															userName,
															url,
															retryListener);	
												}});
								}
							});

					// Shown after the request is queued and closed in getResult once the reply has
					// been handed to NetTaskManager.
					showProgressDialog();	
				}
			}
		});
		
		// Called last in onCreateView so the field exists when the stored name is copied into it.
		setUserName();
		
		//统计页面停留时间
		StatisticPageTime.getStatisticPageTime().
			statisticTime(null);
		// Timing under "find_time" is begun right after the null call; onDestroy makes the same
		// null call when the page goes away.
		StatisticPageTime.getStatisticPageTime().
			statisticTime("find_time");
		LedoSdkLog.i(TAG, "onCreateView", true, true);
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		// Recorded on every destroy, whether the fragment was left through the return button or
		// any other way.
		RecordEventUtil.ledoSdkRecordEvent("find_back_click"
				, true);
		
		StatisticPageTime.getStatisticPageTime().
			statisticTime(null);
	}
}
