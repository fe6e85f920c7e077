/*
 * Supplies a stable identifier for a temporary account. The identifier is kept in its own
 * SharedPreferences file and mirrored to an external file through AccountRecord. getTempAccount
 * reconciles the two copies: a preference value wins when present and is written back to the file.
 * Otherwise the file's value is adopted, and a new id comes from Installation.id only when neither
 * copy has one. CreateInstance must have run, because it sets the activity used for that call. The
 * AccountRecord instance must also exist.
 */
package com.zalneto.androidClient.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalneto.androidClient.helper.AccountRecord;
import com.zalneto.androidClient.helper.Installation;

public class TempAccountManager {
    private static String TAG = "TempAccountManager";

    private static  TempAccountManager instance_ = null;

    private static String tempAccount = "temp_account";

    private static Activity mActivity;


    private SharedPreferences dataBase;
    private SharedPreferences.Editor editor;

    public static TempAccountManager CreateInstance(Activity activity)
    {
        if(instance_ == null)
        {
            instance_ = new TempAccountManager( activity );
        }

        // The activity is replaced on every call, even when the instance already exists.
        mActivity = activity;
        return instance_;

    }

    public static void RemoveInstance()
    {
        if (instance_ != null)
        {
            instance_ = null;
        }
    }

    public static TempAccountManager GetTempAccountManager() {
        return instance_;
    }

    public TempAccountManager(Activity activity)
    {
        dataBase = activity.getSharedPreferences( "ledoSdkTempAccount", Context.MODE_PRIVATE);
        editor = dataBase.edit();
        editor.apply();
    }

    public void putTempAccount(String idfa)
    {
        this.editor.putString(tempAccount,idfa);
        this.editor.commit();
    }

    public String getTempAccount()
    {
        // An account found through logFile is moved into otherFile, and the logFile copy is
        // deleted, before the normal checks run.
        if (AccountRecord.GetAccountRecord().testOtherText("LedoGameAccount.log")) {
            String logAccount = AccountRecord.GetAccountRecord().getOtherGameFileAccount(AccountRecord.logFile);
            if (logAccount != null) {
                AccountRecord.GetAccountRecord().deleteText(AccountRecord.logFile);
                AccountRecord.GetAccountRecord().writerText(logAccount, AccountRecord.otherFile);
            }
        }

        String account = this.dataBase.getString(tempAccount,null);


        if(account == null)
        {
            if (AccountRecord.GetAccountRecord().testOtherText("LedoGameAccount.txt")) {
                // This local tempAccount shadows the static key; putTempAccount still writes under
                // the static key.
                String tempAccount = AccountRecord.GetAccountRecord().getOtherGameFileAccount(AccountRecord.otherFile);
                if (tempAccount == null) {
                    // When the file exists but yields no account, the new id is stored only in
                    // preferences. The next call finds the preference set and writes it into the
                    // file.
                    String newTempAccount  = Installation.id(mActivity);
                    putTempAccount(newTempAccount);
                    return newTempAccount;
                } else {
                    putTempAccount(tempAccount);
                    return tempAccount;
                }
            } else {
                String newTempAccount  = Installation.id(mActivity);
                AccountRecord.GetAccountRecord().writerText(newTempAccount, AccountRecord.otherFile);
                putTempAccount(newTempAccount);
                return  newTempAccount;
            }
        }
        else
        {
            if (AccountRecord.GetAccountRecord().testOtherText("LedoGameAccount.txt")) {
                String tempAccount = AccountRecord.GetAccountRecord().getOtherGameFileAccount(AccountRecord.otherFile);
                if (tempAccount == null) {
                    AccountRecord.GetAccountRecord().writerText(account, AccountRecord.otherFile);
                } else {
                    // A differing file value is deleted and replaced, so the preference copy
                    // always wins.
                    if (!account.equals(tempAccount)) {
                        AccountRecord.GetAccountRecord().deleteText(AccountRecord.otherFile);
                        AccountRecord.GetAccountRecord().writerText(account, AccountRecord.otherFile);
                    }
                }
            } else {
                AccountRecord.GetAccountRecord().writerText(account, AccountRecord.otherFile);
            }
            return account;
        }
    }
}
