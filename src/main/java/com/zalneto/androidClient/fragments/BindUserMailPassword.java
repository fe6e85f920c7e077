/*
 * Shows the step where the user sets a password for an email address that was supplied earlier,
 * checks it, and sends the bind request. onCreateView inflates the layout and finds every view by
 * resource name, then wires the return button and both background layouts to IFragment listeners.
 * The confirm click checks the two fields in order: not empty, equal, then valid by Verification.
 * Only after all three pass does it send RequestBindByMailStep3 with a URL and type read from
 * string resources. setMailAddress must run before confirm is tapped, because mMailAddress is sent
 * exactly as stored. Page timing starts under "boundpassword_time" and receives null when a
 * response arrives or the fragment is destroyed.
 */
package com.zalneto.androidClient.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;

public class BindUserMailPassword extends IFragment
{
    private static String TAG = "BindUserMailPassword";

    private EditText mEditPassword;
    private EditText mEditPasswordConfirm;
    private Button mButtonConfirm;
    private Button mButtonReturn;
    private RelativeLayout mMainLayout;
    private RelativeLayout mParentLayout;
    /**
     * Assigned only through setMailAddress and null until then; the same value goes into both the
     * request and ResponseBindByMailStep3.
     */
    private String mMailAddress;

    public void setMailAddress(String mail)
    {
        mMailAddress = mail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout and every id are looked up by name with getIdentifier at run time, so a
        // renamed or missing resource is not caught at compile time.
        View view = inflater.inflate(getActivity().getResources().getIdentifier("binduser_mail_password", "layout", getActivity().getPackageName()), container, false);

        mButtonConfirm = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_register_binduser_mail_password", "id", getActivity().getPackageName()));
        mEditPassword = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_password_binduser_mail_password", "id", getActivity().getPackageName()));
        mEditPasswordConfirm = (EditText) view.findViewById(getActivity().getResources().getIdentifier("EditText_confirmpassword_binduser_mail_password", "id", getActivity().getPackageName()));

        mButtonReturn = (Button) view.findViewById(getActivity().getResources().getIdentifier("Button_return_binduser_mail_password", "id", getActivity().getPackageName()));
        mMainLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("LinearLayout_MainLayout_binduser_mail_password", "id", getActivity().getPackageName()));
        mParentLayout = (RelativeLayout) view.findViewById(getActivity().getResources().getIdentifier("Relativelayout_Parent_binduser_mail_password", "id", getActivity().getPackageName()));

        // Back and background taps reuse IFragment's shared listeners; only the confirm button has
        // logic of its own.
        mButtonReturn.setOnClickListener(new IFragment.returnListener());
        mMainLayout.setOnClickListener(new IFragment.downParentLayout());
        mParentLayout.setOnClickListener(new IFragment.downParentLayout());

        mButtonConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                RecordEventUtil.ledoSdkRecordEvent("boundpassword_enter_click", true);
                LedoSdkLog.i(TAG, "mButtonConfirm", true, true);

                // Both fields are trimmed, so a field holding only spaces counts as empty, and the
                // trimmed password is what gets sent: "  abc1 " becomes "abc1".
                final String Password = mEditPassword.getText().toString().trim();
                String PasswordConfirm = mEditPasswordConfirm.getText().toString().trim();

                // Each check below runs only if the one before it passed, so one click shows at
                // most one toast, always for the first failure.
                if (Password.isEmpty() || PasswordConfirm.isEmpty())
                {
                    String message = getActivity().getString(getActivity().getResources().getIdentifier("need_password", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (!Password.equals(PasswordConfirm))
                    {
                        // 两次密码不一致
                        String errorMessage = getActivity().getResources().getString(getActivity().getResources().getIdentifier("password_twice_different", "string",
                                getActivity().getPackageName()));
                        Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        //再次检查密码类型
                        Verification verification = new Verification();
                        // Only Password is checked for format, because at this point it equals
                        // PasswordConfirm.
                        Boolean verifyPassword = verification.verificationPassword(Password);
                        if (!verifyPassword)
                        {
                            String message = getActivity().getString(getActivity().getResources().getIdentifier("password_type_illegal", "string", getActivity().getPackageName()));
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            // PhoneUrl and Type are final so that the retry inside onNetInterrupt
                            // can send exactly the same request again.
                            final String PhoneUrl = getActivity().getResources().getString(getActivity().getResources().getIdentifier("Binduser_password_phone_url", "string", getActivity().getPackageName()));
                            final String Type = getActivity().getResources().getString(getActivity().getResources().getIdentifier("registByMail","string",getActivity().getPackageName()));

                            // The listener receives the raw response string s, hands it to
                            // ResponseBindByMailStep3 together with the mail address, and passes
                            // null to page timing.
                            NetTaskManager.GetNetManager().RequestBindByMailStep3(PhoneUrl,mMailAddress,Password, Type,new INetTaskListener()
                            {
                                @Override
                                public String getResult(String s)
                                {
                                    // The dialog is closed before the response is handled, so it
                                    // is dismissed whether or not handling succeeds.
                                    closeDialog();
                                    NetTaskManager.GetNetManager().ResponseBindByMailStep3(s, mMailAddress);
                                    StatisticPageTime.getStatisticPageTime().statisticTime(null);
                                    return null;
                                }

                                @Override
                                public void onNetInterrupt()
                                {
                                    // The listener captures itself so that a retry sends its
                                    // success or a further interruption through this same
                                    // handling; a retry can repeat any number of times.
                                    final INetTaskListener listener = this;

                                    showConfirmDialog(new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i)
                                        {
                                            // The retry reuses the captured values and does not
                                            // read the text fields again, so edits made after the
                                            // interruption are not sent.
                                            NetTaskManager.GetNetManager().RequestBindByMailStep3(PhoneUrl,mMailAddress,Password,Type,listener);
                                        }
                                    });
                                }
                            });
                            // The progress dialog is requested after the request is started; both
                            // listener paths end by calling closeDialog.
                            showProgressDialog();
                        }
                    }
                }
            }
        });

        // Starts page timing when the view is built; the null calls in getResult and onDestroy are
        // its counterparts.
        StatisticPageTime.getStatisticPageTime().statisticTime("boundpassword_time");
        LedoSdkLog.i(TAG, "onCreateView", true, true);

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        LedoSdkLog.i(TAG, "onDestroy", false, false);
        // Recorded on every onDestroy, whatever removed the fragment.
        RecordEventUtil.ledoSdkRecordEvent("boundpassword_back_click", true);

        StatisticPageTime.getStatisticPageTime().statisticTime(null);
    }
}
