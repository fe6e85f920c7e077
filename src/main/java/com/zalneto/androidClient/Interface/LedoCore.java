/*
 * Front door the game uses to drive SDK screens. A singleton's constructor sets up the
 * information, database, message and log-file helpers, and each request method stores the caller's
 * listener and starts MainActivity with a command extra, the game id and the request data. All
 * request methods except Share and the float-window and push methods are gated by the static
 * isLogin_ flag, which each clears on entry; until something sets it back to true, later gated
 * requests are silently dropped. Results come back through onFinishSDKWork, which chooses a
 * listener by the keys in the returned bundle.
 */
package com.zalneto.androidClient.Interface;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.fcm.push.FcmPush;
import com.zalneto.androidClient.floatwindow.FloatService;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.SharePostTask;
import com.zalneto.androidClient.loggather.LogRecord;
import com.zalneto.androidClient.sdkevent.DBHelper;
import com.zalneto.androidClient.sdkevent.DataBaseUtil;
import com.zalneto.androidClient.sdkevent.GetInformation;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.UserDefinedMessage;

public class LedoCore
{
	/**
	 * Keys for extras put on the MainActivity intent; one key is reused across commands, e.g.
	 * intentKeyGameorder by all five payment methods.
	 */
	public final static String intentKeyLoginState = "isFirstLogin";
	public final static String intentKeyUserid = "userid";
	public final static String intentKeyAmount = "amount";
	public final static String intentKeyCurrency = "currency";
	public final static String intentKeyState = "gameState";
	public final static String intentKeyGameorder = "gameorder";
	public final static String intentKeyToken = "token";
	public final static String intentKeyPurchaseId = "purchaseId";
	public final static String intentKeyCommodityBody = "commodityBody";
	public final static String intentKeyCommodity = "commodity";
	public final static String intentKeyLogout = "logout";
	public final static String intentKeyGameId = "gameid";
	public final static String intentKeyGameInviteUrl = "inviteUrl";
	public final static String intentKeyShareGameLink = "shareGameLink";
	public final static String intentKeyShareGameName = "shareGameName";
	public final static String intentKeyLanreVanPrice = "LanreVanPrice";
	public final static String intentKeyExt = "ext";
	public final static String intentKeySMSId = "sisId";
	public final static String intentKeyGameScheme = "gameScheme";
	public final static String intentKeyPropsName = "PurchaseName";
	public final static String intentKeyIsAutoLogin = "isAutoLogin";
	/**
	 * The commandKey extra picks the action; floatWindowPage passes its caller's string unchanged,
	 * so it may send one of these values or any other.
	 */
	public final static String commandKey = "command";
	public final static String commandValueLogout = "logout";
	public final static String commandValueLogin = "login";
	public final static String commandValueBind = "bind";
	public final static String commandValueBindSucceedLogin = "bindFailLogin";
	public final static String commandValueFbSendMessenger = "facebookSendMessenger";
	public final static String commandValueFbInviteFriends = "facebookInviteFriends";
	public final static String commandValuePay = "pay";
	public final static String commandValueCardPay = "CardPay";
	public final static String commandValueLinePay = "linePay";
	public final static String commandValueBbs = "bbs";
	public final static String commandValueFbFanction = "facebookFanction";
	public final static String commandValueBlueSmsPay = "blueSms";
	public final static String commandValueShare = "share";
	public final static String commandValueBankCardPay = "BankCard";
	public static boolean isCrashListener_ = true;
	/**
	 * Shared busy gate: true means a gated request may start, and each gated method sets it false
	 * before launching MainActivity.
	 */
	public static boolean isLogin_ = true;
	public static boolean isAutoLogin_ = false;
	public static String setLanguage = "";
	public static String gcmSenderID = "";
	public static String gcmPushpicture = "";
	public static String mobilesdk_App_Id = "";
	public static Activity gameActivity = null;
	private static LedoCore instance_ = null;
	private static String TAG = "LedoCore";
	/**
	 * Guards against binding the float service twice; openFloatWindow clears it, and
	 * removeFloatWindow sets it back only when unbinding does not throw.
	 */
	public static boolean isLoginFloat_ = true;
	/**
	 * Static, and replaced on each successful openFloatWindow; removeFloatWindow unbinds whatever
	 * connection it holds.
	 */
	static ServiceConnection conn_ = null;
	/**
	 * Stays "0" until a constructor runs; every request intent carries the value the last
	 * constructor stored.
	 */
	public static String gameID_ = "0";
	public static boolean isMainLand_ = false;
	FloatService.MyBinder  myBinder;
	
