/*
 * Hosts one SDK task that the game starts with an Intent whose "command" extra picks the work.
 * onCreate makes the window full screen and dimmed, applies the locale, registers the static
 * instance and creates the manager singletons. It then dispatches the command: a fragment is added
 * to container_main, another activity is started, or a Return* method is called at once. Return*
 * methods only store a result Bundle in `result` and call finish(). onDestroy hands that Bundle to
 * ledoCore.onFinishSDKWork and tears the singletons down. The nested PlaceholderFragment lists
 * stored accounts, lets the user switch, delete or re-verify one, and the public button handlers
 * start the other login paths.
 */
package com.zalneto.androidClient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.facebook.LedoSdkFbShareAndInvite;
import com.zalneto.androidClient.fcm.push.FcmPush;
import com.zalneto.androidClient.fragments.BindUserOtherMethod;
import com.zalneto.androidClient.fragments.LanreVanIdrCashCard;
import com.zalneto.androidClient.fragments.LanreVanThbCash;
import com.zalneto.androidClient.fragments.FloatWindowBbsPage;
import com.zalneto.androidClient.gcm.push.GcmPushHelper;
import com.zalneto.androidClient.helper.AccountRecord;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.loggather.CrashDispose;
import com.zalneto.androidClient.loggather.LogRecord;
import com.zalneto.androidClient.manager.DataManager;
import com.zalneto.androidClient.manager.DataManager.UserInfo;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.manager.TempAccountManager;
import com.zalneto.androidClient.manager.XmlManager;
import com.zalneto.androidClient.pay.LanreVanManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;
import com.zalneto.msc.googleplay.activity.LedoFacebookActivity;
import com.zalneto.msc.googleplay.activity.LedoGooglePlayPay;
import com.zalneto.msc.googleplay.activity.LedoGoogleSignActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@SuppressWarnings("deprecation")
public class MainActivity extends Activity {

	private static final String TAG = "LedoMainActivity";
	private static IFragment mCurrentFragment;
	/**
	 * Stays null until a Return* method runs, so onDestroy uses it as the sign that a result
	 * exists to deliver.
	 */
	LedoCore ledoCore;
	IFragment fg;
	/**
	 * Each Return* call builds a new Bundle here, so only the last call before destruction reaches
	 * the game.
	 */
	Bundle result;
	/**
	 * Saved state from the most recent onCreate, kept in a static so other code can read it after
	 * the call returns.
	 */
	public static Bundle mBundle;
	/**
	 * Set by CreateInstance only while empty and cleared in onDestroy, so GetMainActivity returns
	 * null before creation and after teardown.
	 */
	public static MainActivity mInstance = null;
	/**
	 * Read from the "gameid" extra and passed to GcmPushHelper when a login token is returned.
	 */
	public String sGameID = null;
	/**
	 * Resolved once in onCreate from the get_google_id string resource; SendGoogleId sends nothing
	 * when it is null or empty.
	 */
	String googleidurl = null;

	/**
	 * Created by showActivityProgressDialog and dismissed by closeActivityDialog.
	 */
	private ProgressDialog mProgressDialog;
	
	/**
	 * Only the first registration wins; a later call while an instance is stored is ignored. The
	 * cast throws ClassCastException for any other Activity type.
	 */
	public static void CreateInstance(Activity activity) {
		if (mInstance == null)
			mInstance = (MainActivity)activity;
	}
	
	public static void RemoveInstance() {
		if (mInstance != null)
		    mInstance = null;
	}
	
	/**
	 * Returns null outside the span between CreateInstance in onCreate and RemoveInstance in
	 * onDestroy, so callers must check for null.
	 */
	public static MainActivity GetMainActivity() {
		return mInstance;
	} 
	
	/**
	 * Writes the locale into the live Configuration and pushes it through updateConfiguration, so
	 * only resources looked up afterwards resolve for that locale. In onCreate the layout and
	 * googleidurl are read before this runs and keep the previous locale.
	 */
	public void switchLanguage(Locale locale) {
		Configuration config = getResources().getConfiguration();
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Stored before any handler runs, so fragments created during dispatch already see it.
		mBundle = savedInstanceState;

		// Window features must be requested before setContentView; calling this after the layout
		// is set throws AndroidRuntimeException.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		final Window window = this.getWindow();
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Everything behind this window is darkened to 80 percent; the "bbs" branch resets this to
		// 0 so the game stays fully visible.
		lp.dimAmount = 0.8f;  
		getWindow().setAttributes(lp);
		// Layouts, ids and strings are found by name through getIdentifier, which returns 0 when
		// the name is missing from the package's resources.
		setContentView(getResources().getIdentifier("ledo_activity_main", "layout", 
				getPackageName()));

		googleidurl = getResources().getString(getResources().getIdentifier("get_google_id", "string", getPackageName()));
		// setLanguage calls equals on this value, so LedoCore.setLanguage must be set before the
		// activity starts.
		String language = LedoCore.setLanguage;
		setLanguage(language);
		
		CreateInstance(this);
		
		final Intent intent = getIntent();
		
		// The launching Intent must carry extras and a "command" string; both are dereferenced
		// without a null check.
		String command = intent.getExtras().getString("command");
		sGameID = intent.getExtras().getString("gameid");

		// The managers must exist before dispatch, because every handler below reaches them
		// through static getters; onDestroy removes them again.
		DataManager.CreateInstance(this);
		XmlManager.CreateInstance(this);
		NetTaskManager.CreateInstance(this);
		
		AccountRecord.CreateAccountRecord(this);
		TempAccountManager.CreateInstance(this);

		LedoSdkLog.i(TAG, "onCreate()::command=" + command, true, true);
		// The crash handler is installed at most once: only when crash listening is on and no
		// CrashDispose exists yet.
		if (LedoCore.GetInstance().isCrashListener_) {
			if(CrashDispose.GetCrashDispose()==null){
				CrashDispose.CreateCrashDispose(getApplicationContext());
				CrashDispose.GetCrashDispose().init(this);
			}
		}
		// 记录用户第一次登录时 必要的设备信息
		boolean isFirstLogin = intent.getExtras().getBoolean("isFirstLogin");
		// getBoolean returns false when the extra is absent, so device information is written only
		// when the game sets isFirstLogin.
		if (isFirstLogin)
		{
			LogRecord.GetLogRecord().WriterDeviceInformation();
		}
		// 执行各种不同的功能
		if (command.equals("login")) {
			// Commands are compared case-sensitively. An unknown command matches no branch, so
			// nothing is shown and nothing calls finish().
			HandleCommandLogin(intent, savedInstanceState);
		}else if (command.equals("logout")) {
			HandleCommandLogout();
		}else if (command.equals("pay")) {
			HandleCommandPay(intent, savedInstanceState);
		}else if (command.equals("bind")) {
			HandleCommandBindTempUserToAccount(savedInstanceState);
		}else if (command.equals("bindFailLogin")) {
			HandleCommandBindSucceedLogin(savedInstanceState);
		}else if (command.equals("blueSms")) {
			HandleCommandLanreVanSms(intent, savedInstanceState);
		}else if (command.equals("linePay")) {
			HandleCommandLanreVanLinePay(intent, savedInstanceState);
		}else if (command.equals("CardPay")) {
			HandleCommandLanreVanCardPay(intent, savedInstanceState);
		}else if (command.equals("BankCard")) {
			HandleCommandLanreVanBankCard(intent, savedInstanceState);
		}else if (command.equals("facebookSendMessenger") || command.equals("facebookInviteFriends")) {
			// getIntent() returns the same Intent as `intent`; the handler reads "command" from it
			// again.
			HandleCommandFacebookFunction(savedInstanceState, getIntent());
		}else if (command.equals("bbs")) {
			// The forum page is shown without dimming; the attributes must be pushed again for the
			// new dimAmount to take effect.
			lp.dimAmount = 0f;
			getWindow().setAttributes(lp);
			HandleCommandFloatPage(savedInstanceState,command);
		}else if (command.equals("share")) {
			// Finishes at once and reports share=true; no page is shown.
			ReturnSharePageToGameApp(true);
		}
	}
	// 处理game_floathome page
	private void HandleCommandFloatPage(Bundle savedInstanceState,String command) {
		
		// The command is checked again here, so only "bbs" opens the forum fragment.
		if(command.equals("bbs")){
			startBBsFragment();
		}
	}
	
