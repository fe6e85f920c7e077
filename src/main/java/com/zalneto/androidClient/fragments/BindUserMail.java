/*
 * Shows the page where a user types a mail address to bind, checks it, and sends the first bind
 * request. On a confirm tap, an empty or invalid entry gets a toast and stops there. Otherwise
 * RequestBindByMailStep1 is sent with the device id, the address, and a URL and type read from
 * string resources, and a progress dialog is shown. The answer closes that dialog and goes to
 * ResponseBindByMailStep1 with the same address. returnLastPage copies the address back into the
 * BindUserOverseas page before popping this one.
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
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserMail extends IFragment {
	private static String TAG = BindUserMail.class.getSimpleName();
	private LinearLayout mMainLayout;
	private Button mButtonReturn;
	private Button mButtonConfirm;
	private RelativeLayout mParentLayout;
	private EditText mEditTextMail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		// Layout and ids are looked up by name at run time, and getIdentifier returns 0 for an
		// unknown name. A name that no longer matches a resource therefore breaks this page when
		// it opens.
		View rootView = inflater.inflate(getActivity().getResources().getIdentifier("binduser_mail" , "layout", getActivity().getPackageName()), container , false);
		
		mButtonConfirm = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_confirm_binduser_mail","id", getActivity().getPackageName()));
		
		mEditTextMail = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("EditText_username_binduser_mail" , "id", getActivity().getPackageName()));
		mButtonReturn = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("Button_return_binduser_mail" , "id", getActivity().getPackageName()));
	
		mMainLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_mail", "id", getActivity().getPackageName()));
		mParentLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_mail" , "id",getActivity().getPackageName()));
		mMainLayout.setOnClickListener(new downParentLayout());
		mParentLayout.setOnClickListener(new downParentLayout());
		mButtonReturn.setOnClickListener(new returnListener());
		
		mButtonConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordEventUtil.ledoSdkRecordEvent("ledobind_mailCheck_next_click",true);
				LedoSdkLog.i(TAG, "mButtonConfirm", true, true);
				// Surrounding spaces are trimmed, so an entry of only spaces counts as empty.
				final String UserMail =mEditTextMail.getText().toString().trim();
				final String idfa = SystemInfoHelper.makeDeviceIdfa();
				Verification VerInst = new Verification();
				// The check runs before the empty test, so an empty entry also goes through
				// verificationMail, but the empty case is reported first.
				final boolean isvalid = VerInst.verificationMail(UserMail);
				if(UserMail.isEmpty()){
					String prompt = BindUserMail.this.getActivity().getString(BindUserMail.this.getActivity().getResources().getIdentifier("please_input_mail", "string" , BindUserMail.this.getActivity().getPackageName()));
					Toast.makeText(BindUserMail.this.getActivity(),  prompt , Toast.LENGTH_SHORT).show();
					return ;
				}else if(!isvalid){
					String prompt = BindUserMail.this.getActivity().getString(BindUserMail.this.getActivity().getResources().getIdentifier("input_mail_error", "string" , BindUserMail.this.getActivity().getPackageName()));
					Toast.makeText(BindUserMail.this.getActivity(),  prompt , Toast.LENGTH_SHORT).show();
					return ;
				}
				
				// Both failing cases returned above, so this branch always runs when reached.
				if(isvalid){
					final String MailUrl = BindUserMail.this.getActivity().getResources().getString(BindUserMail.this.getActivity().getResources().getIdentifier("Binduser_mail_url" , "string", BindUserMail.this.getActivity().getPackageName()));
					final String Type = BindUserMail.this.getActivity().getResources().getString(BindUserMail.this.getActivity().getResources().getIdentifier("registByMail" , "string", BindUserMail.this.getActivity().getPackageName()));
					
					NetTaskManager.GetNetManager().RequestBindByMailStep1(MailUrl, idfa , UserMail , Type, new INetTaskListener() {
					
					@Override
					public String getResult(String result_step1) {
						closeDialog();
						NetTaskManager.GetNetManager().ResponseBindByMailStep1(result_step1, UserMail);
						return null;
					}
					
					@Override
					public void onNetInterrupt() {
						// The same listener is passed back on retry, so every further interruption
						// offers the dialog again with the same address, URL and type.
						final INetTaskListener listener = this;
						showConfirmDialog(new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NetTaskManager.GetNetManager().RequestBindByMailStep1(MailUrl, idfa , UserMail , Type, listener);
							}
						});
					}
				});
				}
				
				// Reached only for a valid address; the result callback closes this dialog through
				// closeDialog.
				showProgressDialog();
			}
		});
	
		StatisticPageTime.getStatisticPageTime().statisticTime("ledobind_mailCheck_time");
		LedoSdkLog.i(TAG, "onCreateView", true, true);    

		return rootView;
	}

    public void returnLastPage(){
        // Looks up the earlier page by its fragment tag; if that page is gone or has no name
        // field, the address is simply not copied.
        BindUserOverseas BindOverseas = (BindUserOverseas)MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("BindUserOverseas");
        String mailAddress = GetRegistName();
        if(mailAddress!= null && BindOverseas!=null && BindOverseas.mUserName!=null){
            BindOverseas.mUserName.setText(mailAddress);
        }
        // Pops this page off the activity's back stack, returning to whatever was shown before it.
        getActivity().getFragmentManager().popBackStack();

        RecordEventUtil.ledoSdkRecordEvent("ledobind_mailCheck_hint_use_account" , true);
    }

	public String GetRegistName(){
		return mEditTextMail.getText().toString().trim();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		LedoSdkLog.i(TAG, "onDestroy", false, false);
		RecordEventUtil.ledoSdkRecordEvent("ledobind_mailCheck_back_click",true);
		// onCreateView gives StatisticPageTime this page's name; leaving the page passes null
		// instead.
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}
}
