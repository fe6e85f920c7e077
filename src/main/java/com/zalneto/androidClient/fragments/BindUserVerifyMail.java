/*
 * Shows a screen where the user binds to an account by entering a mail-style user name and a
 * password, under a message built from a mail address set beforehand. A confirm click first checks
 * the input locally, then runs two network steps through NetTaskManager: it asks for a challenge
 * for the user name, and if a non-empty challenge comes back it sends the hashed password joined
 * with the challenge, plus a device id. Each step opens a progress dialog that its result callback
 * closes. A network interruption offers a confirm dialog that resends the same request with the
 * same listener.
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
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.MD5;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.helper.Tick;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;

public class BindUserVerifyMail extends IFragment{

	private static String TAG = "BindUserVerifyMail";
	
	LinearLayout mMainLayout;
	
	RelativeLayout mParentLayout;
	
	private Button mButtonReturn;
	
	private EditText mUserName;
	
	private EditText mPassword;
	
	private Button mButtonConfirm;
	
	private Tick mTimeTick;
	
	private TextView mShowMail;
	
	private String mMailAddress;
    
    /**
     * Must be called before onCreateView, because the address is read only once there when the
     * message is built; a later call does not change the shown text.
     */
    public void setMailAddress(String MailAddress){
        mMailAddress = MailAddress;
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Layouts and ids are looked up by name at run time, so each name must exist in the host
		// app's resources; an unknown name yields id 0 and the view lookup then returns null.
		View view = inflater.inflate(getActivity().getResources().getIdentifier("binduser_verify_mail", "layout", getActivity().getPackageName()), container, false);
		
		mUserName = (EditText)view.findViewById(getActivity().getResources().getIdentifier("EditText_username_verify_mail", "id", getActivity().getPackageName()));
		
		mPassword = (EditText)view.findViewById(getActivity().getResources().getIdentifier("EditText_password_verify_mail", "id", getActivity().getPackageName()));
		
		mButtonConfirm = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_register_verify_mail", "id", getActivity().getPackageName()));
		
        mShowMail = (TextView)view.findViewById(getActivity().getResources().getIdentifier("TextView_show_verify_mail", "id",getActivity().getPackageName()));
        
		mMainLayout = (LinearLayout)view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_verify_mail", "id", getActivity().getPackageName()));
        
        mParentLayout = (RelativeLayout)view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_verify_mail", "id", getActivity().getPackageName()));
        
        mButtonReturn = (Button)view.findViewById(getActivity().getResources().getIdentifier("Button_return_verify_mail", "id", getActivity().getPackageName()));
        
        mButtonReturn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				NetTaskManager.GetNetManager().mRoot.ReturnToGameApp();
			}
		});
        
		String prefix = getActivity().getString(getActivity().getResources().getIdentifier("register_mail_prefix", "string",getActivity().getPackageName()));
		String postfix = getActivity().getString(getActivity().getResources().getIdentifier("register_mail_postfix", "string",getActivity().getPackageName()));
		// The address is wrapped by the two resource strings, e.g. prefix P, address A and postfix
		// Q show PAQ.
		mShowMail.setText(prefix + mMailAddress + postfix);    
		
        mMainLayout.setOnClickListener(new downParentLayout());
        
        mParentLayout.setOnClickListener(new downParentLayout());
        
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
                    LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
					// Both fields are trimmed, so input of only spaces counts as empty below.
					final String userName = mUserName.getText().toString().trim();
					final String password = mPassword.getText().toString().trim();
					final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_ledo_user", "string", getActivity().getPackageName()));
					final String Binduser_ledo_getchallenge = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_ledo_getchallenge", "string", getActivity().getPackageName()));
					// The non-short-circuit | evaluates both checks with the same result as ||;
					// either empty field ends the click with a toast and no request.
					if (userName.isEmpty() | password.isEmpty()) {
						// display toast
						String userName_passWord_is_empty = getActivity().getResources()
								.getString(getActivity().getResources().getIdentifier("userName_passWord_is_empty", "string", getActivity().getPackageName()));
						Toast.makeText(getActivity(),
								userName_passWord_is_empty,
								Toast.LENGTH_SHORT).show();
					} else {
						// Mail format is checked before password format, and the first failure
						// shows its toast and sends nothing.
						Verification verification = new Verification();
						Boolean verificationMail = verification
								.verificationMail(userName); // verification mail
						if (verificationMail.equals(false)) { // mail type illegal
							String username_type_illegal_logincommon = getActivity().getString(getActivity().getResources().getIdentifier("username_type_illegal_logincommon", "string", getActivity().getPackageName()));
							Toast.makeText(getActivity(), username_type_illegal_logincommon, Toast.LENGTH_LONG).show();
						} else {
							Boolean verificationPassword = verification.verificationPassword(password); // verification password 
							if (verificationPassword.equals(false)) { //password type illegal
							    String password_type_illegal = getActivity().getString(getActivity().getResources().getIdentifier("password_type_illegal", "string",getActivity().getPackageName()));						
								Toast.makeText(getActivity(), password_type_illegal,Toast.LENGTH_LONG).show();
							} else {
	                            
	                            // The device id is taken once per click, so the bind request and
	                            // every retry of it send the same value.
	                            final String idfa = SystemInfoHelper.makeDeviceIdfa();
	                            
								NetTaskManager.GetNetManager().RequestChallenge(userName, Binduser_ledo_getchallenge, new INetTaskListener(){

									@Override
									public String getResult(String result) {
										// The progress dialog is closed right after parsing,
										// whichever branch follows.
										String challenge = NetTaskManager.GetNetManager().ResponseChallenge(result);
										closeDialog();
										if(!challenge.isEmpty()){
											
											showProgressDialog();
											// The value sent is the password hash string followed
											// by the challenge, not hashed again: hash H and
											// challenge C1 give HC1. The plain password is not
											// passed to the bind request.
											final String MD5Password = MD5.GetMD5Code(password);
											final String challengeResponse = MD5Password + challenge;
											NetTaskManager.GetNetManager().RequestBindByLedoUser(idfa, userName, challengeResponse, url,new INetTaskListener(){
												
												@Override
												public String getResult(String result) {
													closeDialog();
													// The raw response and user name are handed on, and
													// what follows a bind is decided there.
													NetTaskManager.GetNetManager().ResponseBindByLedoUser(result, userName);
													return null;
												}

												@Override
												public void onNetInterrupt() {
													// Keeping this listener lets the confirm dialog
													// resend the identical bind request and route its
													// result through the same getResult, so a retry
													// behaves like the first attempt.
													final INetTaskListener retryListener = this;
													showConfirmDialog(new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															NetTaskManager.GetNetManager().RequestBindByLedoUser(idfa, userName, challengeResponse, url, retryListener);
														}										
													});
												}									
											});
										} else {
											// An empty challenge ends the flow without a bind
											// request, and the callback returns null rather than
											// the empty string.
											challenge = null;
										}
										return challenge;
									}

									@Override
									public void onNetInterrupt() {
										// Same retry pattern as the bind step: confirming requests
										// a new challenge with this listener.
										final INetTaskListener retryListener = this;
										showConfirmDialog(new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												NetTaskManager.GetNetManager().RequestChallenge(userName, Binduser_ledo_getchallenge, retryListener);
											}										
										});
									}
									
								});									
								// Opened after the request is dispatched; the challenge callback
								// closes it.
								showProgressDialog();
							}
						}
					}
			}
		});
        
		LedoSdkLog.i(TAG, "onCreateView", true, true);
        return view;
	}
}