	/*
	 * @Description 处理login逻辑
	 */
	private void HandleCommandLogin(Intent intent, Bundle savedInstanceState) {
		
		final boolean isFirstLogin = intent.getExtras().getBoolean("isFirstLogin");
		final boolean isAutoLogin = intent.getExtras().getBoolean("isAutoLogin");
		// Null when no token has been stored.
		String token = DataManager.GetDataManager().GetLastToken();
		
		// A stored token together with auto or first login always shows the account page. Without
		// a token, a first login shows it whether or not the "fristlogin" preference is still 0.
		// That preference is only set to 1 here, and commit() writes it synchronously. The page is
		// added only on a fresh start, because after recreation the FragmentManager restores it.
		if (savedInstanceState != null) {
			return;
		}
		// Exactly one add runs for any combination of flags. For example, isAutoLogin=false,
		// isFirstLogin=false and token="abc" skip this branch and both first-login branches, and
		// the page is added below.
		if ((isAutoLogin || isFirstLogin) && token != null){
			getFragmentManager().beginTransaction()
			.add(getResources().getIdentifier("container_main", "id", 
					getPackageName()),
					new PlaceholderFragment()).commit();
		}else{
			SharedPreferences firstLoginRecord   = getSharedPreferences("ledoFristSDKRecord", MODE_PRIVATE);
			int firstLoginData = firstLoginRecord.getInt("fristlogin", 0);
			if (isFirstLogin  && firstLoginData ==0  &&  token == null){
				getFragmentManager().beginTransaction()
				.add(getResources().getIdentifier("container_main", "id", 
						getPackageName()),
						new PlaceholderFragment()).commit();
				SharedPreferences.Editor memoryKey = firstLoginRecord.edit();
				memoryKey.putInt("fristlogin", 1);
				memoryKey.commit();
			}else if(isFirstLogin   &&  token == null){
				getFragmentManager().beginTransaction()
				.add(getResources().getIdentifier("container_main", "id", 
						getPackageName()),
						new PlaceholderFragment()).commit();
			}
			// The savedInstanceState test is always true here because of the early return above.
			if (!isFirstLogin && savedInstanceState == null) {
				getFragmentManager().beginTransaction()
				.add(getResources().getIdentifier("container_main", "id", 
						getPackageName()),
						new PlaceholderFragment()).commit();
			}
		}
		
	}
	
	/*
	 * @Description 处理logout
	 */
	private void HandleCommandLogout() {
		// The stored last user is cleared before reporting, so the next login page starts without
		// a preselected account.
		DataManager.GetDataManager().ClearLastUserInfo();
		ReturnToGameApp();
	}
	
