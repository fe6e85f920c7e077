/*
 * Performs a quick login with no user input as soon as its view is created. It sends a device
 * identifier from SystemInfoHelper to the temporary-login URL, with a null second argument, and
 * shows a progress dialog. On a result, it closes the dialog and pops itself off the back stack,
 * then passes the response to ResponseQuickly. An interruption offers a retry that resends the
 * same request.
 */
package com.zalneto.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.manager.NetTaskManager;

public class LoginQuickly extends IFragment {

	private static String TAG = "LoginQuickly";
	Button mButtonLogin; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(getActivity().getResources().getIdentifier("login_quickly", "layout", getActivity().getPackageName()), container, false);
		final String url = getActivity().getString(getActivity().getResources().getIdentifier("login_templogin_url", "string", getActivity().getPackageName()));
		final String idfa = SystemInfoHelper.makeDeviceIdfa();
		NetTaskManager.GetNetManager().RequestToken(idfa,null,url,new INetTaskListener()
		{
			@Override
			public String getResult(String result) {
				// This is in its own try block with an empty catch, so a failure closing the
				// dialog or popping the back stack does not stop ResponseQuickly from running.
				try {
					closeDialog();
					getActivity().getFragmentManager().popBackStack();
				}catch(Exception e)
				{
				}
				try
				{
					NetTaskManager.GetNetManager().ResponseQuickly(result);
				}catch(Exception e)
				{
					if(e != null) {
						e.printStackTrace();
						LedoSdkLog.w(TAG,"RequestToken::" + e.toString(), true, true);
					}
				}
				return null;
			}
			@Override
			public void onNetInterrupt() {
			  // Resending with this same listener lets a retried request handle its result or
			  // another interruption the same way.
			  final INetTaskListener retryListener = this;
			  showConfirmDialog(new DialogInterface.OnClickListener()
			  {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					NetTaskManager.GetNetManager().RequestToken(idfa, null, url, retryListener);
				}
			  });
			}
		});
		showProgressDialog();
		LedoSdkLog.i(TAG,"onCreateView", true, true);
		return view;
	}
		
}
