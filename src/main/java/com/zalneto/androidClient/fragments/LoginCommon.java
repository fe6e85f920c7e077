/*
 * Runs the email and password login screen and the helpers around it. Clicking login checks the
 * input locally, then makes two network calls. The first fetches a challenge for the user name.
 * The second sends MD5(MD5(password)+challenge) to get a token. The base class shows a progress
 * dialog while the calls run and a confirm dialog on interruption; confirming resends the same
 * request with the same listener. Static and public fields let callers pre-fill the user name
 * before the view is created. Separate buttons open the registration and password-retrieval
 * fragments in the shared "container_main" container.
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
import android.widget.TextView;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.MD5;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class LoginCommon extends IFragment{

	/**
	 * One-shot flag: if set before onCreateView, the last stored user name is pre-filled, and then
	 * the flag is cleared.
	 */
	public boolean mIsUseUserName = false;
	/**
	 * Static and shared by all instances; onCreateView applies it once and then sets it back to
	 * null.
	 */
	public static String mSpecificUserName = null;
	public EditText mUserName;
	private EditText mPassword;
	private static String TAG = "LoginCommon";

	private RelativeLayout mParentLayout;
	private LinearLayout mMainLayout;
	private Button mButtonLogin;	
	private Button mButtonRegister;
	private Button mButtonReturn;
	private TextView mTextRetrievePassword;
	
	/**
	 * Counts failed password attempts reported through passWordContinuousError.
	 */
	public int mErrorNumber = 0; 
	
	/**
	 * Callers report each failed password here; the hint dialog appears only when the count
	 * reaches exactly 3. Nothing here resets the counter, so the fourth and later failures show
	 * nothing.
	 */
	public void passWordContinuousError(){
		
		mErrorNumber++;
		
		if(mErrorNumber == 3){
			RecordEventUtil.ledoSdkRecordEvent("ldlogin_password_forget_tip",true);
			String messenger = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialog_password_continuous_error_messenger", "string", getActivity().getPackageName()));
	 		String leftValue = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialog_password_continuous_error_left_value", "string", getActivity().getPackageName()));
	 		String rightValue = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialog_password_continuous_error_right_value", "string", getActivity().getPackageName()));
	 		DialogInvoke.customDialog(getActivity(), messenger, rightValue, leftValue, new DialogInterface.OnClickListener(){
				
				@Override
				public void onClick(DialogInterface dialog,int which) {
					
					// The retrieval page gets the user name currently typed, trimmed, so the user
					// does not have to enter it again.
					RetrieveLedoPassword retrievePage = new RetrieveLedoPassword();
					if(null != mUserName){
						String userName = mUserName.getText().toString().trim();
						if(null != userName){
							retrievePage.mExistUserName = userName;
						}
					}
					getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()),retrievePage).addToBackStack(null).commit();
					RecordEventUtil.ledoSdkRecordEvent("ldlogin_hint_password_forget",true);
					LedoSdkLog.i(TAG,"passWordContinuousError", true, true);
				}
				
			}, new DialogInterface.OnClickListener(){
				
				// The second option has no action beyond dismissing the dialog.
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
				
			});
		}
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// As in the rest of this screen, the layout and view ids are resolved by name from the
		// host package.
		View view = inflater.inflate(getActivity().getResources().getIdentifier("login_common", "layout", getActivity().getPackageName()), container, false);
		
		mButtonLogin = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_login_login_common", "id", getActivity().getPackageName()));
		mButtonRegister = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_userregister_login_common", "id", getActivity().getPackageName()));
		mUserName = (EditText)view.findViewById(getActivity().getResources().getIdentifier("EditText_username_login_common", "id", getActivity().getPackageName()));
		mPassword = (EditText)view.findViewById(getActivity().getResources().getIdentifier("EditText_password_login_common", "id", getActivity().getPackageName()));
		mTextRetrievePassword = (TextView)view.findViewById(getActivity().getResources().getIdentifier("TextView_RetrievePassword_login_common", "id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout)view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_login_common", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout)view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_login_common", "id", getActivity().getPackageName()));
		mButtonReturn = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_return_login_common", "id", getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new returnListener());
		
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		
		//auto load the mUserName
		if ( mIsUseUserName == true ) {
			String lastUserName = DataManager.GetDataManager().GetLastUserName();
			if ( lastUserName != null) {
				mUserName.setText(lastUserName);
			}
			mIsUseUserName = false;
		}
		
		if ( mSpecificUserName != null ) {
			mUserName.setText(mSpecificUserName);
			mSpecificUserName = null;
		}

		mButtonLogin.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
				
					LedoSdkLog.i(TAG,"mButtonLogin", true, true);
					// Checks run in order: both fields non-empty, the user name passes the mail
					// check, then the password format. The first failing check shows its toast and
					// stops.
					String userName = mUserName.getText().toString().trim();
					final String getPassword = mPassword.getText().toString().trim();
					final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("login_url_challenge", "string", getActivity().getPackageName())); 
					if (userName.isEmpty() || getPassword.isEmpty()) {
						String errorMessage =  getActivity().getResources().getString(getActivity().getResources().getIdentifier("userName_passWord_is_empty", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(),errorMessage, Toast.LENGTH_SHORT).show();
					} else{ 
						Verification verification = new Verification();
						Boolean verifyUsername = verification.verificationMail(userName);
						
						if (!verifyUsername) {
							String message = getActivity().getString(getActivity().getResources().getIdentifier("input_mail_error", "string", getActivity().getPackageName()));
							Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
						} else {
							Boolean verifyPassword =  verification.verificationPassword(getPassword);
							if (!verifyPassword) {
								String message = getActivity().getString(getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName()));
								Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
							} else {
								RecordEventUtil.ledoSdkRecordEvent("ldlogin_enter_click",true);
								// Step one asks for a challenge for this user name; the hashed
								// password is computed only after it arrives.
								NetTaskManager.GetNetManager().RequestChallenge(userName, url, new INetTaskListener() {
									@Override
									public String getResult(String result) {
										String challenge = NetTaskManager.GetNetManager().ResponseChallenge(result);
										// An empty challenge ends the attempt: the progress dialog
										// closes and no token is requested.
										if (challenge.isEmpty()) {
											closeDialog();
										} else {									
											// The fields are read again when the response arrives,
											// so the values used are whatever they hold at that
											// moment.
											final String userName = mUserName.getText().toString().trim();
											final String password = mPassword.getText().toString().trim();
											// MD5(MD5(password) + challenge)
											final String passwordHashAndChallenge =  MD5.GetMD5Code(password)+challenge;
											// For example, with challenge "c1" the sent value is
											// MD5(MD5(password) + "c1"); only this hash is passed
											// to RequestTokenByChallenge.
											final String realPassword = MD5.GetMD5Code(passwordHashAndChallenge); 
											NetTaskManager.GetNetManager().RequestTokenByChallenge(userName,realPassword ,new INetTaskListener() {
												@Override
												public String getResult(String result) {
													// The user name is passed along with the response so
													// the token result can be linked to that account.
													NetTaskManager.GetNetManager().ResponseToken(result,userName);
													closeDialog();
													return null;
												}
												@Override
												public void onNetInterrupt() {
													// Keeping this listener means a retried request
													// reports back here, so repeated interruptions can
													// be retried again.
													final INetTaskListener retryListener = this;
													showConfirmDialog(new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialogInterface, int i) {
															NetTaskManager.GetNetManager().RequestTokenByChallenge(userName,realPassword,retryListener);
														}
													});
												}
											});											
										}
										return null;
									}

									@Override
									public void onNetInterrupt() {
										final INetTaskListener retryListener = this;
										showConfirmDialog(new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												// The retry reuses the user name captured at click
												// time, not the current field text.
												NetTaskManager.GetNetManager().RequestChallenge(userName,url,retryListener);
											}
										});
									}
								});
								
								// The progress dialog opens after the request is issued;
								// closeDialog in the result callbacks dismisses it.
								showProgressDialog();	
							}
						}			
					}
				}
		
		});
		mButtonRegister.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The registration page is tagged "RegisterPhone" and pushed on the back stack, so
				// Back returns to this screen.
				getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), new RegisterPhone(),"RegisterPhone").addToBackStack(null).commit();
				RecordEventUtil.ledoSdkRecordEvent("ldlogin_enroll_click",true);
				LedoSdkLog.i(TAG,"mButtonRegister", true, true);
				// statisticTime is called with null when leaving for another page, and with
				// "ldlogin_time" when this view is created.
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
			
		});
		
		mTextRetrievePassword.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id", getActivity().getPackageName()), new RetrieveLedoPassword()).addToBackStack(null).commit();
				RecordEventUtil.ledoSdkRecordEvent("ldlogin_find_click",true);
				LedoSdkLog.i(TAG,"mTextRetrievePassword", true, true);
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
			
		});
		
		
		StatisticPageTime.getStatisticPageTime().statisticTime("ldlogin_time");
		LedoSdkLog.i(TAG,"onCreateView", true, true);
		return view;
	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		LedoSdkLog.i(TAG,"onDestroy", false, false);
		// This runs on every destroy of the fragment, whatever caused it.
		RecordEventUtil.ledoSdkRecordEvent("ldlogin_back_click",true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		
	}

	
}