	/*
	 * @Description 处理Pay
	 */
	private void HandleCommandPay(Intent intent, Bundle savedInstanceState) {
				
		// Without a "gameorder" extra, or after recreation, nothing starts and the activity stays
		// open.
		String gameorder=intent.getExtras().getString("gameorder");		
		if (gameorder != null && savedInstanceState == null) {
			// The four extras are forwarded unchanged to the purchase activity, which opens on top
			// of this one.
			Intent payIntent = new Intent(this, LedoGooglePlayPay.class);
			payIntent.putExtra("gameorder",
					intent.getExtras().getString("gameorder"));
			payIntent.putExtra("ext",
					intent.getExtras().getString("ext"));			
			payIntent.putExtra("amount",
					intent.getExtras().getString("amount"));
			payIntent.putExtra("purchaseId",
					intent.getExtras().getString("purchaseId"));
			
			startActivity(payIntent);
		}
	}
	/*
	 * @Description 处理蓝色支付的短信购买
	 */
	private void HandleCommandLanreVanSms(Intent intent, Bundle savedInstanceState) {
		String gameOrder=intent.getExtras().getString("gameorder");
		String ext = intent.getExtras().getString("ext");
		String priceId = intent.getExtras().getString("LanreVanPrice");
		// The key is "sisId"; Bundle.getInt returns 0 when it is absent.
		int smsId = intent.getExtras().getInt("sisId");
		String propsName = intent.getExtras().getString("PurchaseName");
		String currency = intent.getExtras().getString("currency");
		// GetInstance keeps one manager for the activity; onDestroy removes it.
		LanreVanManager lanreVan = LanreVanManager.GetInstance(this);
		lanreVan.lanreVanSms(this, priceId, smsId, propsName, ext, gameOrder, currency);
	}
	/*
	 * @Description 处理蓝色支付的LinePay购买
	 */
	private void HandleCommandLanreVanLinePay(Intent intent, Bundle savedInstanceState) {
		String gameOrder=intent.getExtras().getString("gameorder");
		String ext = intent.getExtras().getString("ext");
		String priceId = intent.getExtras().getString("LanreVanPrice");
		String propsName = intent.getExtras().getString("PurchaseName");
		String currency = intent.getExtras().getString("currency");
		// Only the LinePay path forwards a gameScheme extra.
		String gameScheme = intent.getExtras().getString("gameScheme");
		LanreVanManager lanreVan = LanreVanManager.GetInstance(this);
		lanreVan.lanreVanLinePay(this, priceId, propsName, gameScheme, ext, gameOrder, currency);
	}
	/*
	 * @Description 处理蓝色支付的卡类购买
	 */
	private void HandleCommandLanreVanCardPay(Intent intent, Bundle savedInstanceState) {
		try {
			// "THB" and "IDR" each pick a fragment that receives all extras as its arguments. Any
			// other value adds nothing, and a missing gameState ends in the catch, so the screen
			// stays empty.
			String state = intent.getExtras().getString("gameState");
			if(state.equals("THB")){
				LanreVanThbCash fragment = new LanreVanThbCash();	
				fragment.setArguments(intent.getExtras());
				getFragmentManager()
				.beginTransaction()
				.add(
						getResources().getIdentifier("container_main", "id", 
								getPackageName()), fragment).commit();
			}else if(state.equals("IDR")){
				LanreVanIdrCashCard fragmentIdrCashCard = new LanreVanIdrCashCard();
				fragmentIdrCashCard.setArguments(intent.getExtras());
				getFragmentManager()
				.beginTransaction()
				.add(
						getResources().getIdentifier("container_main", "id", 
								getPackageName()), fragmentIdrCashCard).commit();
			}
		} catch (Exception e) {
		}
		
	}
	/*
	 * @Description 处理蓝色支付的银行卡类购买
	 */
	private void HandleCommandLanreVanBankCard(Intent intent, Bundle savedInstanceState) {
		// Reads the same extras as the SMS path except the SMS id.
		String gameOrder=intent.getExtras().getString("gameorder");
		String ext = intent.getExtras().getString("ext");
		String priceId = intent.getExtras().getString("LanreVanPrice");
		String propsName = intent.getExtras().getString("PurchaseName");
		String currency = intent.getExtras().getString("currency");
		LanreVanManager lanreVan = LanreVanManager.GetInstance(this);
		lanreVan.lanreVanBankCard(this, priceId, propsName, ext, gameOrder, currency);
	}
	
	
	/*
	 * @Description 处理Bind
	 */
	private void HandleCommandBindTempUserToAccount(Bundle savedInstanceState) {
		// The comparison is made on the resource string, so a null stored user type goes to the
		// toast branch without an exception.
		String userType = DataManager.GetDataManager().GetLastUserType();
		String userTypeTemp = getResources().getString(getResources().getIdentifier("usertype_temp", "string", getPackageName()));
		String message = getResources().getString(getResources().getIdentifier("now_not_temp_user", "string", getPackageName()));
		// After recreation nothing is re-added; the fragment tagged "MainFragment" is restored by
		// the FragmentManager. With no user logged in there is no guest to bind either.
		if (savedInstanceState == null) {
			if (userTypeTemp.equals(userType)) {
				// The fragment is tagged "MainFragment" so it can be found by tag after the
				// FragmentManager restores it.
				getFragmentManager().beginTransaction().add(
						getResources().getIdentifier("container_main", "id", 
								getPackageName()), new BindUserOtherMethod(),"MainFragment").commit();
			} else {
				// A user who is not a guest sees the message, and the game then receives the
				// logout result.
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();
				ReturnToGameApp();
			}
		}
	}
	
	/*
	 * @Description 处理绑定失败后，登陆游戏账户
	 */
	private void HandleCommandBindSucceedLogin(Bundle savedInstanceState)
	{
		try {
			// userId and tempUserId come from the same getter and hold the same value.
			String tempUserId = DataManager.GetDataManager().GetTempUserid();
			String tempToken = DataManager.GetDataManager().GetTempToken();
			String tempUsername = DataManager.GetDataManager().GetTempUserName();
			String tempUserType = DataManager.GetDataManager().GetTempUserType();
			String userId = DataManager.GetDataManager().GetTempUserid();
			String UserTypeTemp = getResources().getString(getResources().getIdentifier("usertype_temp", "string", getPackageName()));
			// Every pool entry with the guest's uid, and every entry of the guest type, is removed
			// before the guest credentials are stored again.
			Map<String, DataManager.UserInfo> tempMap = DataManager.GetDataManager().GetTokens();
			Set<String> keys = tempMap.keySet(); 
			Iterator<String> key = keys.iterator();
			while (key.hasNext()) {
				String temp = key.next(); 
				DataManager.UserInfo TempUserInfo = tempMap.get(temp);
				if (userId.equals(TempUserInfo.userUID)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}
				if (UserTypeTemp.equals(TempUserInfo.userType)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}
			}
			DataManager.GetDataManager().PutUserInfo(tempUserId, tempToken, tempUsername, tempUserType);
			ReturnToGameApp();
		} catch (Exception e) {
			// On any failure the same logout result is returned, so this command always ends the
			// activity.
			ReturnToGameApp();
		}	
	}
	/*
	 * @Description 处理facebook分享和邀请好友功能
	 */
	private void HandleCommandFacebookFunction(Bundle saveInstance, Intent intent) {
		 String command = intent.getExtras().getString("command");
		 // The command and the Intent reach the fragment through static fields of
		 // LedoSdkFbShareAndInvite, set before the fragment is added.
		 LedoSdkFbShareAndInvite ledoFbPreShare = new LedoSdkFbShareAndInvite();
		 LedoSdkFbShareAndInvite.setInvoke = command;
		 LedoSdkFbShareAndInvite.gameIntent = intent;
		 getFragmentManager().beginTransaction()
		 .add(getResources().getIdentifier("container_main", "id", 
					getPackageName())
					,ledoFbPreShare).commit();
	}
	
