/*
 * Binds by signing in with an existing account, using an email-format username and a password,
 * through a challenge exchange. The confirm click trims both fields, checks that neither is empty,
 * then checks the username with verificationMail and the password with verificationPassword. It
 * then sends RequestChallenge, and from inside that response sends RequestBindByLedoUser with the
 * device idfa, the username, and the MD5 of the password followed by the challenge. Either
 * request, if interrupted, offers a confirm dialog that re-sends the same request through the same
 * listener. passWordContinuousError counts failures and offers the password retrieval page on the
 * third. Other links open BindUserRetrievePassword or BindUserMail in container_main.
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
import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.MD5;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserOverseas extends IFragment
{
    private static String TAG = "BindUserOverseas";
    /**
     * Public because the retrieval dialog in passWordContinuousError reads it to prefill the next
     * page.
     */
    public EditText mUserName;
    private EditText mPassword;
    private Button mButtonConfirm;
    private Button mButtonReturn;
    private Button mOtherMethodBind;
    private LinearLayout mMainLayout;
    private RelativeLayout mParentLayout;
    /**
     * Static, so a value set through any instance is shared by every instance of this class.
     */
    private static String mailAddress_;
    private TextView mForgotPassword;

    public void setMailAddress(String mail)
    {
        mailAddress_ = mail;
    }

    // 3次密码输入错误处理
    public int mErrorNumber = 0;

    /**
     * Each call adds one, and the dialog appears only when the count is exactly 3. Calls 1 and 2
     * do nothing visible, call 3 shows the dialog, and calls 4 and later show nothing.
     */
    public void passWordContinuousError()
    {
        mErrorNumber++;

        if (mErrorNumber == 3)
        {
            RecordEventUtil.ledoSdkRecordEvent("ledobind_password_forget_tip", true);

            String messenger = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialog_password_continuous_error_messenger", "string", getActivity().getPackageName()));
            String leftValue = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialog_password_continuous_error_left_value", "string", getActivity().getPackageName()));
            String rightValue = getActivity().getResources().getString(getActivity().getResources().getIdentifier("dialog_password_continuous_error_right_value", "string", getActivity().getPackageName()));

            // The first listener opens the retrieval page. The second is empty, so that choice
            // triggers nothing beyond the dialog's own handling.
            DialogInvoke.customDialog(getActivity(), messenger, rightValue, leftValue, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    BindUserRetrievePassword retrievePage = new BindUserRetrievePassword();

                    // mUserName is assigned only in onCreateView, so this guards against use
                    // before the view exists. The trimmed name is passed so the retrieval page
                    // starts with it filled in.
                    if (mUserName != null)
                    {
                        String userName = mUserName.getText().toString().trim();
                        if (userName != null)
                        {
                            retrievePage.mExistUserName = userName;
                        }
                    }

                    // Added with no tag, unlike BindUserMail, so it cannot be found by tag later.
                    getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id",
                            getActivity().getPackageName()), retrievePage).addToBackStack(null).commit();

                    RecordEventUtil.ledoSdkRecordEvent("ledobind_hint_password_forget", true);
                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(getActivity().getResources().getIdentifier("binduser_overseas", "layout", getActivity().getPackageName()), container, false);

        mUserName = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_password_binduser_overseas", "id", getActivity().getPackageName()));
        mPassword = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_binduser_overseas", "id", getActivity().getPackageName()));
        mButtonConfirm = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_bind_binduser_overseas", "id", getActivity().getPackageName()));
        // This button's id names password retrieval, but its listener, otherMethodBind, opens
        // BindUserMail.
        mOtherMethodBind = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_RetrievePassword_binduser_overseas", "id", getActivity().getPackageName()));
        mMainLayout = (LinearLayout) view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_overseas", "id", getActivity().getPackageName()));
        mParentLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_overseas", "id", getActivity().getPackageName()));
        mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_return_binduser_overseas", "id", getActivity().getPackageName()));
        // The id name comes from the common login layout but is looked up inside this inflated
        // view.
        mForgotPassword = (TextView) view.findViewById(getActivity().getResources().getIdentifier("TextView_RetrievePassword_login_common", "id", getActivity().getPackageName()));

        mButtonReturn.setOnClickListener(new IFragment.returnListener());
        mOtherMethodBind.setOnClickListener(new otherMethodBind());
        mMainLayout.setOnClickListener(new IFragment.downParentLayout());
        mParentLayout.setOnClickListener(new IFragment.downParentLayout());

        mButtonConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RecordEventUtil.ledoSdkRecordEvent("ledobind_enter_click", true);
                LedoSdkLog.i(TAG, "mButtonConfirm", true, true);

                final String userName = mUserName.getText().toString().trim();
                final String password = mPassword.getText().toString().trim();
                // Both URLs are read on every click, before validation, even when validation then
                // fails.
                final String url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_ledo_user", "string", getActivity().getPackageName()));
                final String Binduser_ledo_getchallenge = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_ledo_getchallenge", "string", getActivity().getPackageName()));

                // Checks run in order: empty, username format, then password format. Only the
                // first failure shows a toast, and no request is sent.
                if (userName.isEmpty() || password.isEmpty())
                {
                    String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("userName_passWord_is_empty", "string",
                            getActivity().getPackageName()));
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // 校验输入类型是否正确
                    Verification verification = new Verification();
                    Boolean verify = verification.verificationMail(userName);

                    if (!verify)
                    {
                        // 用户名类型不合法
                        String message = getActivity().getString(getActivity().getResources().getIdentifier("username_type_illegal_logincommon",
                                "string", getActivity().getPackageName()));
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Boolean verifyPassword = verification.verificationPassword(password);
                        if (!verifyPassword)
                        {
                            String message = getActivity().getString(getActivity().getResources().getIdentifier("password_type_illegal",
                                    "string", getActivity().getPackageName()));
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // The idfa is computed once per click and reused for the bind request
                            // and any of its retries.
                            final String idfa = SystemInfoHelper.makeDeviceIdfa();

                            NetTaskManager.GetNetManager().RequestChallenge(userName,Binduser_ledo_getchallenge, new INetTaskListener()
                            {
                                @Override
                                public String getResult(String s)
                                {
                                    // ResponseChallenge turns the raw response into a challenge
                                    // string. An empty result stops the flow silently, apart from
                                    // closing the dialog, which happens first either way.
                                    final String challenge = NetTaskManager.GetNetManager().ResponseChallenge(s);
                                    closeDialog();

                                    if (challenge.isEmpty())
                                    {
                                        return null;
                                    }
                                    else
                                    {
                                        // A second progress dialog is shown before the second
                                        // request, because the first was just closed above.
                                        showProgressDialog();

                                        // The sent credential is the MD5 hash text with the
                                        // challenge appended as plain text. For a hash "h" and a
                                        // challenge "c", the value is "hc".
                                        final String MD5Password = MD5.GetMD5Code(password);

                                        NetTaskManager.GetNetManager().RequestBindByLedoUser(idfa, userName, MD5Password + challenge, url, new INetTaskListener()
                                        {
                                            @Override
                                            public String getResult(String result)
                                            {
                                                closeDialog();
                                                // The bind response is handled together with the
                                                // username that was used to sign in.
                                                NetTaskManager.GetNetManager().ResponseBindByLedoUser(result, userName);

                                                // Passes a new name to page timing instead of null,
                                                // so timing continues under "ledobind_needMoveRole"
                                                // after the bind response.
                                                StatisticPageTime.getStatisticPageTime().statisticTime("ledobind_needMoveRole");

                                                return null;
                                            }

                                            @Override
                                            public void onNetInterrupt()
                                            {
                                                // A retry reuses the same challenge and hash and
                                                // does not fetch a new challenge.
                                                final INetTaskListener listener = this;

                                                showConfirmDialog(new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i)
                                                    {
                                                        NetTaskManager.GetNetManager().RequestBindByLedoUser(idfa, userName, MD5Password + challenge, url, listener);
                                                    }
                                                });
                                            }
                                        });
                                    }

                                    // Returns the challenge when it is non-empty and null
                                    // otherwise.
                                    return challenge;
                                }

                                @Override
                                public void onNetInterrupt()
                                {
                                    // Retrying the challenge step re-enters getResult above, so a
                                    // success still leads on to the bind request.
                                    final INetTaskListener listener = this;

                                    showConfirmDialog(new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i)
                                        {
                                            NetTaskManager.GetNetManager().RequestChallenge(userName, Binduser_ledo_getchallenge, listener);
                                        }
                                    });

                                }
                            });

                            // The progress dialog is shown after RequestChallenge is started;
                            // getResult closes it.
                            showProgressDialog();
                        }
                    }
                }
            }
        });

        mForgotPassword.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens retrieval with no prefilled username, unlike the dialog path in
                // passWordContinuousError.
                getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id",
                        getActivity().getPackageName()), new BindUserRetrievePassword()).addToBackStack(null).commit();

                RecordEventUtil.ledoSdkRecordEvent("ledobind_find_click", true);
                LedoSdkLog.i(TAG, "mForgotPassword", true, true);
            }
        });

        // Page timing starts here and receives null in onDestroy.
        StatisticPageTime.getStatisticPageTime().statisticTime("ledobind_time");
        LedoSdkLog.i(TAG, "onCreateView", true, true);

        return view;

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LedoSdkLog.i(TAG, "onDestroy", false, false);
        // Recorded on every onDestroy, however the fragment was removed.
        RecordEventUtil.ledoSdkRecordEvent("ledobind_back_click", true);

        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }

    private class otherMethodBind implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Pushes BindUserMail with a tag over this page, so Back returns here.
            getFragmentManager().beginTransaction().add(getActivity().getResources().getIdentifier("container_main", "id",
                    getActivity().getPackageName()), new BindUserMail(), "BindUserMail").addToBackStack(null).commit();

            RecordEventUtil.ledoSdkRecordEvent("ledobind_enroll_click", true);
            // Logs the same label as the forgot-password listener, so log lines from these two
            // clicks share that label.
            LedoSdkLog.i(TAG, "mForgotPassword", true, true);
        }
    }
}
