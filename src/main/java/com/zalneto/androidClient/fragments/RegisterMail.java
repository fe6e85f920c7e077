/*
 * Shows the second step of mail registration: a title built around the address stored by
 * setMailAddress, two password fields, and a register button that sends the address and password
 * to a URL read from string resources. Every view and string is looked up by resource name through
 * getIdentifier in the activity's package, so the layout and strings must carry exactly these
 * names. A click first checks that both entries match, then runs the Verification password check,
 * and only then starts the network request and shows a progress dialog. The reply closes the
 * dialog and goes to NetTaskManager with the address; a network interruption offers a confirm
 * dialog that resends the same request.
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
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

/**
 * 邮箱注册第二步，设置密码
 */
public class RegisterMail extends IFragment {
    private static String TAG = "RegisterMail";
    Button mButtonReturn;
    Button mButtonRegister;
    EditText mPassword;
    EditText mPasswordConfirm;
    TextView mTitle;
    LinearLayout mMainLayout;
    RelativeLayout mParentLayout;
    /**
     * Static, so one value is shared by all instances and outlives any single fragment;
     * setMailAddress has to run before onCreateView, which reads it for the title and again for
     * the request.
     */
    static String mailAddress_;

    public void setMailAddress(String name) {
        mailAddress_ = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getIdentifier resolves a resource by its name at runtime and returns 0 when the
        // activity's package has no resource of that name and type.
        int layout_id = getActivity().getResources().getIdentifier("register_mail",
                "layout", getActivity().getPackageName());
        View rootView = inflater.inflate(layout_id, container, false);
        int mTitle_id = getActivity().getResources().getIdentifier("TextView_show_register_mail",
                "id", getActivity().getPackageName());
        mTitle = (TextView) rootView.findViewById(mTitle_id);
        int mPassword_id = getActivity().getResources().getIdentifier(
                "EditText_password_register_mail", "id", getActivity().getPackageName());
        mPassword = (EditText) rootView.findViewById(mPassword_id);
        int mPasswordConfirm_id = getActivity().getResources().getIdentifier(
                "EditText_confirmpassword_register_mail", "id", getActivity().getPackageName());
        mPasswordConfirm = (EditText) rootView.findViewById(mPasswordConfirm_id);
        int mButtonRegister_id = getActivity().getResources().getIdentifier(
                "Button_register_register_mail", "id", getActivity().getPackageName());
        mButtonRegister = (Button) rootView.findViewById(mButtonRegister_id);


        int mMainLayout_id = getActivity().getResources().getIdentifier("LinearLayout_MainLayout_register_mail",
                "id", getActivity().getPackageName());
        mMainLayout = (LinearLayout) rootView.findViewById(mMainLayout_id);

        int mParentLayout_id = getActivity().getResources().getIdentifier("Relativelayout_Parent_register_mail",
                "id", getActivity().getPackageName());
        mParentLayout = (RelativeLayout) rootView.findViewById(mParentLayout_id);

        int mButtonReturn_id = getActivity().getResources().getIdentifier("Button_return_register_mail",
                "id", getActivity().getPackageName());
        mButtonReturn = (Button) rootView.findViewById(mButtonReturn_id);
        mButtonReturn.setOnClickListener(new returnListener());
        // The inner and outer layouts each get their own downParentLayout instance, while the
        // return button gets a returnListener.
        mMainLayout.setOnClickListener(new downParentLayout());
        mParentLayout.setOnClickListener(new downParentLayout());
        String prefix = getActivity().getString(getActivity().getResources()
                .getIdentifier("register_mail_prefix", "string", getActivity().getPackageName()));
        String postfix = getActivity().getString(getActivity().getResources().getIdentifier(
                "register_mail_postfix", "string", getActivity().getPackageName()));
        mTitle.setText(prefix + mailAddress_ + postfix);
        mButtonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                RecordEventUtil.ledoSdkRecordEvent("register_password_enter_click", true);
                LedoSdkLog.i(TAG, "mButtonRegister", true, true);
                // Both entries are trimmed before comparing, so "abc123 " and "abc123" count as
                // equal, and the trimmed value is what gets sent.
                final String password = mPassword.getText().toString().trim();
                final String confirmpassword = mPasswordConfirm.getText().toString().trim();
                final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Register_mail_url","string",getActivity().getPackageName()));
                // The mismatch check runs before the format check, so two different entries always
                // get the password_twice_different toast even if either would also fail
                // Verification.
                if (!password.equals(confirmpassword)) {
                    String str = getActivity().getString(getActivity().getResources()
                            .getIdentifier("password_twice_different", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(),str,Toast.LENGTH_LONG).show();

                } else {
                    Verification verification = new Verification();
                    Boolean verify = verification.verificationPassword(password);
                    if(!verify) {
                        String str = getActivity().getString(getActivity().getResources()
                                .getIdentifier("password_type_illegal", "string", getActivity().getPackageName()));
                        Toast.makeText(getActivity(),str,Toast.LENGTH_LONG).show();
                    }else {
                        // The final locals password and url, plus the static address, are captured
                        // by the listener so the retry can resend exactly the same values.
                        NetTaskManager.GetNetManager().RequestRegistByMailStep2(
                                mailAddress_, password,
                                url, new INetTaskListener() {
                                    @Override
                                    public String getResult(String result) {
                                        // Dismisses the progress dialog opened after the request,
                                        // before NetTaskManager handles the reply for this
                                        // address.
                                        closeDialog();
                                        NetTaskManager.GetNetManager().ResponseRegisterByMail(result,mailAddress_);
                                        return null;
                                    }

                                    @Override
                                    public void onNetInterrupt() {
                                        // Inside the dialog's anonymous listener, this would name
                                        // the dialog listener, so the network listener is saved
                                        // first; passing it again means a second interruption
                                        // raises the confirm dialog again.
                                        final INetTaskListener retryListener = this;
                                        showConfirmDialog(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                NetTaskManager.GetNetManager().RequestRegistByMailStep2(mailAddress_,
                                                        password,url,retryListener);
                                            }
                                        });
                                    }
                                });
                        // Opened after the request call returns; only getResult closes it through
                        // closeDialog.
                        showProgressDialog();
                    }
                }
            }
        });
        // Starts page timing under this key; onDestroy later passes null to the same timer.
        StatisticPageTime.getStatisticPageTime().statisticTime("register_password_time");
        LedoSdkLog.i(TAG, "onCreateView", true, true);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LedoSdkLog.i(TAG, "onDestroy", true, true);
        // Recorded on every destroy of this fragment, not only when the return button is pressed.
        RecordEventUtil.ledoSdkRecordEvent("register_password_back_click", true);
        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }



}
