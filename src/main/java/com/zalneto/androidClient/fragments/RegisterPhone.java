/*
 * Runs the first step of mail registration: the user types an address, which is checked locally
 * and then sent to a verification URL read from string resources. Views come from the
 * register_phone layout, looked up by resource name through getIdentifier. A click records an
 * event, rejects empty input and input that Verification does not accept as mail, and otherwise
 * sends the request, shows a progress dialog and on reply hands the result and name to
 * NetTaskManager's second step. A network interruption offers a confirm dialog that resends with
 * the same listener. returnLastPage copies the typed name into the login page's field and pops the
 * back stack.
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
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

/**
 * 邮箱注册的第一步，输入并验证邮箱。
 */
public class RegisterPhone extends IFragment {
    private static String TAG = "RegisterPhone";
    private LinearLayout mMainLayout;
    private RelativeLayout mParentLayout;
    private Button mButtonReturn;
    private Button mButtonRegister;
    private EditText mUserName;

    /**
     * Returns the trimmed text of the input field, so it can only be called once onCreateView has
     * assigned mUserName.
     */
    public String GetRegistName() {
        return mUserName.getText().toString().trim();
    }

    /**
     * Finds the login page by the tag "LoginCommon" through MainActivity's fragment manager,
     * copies the name into it, then pops through this fragment's activity, so the login page
     * already holds the name when it is shown again.
     */
    public void returnLastPage()
    {
        LoginCommon loginPage = (LoginCommon) MainActivity.GetMainActivity().getFragmentManager().findFragmentByTag("LoginCommon");
        if(this.GetRegistName()!=null) {
            // Writes straight into LoginCommon's mUserName field, so that page's view must already
            // have been created.
            loginPage.mUserName.setText(this.GetRegistName());
        }
        this.getActivity().getFragmentManager().popBackStack();
        // popBackStack only schedules the pop, so this fragment is still attached when the event
        // is recorded and the log line is written.
        RecordEventUtil.ledoSdkRecordEvent("ledoenroll_hint_use_account",true);
        LedoSdkLog.i(TAG,"returnLastPage",true,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layout_id = this.getActivity().getResources().getIdentifier("register_phone",
                "layout", this.getActivity().getPackageName());
        View rootView = inflater.inflate(layout_id, container, false);
        int mUserName_id = this.getActivity().getResources().getIdentifier(
                "EditText_phoneOrmail_register_phone", "id", this.getActivity().getPackageName());
        mUserName = (EditText) rootView.findViewById(mUserName_id);

        int mButtonRegister_id = getActivity().getResources().getIdentifier(
            "Button_phoneOrmail_register_phone", "id", getActivity().getPackageName());
        mButtonRegister = (Button) rootView.findViewById(mButtonRegister_id);

        int mMainLayout_id = this.getActivity().getResources().getIdentifier("LinearLayout_MainLayout_register_phone",
                "id", this.getActivity().getPackageName());
        mMainLayout = (LinearLayout) rootView.findViewById(mMainLayout_id);

        int mParentLayout_id = this.getActivity().getResources().getIdentifier("Relativelayout_Parent_register_phone",
                "id", this.getActivity().getPackageName());
        mParentLayout = (RelativeLayout) rootView.findViewById(mParentLayout_id);


        int mButtonReturn_id = getActivity().getResources().getIdentifier("Button_return_register_phone",
                "id", getActivity().getPackageName());
        mButtonReturn = (Button) rootView.findViewById(mButtonReturn_id);

        // The inner and outer layouts each get a downParentLayout instance, and the return button
        // gets a returnListener.
        mMainLayout.setOnClickListener(new downParentLayout());
        mParentLayout.setOnClickListener(new downParentLayout());
        mButtonReturn.setOnClickListener(new returnListener());
        mButtonRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RecordEventUtil.ledoSdkRecordEvent("ledoenroll_next_click", true);
                LedoSdkLog.i(TAG, "mButtonRegister", true, true);

                // Trimmed once and kept final, so the reply handler and the retry both use this
                // exact value.
                final String userName = mUserName.getText().toString().trim();
                new Verification().verificationPhone(userName);
                boolean verifyMail = new Verification().verificationMail(userName);
                // The empty check comes first, so blank input such as "   ", trimmed to "", shows
                // please_input_mail rather than the format error.
                if (userName.isEmpty()) {
                    String str = getActivity().getString(getActivity().getResources()
                                    .getIdentifier("please_input_mail", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();

                } else if (!verifyMail) {
                    // Non-empty input that verificationMail rejects ends here with the
                    // mail_or_phone_error toast and no request.
                    String str = getActivity().getString(getActivity().getResources()
                            .getIdentifier("mail_or_phone_error", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
                } else {
                    if (verifyMail) {
                        // The verification URL is read only when a request is about to be sent,
                        // and is kept final for the retry.
                        final String url = getActivity().getResources().getString(getActivity().getResources()
                                .getIdentifier("Register_mail_verify_url", "string", getActivity().getPackageName()));
                        NetTaskManager.GetNetManager().RequestRegistByMail(
                                userName, url, new INetTaskListener() {
                                    @Override
                                    public String getResult(String result) {
                                        closeDialog();
                                        // Step two gets the name the request was sent for, even
                                        // if the field was edited while it was pending.
                                        NetTaskManager.GetNetManager().RegistByMailStep2(result,userName);
                                        return null;
                                    }

                                    @Override
                                    public void onNetInterrupt() {
                                        // Inside the dialog callback this would name the dialog
                                        // listener, so the network listener is saved; reusing it
                                        // means a second interruption prompts again.
                                        final INetTaskListener retryListener = this;
                                        showConfirmDialog(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                NetTaskManager.GetNetManager().RequestRegistByMail(userName,
                                                        url,retryListener);
                                            }
                                        });
                                    }
                                });
                    }
                    // Opened after the request is issued; closeDialog in getResult dismisses it.
                    showProgressDialog();
                }
            }
        });

        // Starts page timing under ledoenroll_time; onDestroy resets the timer by passing null.
        StatisticPageTime.getStatisticPageTime().statisticTime("ledoenroll_time");
        LedoSdkLog.i(TAG, "onCreateView", true, true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LedoSdkLog.i(TAG, "onDestroy", false, false);
        // Recorded on every destroy of this fragment, whatever caused it.
        RecordEventUtil.ledoSdkRecordEvent("ledoenroll_back_click",true);
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }


}
