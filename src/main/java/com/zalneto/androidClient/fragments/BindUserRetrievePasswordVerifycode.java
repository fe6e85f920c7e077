/*
 * Runs the second step of password retrieval. The user enters a verification code, a new password
 * and its confirmation, and confirm sends them with the name given to setUserName through
 * RetrievePasswordStep3. Input is checked in a fixed order: empty fields first, then a mismatch,
 * then Verification.verificationPassword. Each failure shows a toast and sends nothing. A Tick
 * bound to the resend button lives in a static field, so it outlasts any one instance of this
 * fragment. A resend response replaces it, and the return button cancels and clears it. An
 * interruption in either request offers a confirm dialog that repeats the same call with the same
 * listener.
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

public class BindUserRetrievePasswordVerifycode extends IFragment {

	private static String TAG = BindUserRetrievePasswordVerifycode.class
			.getSimpleName();
	/**
	 * These three buttons are static, so every instance shares them. Each onCreateView overwrites
	 * them with the buttons of the newest view.
	 */
	static Button mButtonConfirm;
	static Button mButtonReturn;
	static Button mButtonResend;
	EditText mVerifyCode;
	EditText mPassword;
	EditText mPasswordConfirm;
	/**
	 * Static and set only by setUserName. It keeps its value across instances until it is
	 * replaced, and all the request builders below read it at click time.
	 */
	static String mUserName;
	LinearLayout mMainLayout;
	RelativeLayout mParentLayout;
	/**
	 * Shared across instances. Only returnListener nulls it, and onDestroy does not touch it.
	 */
	static Tick mTimeTick;

	public void setUserName(String userName) {
		mUserName = userName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater
				.inflate(
						getActivity()
								.getResources()
								.getIdentifier(
										"bind_user_retrieve_password_verifycode",
										"layout", getActivity()
												.getPackageName()), container,
						false);

		mVerifyCode = (EditText) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"EditText_verifycode_bind_user_retrieve_password_verifycode",
								"id", getActivity().getPackageName()));
		mPassword = (EditText) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"EditText_password_bind_user_retrieve_password_verifycode",
								"id", getActivity().getPackageName()));
		mPasswordConfirm = (EditText) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"EditText_confirmpassword_bind_user_retrieve_password_verifycode",
								"id", getActivity().getPackageName()));

		mButtonConfirm = (Button) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Button_confirm_bind_user_retrieve_password_verifycode",
								"id", getActivity().getPackageName()));
		mButtonResend = (Button) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Button_resend_bind_user_retrieve_password_verifycode",
								"id", getActivity().getPackageName()));
		mButtonReturn = (Button) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Button_return_bind_user_retrieve_password_verifycode",
								"id", getActivity().getPackageName()));
		mMainLayout = (LinearLayout) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"LinearLayout_MainLayout_bind_user_retrieve_password_verifycode",
								"id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Relativelayout_Parent_bind_user_retrieve_password_verifycode",
								"id", getActivity().getPackageName()));

		mButtonReturn.setOnClickListener(new returnListener());
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		// The first view starts a new Tick on the resend button. If one already exists, for
		// example when this screen is reopened without pressing return, only its button is pointed
		// at the new view, so the running count carries on instead of restarting.
		if (mTimeTick == null) {
			mTimeTick = new Tick(60000, 1000, mButtonResend);
			mTimeTick.start();
		} else {
			mTimeTick.button = mButtonResend;
		}

		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RecordEventUtil.ledoSdkRecordEvent(
						"bind_findcode_reset_click", true);
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				// All three inputs are trimmed, so whitespace-only entries count as empty, and
				// edge spaces never reach the password check or the server.
				final String verifycode = mVerifyCode.getText().toString()
						.trim();
				final String password = mPassword.getText().toString().trim();
				String confirmpassword = mPasswordConfirm.getText().toString()
						.trim();
				// All three resource strings are resolved on every click, before validation, and
				// held as finals for the listeners below.
				final String url = getActivity()
						.getResources()
						.getString(
								getActivity()
										.getResources()
										.getIdentifier(
												"Retrieve_password_verifycodeautologin_url",
												"string",
												getActivity()
														.getPackageName()));
				final String Binduser_ledo_getchallenge = getActivity()
						.getResources().getString(
								getActivity()
										.getResources()
										.getIdentifier(
												"Binduser_ledo_getchallenge",
												"string",
												getActivity()
														.getPackageName()));
				final String Binduser_Url = getActivity()
						.getResources()
						.getString(
								getActivity()
										.getResources()
										.getIdentifier("Binduser_ledo_user",
												"string",
												getActivity()
														.getPackageName()));
				// Worked example: code 1234 with password abc and confirmation abd passes this
				// empty test, stops at the mismatch toast, and never reaches verificationPassword.
				if (verifycode.isEmpty() || password.isEmpty()
						|| confirmpassword.isEmpty()) {
					String errorMessage = getActivity()
							.getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"userName_passWord_is_empty",
													"string",
													getActivity()
															.getPackageName()));

					Toast.makeText(getActivity(), errorMessage,
							Toast.LENGTH_SHORT).show();
				} else {
					if (!password.equals(confirmpassword)) {
						String errorMessage = getActivity()
								.getResources()
								.getString(
										getActivity()
												.getResources()
												.getIdentifier(
														"password_twice_different",
														"string",
														getActivity()
																.getPackageName()));
						Toast.makeText(getActivity(), errorMessage,
								Toast.LENGTH_SHORT).show();
					} else {
						Verification verification = new Verification();
						Boolean verify = verification
								.verificationPassword(password);
						// Only a password that Verification accepts reaches the network. This
						// rejection uses a long toast, while the other two use a short one.
						if (!verify) {
							String errorMessage = getActivity()
									.getResources()
									.getString(
											getActivity()
													.getResources()
													.getIdentifier(
															"password_type_illegal",
															"string",
															getActivity()
																	.getPackageName()));
							Toast.makeText(getActivity(), errorMessage,
									Toast.LENGTH_LONG).show();
						} else {
							// mUserName is read when the call is made, so setUserName must already
							// have run. The retry path reads it again later.
							NetTaskManager.GetNetManager().RetrievePasswordStep3(mUserName, verifycode, password, url, new INetTaskListener() {
								@Override
								public String getResult(String result) {
									// The dialog closes before the response is handed on. The
									// handler also receives the password, both Binduser strings,
									// the current static mTimeTick and this fragment.
									closeDialog();
									NetTaskManager.GetNetManager().ResponseBindUserRetrievePasswordVerifycode(result,
											mUserName, password, Binduser_ledo_getchallenge, Binduser_Url, mTimeTick, BindUserRetrievePasswordVerifycode.this);
									// Recorded after every result, whatever the response contains.
									RecordEventUtil.ledoSdkRecordEvent("bind_findcode_needMoveRole", true);
									return null;
								}

								@Override
								public void onNetInterrupt() {
									// Captures this listener so each retry reuses the same
									// handlers and the same captured code, password and URL.
									final INetTaskListener listener = this;
									showConfirmDialog(new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											NetTaskManager.GetNetManager().RetrievePasswordStep3(
													mUserName, verifycode, password, url, listener);
										}
									});
								}
							});
							showProgressDialog();
						}
					}
				}
			}
		});

		// Resend repeats the first step's request with the stored name. Unlike confirm, it opens
		// no progress dialog and needs no filled fields.
		mButtonResend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RecordEventUtil.ledoSdkRecordEvent("bind_findcode_retry_click",
						true);
				LedoSdkLog.i(TAG, "mButtonResend", true, true);
				final String url = getResources()
						.getString(
								getActivity()
										.getResources()
										.getIdentifier(
												"Retrieve_password_retrievepasswd_url",
												"string",
												getActivity()
														.getPackageName()));
				NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName, url, new INetTaskListener() {
					@Override
					public String getResult(String result) {
						NetTaskManager.GetNetManager().ResponseResendByRetrievecode(result);
						// Every response to a resend cancels mTimeTick and replaces it with a
						// freshly started countdown.
						if (mTimeTick != null) {
							mTimeTick.cancel();
						}
						mTimeTick = new Tick(60000, 1000, mButtonResend);
						mTimeTick.start();
						return null;
					}

					@Override
					public void onNetInterrupt() {
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Retries reuse this listener, so a successful retry still
								// replaces the Tick in getResult.
								NetTaskManager.GetNetManager().RequestRetrievePassword(mUserName, url, listener);
							}
						});
					}
				});
			}
		});
		// Only the page key is passed here. The first step's screen calls statisticTime with null
		// before its own key.
		StatisticPageTime.getStatisticPageTime().statisticTime(
				"bind_findcode_time");
		LedoSdkLog.i(TAG, "onCreateView", true, true);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		RecordEventUtil.ledoSdkRecordEvent("bind_findcode_back_click", true);
		// The back-click event is recorded on every destroy, even when leaving through another
		// path.
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

	/**
	 * This member class is what the return button uses on this screen. After popping the back
	 * stack it cancels the shared Tick and sets it to null, so the next onCreateView starts a
	 * fresh one instead of reattaching.
	 */
	class returnListener implements View.OnClickListener {

		public void onClick(View arg0) {
			getActivity().getFragmentManager().popBackStack();
			LedoSdkLog.i(TAG, "back", true, false);
			if(mTimeTick != null) {
				mTimeTick.cancel();
				mTimeTick = null;
			}
		}

	}
}
