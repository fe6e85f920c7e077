/*
 * Runs the first step of password retrieval when binding a user. The user enters a name, which can
 * be prefilled from mExistUserName, and the confirm button sends it to RequestRetrievePassword
 * with a URL read from string resources. A progress dialog stays up while the request runs. A
 * result goes to BindRetrievePasswordStep2 with the same name, and the dialog then closes. A
 * network interruption offers a confirm dialog that repeats the identical request. Views and
 * strings are looked up by name through getIdentifier, so they must exist in the host package
 * under exactly those names.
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

public class BindUserRetrievePassword extends IFragment {

	private static String TAG = BindUserRetrievePassword.class.getSimpleName();
	Button mButtonConfirm;
	Button mButtonReturn;
	EditText mUserName;
	LinearLayout mMainLayout;
	RelativeLayout mParentLayout;

	/**
	 * Reads the field each time it is called and trims surrounding whitespace. It needs
	 * onCreateView to have run first, because mUserName is only assigned there.
	 */
	public String GetRegistName() {
		return mUserName.getText().toString().trim();
	}

	/**
	 * Name to prefill. It should be set before the view is created, because onCreateView copies it
	 * into the field through setUserName.
	 */
	public String mExistUserName;

	/**
	 * Does nothing while either the field or the stored name is null, so calling it before the
	 * view exists leaves nothing changed. onCreateView calls it once the field is bound.
	 */
	public void setUserName() {
		if (mUserName != null && mExistUserName != null) {
			mUserName.setText(mExistUserName);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				getActivity()
						.getResources()
						.getIdentifier("bind_user_retrieve_password",
								"layout", getActivity().getPackageName()),
				container, false);

		mButtonConfirm = (Button) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Button_confirm_bind_user_retrieve_password",
								"id", getActivity().getPackageName()));
		mUserName = (EditText) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"EditText_username_bind_user_retrieve_password",
								"id", getActivity().getPackageName()));

		mButtonReturn = (Button) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Button_return_bind_user_retrieve_password",
								"id", getActivity().getPackageName()));

		mMainLayout = (LinearLayout) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"LinearLayout_MainLayout_bind_user_retrieve_password",
								"id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) rootView
				.findViewById(getActivity()
						.getResources()
						.getIdentifier(
								"Relativelayout_Parent_bind_user_retrieve_password",
								"id", getActivity().getPackageName()));

		mButtonReturn.setOnClickListener(new returnListener());
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());

		mButtonConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RecordEventUtil.ledoSdkRecordEvent("bindfind_code_click", true);
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				// Trimmed, so a name made only of spaces counts as empty below.
				final String userName = mUserName.getText().toString().trim();
				final String url = getResources()
						.getString(
								getActivity()
										.getResources()
										.getIdentifier(
												"Retrieve_password_retrievepasswd_url",
												"string",
												getActivity()
														.getPackageName()));
				// An empty name stops here with a short toast, and no request or progress dialog
				// follows.
				if (userName.isEmpty()) {
					String errormessage = getResources()
							.getString(
									getActivity()
											.getResources()
											.getIdentifier(
													"need_user_name",
													"string",
													getActivity()
															.getPackageName()));

					Toast.makeText(getActivity(), errormessage,
							Toast.LENGTH_SHORT).show();

				} else {
					NetTaskManager.GetNetManager().RequestRetrievePassword(userName, url, new INetTaskListener() {
						@Override
						public String getResult(String result) {
							// Step 2 runs before closeDialog and receives the raw result string
							// along with the name captured at click time.
							NetTaskManager.GetNetManager().BindRetrievePasswordStep2(result, userName);
							closeDialog();
							return null;
						}

						@Override
						public void onNetInterrupt() {
							// Keeps this same listener, so the retry button sends the request back
							// into these getResult and onNetInterrupt handlers. A second
							// interruption offers the retry again.
							final INetTaskListener listener = this;
							showConfirmDialog(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									NetTaskManager.GetNetManager().RequestRetrievePassword(userName, url, listener);
								}
							});
						}
					});
					// The dialog opens after the request is handed to NetTaskManager, and
					// getResult is where it gets closed.
					showProgressDialog();
				}
			}
		});
		setUserName();

		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		StatisticPageTime.getStatisticPageTime().statisticTime(
				"bindfind_time");
		LedoSdkLog.i(TAG, "onCreateView", true, true);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		// The back-click event is recorded on every destroy, whether or not the return button was
		// used.
		RecordEventUtil.ledoSdkRecordEvent("bindfind_back_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

}