	// when the activity destroy ,will finish here
	@Override
	public void onDestroy() {
		super.onDestroy();
        try 
        {
			// The result Bundle is handed back to the game here rather than in the Return*
			// methods: those only store it and call finish(). If the activity closes before any
			// Return* call, ledoCore is still null and the game gets no callback.
			if(ledoCore !=null)
				ledoCore.onFinishSDKWork(result);            
        } 
        catch (Exception e) 
        {
            e.printStackTrace();    
        }
        // Teardown runs after the callback, so onFinishSDKWork still finds the managers in place;
        // the next launch's onCreate creates fresh ones.
        DataManager.RemoveInstance();
        XmlManager.RemoveInstance();
        NetTaskManager.RemoveInstance();
        LanreVanManager.RemoveInstance();
        RemoveInstance();
        // Set on every destroy, whatever command was handled.
        LedoCore.isLogin_ = true;
        LedoSdkLog.i(TAG, " onDestroy ", true, true);
    }

	// return the token to the game when user login successful
	public void ReturnTokenToGameApp(String token, String userid) {
		// Builds login=true with token and userid, starts the advertising-ID upload in the
		// background and opens push. An exception from those steps is printed and does not stop
		// finish().
		ledoCore = LedoCore.GetInstance();
		if(ledoCore!=null){
			result = new Bundle();
			result.putBoolean("login", true);
			result.putString("token", token);
			result.putString("userid", userid);
			try {
				LedoSdkLog.i(TAG, " ReturnTokenToGameApp:SendGoogleId ", true, false);
				SendGoogleId();
				// GCM push gets sGameID from the Intent; FCM below uses the static
				// LedoCore.gameID_ and is skipped when that or userid is null.
				GcmPushHelper.GetInstance(this).openGcmPush(sGameID, userid);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(userid!=null && LedoCore.gameID_ != null){
				FcmPush.getRegId(this,LedoCore.gameID_, userid);
			}
			// finish() only schedules destruction; the Bundle is delivered later in onDestroy.
			finish();
			LedoSdkLog.i(TAG, " ReturnTokenToGameApp ", true, false);
		}
		 
        
	}

	// return result if logout
	public void ReturnToGameApp() {
		ledoCore = LedoCore.GetInstance();
		if(ledoCore!=null){
			// Reports logout=true. The bind and bind-fail commands end here too.
			result = new Bundle();
			result.putBoolean("logout", true);
			finish();
			LedoSdkLog.i(TAG, " ReturnToGameApp ", true, false);
		}
	}
	// return result when user pay
	public void ReturnPayResultToGameApp(String code) {
		ledoCore = LedoCore.GetInstance();
		if(ledoCore!=null){
			result = new Bundle();
			// The code string is passed through unchanged under "PayResult".
			result.putString("PayResult", code);
			finish();	
			LedoSdkLog.i(TAG, " ReturnPayResultToGameApp " + code, true, false);
		}
	}
	public void ReturnBindResultToGameApp(String json){
		ledoCore = LedoCore.GetInstance();

		if(ledoCore!=null){
			result = new Bundle();
			// The JSON text is passed through unchanged under "BindResult"; unlike the other
			// Return* methods this one writes no log line.
			result.putString("BindResult", json);
			finish();		
		}
	}

	// return result when user share
	
	public void ReturnFbMessengerResultToGameApp(boolean isSuccess) {

		ledoCore = LedoCore.GetInstance();
		if(ledoCore!=null){
			result = new Bundle();
			// Reports the messenger share outcome under "FbMessenger"; each Facebook result key is
			// used by one method only.
			result.putBoolean("FbMessenger", isSuccess);
			finish();
			LedoSdkLog.i(TAG, " ReturnFbMessengerResult :: " + isSuccess, true, false);
		}
	}
	
	public void ReturnFbInviteResultToGameApp(boolean isSuccess) {

		ledoCore = LedoCore.GetInstance();
		if(ledoCore!=null){
			result = new Bundle();
			// Reports the invite outcome under "FbInvite".
			result.putBoolean("FbInvite", isSuccess);
			finish();
			LedoSdkLog.i(TAG, " ReturnFbInviteResult :: " + isSuccess, true, false);
		}
	}
	
	public void ReturnSharePageToGameApp(boolean isShare) {
		
		ledoCore = LedoCore.GetInstance();
		if (ledoCore != null) {
			result = new Bundle();
			result.putBoolean("share", isShare);
			finish();
			LedoSdkLog.i(TAG, " ReturnSharePageToGameApp :: " + isShare, true,
					false);
		}
	}
	/**
	 * Unlike the other Return* methods this one does not finish(). It only sets result to "bbs" =
	 * bbsResult, so that when the forum page later closes the activity, onDestroy reports that
	 * value.
	 */
	public void ReturnBbsPageToGameApp(int bbsResult) {
		
		ledoCore = LedoCore.GetInstance();
		if (ledoCore != null) {
			result = new Bundle();
			result.putInt("bbs", bbsResult);
			LedoSdkLog.i(TAG, " ReturnSharePageToGameApp ReturnbbsPageToGameApp:: " + bbsResult, true,
					false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == getResources().getIdentifier("action_settings", "id", getPackageName())) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// forward results to the facebook callback manager
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only when data is non-null and the Facebook callback manager
		// exists; otherwise super.onActivityResult is not called either.
		if (data != null && LedoSdkFbShareAndInvite.callbackManager != null) {
			LedoSdkFbShareAndInvite.callbackManager.onActivityResult(requestCode, resultCode, data);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// hand the permission answer to the LanreVan payment, which waits for it before its init
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LanreVanManager.GetInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/*
	 * @Description Main Fragment
	 */
	@SuppressLint("ValidFragment")
	public static class PlaceholderFragment extends IFragment implements Handler.Callback{
		
		/**
		 * Content view of the drop-down popup; mListView lives inside it.
		 */
		private View mLoginWindow;
		private EditText mTextUserId;
		private ImageView mImageViewLogo;
		private ImageView mArrowImage;
		private Button mLastLogin;
		private Button mLedoLogin;
		// arrayList to store the user name
		private ArrayList<String> mUsers = new ArrayList<String>();
		// arrayList to store the logo name of each user's login type
		private ArrayList<String> mLogo = new ArrayList<String>();
		// arrayList to store the login type:temporary ,google ,facebook ,weibo,
		// QQ
		private ArrayList<String> mUsertype = new ArrayList<String>();
		// linkedhashmap to store the user name and time
		private LinkedHashMap<String, String> mDictionary = new LinkedHashMap<String, String>();
		// ListView
		private ListView mListView;

		/**
		 * The adapter gets mUsers, mLogo and mUsertype, three parallel lists kept in step by
		 * index; index 0 is the account shown in the edit field. mDictionary maps a user name to
		 * its token-pool key, so two accounts with the same name share one entry.
		 */
		private OptionsAdapter mOptionAdaptor;
		private PopupWindow mSelectWindow;
		private LinearLayout mParentLayout;
		private RelativeLayout mHasListLayout;
		private LinearLayout mHasListLedoLoginLayout;
		private String mUserTypeWeibo;
		private String mUserTypeQQ;
		private String mUserTypeGoogle;
		private String mUserTypeFacebook;
		private String mUserTypeTempAccount;
		private String mLogoNameWeibo;
		private String mLogoNameQQ;
		private String mLogoNameLedo;
		private String mLogoNameGoogle;
		private String mLogoNameFacebook;
		private String mLogoNameTempAccount;
		/**
		 * Created in initWidget. handleMessage reads what=1 as select and what=2 as delete, with
		 * the row index in the message data.
		 */
		private Handler mHandler = null;
		/**
		 * Stays false when the pool is empty, so the drop-down listeners never open the popup.
		 */
		private boolean mFlag = false;
		
		@Override
		public void onStart() {
			super.onStart();
			// With at least one stored account the plain login button is hidden; deleting the last
			// account shows it again.
			if (mUsers.size() != 0) {
				mLedoLogin.setVisibility(View.GONE);
			}
		}
		
		public PlaceholderFragment() {}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(getActivity().getResources().getIdentifier("ledo_fragment_main", "layout",
					getActivity().getPackageName()), container, false);
			
			mParentLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("parent" ,
					"id", getActivity().getPackageName())); 
			mHasListLayout = (RelativeLayout) rootView.findViewById(getActivity().getResources().getIdentifier("relativelayout_haslist_fragment_main", "id",
					getActivity().getPackageName()));
			mHasListLedoLoginLayout = (LinearLayout) rootView.findViewById(getActivity().getResources().getIdentifier("Linearlayout_login_fragment_main", "id",
					getActivity().getPackageName()));
			mTextUserId = (EditText) rootView.findViewById(getActivity().getResources().getIdentifier("edittext", "id",
					getActivity().getPackageName()));
			mImageViewLogo = (ImageView) rootView.findViewById(getActivity().getResources().getIdentifier("enterprise_logo", "id",
					getActivity().getPackageName()));
			mArrowImage = (ImageView) rootView.findViewById(getActivity().getResources().getIdentifier("btn_select", "id",
					getActivity().getPackageName()));
			
			mLastLogin = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("button_LastLogin_fragment_main", "id",
					getActivity().getPackageName()));
			
			mLedoLogin = (Button) rootView.findViewById(getActivity().getResources().getIdentifier("button_commonLogin_fragment_main", "id",
					getActivity().getPackageName()));
			
			// The type strings are compared with stored user types in initDatas; the logo names
			// are drawable resource names.
			mUserTypeWeibo = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_weibo", "string",
					getActivity().getPackageName()));
			mUserTypeQQ = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_QQ", "string",
					getActivity().getPackageName()));
			mUserTypeGoogle = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_Google", "string",
					getActivity().getPackageName()));
			mUserTypeFacebook = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_Facebook", "string",
					getActivity().getPackageName()));
			mUserTypeTempAccount = getActivity().getResources().getString(getActivity().getResources().getIdentifier("usertype_temp", "string",
					getActivity().getPackageName()));
			mLogoNameWeibo = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_Weibo", "string",
					getActivity().getPackageName()));
			
			mLogoNameQQ = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_QQ", "string",
					getActivity().getPackageName()));
			mLogoNameLedo = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_ledo", "string",
					getActivity().getPackageName()));
			mLogoNameGoogle = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_google", "string",
					getActivity().getPackageName()));
			mLogoNameFacebook = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_facebook", "string",
					getActivity().getPackageName()));
			mLogoNameTempAccount = getActivity().getResources().getString(getActivity().getResources().getIdentifier("value_logoName_temp", "string",
					getActivity().getPackageName()));
			
			// the PopupWindowView
			mLoginWindow = inflater.inflate(
					getActivity().getResources().getIdentifier("options", "layout",
					getActivity().getPackageName()) , container, false);
			
			mListView = (ListView) mLoginWindow.findViewById(getActivity().getResources().getIdentifier("list", "id",
					getActivity().getPackageName()));
			
			// An empty pool or a null map hides the whole account area, leaving only the login
			// buttons.
			if (DataManager.GetDataManager().IsTokenPoolEmpty() || DataManager.GetDataManager().GetTokens() == null) {	
				mParentLayout.setVisibility(View.GONE);
				mLastLogin.setVisibility(View.GONE);
				mHasListLayout.setVisibility(View.GONE);
				mHasListLedoLoginLayout.setVisibility(View.GONE);
			} else {
				// The loop body runs exactly once. mFlag also gates listListener, so the drop-down
				// opens only after initWidget has run. It is set even if initDatas fell back to
				// hiding the list.
				while (!mFlag) {
					initWidget();
					mFlag = true;
				}
			}
			// The button :LastLogin
			mLastLogin.setOnClickListener(new View.OnClickListener() {
							
				@Override
				public void onClick(View arg0) {
					RecordEventUtil.ledoSdkRecordEvent("switch_enter_click", true);
					// obtain the text informain
					String LastUid = mTextUserId.getText().toString();
					
					// The edit field's text is used as a user name to find the pool key, then the
					// stored UserInfo; an unknown name gives no entry and the click does nothing.
					String TempTime = mDictionary.get(LastUid);

					UserInfo Temp = DataManager.GetDataManager().GetTokens()
							.get(TempTime);
					if (Temp != null) {
						final String Uid = Temp.userUID;
						final String Token = Temp.userToken;
						final String UserName = Temp.userName;
						final String UserType = Temp.userType;
						final String Url = getActivity().getResources().getString(getActivity().getResources().getIdentifier("VerifyToken_url", "string",
								getActivity().getPackageName()));
						
						showProgressDialog();

						NetTaskManager.GetNetManager().RequestVerifytoken(Uid, Token, Url, 
								new INetTaskListener() {

									@Override
									public String getResult(String result) {
										// The dialog closes before the response is handled, so the
										// result is not handled behind a visible spinner.
										closeDialog();
										NetTaskManager.GetNetManager()
												.ResponseVerifytoken(result, Uid,
														Token, UserName, UserType);
										return null;
									}

									@Override
									public void onNetInterrupt() {
										// The same listener is passed to the retry, so another
										// interrupt shows the confirm dialog again and each retry
										// reports to this callback.
										final INetTaskListener retryListener = this;
										showConfirmDialog(new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int which) {
												
												NetTaskManager.GetNetManager().RequestVerifytoken(Uid, Token, Url, retryListener);
											}
										});
									}
						});
					}
				}
			});
			// Starts the home page timer; the fragment's onDestroy and each login button stop it
			// by passing null.
			RecordEventUtil.ledoSdkRecordEvent("home_page", true);
			StatisticPageTime.getStatisticPageTime().statisticTime("homepage_time");
			return rootView;
		}
		
		private void initWidget() {
			
			// Handler(Callback) binds to the calling thread's Looper, here the main thread that
			// runs onCreateView.
			mHandler = new Handler(this);
			// The edit field, the arrow and the whole row all open the same drop-down.
			mTextUserId.setOnClickListener(new listListener());
			mArrowImage.setOnClickListener(new listListener());
			mParentLayout.setOnClickListener(new listListener());
			// initiation of data
			initDatas();	
		}
		
		class listListener implements View.OnClickListener {
			@Override
			public void onClick(View view) {
				RecordEventUtil.ledoSdkRecordEvent("switch_click", true);
				if (mFlag) {
					// initiation of the Popup menu
					initPopupWindow();
					popupWindowShowing();
				}
				
			}
		}
		
		/**
		 * Pool keys are sorted as strings in a TreeSet. The account holding the last token goes
		 * first, and the rest follow in descending key order. With keys "100", "200", "300" and
		 * the last token under "200", the order is 200, 300, 100.
		 */
		private void initDatas() {
			try {
				// get all user account information
				Map<String, UserInfo> userInfo = DataManager.GetDataManager()
						.GetTokens();
				Set<String> keys = userInfo.keySet();
				TreeSet<String> treeset = new TreeSet<String>();
				Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()) {
					treeset.add(iterator.next());
				}
				// get the last user
				String lastToken = DataManager.GetDataManager().GetLastToken();
				// A null or empty last token skips the pinning step, so the list is just
				// descending key order.
				if (lastToken != null && !lastToken.isEmpty()) {
					for (String TempKey : treeset) {
						UserInfo TempUserInfo = userInfo.get(TempKey);
						if (TempUserInfo.userToken.equals(lastToken)) {
							mDictionary.put(TempUserInfo.userName, TempKey);
							mUsers.add(TempUserInfo.userName);	
							if (TempUserInfo.userType.equals(mUserTypeWeibo)) {
								mLogo.add(mLogoNameWeibo);
							} else if(TempUserInfo.userType.equals(mUserTypeQQ)) {
								mLogo.add(mLogoNameQQ);
							} else if(TempUserInfo.userType.equals(mUserTypeGoogle)) {
								mLogo.add(mLogoNameGoogle);
							} else if (TempUserInfo.userType.equals(mUserTypeFacebook)) {
									mLogo.add(mLogoNameFacebook);
							} else if(TempUserInfo.userType.equals(mUserTypeTempAccount)) {
								mLogo.add(mLogoNameTempAccount);
							} else {
								mLogo.add(mLogoNameLedo);
							}
							// Removed so the pinned account is not listed a second time by the
							// loop below.
							treeset.remove(TempKey);
							mUsertype.add(TempUserInfo.userType);
							// the set was modified, stop iterating it
							break;
						}
					}
					
				} 
				
				Iterator<String> descendingIterator = treeset.descendingIterator();
				while (descendingIterator.hasNext()) {
					
					String TempTime = descendingIterator.next();
					UserInfo TempUserInfo = userInfo.get(TempTime);
					mDictionary.put(TempUserInfo.userName, TempTime);
					
					// initiation of the infromation
					mUsers.add(TempUserInfo.userName);
					// google,QQ,WEIBO,LEDO will have different logo
					if (TempUserInfo.userType.equals(mUserTypeWeibo)) {
						mLogo.add(mLogoNameWeibo);
					} else if(TempUserInfo.userType.equals(mUserTypeQQ)) {
						mLogo.add(mLogoNameQQ);
					}else if(TempUserInfo.userType.equals(mUserTypeGoogle)) {
						mLogo.add(mLogoNameGoogle);
					}else if (TempUserInfo.userType.equals(mUserTypeFacebook)) {
							mLogo.add(mLogoNameFacebook);
					}else if(TempUserInfo.userType.equals(mUserTypeTempAccount)) {
						mLogo.add(mLogoNameTempAccount);
					} else {
						mLogo.add(mLogoNameLedo);
					}
					mUsertype.add(TempUserInfo.userType);
				
				}

				// With no accounts, get(0) throws IndexOutOfBoundsException and the catch below
				// hides the account area.
				mTextUserId.setText(mUsers.get(0));
				mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(0),
						"drawable", getActivity().getPackageName()))); 
						
			} catch (Exception e) {
				mParentLayout.setVisibility(View.GONE);
				mLastLogin.setVisibility(View.GONE);
				mHasListLayout.setVisibility(View.GONE);
				mHasListLedoLoginLayout.setVisibility(View.GONE);
			}
		}
		// initiation of the ListView data,let PopupWindow show the ListView
		private void initPopupWindow() {
			// the adaptor of ListView
			mOptionAdaptor = new OptionsAdapter(getActivity(), mHandler,
					mUsers, mLogo, mUsertype, mParentLayout);
			// set the adapter
			mListView.setAdapter(mOptionAdaptor);
			// set the background color of ListView	 
			mListView.setBackgroundColor(Color.parseColor("#ffffff"));
			// The popup matches the width of the row it drops from and is three times its height.
			// For a 120 px row that is 360 px.
			// create the PopupWindow object
			mSelectWindow = new PopupWindow(mLoginWindow, mParentLayout.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// With setOutsideTouchable, a touch outside the popup dismisses it.
			mSelectWindow.setOutsideTouchable(true);
			mSelectWindow.setHeight(mParentLayout.getHeight()*3);
			// A background drawable is set; without one, older platform versions do not dismiss
			// the popup on an outside touch.
			mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		
		public void popupWindowShowing() {
			// Opens directly under the account row with no offset.
			mSelectWindow.showAsDropDown(mParentLayout, 0, 0);
		}

		public void dismiss() {
			// Valid only after initPopupWindow has created mSelectWindow.
			mSelectWindow.dismiss();
		}
		
		@Override
		public boolean handleMessage(Message message) {

			final Bundle data = message.getData();
			switch (message.what) {
			case 1:
				// Selecting only changes what is shown; the lists keep their order, so index 0
				// stays the pinned account.
				int selIndex = data.getInt("selIndex");
				mTextUserId.setText(mUsers.get(selIndex));
				mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(selIndex),
						"drawable", getActivity().getPackageName()))); 
				dismiss();
				break;
				
			case 2:
				// delIndex is read only when the user confirms; cancelling changes nothing.
				RecordEventUtil.ledoSdkRecordEvent("switch_delete_click", true);

				DeleteUserNameDialog(new DialogInterface.OnClickListener() {	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RecordEventUtil.ledoSdkRecordEvent("switch_confirm_delete", true);
	
						int delIndex = data.getInt("delIndex");
						String KeyName = mUsers.get(delIndex);
						String DeleteTime = mDictionary.get(KeyName);
						// The pool entry is removed through its key. The name stays in
						// mDictionary.
						DataManager.GetDataManager().RemoveUser(DeleteTime);
						mUsers.remove(delIndex);
						mLogo.remove(delIndex);
						mUsertype.remove(delIndex);
						// Index 0 is the pinned last account, so deleting it also clears the
						// stored last user. With three accounts, deleting index 0 shifts the
						// others up and the former index 1 is shown.
						if (delIndex == 0) {
							DataManager.GetDataManager().ClearLastUserInfo();
						}
						// When the last account is deleted the chooser collapses to the plain
						// login button and the popup closes.
						if (mUsers.size() == 0) {
							mParentLayout.setVisibility(View.GONE);
							mLastLogin.setVisibility(View.GONE);
							mHasListLayout.setVisibility(View.GONE);
							mHasListLedoLoginLayout.setVisibility(View.GONE);
							mLedoLogin.setVisibility(View.VISIBLE);
							dismiss();
						} else {
							mTextUserId.setText(mUsers.get(0));
							mImageViewLogo.setImageDrawable(getActivity().getResources().getDrawable(getActivity().getResources().getIdentifier(mLogo.get(0),
									"drawable", getActivity().getPackageName()))); 
						}
						// Refreshes the open list after the three parallel lists have shrunk by
						// one.
						mOptionAdaptor.notifyDataSetChanged();
					}
				}, new cancelListener());
				break;
			default:
				break;
			}
		// Returning false only reports the message as unhandled to the Handler; both cases have
		// already acted.
		return false;		
	}
		
		/**
		 * Does nothing; the dialog is dismissed by the click itself.
		 */
		class cancelListener implements DialogInterface.OnClickListener {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Passing null stops the page timer started in onCreateView.
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
		}
	}
	/**
	 * Stops the page timer, then requests a token with the device id from makeDeviceIdfa;
	 * ResponseQuickly handles the reply. onNetInterrupt is empty, so a network break has no retry
	 * and the user must tap again.
	 */
	public void HandleCommonLoginBtnClicked(View view)
	{		RecordEventUtil.ledoSdkRecordEvent("home_ledologin_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		String url = getString(getResources().getIdentifier("login_templogin_url", "string", getPackageName()));
		String idfa = SystemInfoHelper.makeDeviceIdfa();
		
		NetTaskManager.GetNetManager().RequestToken(idfa, null, url, new INetTaskListener() {
			
			@Override
			public void onNetInterrupt() {			
			}
			
			@Override
			public String getResult(String result) {
				try {
					NetTaskManager.GetNetManager().ResponseQuickly(result);
				} catch (Exception e) {
					if(e!=null){
						e.printStackTrace();
						LedoSdkLog.w(TAG, "RequestToken::"+e.toString(), true, true);
					}
					
				}
				return null;
			}
		});
	}
	
	/**
	 * Stops the page timer and hands login to LedoFacebookActivity; the result returns through the
	 * Return* methods.
	 */
	public void  HandleFaceBookLoginBtnClicked(View view)
	{
		RecordEventUtil.ledoSdkRecordEvent("home_facebooklogin_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
		Intent intent = new Intent(MainActivity.this, LedoFacebookActivity.class);
		startActivity(intent);
	}
	
	public void  HandleFaceBookBindBtnClicked(View view)
	{
		// The static bind flag is set before the activity starts, so it must be in place when
		// LedoFacebookActivity starts.
		LedoFacebookActivity.mIsBind = true;
		Intent intent = new Intent(MainActivity.this, LedoFacebookActivity.class);
		startActivity(intent);
		
	}
	
	/**
	 * Same as the Facebook path but starts LedoGoogleSignActivity.
	 */
	public void HandleGoogleLoginBtnClicked(View view)
	{
		RecordEventUtil.ledoSdkRecordEvent("home_googlelogin_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);		
		Intent intent = new Intent(MainActivity.this, LedoGoogleSignActivity.class);
		startActivity(intent);
	}
	
	public void  HandleGoogleBindBtnClicked(View view)
	{
		// The static bind flag is set before LedoGoogleSignActivity starts.
		LedoGoogleSignActivity.mIsBind = true;
		Intent intent = new Intent(MainActivity.this, LedoGoogleSignActivity.class);
		startActivity(intent);
		
	}
	
	/**
	 * Sends the same token request as HandleCommonLoginBtnClicked, but records the event and stops
	 * the timer after the request is issued.
	 */
	public void  HandleLedoLoginBtnClicked(View view)
	{
		String url = getString(getResources().getIdentifier("login_templogin_url", "string", getPackageName()));
		String idfa = SystemInfoHelper.makeDeviceIdfa();
		NetTaskManager.GetNetManager().RequestToken(idfa, null, url, new INetTaskListener() {
			
			@Override
			public void onNetInterrupt() {			
			}
			
			@Override
			public String getResult(String result) {
				try {
					NetTaskManager.GetNetManager().ResponseQuickly(result);
				} catch (Exception e) {
					if(e!=null){
						e.printStackTrace();
						LedoSdkLog.w(TAG, "RequestToken::"+e.toString(), true, true);
					}
				}
				return null;
			}
		});
		RecordEventUtil.ledoSdkRecordEvent("home_ledologin_click", true);
		StatisticPageTime.getStatisticPageTime().statisticTime(null);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	/**
	 * Each call builds a new dialog. It cannot be cancelled by the user, so it stays until
	 * closeActivityDialog runs.
	 */
	public void showActivityProgressDialog() {
		
		String DialogShowProgressTitle = getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Title",
				"string", getPackageName()));
		String DialogShowprogressMessage = getResources().getString(getResources().getIdentifier("dialogValue_ShowProgress_Message",
				"string", getPackageName()));
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setTitle(DialogShowProgressTitle);
		mProgressDialog.setMessage(DialogShowprogressMessage);
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Must follow showActivityProgressDialog; before that mProgressDialog is null.
	 */
	public void closeActivityDialog() {
		mProgressDialog.dismiss();
	}
	
	/**
	 * Maps six codes to locales; "zh-Hant" maps to Locale.TAIWAN. Any other code leaves the locale
	 * unchanged.
	 */
	private void setLanguage(String language) {

		if (language.equals("en")) {

			switchLanguage(Locale.US);
		} else if (language.equals("de")) {

			switchLanguage(Locale.GERMANY);
		} else if (language.equals("fr")) {

			switchLanguage(Locale.FRANCE);
		} else if (language.equals("it")) {

			switchLanguage(Locale.ITALY);
		} else if (language.equals("zh-Hant")) {

			switchLanguage(Locale.TAIWAN);
		} else if (language.equals("ja")) {

			switchLanguage(Locale.JAPAN);
		}
		
	}
	/**
	 * Sets the result to bbs=1 before the page opens, so the game gets that value when this
	 * activity finishes. replace removes any fragment already in container_main.
	 */
	public void startBBsFragment() {
		try {
			GetMainActivity().ReturnBbsPageToGameApp(1);
			FloatWindowBbsPage fragment = new FloatWindowBbsPage();
			getFragmentManager().beginTransaction()
					.replace(getResources().getIdentifier("container_main", "id", getPackageName()), fragment, "FloatWindowBbsPage")
					.commit();
			mCurrentFragment = fragment;
		} catch (Exception e) {
			if(e!=null){
				e.printStackTrace();
				LedoSdkLog.w(TAG, "startBBsFragment::"+e.toString(), true, true);
			}
		}
	}
	
	/**
	 * Reads the advertising ID on a background thread through Google Play services and, on the
	 * main thread, posts it to googleidurl. The server reply is ignored.
	 */
	public void  SendGoogleId(){
		 
		 AsyncTask<Void, Void, String> mATask = new AsyncTask<Void, Void, String>()
		 {
			@Override
			protected String doInBackground(Void... params) {
				// If the lookup throws, adInfo stays null; the NPE from getId is caught and "" is
				// returned, and onPostExecute then only logs.
				String advertisingId = "";				
				AdvertisingIdClient.Info adInfo = null;  
		        try {   
		            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());  
		        } catch (IllegalStateException e) {
		            e.printStackTrace();  
		        } catch (GooglePlayServicesRepairableException e) {  
		            e.printStackTrace();  
		        } catch (IOException e) {  
		            e.printStackTrace();  
		        } catch (GooglePlayServicesNotAvailableException e) {  
		            e.printStackTrace();  
		        }  		          		          
		        try{
		        	advertisingId = adInfo.getId();	 		              
				}catch(Exception e){
					return advertisingId;
				}
		          						  		       				
				// Normalises a null ID to "", so onPostExecute needs one check.
				if(advertisingId==null || advertisingId.equals("")){
					advertisingId = "";	
				}
				return advertisingId;
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					
					if(result!=null && !result.equals("")){
						if(googleidurl!=null && !googleidurl.equals("")){													 
							NetTaskManager.GetNetManager().RequestSendGoogleID(googleidurl, result, new INetTaskListener() {
								
								@Override
								public void onNetInterrupt() {
									
								}
								
								@Override
								public String getResult(String result) {
									return null;
								}
							});
						}
					}else{
						LedoSdkLog.i(TAG, "sendgoogleiderr::result_null", true, false);
					}
				}catch(Exception err)
				{
					
				}
			}
		};		 
		// Runs on the thread pool rather than the default serial executor, so it does not wait
		// behind other AsyncTasks.
		mATask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
	}

}
