/*
 * Runs the last step of password recovery. The user types the code they received and a new
 * password twice, and the confirm button checks these locally before sending them, with the stored
 * user name, to the reset URL. A resend button asks the server for a new code and then restarts
 * the countdown timer bound to that button. The user name, buttons and timer are static, so they
 * outlive a single view. setUserName must run before either button is used, and the return button
 * clears the timer so that the next view starts a new one.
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
import com.zalneto.androidClient.helper.Tick;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class RetrievePasswordVerifyCode extends IFragment {

	private static String TAG = "RetrievePasswordVerifyCode";
	
	LinearLayout mMainLayout; //the layout in which the input and the buttons return
	RelativeLayout  mParentLayout; //the parent layout
	
	EditText mVerifyCode;//to input the retrieve verifycode
	EditText mPassword;////to input the user passWord
	EditText mPasswordConfirm;//to input the confrim password
	/**
	 * Static, so each onCreateView overwrites these buttons for every instance, and the timer only
	 * ever holds the latest resend button.
	 */
	static Button mButtonConfirm;//the confirm button
	static Button mButtonReturn;//the return button 
	static Button mButtonResend;//the resend button
	/**
	 * Static so a countdown keeps running when the view is recreated; null means no countdown is
	 * active, and the next onCreateView then creates one.
	 */
	static Tick mTimeTick;// the timer
	
	static String mUserName;// in order to transfer userName

	/**
	 * Stores into the static field read by both the reset and the resend requests, so the value
	 * applies to every instance until it is set again.
	 */
	public void setUserName(String params)
	{
		mUserName = params;
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		
		// Layouts, ids and strings are resolved by name at runtime rather than through R
		// constants; a name missing from the host package makes getIdentifier return 0.
		View rootView = inflater.inflate(getActivity().getResources().getIdentifier("retrieve_password_verifycode", 
    			"layout", getActivity().getPackageName()), container, false);
		
		mVerifyCode = (EditText)rootView.findViewById(getActivity().getResources().getIdentifier("EditText_verifycode_retrieve_password_verifycode", 
    			"id", getActivity().getPackageName()));
		
		mPassword = (EditText)rootView.findViewById(getActivity().getResources().getIdentifier("EditText_password_retrieve_password_verifycode", 
    			"id", getActivity().getPackageName()));
		
		mPasswordConfirm = (EditText)rootView.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_retrieve_password_verifycode", 
    			"id", getActivity().getPackageName()));
		
		mButtonConfirm = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_confirm_retrieve_password_verifycode", 
    			"id", getActivity().getPackageName()));
		
		mButtonResend = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_resend_retrieve_password_verifycode", 
    			"id", getActivity().getPackageName()));
		
		mButtonReturn = (Button)rootView.findViewById(getActivity().getResources().getIdentifier("Button_return_retrieve_password_verifycode", 
    			"id", getActivity().getPackageName()));
		
		mMainLayout = (LinearLayout)rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_retrieve_password_verifycode", 
    			"id", getActivity().getPackageName()));
		
		this.mParentLayout = (RelativeLayout)rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_retrieve_password_verifycode", 
    			"id", getActivity().getPackageName()));
		
		mButtonReturn.setOnClickListener(new returnListener());	// the listener of return-Button
		mMainLayout.setOnClickListener(new downParentLayout());	// the listener of MainLayout
		mParentLayout.setOnClickListener(new downParentLayout());	// the listener of ParentLayout
		
		// start the resend timer, or let a running one drive the new resend button
		if(mTimeTick==null){
			// The timer gets the values 60000 and 1000 and the current resend button; a successful
			// resend later rebuilds it with the same values.
			mTimeTick = new Tick(60000, 1000, mButtonResend);
			mTimeTick.start();//to start timeTick
		}else{
			// Keeps the running countdown but retargets it, because the button it held belongs to
			// a view that was discarded.
			mTimeTick.button = mButtonResend;            // the way to changer the Button-object
		}
		
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent("findcode_reset_click", true);
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				// Inputs are trimmed, so a field holding only spaces counts as empty, and leading
				// or trailing spaces never reach the server.
				final String verifycode = mVerifyCode.getText().toString().trim();
		    	final String password = mPassword.getText().toString().trim();
		    	String confirmpassword = mPasswordConfirm.getText().toString().trim();
		    	final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Retrieve_password_verifycodeautologin_url", 
		    			"string", getActivity().getPackageName()));
		    	
		    	// Checks run in order: missing code, then both passwords present, then equal, then
		    	// legal. For example, code "1234", password "abc" and an empty confirmation fall
		    	// through to the final else and show passWord_is_empty.
		    	if(verifycode.isEmpty()){
		    		String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("no_verify_code", 
			    			"string", getActivity().getPackageName()));
		   		 Toast.makeText(getActivity(), errorMessage,
		   				 Toast.LENGTH_SHORT).show();
		    	}
		    	else if(!password.isEmpty() && !confirmpassword.isEmpty()){
		    		if(!password.equals(confirmpassword) ){
		    			String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_twice_different", 
				    			"string", getActivity().getPackageName()));
			    		 Toast.makeText(getActivity(), errorMessage,
			    				 Toast.LENGTH_SHORT).show(); 
		    		}
		    		else {
	    		 Verification verificationPassword = new Verification();
	    		 // Only matching passwords reach this rule check; a false result shows a long
	    		 // toast and sends no request.
	    		 Boolean passwordVerifyLegal = verificationPassword.verificationPassword(password);

	    		 if(passwordVerifyLegal == false ) {
        			//to prompt that the password is illegal
	    			String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_type_illegal", 
			    			"string", getActivity().getPackageName()));
				    Toast.makeText(getActivity(), errorMessage,
				    		Toast.LENGTH_LONG).show();
	    		 }else{
	    		// call the sdk method of  retrieve password -- The identifying stage of password resets
	    		 NetTaskManager.GetNetManager().RetrievePasswordStep3(mUserName, verifycode, password, url,
	                            new INetTaskListener() {
									
									@Override
									public void onNetInterrupt() {
										// Captures this listener because inside the dialog
										// callback this would mean the dialog listener. The retry
										// resends the same captured code, password and URL with
										// the same callbacks.
										INetTaskListener retryListener = this;
										showConfirmDialog(new DialogInterface.OnClickListener() {
								            public void onClick(DialogInterface dialog, int which) {
								            		NetTaskManager.GetNetManager().RetrievePasswordStep3(mUserName, verifycode, password,url,retryListener);
								            }
								        });
									}
									
									@Override
									public String getResult(String netResult) {
								
							    		 try{
							    			 // Stops the countdown and nulls it before the result
							    			 // is handed on, so reopening the screen starts a
							    			 // fresh timer; a failure here is only logged and does
							    			 // not block the response handling.
							    			 mTimeTick.cancel();
							    			 mTimeTick = null;
							    		 }		
							    		 catch(Exception e){
							    			if(e!=null){
										   		 e.printStackTrace();		
												 LedoSdkLog.w(TAG, "RetrievePasswordStep3::" + e.toString(), true, true);	// Write error to the txt file
											}
							    		 }
						    		 // Result handling is delegated along with the stored user
						    		 // name; then the progress dialog opened after the request is
						    		 // closed.
						    		 NetTaskManager.GetNetManager().ResponseRetrievePasswordVerifycode(netResult, mUserName);
						    		 closeDialog();
									return null;
								}
							});
	    		 // Shown only after the request call has been made, and closed again in getResult.
	    		 showProgressDialog();
		    		}
		    	}
		    	
		    }
		    	else{
		    		String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("passWord_is_empty", 
			    			"string", getActivity().getPackageName()));
		    		 Toast.makeText(getActivity(), errorMessage,
		    				 Toast.LENGTH_SHORT).show();  
		    	}       
			}
		});
		
		mButtonResend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent("findcode_retry_click", true);
				LedoSdkLog.i(TAG, "mButtonResend", true, true);
				final String url = getResources().getString(getActivity().getResources().getIdentifier("Retrieve_password_retrievepasswd_url", 
		    			"string", getActivity().getPackageName()));
				
				// Same retry pattern as confirm: an interruption shows a dialog whose button
				// reposts with this same listener and the same URL.
				NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName, url,
                        new INetTaskListener() {
					
							@Override
							public void onNetInterrupt() {
								INetTaskListener retryListener = this;
								showConfirmDialog(new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int which) {
						            		NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName,url,retryListener);
						            }
						        });
							}
							
							@Override
							public String getResult(String netResult) {
								NetTaskManager.GetNetManager().ResponseResendByRetrievecode(netResult);	
								// A new countdown starts only after the server answered, and it
								// drives the current resend button; the earlier one is cancelled.
								if (mTimeTick != null) {
									mTimeTick.cancel();
								}
								mTimeTick = new Tick(60000, 1000, mButtonResend);
								mTimeTick.start();//to start timeTick
								return null;
							}
						});
			}
		});
		
		// Starts page timing under this key; onDestroy passes null to the same call.
		StatisticPageTime.getStatisticPageTime().statisticTime("findcode_time");
		LedoSdkLog.i(TAG, "onCreateView", true, true);
        return rootView;
    }
	
	@Override 
	public void onDestroy(){
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false,false);
		// Recorded on every destroy, whichever way the screen was left.
		RecordEventUtil.ledoSdkRecordEvent("findcode_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
	
	//the inner class of return-Button Listener
	class returnListener implements View.OnClickListener{
		 @Override
		 public void onClick(View v) {
			 // Also clears the static timer, so the next onCreateView creates and starts a new
			 // countdown instead of retargeting this one.
			 getActivity().getFragmentManager().popBackStack();
			 LedoSdkLog.i(TAG, "back", true, false);
			 if(mTimeTick!=null){
				 mTimeTick.cancel();
				 mTimeTick = null;
			 }
		 }
	}

}