	/**
	 * Each request overwrites its listener; the five payment methods share payListener_, and
	 * LogOut and bindUserSucceed share logoutListener_.
	 */
	LedoOnLoginListener loginListener_ = null;
	LedoOnLogoutListener logoutListener_ = null;
	LedoOnPayListener payListener_ = null;
	LedoOnBindListener bindListener_ = null;
	LedoOnFbMessengerListener messengerListener_ = null;
	LedoOnFbInviteListener inviteListener_ = null;
	LedoShareListener mShareListener_ = null;
	LedoBbsListener mLedoBbsListener_ = null;
	
	/**
	 * True only for the first Login on this instance; Login sends it and then clears it.
	 */
	boolean isFirstLogin_ = true;

	/**
	 * Only the first call constructs; later calls ignore their arguments, including a different
	 * game id or mainland flag.
	 */
	public static void CreateInstance(String gameId, Context context, boolean isMainland)
	{
		if (instance_ == null)
		{
			instance_ = new LedoCore(gameId, context, isMainland);
		}
	}

	/**
	 * Opens the game from a push: the activity the game set, or the app's launch activity when the
	 * process was started again for the push and no game activity is set yet.
	 */
	public static Intent gameActivityIntent(Context context)
	{
		return gameActivity != null ? new Intent(context, gameActivity.getClass())
				: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	public static LedoCore GetInstance()
	{
		return instance_;
	}

	public static void RemoveInstance()
	{
		instance_ = null;
	}

	/**
	 * The log record gets the application context, which outlives an activity passed in as
	 * context; CreateFile runs on the record just created.
	 */
	public LedoCore(String gameId, Context context, boolean isMainLand)
	{
		gameID_ = gameId;
		isMainLand_ = isMainLand;
		GetInformation.createGetInformation(context);
		DBHelper.createDBHelper(context);
		DataBaseUtil.createSQLiteDatabase();
		UserDefinedMessage.getUserDefinedMessage();
		LogRecord.CreateLogRecord(context.getApplicationContext());
		LogRecord.GetLogRecord().CreateFile();
	}

	/**
	 * Returns true without doing any work.
	 */
	public boolean Initialize(Activity sender)
	{
		return true;
	}
	
	public void setLanguage(String language)
	{
		setLanguage = language;
	}

	/**
	 * Passing null for either Boolean throws on unboxing when it is assigned to the boolean field.
	 */
	public void Login(Activity sender, Boolean IsCrashListener, Boolean IsAutoLogin, LedoOnLoginListener listener)
	{
		 if (isLogin_) 
		 {
			 isLogin_ = false;
			 loginListener_ = listener;
			 isAutoLogin_ = IsAutoLogin;
			final Intent intent = new Intent(sender, MainActivity.class);
			intent.putExtra(commandKey, commandValueLogin);
			intent.putExtra(intentKeyLoginState, isFirstLogin_);
			intent.putExtra(intentKeyGameId, gameID_);
			intent.putExtra(intentKeyIsAutoLogin, isAutoLogin_);
			sender.startActivity(intent);
			// Records an "init" event each time a login request actually starts.
			RecordEventUtil.ledoSdkRecordEvent("init", true);
			isCrashListener_ = IsCrashListener;
			isFirstLogin_ = false;
			LedoSdkLog.i(TAG, "Login", true, false);
		}
	}
	
	/**
	 * Sends only the order, ext and purchase id; no amount or currency goes with this command.
	 */
	public void pay(Activity sender, String gameorder, String ext, String purchaseId, LedoOnPayListener listener)
	{
		if (isLogin_)
		{
			isLogin_ = false;
			payListener_ = listener;
			final Intent intent = new Intent(sender, MainActivity.class);
			intent.putExtra(commandKey, commandValuePay);
			intent.putExtra(intentKeyGameorder, gameorder);
			intent.putExtra(intentKeyExt, ext);
			intent.putExtra(intentKeyGameId, gameID_);
			intent.putExtra(intentKeyPurchaseId, purchaseId);
			sender.startActivity(intent);
			LedoSdkLog.i(TAG, "pay", true, false);
		}
		
	}
	
	/**
	 * priceId goes under the intentKeyLanreVanPrice key, which LinePay and BankCardPay also use.
	 * simId is sent as an int extra.
	 */
	public void LanreVanSMS(Activity sender,String gameorder,String priceId,int simId,String purchaseName,String currency,String ext,LedoOnPayListener listener)
	{
		if (isLogin_) 
		{
			isLogin_ = false;
			payListener_ = listener;
			Intent intent = new Intent(sender,MainActivity.class);
			intent.putExtra(commandKey, commandValueBlueSmsPay);
			intent.putExtra(intentKeyGameId, gameID_);
			intent.putExtra(intentKeyGameorder, gameorder);
			intent.putExtra(intentKeyLanreVanPrice, priceId);
			intent.putExtra(intentKeySMSId, simId);
			intent.putExtra(intentKeyPropsName, purchaseName);
			intent.putExtra(intentKeyCurrency, currency);
			intent.putExtra(intentKeyExt, ext);
			sender.startActivity(intent);
			LedoSdkLog.i(TAG, "LanreVanSMS", true, false);
		}
	}

	/**
	 * Same extras as LanreVanSMS but without a sim id, plus the game scheme string.
	 */
	public void LinePay(Activity sender,String gameorder,String priceId,String purchaseName,String currency,String ext,String gameScheme,LedoOnPayListener listener)
	{
		if (isLogin_) 
		{
			isLogin_ = false;
			payListener_ = listener;
			Intent intent = new Intent(sender,MainActivity.class);
			intent.putExtra(commandKey, commandValueLinePay);
			intent.putExtra(intentKeyGameId, gameID_);
			intent.putExtra(intentKeyGameorder, gameorder);
			intent.putExtra(intentKeyLanreVanPrice, priceId);
			intent.putExtra(intentKeyPropsName, purchaseName);
			intent.putExtra(intentKeyCurrency, currency);
			intent.putExtra(intentKeyExt, ext);
			intent.putExtra(intentKeyGameScheme, gameScheme);
			sender.startActivity(intent);
			LedoSdkLog.i(TAG, "LinePay", true, false);
		}
	}
	
	/**
	 * Unlike the other payment methods, the amount goes as a String under intentKeyAmount and a
	 * state string under intentKeyState, with no price id.
	 */
	public void CashCardPay(Activity sender,String gameorder,String purchaseName, String amount, String currency, String ext, String state, LedoOnPayListener listener)
	{
		if (isLogin_) 
		{
			isLogin_ = false;
			payListener_ = listener;
			Intent intent = new Intent(sender, MainActivity.class);
			intent.putExtra(commandKey, commandValueCardPay);
			intent.putExtra(intentKeyGameId, gameID_);
			intent.putExtra(intentKeyGameorder, gameorder);
			intent.putExtra(intentKeyPropsName, purchaseName);
			intent.putExtra(intentKeyCurrency, currency);
			intent.putExtra(intentKeyAmount, amount);
			intent.putExtra(intentKeyExt, ext);
			intent.putExtra(intentKeyState, state);
			
			sender.startActivity(intent);
			LedoSdkLog.i(TAG, "CashCardPay", true, false);
		}
	}
	
	public void BankCardPay(Activity sender,String gameorder,String priceId,String purchaseName,String currency,String ext,LedoOnPayListener listener)
	{
		if (isLogin_) {
			isLogin_ = false;
			payListener_ = listener;
			Intent intent = new Intent(sender, MainActivity.class);
			intent.putExtra(commandKey, commandValueBankCardPay);
			intent.putExtra(intentKeyGameId, gameID_);
			intent.putExtra(intentKeyGameorder, gameorder);
			intent.putExtra(intentKeyPropsName, purchaseName);
			intent.putExtra(intentKeyCurrency, currency);
			intent.putExtra(intentKeyExt, ext);
			intent.putExtra(intentKeyLanreVanPrice, priceId);
			sender.startActivity(intent);
			LedoSdkLog.i(TAG, "BankCardPay", true, false);
		}
	}

	public void bindUser(Activity sender, LedoOnBindListener listener)
	{
		if (isLogin_) 
		{
			isLogin_ = false;
			bindListener_ = listener;
			final Intent intent = new Intent(sender, MainActivity.class);
			intent.putExtra(commandKey, commandValueBind);
			intent.putExtra(intentKeyGameId, gameID_);
			sender.startActivity(intent);
			LedoSdkLog.i(TAG, "bindUser", true, false);
		}
		
	}
	
	/**
	 * The value "logout" goes under both commandKey and intentKeyLogout.
	 */
	public void LogOut(Activity sender ,LedoOnLogoutListener listener)
	{
		if (isLogin_) 
		{
			isLogin_ = false;
			logoutListener_ = listener;
			Intent intent = new Intent(sender,MainActivity.class);
			intent.putExtra(commandKey, commandValueLogout);
			intent.putExtra(intentKeyLogout, commandValueLogout);
			intent.putExtra(intentKeyGameId, gameID_);
			sender.startActivity(intent);
			LedoSdkLog.i(TAG, "LogOut", true, false);
		}
		
	}

	/**
	 * The listener is kept in logoutListener_, so this request's result reaches onLogoutResult
	 * when the returned bundle has a "logout" key.
	 */
	public void bindUserSucceed(Activity sender, LedoOnLogoutListener listener)
	{
		if (isLogin_) {
			isLogin_ = false;
			logoutListener_ = listener;
			final Intent intent = new Intent(sender, MainActivity.class);
			intent.putExtra(commandKey, commandValueBindSucceedLogin);
			intent.putExtra(intentKeyGameId, gameID_);
			sender.startActivity(intent);
			LedoSdkLog.i(TAG, "bindUserSucceed", true, false);
		}
	}
	
	public void facebookMessenger(Activity sender,String shareGameLink, LedoOnFbMessengerListener listener)
	{
		if (isLogin_) {
			isLogin_ = false;
			messengerListener_ = listener;
			Intent intent = new Intent(sender,MainActivity.class);
			intent.putExtra(commandKey, commandValueFbSendMessenger);
			intent.putExtra(intentKeyGameId, gameID_);
			intent.putExtra(intentKeyShareGameLink, shareGameLink);
			sender.startActivity(intent);
			LedoSdkLog.i(TAG, "facebookMessenger", true, false);
		}
	}

	public void facebookInvite(Activity sender, String inviteUrl, LedoOnFbInviteListener listener)
	{
		if (isLogin_) {
			isLogin_ = false;
			inviteListener_ = listener;
			Intent intent = new Intent(sender,MainActivity.class);
			intent.putExtra(commandKey, commandValueFbInviteFriends);
			intent.putExtra(intentKeyGameId, gameID_);
			intent.putExtra(intentKeyGameInviteUrl, inviteUrl);
			sender.startActivity(intent);
			LedoSdkLog.i(TAG, "facebookInvite", true, false);
		}
	}
	
	/**
	 * Only stores the sender id, activity and picture in statics; nothing is registered here,
	 * whereas openFcmPush also calls FcmPush.init.
	 */
	public void openGcmPush(String senderId, Activity context, String pushPicture)
	{
		gcmSenderID = senderId;
		gameActivity = context;
		gcmPushpicture = pushPicture;
	}
	
	public void openFcmPush(Activity context, String mobilesdk_app_id)
	{
		gameActivity = context;
		mobilesdk_App_Id = mobilesdk_app_id;
		FcmPush.init(context, mobilesdk_app_id);
	}
	
	/**
	 * If either listener is null nothing happens, not even the final log line; if a bind is
	 * already in place only the log line runs.
	 */
	public void openFloatWindow(Activity activity,LedoBbsListener mledoBbsListener,LedoShareListener mShareListener)
	{
		if (mledoBbsListener != null && mShareListener != null)
		{
			try
			{
				if (isLoginFloat_) 
				{
					isLoginFloat_ = false;
					mShareListener_ = mShareListener;
					mLedoBbsListener_ = mledoBbsListener;
					conn_ = new ServiceConnection() 
					{
						@Override
						public void onServiceDisconnected(ComponentName name) { LedoSdkLog.i(TAG, "--Service Disconnected--", true, false); }
						@Override
						public void onServiceConnected(ComponentName name, IBinder service) 
						{
							LedoSdkLog.i(TAG, "--Service Connected--", true, false);
							// The binder is cast to FloatService.MyBinder and kept on this
							// instance; the value getService returns is not used.
							myBinder = (FloatService.MyBinder) service;  
							myBinder.getService();
						}
					};
					FloatService.setValue(activity);
					Intent intent = new Intent(activity, FloatService.class);
					// BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected
					// runs later, after this method returns.
					activity.bindService(intent, conn_, Context.BIND_AUTO_CREATE);
				}
			} 
			catch (Exception e)
			{
				if (e != null) {
					LedoSdkLog.i(TAG, "openFloatWindow::Exception::" + e.toString(), true, true);
				}
				
			}
			LedoSdkLog.i(TAG, "openFloatWindow", true, false);
		}
	}
	
	/**
	 * Stores no listener and sends no game id, so a result is routed by onFinishSDKWork to
	 * whichever listener an earlier request left set.
	 */
	public void floatWindowPage(Activity mActivity,String command)
	{
		if (isLogin_) 
		{
			isLogin_ = false;
			Intent intent = new Intent(mActivity,MainActivity.class);
			intent.putExtra(commandKey, command);
			mActivity.startActivity(intent);
		}
		
	}
		
	/**
	 * If conn_ is null or not currently bound, unbindService throws; the exception is logged as a
	 * warning and isLoginFloat_ stays false, so openFloatWindow will not bind again.
	 */
	public void removeFloatWindow(Activity context)
	{
		try 
		{
			context.unbindService(conn_);
			isLoginFloat_ = true;
		} 
		catch (Exception e) 
		{
			if (e != null) {
				LedoSdkLog.w(TAG, "removeFloatWindow::Exception::" + e.toString(), true, true);
			}
			
		}
		LedoSdkLog.i(TAG, "removeFloatWindow", true, false);
	}
	
	/**
	 * shareway 1 goes to ShareWX and any other value, including 0, to ShareFriends; this call is
	 * not gated by isLogin_ and stores no listener.
	 */
	public void Share(Activity sender,String APP_ID,int shareway,int shareType,String title,String content,String url,Bitmap mBitmap)
	{
		SharePostTask sp = SharePostTask.GetSharePostTask(sender);
		if (shareway == 1)
		{
			sp.ShareWX(APP_ID, shareType, title, content, url,mBitmap);
		}
		else
		{
			sp.ShareFriends(APP_ID, shareType, title, content, url,mBitmap);
		}
		LedoSdkLog.i(TAG, "Share", true, false);
	}

	/**
	 * A null bundle is ignored. Login, logout and PayResult are checked in that order and only one
	 * of them fires; a key with a null listener falls through to the later checks. For example, a
	 * bundle with "logout" and "share" keys while logoutListener_ is null reaches the share
	 * listener.
	 */
	public void onFinishSDKWork(Bundle bundle)
	{
		if (bundle != null) 
		{
			if (bundle.containsKey("login") && loginListener_ != null) 
			{
				loginListener_.onLoginResult(bundle);
			} 
			else if (bundle.containsKey("logout") && logoutListener_ != null)
			{
				logoutListener_.onLogoutResult(bundle);

			} 
			else if (bundle.containsKey("PayResult") && payListener_ != null)
			{
				payListener_.onPayResult(bundle);

			} 
			else
			{
				// BindResult is checked on its own, so a bundle holding both BindResult and
				// FbInvite calls both listeners.
				if (bundle.containsKey("BindResult") && bindListener_ != null) 
				{
					bindListener_.onBindResult(bundle);
				}
				if (bundle.containsKey("FbInvite") && inviteListener_ != null) 
				{
					inviteListener_.onInviteResult(bundle);
				} 
				else if (bundle.containsKey("FbMessenger") && messengerListener_ != null)
				{
					messengerListener_.onMessengerResult(bundle);
				} 
				else if (bundle.containsKey("share") && mShareListener_ != null)
				{
					mShareListener_.onShareResult(bundle);
				}
				else if (bundle.containsKey("bbs") && mLedoBbsListener_ != null) 
				{
					mLedoBbsListener_.onBbsResult(bundle);

				} 
				else 
				{
					// Logged only when no invite, messenger, share or bbs listener was called,
					// even if the bind listener already ran.
					LedoSdkLog.i(TAG, "onFinishSDKWork", true, false);
				}
			}
		}
	}
}
