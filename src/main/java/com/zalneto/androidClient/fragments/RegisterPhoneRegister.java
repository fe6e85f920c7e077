/*
 * Second step of phone registration: it shows the number the code was sent to, lets the user
 * resend the code and submits the typed code for checking. One countdown object and the resend
 * button it drives are held in static fields, so the countdown outlives this fragment's views.
 * Building the view starts a countdown only when none exists, a resend response replaces it, and
 * an accepted code or the return button cancels and clears it. Network calls go through the shared
 * NetTaskManager, and on interruption a dialog repeats the same request with the same listener.
 */
package com.zalneto.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.Tick;
import com.zalneto.androidClient.manager.NetTaskManager;

public class RegisterPhoneRegister extends IFragment{
	private static String TAG="RegisterPhoneRegister";
	
	/**
	 * Static, so the number set through setPhoneNumber on any instance is the one every instance
	 * shows and sends; it must be set before onCreateView builds the title.
	 */
	static String mPhoneNumber;

	EditText mVerifyCode;
	/**
	 * Static together with mTimeTick, so a running countdown can be handed the button of a newly
	 * created view.
	 */
	static Button mButtonResend;
	Button mButtonConfirm;
	TextView mTitle;
	Button mButtonReturn;
	/**
	 * Static so the countdown survives the fragment being recreated; null means no countdown is
	 * running.
	 */
	static Tick mTimeTick;
	
	public void setPhoneNumber(String mPhoneNumber) {
		this.mPhoneNumber = mPhoneNumber;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Layouts, views and strings are all looked up by resource name at run time;
		// Resources.getIdentifier returns 0 for a name it cannot find, so renaming a resource
		// breaks this lookup without a compile error.
		View rootView = inflater.inflate(this.getActivity().getResources()
				.getIdentifier("register_phoneregister", "layout",
						this.getActivity().getPackageName()), container, false);

		rootView.setEnabled(false);
		mVerifyCode = (EditText) rootView
				.findViewById(this.getActivity().getResources()
						.getIdentifier(
								"EditText_verify_register_phoneregister", "id",
								this.getActivity().getPackageName()));

		mButtonResend = (Button) rootView
				.findViewById(this
						.getActivity()
						.getResources()
						.getIdentifier(
								"Button_resend_register_phoneregister", "id",
								this.getActivity().getPackageName()));

		mButtonConfirm = (Button) rootView
				.findViewById(this.getActivity().getResources()
						.getIdentifier(
								"Button_confirm_register_phoneregister", "id",
								this.getActivity().getPackageName()));
		mTitle = (TextView) rootView.findViewById(this.getActivity()
				.getResources()
				.getIdentifier("TextView_show_register_phoneregister", "id",
						this.getActivity().getPackageName()));
		
		mButtonReturn=(Button)rootView.findViewById(getActivity()
				.getResources()
				.getIdentifier("Button_return_register_phoneregister", "id",
						getActivity().getPackageName()));
		mButtonReturn.setOnClickListener(new returnListener());
		
		// A countdown starts only on the first creation after it was cleared; coming back while
		// one runs keeps its remaining time instead of restarting it.
		if (mTimeTick == null) {
			mTimeTick = new Tick(60000, 1000, mButtonResend);
			mTimeTick.start();
		} else {
			// A countdown is already running: point it at the new button
			Tick.button = mButtonResend;
		}
		String verifySend = this.getActivity().getResources()
				.getString(this.getActivity().getResources().getIdentifier("verify_already_send", "string", this.getActivity().getPackageName()));
		
		// The title is the localized notice followed directly by the number, with no separator
		// added here.
		mTitle.setText(verifySend + mPhoneNumber);
		
		mButtonResend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					
					LedoSdkLog.i(TAG, "mButtonResend", true, true);
					String url = getActivity()
							.getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"Register_phone_getregistercode_url",
													"string",
													getActivity().getPackageName()));
					// Resend asks the server for a fresh registration code for the same number and
					// URL; the listener handles both the first attempt and any retry.
					NetTaskManager.GetNetManager().RequestRegistByPhone(
							mPhoneNumber, url, new INetTaskListener() {

								@Override
								public String getResult(String result) {
									NetTaskManager.GetNetManager()
											.ResponseResendByRegistercode(
													result);
									// Each resend response cancels the earlier countdown and
									// starts a new 60 s one.
									if (mTimeTick != null) {
										mTimeTick.cancel();
									}
									mTimeTick = new Tick(60000, 1000, mButtonResend);
									mTimeTick.start();
									return null;
								}

								@Override
								public void onNetInterrupt() {
									// The listener passes itself to the retry, so each later
									// interruption offers the dialog again until a result arrives.
									final INetTaskListener retryListener=this;
									RegisterPhoneRegister.this
											.showConfirmDialog(new DialogInterface.OnClickListener(){

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													NetTaskManager
													.GetNetManager()
													.RequestRegistByPhone(
															mPhoneNumber,
															url, retryListener);													
												}});
								}

							});

			}

		});

		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);

				String verification_code = mVerifyCode.getText().toString()
						.trim();
				final String url = getActivity().getResources().getString(
						getActivity().getResources().getIdentifier(
								"Register_phone_phonecheck_url", "string",
								getActivity().getPackageName()));
				// The input was trimmed, so a code made only of spaces counts as missing and no
				// request is sent.
				if (verification_code == null || verification_code.isEmpty()) {
					String message = getActivity().getResources().getString(getActivity().getResources().getIdentifier("no_verify_code", "string", getActivity().getPackageName()));
					Toast.makeText(RegisterPhoneRegister.this.getActivity(), message, Toast.LENGTH_SHORT).show();
				}else{
					NetTaskManager.GetNetManager().RegistByPhoneStep3(
							mPhoneNumber, verification_code, url,
							new INetTaskListener() {

								@Override
								public String getResult(String result) {
									// The progress dialog opened after the request is closed
									// before the result is checked, whether or not the code is
									// accepted.
									closeDialog();
									
									// Once the code is accepted, the countdown is cancelled and
									// cleared so a later visit starts a new one.
									if (NetTaskManager.GetNetManager()
											.RegistByPhoneStep4(result,
													mPhoneNumber)) {
										mTimeTick.cancel();
										mTimeTick = null;
									}
									return null;
								}

								@Override
								public void onNetInterrupt() {
									final INetTaskListener retryListener=this;
									RegisterPhoneRegister.this
											.showConfirmDialog(new DialogInterface.OnClickListener(){

												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													NetTaskManager
													.GetNetManager()
													.RegistByPhoneStep3(
															mPhoneNumber,
															verification_code,
															url, retryListener);													
												}});
								}

							});
					// Shown only on the path that sent a request, after it has been queued;
					// getResult closes it.
					RegisterPhoneRegister.this.showProgressDialog();

				}
			}

		});

		LedoSdkLog.i(TAG, "onCreateView", true, true);
		return rootView;
	}
	
	/**
	 * Pops the back stack and then cancels and clears the countdown, so reaching this step again
	 * later starts a fresh countdown.
	 */
	class returnListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			RegisterPhoneRegister.this.getActivity().getFragmentManager()
			.popBackStack();	
			LedoSdkLog.i(TAG,"back", true, false);
			if (mTimeTick != null) {
				mTimeTick.cancel();
				mTimeTick = null;
			}	
		}}

}
