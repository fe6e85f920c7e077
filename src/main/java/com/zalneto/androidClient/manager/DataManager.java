/*
 * Persists signed-in accounts in one SharedPreferences file. Each account is an entry keyed by its
 * save time in milliseconds, and its value joins name, id, token and type with "!-/&". The same
 * file holds fixed keys for the last signed-in user and a temporary account. CreateInstance builds
 * the shared instance, and the getters read single keys. PutUserInfo adds an account and records
 * it as the last user, while GetTokens rebuilds the account list and trims storage to five entries
 * as it reads. One editor is kept, and every write ends with a synchronous commit.
 */
package com.zalneto.androidClient.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.helper.LedoSdkLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DataManager {

    /**
     * Plain holder for one decoded account entry.
     */
    public class UserInfo
    {
        public String userName;
        public String userUID;
        public String userToken;
        public String userType;
    }

    private static String TAG = "DataManager";

    private static  DataManager instance_ = null;

    /**
     * These fixed keys share the file with the timestamp keys, so GetTokens must strip them before
     * it treats the rest as accounts.
     */
    private static String last_token = "last_token";
    private static String last_userid = "last_userid";
    private static String last_username = "last_username";
    private static String last_usertype = "last_usertype";
    private static String temp_token = "temp_token";
    private static String temp_userid = "temp_userid";
    private static String temp_username = "temp_username";
    private static String temp_usertype = "temp_usertype";

    private SharedPreferences dataBase;
    private SharedPreferences.Editor editor;

    public static DataManager CreateInstance(Activity activity)
    {
        if(instance_ == null)
        {
            instance_ = new DataManager( activity );
        }
        LedoSdkLog.i(TAG,"DataManager", true, true);
        return instance_;
    }

    public static void RemoveInstance()
    {
        if (instance_ != null)
        {
            instance_ = null;
        }
    }

    public static DataManager GetDataManager() {
        return instance_;
    }

    public DataManager(Activity activity)
    {
        // The editor is created once and reused by every write method. The apply here has no
        // pending edits.
        dataBase = activity.getSharedPreferences( "ledoSDK", Context.MODE_PRIVATE);
        editor = dataBase.edit();
        editor.apply();
    }

    public String GetLastToken()
    {
        return dataBase.getString(last_token, null);
    }

    public String GetLastUserid()
    {
        return dataBase.getString(last_userid, null);
    }

    public String GetLastUserName(){return dataBase.getString(last_username, null);}

    public String GetLastUserType(){return dataBase.getString(last_usertype, null);}

    public String GetTempToken()
    {
        return dataBase.getString(temp_token, null);
    }

    public String GetTempUserid()
    {
        return dataBase.getString(temp_userid, null);
    }

    public String GetTempUserName(){return dataBase.getString(temp_username, null);}

    public String GetTempUserType() { return dataBase.getString(temp_usertype, null); }

    public void PutUserInfo(String userId,String token,String userName,String userType)
    {
        String NowTime = String.valueOf(System.currentTimeMillis());
        LedoSdkLog.i(TAG, "PutUserInfo", true, false);

        // Any stored entry with the same user id is removed first, so each id has at most one
        // entry and the new entry becomes the newest.
        Set<String> treeset = GetTokens().keySet();
        Iterator<String> iterator = treeset.iterator();
        while (iterator.hasNext())
        {
            String Time = iterator.next();
            UserInfo TempUserInfo = GetDataManager().GetTokens().get(Time);
            // A null userId throws here as soon as any entry exists.
            if (userId.equals(TempUserInfo.userUID))
            {
                RemoveUser(Time);
            }
        }

        // No field may contain the separator, or decoding in GetTokens shifts the fields.
        String Structural = userName + "!-/&" + userId + "!-/&" +token +"!-/&" + userType;


        this.editor.putString(NowTime, Structural);

        this.editor.putString(last_username, userName);
        this.editor.putString(last_userid, userId);
        this.editor.putString(last_token, token);
        this.editor.putString(last_usertype, userType);



        this.editor.commit();
    }

    public void PutTempAccount(String userId,String token,String userName,String userType)
    {
        this.editor.putString(temp_username, userName);
        this.editor.putString(temp_userid, userId);
        this.editor.putString(temp_token, token);
        this.editor.putString(temp_usertype,userType);
        this.editor.commit();
    }

    public Map<String, UserInfo> GetTokens()
    {
        LedoSdkLog.i(TAG, "Map", true, false);
        ArrayList<String> TimeList = new ArrayList<String>();
        // The cast assumes every stored value is a String. That holds while all writes use
        // putString.
        Map<String,String> result = (Map<String,String>) dataBase.getAll();

        result.remove(last_token);
        result.remove(last_userid);
        result.remove(last_username);
        result.remove(last_usertype);
        result.remove(temp_token);
        result.remove(temp_userid);
        result.remove(temp_username);
        result.remove(temp_usertype);

        Set<String> keySet=result.keySet();

        // The keys are equal-length digit strings, so the TreeSet's string order matches time
        // order and the descending iterator yields the newest entry first.
        TreeSet treeset = new TreeSet();

        Map<String,UserInfo> res= new HashMap<>();


        String TempTime;
        Iterator<String> iterator;
        iterator = keySet.iterator();

        while (iterator.hasNext())
        {
            treeset.add(iterator.next());
        }

        iterator = treeset.descendingIterator();

        while (iterator.hasNext())
        {
            TempTime = iterator.next();

            TimeList.add(TempTime);
            String TempStructural = result.get(TempTime);
            UserInfo TempUserInfo = new UserInfo();
            // An entry that splits into fewer than four parts throws here.
            TempUserInfo.userName = SplitString(TempStructural)[0];
            TempUserInfo.userUID = SplitString(TempStructural)[1];
            TempUserInfo.userToken = SplitString(TempStructural)[2];
            TempUserInfo.userType = SplitString(TempStructural)[3];
            // The temporary-account type is read from the "usertype_temp" string resource, so
            // MainActivity must be available.
            String UserTypeTemp = MainActivity.GetMainActivity().getResources().getString(MainActivity.GetMainActivity().getResources().getIdentifier("usertype_temp","string",MainActivity.GetMainActivity().getPackageName()));

            // Example with seven entries, A to G from newest to oldest: A to E fill the map. F has
            // an ordinary type, so it is deleted from storage. G has the temporary type, so it
            // replaces E, which has the smallest and therefore oldest key, and E is deleted.
            if (res.size() == 5 && TempUserInfo.userType.equals(UserTypeTemp))//如果list的容量是五，但是新来的是试玩状态，就删除最早的那个，再把试玩状态加进去
            {
                String oldest = Collections.min(res.keySet());
                res.remove(oldest);//从结果中移除
                RemoveUser(oldest);//删除最早的那一个数据
                res.put(TempTime, TempUserInfo);
                continue;
            }

            if(res.size() == 5)//如果当前容量已经是五了，直接删除本次数据
            {
                RemoveUser(TempTime);
                continue;
            }
            else//如果是新数据但是容量不是5,直接add进去
            {
                res.put(TempTime, TempUserInfo);
            }

        }

        TimeList.clear();

        return res;
    }

    /**
     * Each call runs GetTokens, so it can also delete stored entries beyond the five-entry cap.
     */
    public boolean IsTokenPoolEmpty()
    {
        // Only the stored accounts count, not the last-user and temp-account keys.
        return GetTokens().isEmpty();
    }

    /**
     * Removes one timestamp entry and commits at once. GetTokens also uses it to drop entries
     * beyond the cap.
     */
    public void RemoveUser(String Key)
    {
        this.editor.remove(Key);
        this.editor.commit();

    }

    public void ClearLastUserInfo()
    {
        this.editor.remove(last_token);
        this.editor.remove(last_userid);
        this.editor.remove(last_username);
        this.editor.remove(last_usertype);
        this.editor.commit();
    }

    public String[] SplitString(String str)
    {
        return str.split("!-/&");
    }
}
