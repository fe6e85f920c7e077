/*
 * Collects a user name, password and confirmation, validates them locally, and submits an account
 * registration through NetTaskManager. Views are found by resource name via getIdentifier, so the
 * register_newuser layout must define each of these ids. Checks run in a fixed order: the two
 * passwords must match, then Verification must accept the user name, then the password; the first
 * failure shows its toast and stops. On success the request goes out with a URL and register type
 * read from string resources, a progress dialog is shown, and the reply closes it and is passed to
 * NetTaskManager with the user name. An interruption offers a confirm dialog that resends the
 * identical request.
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
import com.zalneto.androidClient.helper.Verification;
import com.zalneto.androidClient.manager.NetTaskManager;

/**
 * 用普通方法注册的界面
 */
public class RegisterNewUser extends IFragment {
    private static String TAG = "RegisterNewUser";
    /**
     * These view fields are package-private and assigned only in onCreateView, so they stay null
     * until the view has been created.
     */
    EditText mPassword;
    EditText mPasswordConfirm;
    EditText mUserName;

    TextView mTextToRegistByPhone;
    Button button_register;
    Button mButtonReturn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layout_id = getActivity().getResources().getIdentifier("register_newuser",
                "layout", getActivity().getPackageName());
        View rootView = inflater.inflate(layout_id, container, false);
        int mUserName_id = getActivity().getResources().getIdentifier(
                "EditText_username_register_newuser", "id", getActivity().getPackageName());
        mUserName = (EditText) rootView.findViewById(mUserName_id);
        int mPassword_id = getActivity().getResources().getIdentifier(
                "EditText_password_register_newuser", "id", getActivity().getPackageName());
        mPassword = (EditText) rootView.findViewById(mPassword_id);
        int mPasswordConfirm_id = getActivity().getResources().getIdentifier(
                "EditText_confirmpassword_register_newuser", "id", getActivity().getPackageName());
        mPasswordConfirm = (EditText) rootView.findViewById(mPasswordConfirm_id);
        int mTextToRegistByPhone_id = getActivity().getResources().getIdentifier(
                "TextView_phoneregister_register_newuser", "id", getActivity().getPackageName());
        mTextToRegistByPhone = (TextView) rootView.findViewById(mTextToRegistByPhone_id);
        int button_register_id = getActivity().getResources().getIdentifier(
                "Button_register_register_newuser", "id", getActivity().getPackageName());
        button_register = (Button) rootView.findViewById(button_register_id);


        int mButtonReturn_id = getActivity().getResources().getIdentifier("Button_return_register_newuser",
                "id", getActivity().getPackageName());
        mButtonReturn = (Button) rootView.findViewById(mButtonReturn_id);

        mButtonReturn.setOnClickListener(new returnListener());
        button_register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LedoSdkLog.i(TAG, "button_register", true, true);
                // All three inputs are trimmed, so leading or trailing spaces never reach
                // Verification or the server.
                final String username = mUserName.getText().toString().trim();
                final String password = mPassword.getText().toString().trim();
                String confirmpassword = mPasswordConfirm.getText().toString().trim();

                // Example: password "abc123" with confirmation "abc124" stops here with
                // password_twice_different, before the user name is looked at.
                if (!password.equals(confirmpassword)) {
                    String str = getActivity().getString(getActivity().getResources()
                            .getIdentifier("password_twice_different", "string", getActivity().getPackageName()));
                    Toast.makeText(getActivity(),str,Toast.LENGTH_LONG).show();
                } else {
                    Verification verification = new Verification();
                    // One Verification instance serves both the user name check and the password
                    // check below.
                    Boolean verifyUsername = verification.verificationUsername(username);
                    if(!verifyUsername){
                    	String str = getActivity().getString(getActivity().getResources()
                                .getIdentifier("username_type_illegal", "string", getActivity().getPackageName()));
                    	Toast.makeText(getActivity(),str,Toast.LENGTH_LONG).show();
                    }else {
                        Boolean verifyPassword = verification.verificationPassword(password);
                        if(!verifyPassword) {
                            String str = getActivity().getString(getActivity().getResources()
                                    .getIdentifier("password_type_illegal", "string", getActivity().getPackageName()));
                            Toast.makeText(getActivity(),str,Toast.LENGTH_LONG).show();
                        }else {
                            // The url and register type are resolved only after validation passes.
                            // They are final so the callbacks and the retry can capture them.
                            final String url = getActivity().getResources().getString(getActivity().getResources()
                                    .getIdentifier("Register_common_url", "string", getActivity().getPackageName()));

                            // The register type is sent as its own argument of RequestRegister
                            // next to the URL, and its value comes only from the registByAccount
                            // string resource.
                            final String registerType = getActivity().getResources().getString(getActivity().getResources()
                                    .getIdentifier("registByAccount", "string", getActivity().getPackageName()));

                            NetTaskManager.GetNetManager().RequestRegister(username,
                                    password, url,registerType, new INetTaskListener() {
                                        @Override
                                        public String getResult(String result) {
                                            // Closes the progress dialog opened after the request
                                            // before ResponseRegister handles the reply for this
                                            // user name.
                                            closeDialog();
                                            NetTaskManager.GetNetManager().ResponseRegister(result,username);
                                            return null;
                                        }

                                        @Override
                                        public void onNetInterrupt() {
                                            // Inside the dialog callback this would name the
                                            // dialog listener, so the network listener is kept
                                            // here; the retry then reports back through the same
                                            // getResult and onNetInterrupt.
                                            final INetTaskListener retryListener = this;
                                            showConfirmDialog(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Resends the captured username, password, url and
                                                    // registerType, so edits made to the fields after
                                                    // the first click have no effect on the retry.
                                                    NetTaskManager.GetNetManager().RequestRegister(username,
                                                            password,url,registerType,retryListener);
                                                }
                                            });
                                        }
                                    });
                            // Shown after RequestRegister is issued; only getResult dismisses it.
                            showProgressDialog();
                        }
                    }
                }
            }
        });

        // The phone-registration text uses a returnListener, the same handler type as the return
        // button, rather than a handler of its own.
        mTextToRegistByPhone.setOnClickListener(new returnListener());
        LedoSdkLog.i(TAG, "onCreateView", true, true);
        return rootView;
    }

}
