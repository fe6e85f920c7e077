/*
 * Final step of phone registration: it collects a password twice, validates it locally and sends
 * it with the phone number to the passport service. Checks run in a fixed order, each stopping
 * with its own toast: both fields non-empty, both equal, then the rule in Verification. Only after
 * all three pass is the request sent and a progress dialog shown. The reply is handed to
 * NetTaskManager together with the number, and a network interruption offers a dialog that repeats
 * the same request.
 */
package com.zalneto.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;

public class RegisterPhoneRegisterPassword extends IFragment{
	private static String TAG="RegisterPhoneRegisterPassword";

	/**
	 * Static, so the number given to any instance through setPhoneNumber is shared by all
	 * instances and must be set before the register button is pressed.
	 */
	static String mPhoneNumber;

	EditText mPassword;
	EditText mPasswordConfirm;
	Button mButtonRegister;
	Button mButtonReturn;
	
	public void setPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(this.getActivity().getResources()
				.getIdentifier("register_phoneregister_password", "layout",
						this.getActivity().getPackageName()), container, false);

		mPassword=(EditText)rootView.findViewById(getActivity()
				.getResources()
				.getIdentifier("EditText_password_register_phoneregister_password", "id",
						getActivity().getPackageName()));
		mPasswordConfirm=(EditText)rootView.findViewById(getActivity()
				.getResources()
				.getIdentifier("EditText_confirmpassword_register_phoneregister_password", "id",
						getActivity().getPackageName()));
		mButtonRegister= (Button)rootView.findViewById(getActivity()
				.getResources()
				.getIdentifier("Button_register_register_phoneregister_password", "id",
						getActivity().getPackageName()));
		mButtonReturn=(Button)rootView.findViewById(getActivity()
				.getResources()
				.getIdentifier("Button_return_register_phoneregister_password", "id",
						getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new returnListener());
		
		mButtonRegister.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				LedoSdkLog.i(TAG, "mButtonRegister", true, true);
				// Both values are trimmed, so surrounding spaces are ignored: "abc1 " and " abc1"
				// compare equal, and a field holding only spaces counts as empty.
				String password = mPassword.getText().toString().trim();
				String confirmPassword = mPasswordConfirm.getText()
						.toString().trim();

				// Either field being empty is enough to skip every other check and show the
				// need_password message from the final else.
				if (!password.isEmpty() && !confirmPassword.isEmpty()) {
					if (!password.equals(confirmPassword)) {
						String errorMessage = 
								getActivity()
										.getResources()
										.getString(
												getActivity()
														.getResources()
														.getIdentifier(
																"password_twice_different",
																"string",
																getActivity()
																		.getPackageName()));
						Toast.makeText(RegisterPhoneRegisterPassword.this.getActivity(), errorMessage, Toast.LENGTH_SHORT)
								.show();
					} else {
						// A new Verification is made per click; a false result shows the
						// illegal-password message for the long toast duration and sends nothing.
						Verification verification = new Verification();
						Boolean verify = verification
								.verificationPassword(password);
						if (verify == false) {
							String errorMessage=
							getActivity()
							.getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"password_type_illegal",
													"string",
													getActivity()
															.getPackageName()));
							Toast.makeText(RegisterPhoneRegisterPassword.this.getActivity(),
									errorMessage, Toast.LENGTH_LONG).show();
						} else {
							final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Register_phone_passportservice_url", "string", getActivity().getPackageName()));
							// The request carries the trimmed password, not the raw field text.
							NetTaskManager.GetNetManager().RegistByPhoneStep5(
									mPhoneNumber,password,
									url,
									new INetTaskListener() {

										@Override
										public String getResult(String result) {
											// The reply is parsed by NetTaskManager with the phone
											// number before the progress dialog is closed.
											NetTaskManager.GetNetManager()
													.ResponseRegisterByPhone(
															result,mPhoneNumber);
											closeDialog();
											return null;
										}

										@Override
										public void onNetInterrupt() {
											// The retry reuses this listener and the password
											// captured at click time, so edits made to the fields
											// while the dialog is open are not sent.
											final INetTaskListener retryListener=this;
											RegisterPhoneRegisterPassword.this
													.showConfirmDialog(new DialogInterface.OnClickListener(){

														@Override
														public void onClick(
																DialogInterface arg0,
																int arg1) {
															NetTaskManager
															.GetNetManager()
															.RegistByPhoneStep5(
																	mPhoneNumber,password,
																	url,
																	retryListener);													
														}});										
										}

									});
							// Reached only on the path that sent a request; getResult closes this
							// dialog once the reply is handled.
							RegisterPhoneRegisterPassword.this.showProgressDialog();
						}
					}
				} else {
					String errorMessage;
					errorMessage = getActivity()
							.getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"need_password",
													"string",
													getActivity()
															.getPackageName()));
					Toast.makeText(RegisterPhoneRegisterPassword.this.getActivity(), errorMessage,
							Toast.LENGTH_SHORT)
							.show();
				}

			}});

		LedoSdkLog.i(TAG, "onCreateView", true, true);
		return rootView;
	}

}
