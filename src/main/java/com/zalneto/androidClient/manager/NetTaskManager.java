/*
 * Builds JSON request bodies for the account, registration, binding and payment calls, posts them
 * on AsyncTask's thread pool, and parses the JSON replies. Most flows are pairs. A Request method
 * starts an AsyncHttpsPostTask with the caller's INetTaskListener, and a Response method takes the
 * reply string. The Response methods push the next fragment into container_main, store accounts in
 * DataManager, and hand tokens, pay results or bind results back through MainActivity. Key names,
 * URLs and user-type values come from string resources read once in the constructor, so
 * CreateInstance must run before GetNetManager returns anything usable. Reply codes go through
 * XmlManager.handleResult, and a positive code counts as success except where the bind methods
 * compare exact codes.
 */
package com.zalneto.androidClient.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zalneto.androidClient.IFragment;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.MainActivity;
import com.zalneto.androidClient.fragments.BindUserMailConfirm;
import com.zalneto.androidClient.fragments.BindUserMailPassword;
import com.zalneto.androidClient.fragments.BindUserRetrievePasswordVerifycode;
import com.zalneto.androidClient.fragments.HistoryLoginRecord;
import com.zalneto.androidClient.fragments.LoginCommon;
import com.zalneto.androidClient.fragments.LoginQuickly;
import com.zalneto.androidClient.fragments.RegisterMail;
import com.zalneto.androidClient.fragments.RegisterPhoneRegister;
import com.zalneto.androidClient.fragments.RegisterPhoneRegisterPassword;
import com.zalneto.androidClient.fragments.RetrievePasswordVerifyCode;
import com.zalneto.androidClient.helper.AsyncHttpsGetTask;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.GetChannel;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.helper.MD5;
import com.zalneto.androidClient.helper.RandomValue;
import com.zalneto.androidClient.helper.SystemInfoHelper;
import com.zalneto.androidClient.helper.Tick;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;
import com.zalneto.androidClient.sdkevent.StatisticPageTime;
import com.zalneto.msc.googleplay.util.Purchase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTaskManager {
	private static String TAG = "NetTaskManager";
	/**
	 * Shared instance. It stays null until CreateInstance runs and again after RemoveInstance, and
	 * GetNetManager returns null during those times.
	 */
	private static NetTaskManager instance_ = null;

	/*
	 * create NetManager instance
	 */
	public static void CreateInstance(MainActivity root) {
		// Only the first call builds the instance. Later calls keep the MainActivity passed the
		// first time and ignore root, although the log line still runs each time.
		if (instance_ == null) {
			instance_ = new NetTaskManager(root);
		}
		LedoSdkLog.i(TAG, "CreateInstance", true, true);
	}

	/*
	 * delete NetManager instance
	 */
	public static void RemoveInstance() {
		if (instance_ != null) {
			instance_ = null;
		}
	}

	/*
	 * get NetManager instance
	 */
	public static NetTaskManager GetNetManager() {
		return instance_;
	}

	/**
	 * The activity used for resources, fragment transactions and channel metadata, and for handing
	 * tokens, pay results and bind results back to the game.
	 */
	public MainActivity mRoot;

	/*
	 * jsonKey data of define
	 */
	String jsonKeyDeviceOS;
	/**
	 * The fields below hold JSON key names, URLs and fixed values read from string resources in
	 * the constructor. Request methods put them into bodies and Response methods look them up in
	 * replies, so changing one of those resource strings changes what goes over the wire.
	 */
	String jsonKeyDeviceInfo;
	String jsonKeyIdfa;
	String jsonKeyUserName;
	String jsonKeyPassword;
	String jsonKeyGameID;
	String jsonKeyRegistType;
	String jsonKeyDevice;
	String jsonKeyChannel;
	String jsonKeyVerifyCode;
	String jsonKeyOpenID;
	String jsonKeyAccessToken;
	String jsonKeyPlatform;
	String jsonKeyCode;
	String jsonKeyNewpasswd;
	String jsonKeyPlat;
	String jsonValueCurrentGameId;
	String jsonValueLoginUrl;
	String jsonValueRegisterByPhone;
	String jsonValueRegisterByMail;
	String jsonValuePlatformWeibo;
	String jsonValuePlatformQQ;
	String jsonValuePlatFormGoogle;
	String jsonValuePlatFormFaceBook;
	String jsonValue3rdLoginUrl;
	String jsonValueAlipayNotifyUrl;
	String jsonValueYeepayCallbackUrl;
	String jsonValueFcallbackUrl;
	String jsonValueYeePayUrl;
	String jsonValueNotBackCardPayP8Url;
	String jsonValueNotBackCardPayUrl;
	/**
	 * Holds a view id, not a string. The Response methods add their next fragment into this
	 * container.
	 */
	int jsonResContainerMain;
	String jsonResultKeyChallenge;
	String jsonResultKeyReturnCode;
	String jsonResultKeyUserID;
	String jsonResultKeyToken;
	String jsonResultKeyUserType;
	String jsonResultKeyOpenID;
	String jsonResultKeyErrorCode;
	String jsonResultKeyAccessToken;
	String jsonResultKeyUID;
	String jsonResultKeyData;
	String jsonResultKeyEncryptkey;
	String jsonResultKeyCmd;
	String jsonResultKeyCode;
	String jsonResultKeyOrder;
	String jsonResultret;
	String jsonResultReturnMsg;
	String jsonKeyUid;
	String jsonKeyToken;
	String jsonKeyPayType;
	String jsonKeyAppid;
	String jsonKeyGameorder;
	String jsonKeyExt;
	String jsonKeyIp;
	String jsonKeyTimesTamp;
	String jsonKeyAmount;
	String jsonKeyCurrency;
	String jsonKeyProductId;
	String jsonKeyTempuser;
	String jsonKeyBinduser;
	String jsonKeyType;
	String jsonKeyGameid;
	/**
	 * Prefix joined with a user id to form a display name for temp accounts, for example this
	 * prefix followed by 1001 for user id 1001.
	 */
	String variableValueLEDO;
	String variableValueWeibo;
	String variableValueQQ;
	String userValueChannel;
	/**
	 * User-type values. They are compared with DataManager.UserInfo.userType and passed to
	 * PutUserInfo as the stored type.
	 */
	String UserTypeTemp;
	String UserTypeWeibo;
	String UserTypeQQ;
	String UserTypeGoogle;
	String UserTypeFacebook;
	String UserTypeNormal;
	String UserTypeMail;
	String UserTypePhone;
	String ValueWelcome;
	/**
	 * The only endpoint taken from resources for a payment. RequestGooglePlayPay always posts
	 * here, while every other request gets its URL from the caller.
	 */
	String urlGooglePay;

	/*
	 * constructor: initialize all data from the string resources
	 */

	public NetTaskManager(MainActivity root) {
		mRoot = root;
		jsonKeyDeviceOS = mRoot.getResources()
				.getString(
						mRoot.getResources().getIdentifier("jsonkey_deviceOS",
								"string", mRoot.getPackageName()));
		jsonKeyDeviceInfo = mRoot
				.getResources()
				.getString(
						mRoot.getResources().getIdentifier("jsonkey_deviceInfo",
								"string", mRoot.getPackageName()));
		jsonKeyIdfa = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_idfa", "string",
						mRoot.getPackageName()));
		jsonKeyUserName = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_username",
						"string", mRoot.getPackageName()));
		jsonKeyPassword = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_password",
						"string", mRoot.getPackageName()));
		jsonKeyGameID = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_gameid", "string",
						mRoot.getPackageName()));
		jsonKeyRegistType = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_registtype",
						"string", mRoot.getPackageName()));
		jsonKeyDevice = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_device", "string",
						mRoot.getPackageName()));
		jsonKeyChannel = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_channel", "string",
						mRoot.getPackageName()));
		jsonKeyVerifyCode = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_verifycode",
						"string", mRoot.getPackageName()));
		jsonKeyOpenID = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_openid", "string",
						mRoot.getPackageName()));
		jsonKeyAccessToken = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_access_token",
						"string", mRoot.getPackageName()));
		jsonKeyPlatform = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_platform",
						"string", mRoot.getPackageName()));
		jsonKeyCode = mRoot.getResources().getString(
				mRoot.getResources()
						.getIdentifier("jsonkey_code", "string", mRoot.getPackageName()));
		jsonKeyNewpasswd = mRoot
				.getResources()
				.getString(
						mRoot.getResources().getIdentifier("jsonkey_newpasswd",
								"string", mRoot.getPackageName()));
		jsonKeyPlat = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_plat", "string",
						mRoot.getPackageName()));

		// Copied once at construction. A later change to mRoot.sGameID does not reach requests
		// built by this instance.
		jsonValueCurrentGameId = mRoot.sGameID;
		jsonValueLoginUrl = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("login_url", "string",
						mRoot.getPackageName()));
		jsonValueRegisterByPhone = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("registByPhone", "string",
						mRoot.getPackageName()));
		jsonValueRegisterByMail = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("registByMail", "string",
						mRoot.getPackageName()));
		jsonValuePlatformWeibo = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("platform_name_weibo",
						"string", mRoot.getPackageName()));
		jsonValuePlatformQQ = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("platform_name_qq",
						"string", mRoot.getPackageName()));
		jsonValuePlatFormGoogle = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("platform_name_google",
						"string", mRoot.getPackageName()));
		jsonValuePlatFormFaceBook = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("platform_name_facebook",
						"string", mRoot.getPackageName()));
		jsonValue3rdLoginUrl = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("login_3rd_platfrom_url",
						"string", mRoot.getPackageName()));

		jsonValueAlipayNotifyUrl = mRoot
				.getResources()
				.getString(
						mRoot.getResources().getIdentifier(
								"pay_Alipay_notify_url", "string",
								mRoot.getPackageName()));
		jsonValueYeepayCallbackUrl = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("pay_Yeepay_callback_url",
						"string", mRoot.getPackageName()));
		jsonValueFcallbackUrl = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("pay_Fcallback_url",
						"string", mRoot.getPackageName()));
		jsonValueYeePayUrl = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("pay_YeePay_url", "string",
						mRoot.getPackageName()));
		jsonValueNotBackCardPayP8Url = mRoot
				.getResources()
				.getString(
						mRoot.getResources().getIdentifier(
								"pay_notbackcardpay_P8_url", "string",
								mRoot.getPackageName()));
		jsonValueNotBackCardPayUrl = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("pay_notbackcardpay_url",
						"string", mRoot.getPackageName()));
		// Looked up with resource type "id". getIdentifier returns 0 rather than throwing when the
		// name is missing, so a missing container only shows up later at a fragment transaction.
		jsonResContainerMain = mRoot.getResources().getIdentifier(
				"container_main", "id", mRoot.getPackageName());
		jsonResultKeyChallenge = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_result_challenge",
						"string", mRoot.getPackageName()));
		jsonResultKeyReturnCode = mRoot
				.getResources()
				.getString(
						mRoot.getResources().getIdentifier(
								"jsonkey_result_returncode", "string",
								mRoot.getPackageName()));
		jsonResultKeyUserID = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_result_userid",
						"string", mRoot.getPackageName()));
		jsonResultKeyToken = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_result_token",
						"string", mRoot.getPackageName()));
		jsonResultKeyUserType = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_result_usertype",
						"string", mRoot.getPackageName()));
		jsonResultKeyOpenID = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_result_openid",
						"string", mRoot.getPackageName()));
		jsonResultKeyErrorCode = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier(
						"jsonkey_result_error_code", "string",
						mRoot.getPackageName()));
		jsonResultKeyAccessToken = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier(
						"jsonkey_result_access_token", "string",
						mRoot.getPackageName()));
		jsonResultKeyUID = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_result_uid",
						"string", mRoot.getPackageName()));
		jsonResultKeyData = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_result_data",
						"string", mRoot.getPackageName()));
		jsonResultKeyEncryptkey = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonResultKey_encryptkey",
						"string", mRoot.getPackageName()));
		jsonResultKeyCmd = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonResultKey_Cmd",
						"string", mRoot.getPackageName()));
		jsonResultKeyCode = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonResultKey_Code",
						"string", mRoot.getPackageName()));
		jsonResultKeyOrder = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonResultKey_Order",
						"string", mRoot.getPackageName()));
		jsonResultret = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonResultKey_Ret",
						"string", mRoot.getPackageName()));
		jsonResultReturnMsg = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonResultKey_ReturnMsg",
						"string", mRoot.getPackageName()));
		jsonKeyUid = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_uid",
						"string", mRoot.getPackageName()));
		jsonKeyToken = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_token",
						"string", mRoot.getPackageName()));
		jsonKeyPayType = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_type",
						"string", mRoot.getPackageName()));
		jsonKeyAppid = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_appid",
						"string", mRoot.getPackageName()));
		jsonKeyGameorder = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_gameorder",
						"string", mRoot.getPackageName()));
		jsonKeyExt = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_ext",
						"string", mRoot.getPackageName()));
		jsonKeyIp = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_ip", "string",
						mRoot.getPackageName()));
		jsonKeyTimesTamp = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_timestamp",
						"string", mRoot.getPackageName()));
		jsonKeyAmount = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_amount",
						"string", mRoot.getPackageName()));
		jsonKeyCurrency = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_currency",
						"string", mRoot.getPackageName()));
		jsonKeyProductId = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_productid",
						"string", mRoot.getPackageName()));
		// jsonKeyDevice is assigned a second time here. From now on every request nests its device
		// block under the jsonkey_pay_device name, not the jsonkey_device value read earlier.
		jsonKeyDevice = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_pay_device",
						"string", mRoot.getPackageName()));
		jsonKeyTempuser = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_bind_tempuser",
						"string", mRoot.getPackageName()));
		jsonKeyBinduser = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_bind_binduser",
						"string", mRoot.getPackageName()));
		jsonKeyType = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_bind_type",
						"string", mRoot.getPackageName()));
		jsonKeyGameid = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("jsonkey_bind_gameid",
						"string", mRoot.getPackageName()));
		variableValueLEDO = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("variable_value_ledo",
						"string", mRoot.getPackageName()));
		variableValueWeibo = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("variable_value_weibo",
						"string", mRoot.getPackageName()));
		variableValueQQ = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("variable_value_qq",
						"string", mRoot.getPackageName()));
		userValueChannel = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("variable_value_channel",
						"string", mRoot.getPackageName()));
		UserTypeTemp = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("usertype_temp", "string",
						mRoot.getPackageName()));
		UserTypeWeibo = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("usertype_weibo", "string",
						mRoot.getPackageName()));
		UserTypeQQ = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("usertype_QQ", "string",
						mRoot.getPackageName()));
		UserTypeGoogle = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("usertype_Google",
						"string", mRoot.getPackageName()));
		UserTypeFacebook = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("usertype_Facebook",
						"string", mRoot.getPackageName()));
		UserTypeNormal = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("usertype_Normal",
						"string", mRoot.getPackageName()));
		UserTypeMail = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("usertype_mail", "string",
						mRoot.getPackageName()));
		UserTypePhone = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("usertype_phone", "string",
						mRoot.getPackageName()));
		ValueWelcome = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier("value_welcome", "string",
						mRoot.getPackageName()));
		urlGooglePay = mRoot.getResources().getString(
				mRoot.getResources().getIdentifier(
						"Google_paly_verifygooglepayorder", "string",
						mRoot.getPackageName()));
	}

	/**
	 * Checks a stored account's token. The token is sent as its MD5 hash, together with the user
	 * id, game id, device block and channel metadata. The listener gets the raw reply, and
	 * ResponseVerifytoken is the parser for it.
	 */
	public void RequestVerifytoken(String userid, String token, String url,
			INetTaskListener listener) {
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		String MD5Token = MD5.GetMD5Code(token);
		LedoSdkLog.i(TAG, "RequestVerifytoken", true, false);

		try {

			// Device block shared by most requests in this class: OS version, device type and
			// name, and idfa from SystemInfoHelper. It is nested as one object under
			// jsonKeyDevice.
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());
			// The user id is written under jsonResultKeyUserID, a reply key name, because there is
			// no separate request key for it in this class.
			data.put(jsonResultKeyUserID, userid);
			data.put(jsonKeyToken, MD5Token);
			data.put(jsonKeyGameID, jsonValueCurrentGameId);
			data.put(jsonKeyDevice, device);

			// The channel value is read from the app's metadata, using the entry name held in
			// userValueChannel.
			data.put(jsonKeyChannel,
					GetChannel.getMetaData(mRoot, userValueChannel));

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), listener);
			// executeOnExecutor with THREAD_POOL_EXECUTOR lets this request run at the same time
			// as others, instead of waiting behind them on AsyncTask's default serial executor.
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "4.RequestVerifytoken::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * On a positive code, stores the account with the caller's token, not a token from the reply.
	 * It then stops the page timer, returns the token to the game and records an event. On a
	 * non-positive or missing code, only handleResult runs.
	 */
	public void ResponseVerifytoken(String result, String userid, String token,
			String username, String usertype) {

		String returnCode = "";
		try {
			JSONObject object = new JSONObject(result);
			// If the reply is not JSON or has no code, returnCode stays "" and the isEmpty check
			// below skips the success branch.
			returnCode = object.getString(jsonResultKeyReturnCode);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "5.RequestVerifytoken::"+e.toString(), true, true);
			}
		}

		if (usertype.equals(UserTypeWeibo)) {

		} else if (usertype.equals(UserTypeQQ)) {

		}

		// The static mUsertype on XmlManager is set before handleResult is called with this code.
		XmlManager.mUsertype = usertype;
		XmlManager.GetXmlManager().handleResult(returnCode);

		// isEmpty is tested first, so parseInt never sees "". A code that is present but not a
		// number still throws NumberFormatException out of this method.
		if (!returnCode.isEmpty() && Integer.parseInt(returnCode) > 0) {
			DataManager.GetDataManager().PutUserInfo(userid, token, username,
					usertype);
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
			mRoot.ReturnTokenToGameApp(token, userid);
			RecordEventUtil.ledoSdkRecordEvent("switch_ledo_click", true);
		}
	}

	/**
	 * Asks for the accounts used before on this device by posting gameid and the device idfa under
	 * literal key names. Any exception, not only JSONException, is logged and swallowed, and in
	 * that case the listener is never called.
	 */
	public void RequestHistoryLoginRecord(String url, INetTaskListener listener) {
		LedoSdkLog.i(TAG, "RequestHistoryLoginRecord", true, false);
		JSONObject data = new JSONObject();
		try {
			// GetInstance is called before the static gameID_ is read.
			LedoCore.GetInstance();
			data.put("gameid", LedoCore.gameID_);
			data.put("idfa", SystemInfoHelper.makeDeviceIdfa());
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (Exception e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestHistoryLoginRecord::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * With a positive code, shows the users array in a dialog through HistoryLoginRecord, with a
	 * Handler that acts on the row the user picks. Otherwise it opens LoginQuickly straight away.
	 * result is final so the handler can parse it again later, when a row is picked.
	 */
	public void ResponseHistoryLoginRecord(final String result) {
		try {
			JSONObject object = new JSONObject(result);
			String returnCode = object.getString(jsonResultKeyReturnCode);
			if (Integer.parseInt(returnCode) > 0) {
				JSONArray userArray = object.getJSONArray("users");

				// A Handler made with no arguments binds to the calling thread's Looper. This
				// method must therefore run on a thread that has one, normally the UI thread, and
				// handleMessage then runs there, where fragment transactions are allowed.
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						// 停止计时，取得本地计时的跳转时间
						RecordEventUtil.ledoSdkRecordEvent(
								"remoteList_option_click", true);
						StatisticPageTime.getStatisticPageTime().statisticTime(
								null);
						// The bundle carries selectItem, the row index, and for case 2 also
						// userName.
						Bundle data = msg.getData();
						// The dialog is read when the message arrives, so this is whichever dialog
						// DialogInvoke holds at that moment.
						Dialog thisDialog = DialogInvoke.mHistoryUserDialog;

						// msg.what picks the next screen. Cases 0, 2, 23 and 24 first add a
						// PlaceholderFragment, while case 4 adds only LoginQuickly. Any other
						// value adds nothing but still goes on to cancel the dialog and run the
						// account update below.
						switch (msg.what) {
						case 0:// others

							mRoot.getFragmentManager()
									.beginTransaction()
									.add(mRoot
											.getResources()
											.getIdentifier("container_main",
													"id", mRoot.getPackageName()),
											new MainActivity.PlaceholderFragment()).commit();
							RecordEventUtil.ledoSdkRecordEvent(
									"remoteList_other_click", true);
							break;
						case 24:// Google
							mRoot.getFragmentManager()
									.beginTransaction()
									.add(mRoot
											.getResources()
											.getIdentifier("container_main",
													"id", mRoot.getPackageName()),
											new MainActivity.PlaceholderFragment()).commit();
							// Called right after commit. commit only schedules the transaction, so
							// the placeholder may be attached after this call has started its
							// work.
							mRoot.HandleGoogleLoginBtnClicked(null);

							break;
						case 23:// FaceBook
							mRoot.getFragmentManager()
									.beginTransaction()
									.add(mRoot
											.getResources()
											.getIdentifier("container_main",
													"id", mRoot.getPackageName()),
											new MainActivity.PlaceholderFragment()).commit();
							mRoot.HandleFaceBookLoginBtnClicked(null);

							break;
						case 2:// 普通用户
							String userName = data.getString("userName");

							mRoot.getFragmentManager()
									.beginTransaction()
									.add(mRoot
											.getResources()
											.getIdentifier("container_main",
													"id", mRoot.getPackageName()),
											new MainActivity.PlaceholderFragment()).commit();

							// mSpecificUserName is static, so LoginCommon reads the picked name
							// from the class rather than from this instance. It is set before the
							// transaction below is committed.
							LoginCommon loginPage = new LoginCommon();
							LoginCommon.mSpecificUserName = userName;
							// Added with the tag "LoginCommon" and put on the back stack. Back
							// removes this page and leaves the placeholder in place underneath.
							mRoot.getFragmentManager()
									.beginTransaction()
									.add(mRoot
											.getResources()
											.getIdentifier("container_main",
													"id", mRoot.getPackageName()),
											loginPage, "LoginCommon")
									.addToBackStack(null).commit();

							break;
						case 4:// 快速

							mRoot.getFragmentManager()
									.beginTransaction()
									.add(mRoot
											.getResources()
											.getIdentifier("container_main",
													"id", mRoot.getPackageName()),
											new LoginQuickly()).commit();
							break;
						default:
							break;
						}

						// Cancelled after navigation for every msg.what, including values no case
						// handles.
						if (thisDialog != null) {
							thisDialog.cancel();
						}

						int selectItem = data.getInt("selectItem");
						JSONArray array = null;
						String userName = null;
						String userType = null;
						String uid = null;
						try {
							// The users array is parsed again from result here rather than reusing
							// userArray from the outer method.
							JSONObject adata = new JSONObject(result);
							array = adata.getJSONArray("users");
						} catch (JSONException e1) {
							if (e1 != null)
							{
								e1.printStackTrace();
								LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord1::"+e1.toString(), true, true);
							}
						}

						// Only a row index that lies inside the array and is below 4 goes on to
						// update stored accounts. For example, with two users, selectItem 2 equals
						// the length and returns here. With six users, selectItem 5 also returns.
						if (selectItem == array.length() || selectItem >= 4) {
							return;
						}

						JSONObject thisItem;
						try {
							thisItem = array.getJSONObject(selectItem);
							uid = thisItem.getString("userid");
							userName = thisItem.getString("username");
							userType = thisItem.getString("usertype");
						} catch (JSONException e) {
							if (e != null)
							{
								e.printStackTrace();
								LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord2::"+e.toString(), true, true);
							}
						}

						// Every stored entry whose uid matches the picked one is removed first, so
						// the branches below store that account once, with fresh data.
						try {
							Set<String> keys = DataManager.GetDataManager()
									.GetTokens().keySet();
							Iterator<String> key = keys.iterator();
							while (key.hasNext()) {
								String temp = key.next();
								DataManager.UserInfo TempUserInfo = DataManager
										.GetDataManager().GetTokens().get(temp);
								if (uid.equals(TempUserInfo.userUID)) {
									DataManager.GetDataManager()
											.RemoveUser(temp);
								}
							}

							if (userType.equals(UserTypeTemp)) {
								// A temp user only gets a name built from variableValueLEDO and
								// uid. This branch makes no PutUserInfo call.
								userName = variableValueLEDO + uid;
							} else if (userType.equals(UserTypeFacebook)) {
								// Facebook and Google picks are stored under a literal prefix plus
								// the uid, so uid 1001 gives "Google1001". The token is a random
								// whole number from 0 to 99, written as text, for example "42".
								userName = "Facebook" + uid;
								DataManager.GetDataManager().PutUserInfo(uid,
										String.valueOf((int) (Math.random() * 100)),
										userName, userType);
							} else if (userType.equals(UserTypeGoogle)) {
								userName = "Google" + uid;
								DataManager.GetDataManager().PutUserInfo(uid,
										String.valueOf((int) (Math.random() * 100)),
										userName, userType);
							} else {
								// Other user types keep the username from the reply and get the
								// same random 0–99 token.
								DataManager
										.GetDataManager()
										.PutUserInfo(
												uid,
												String.valueOf((int) (Math.random() * 100)),
												userName, userType);
							}
						} catch (Exception e) {
							if (e != null)
							{
								e.printStackTrace();
								LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord3::"+e.toString(), true, true);
							}
						}
					}
				};

				// The adapter gets the raw users array and the handler. DialogInvoke shows the
				// list, and the handler runs once a row sends its message.
				HistoryLoginRecord adapter = new HistoryLoginRecord(
						mRoot, userArray, handler);
				DialogInvoke.historyLoginUser(mRoot, adapter);
			} else {// 如果没有快速登录信息
				// commit throws IllegalStateException once the activity has saved its state. The
				// catch repeats the add with commitAllowingStateLoss so the quick-login page still
				// appears in that case.
				try{
					mRoot.getFragmentManager()
					.beginTransaction()
					.add(jsonResContainerMain,
							new LoginQuickly()).commit();
				}catch (Exception e) {				 
					// The container id is resolved again here instead of using
					// jsonResContainerMain.
					mRoot.getFragmentManager()
					.beginTransaction()
					.add(mRoot
							.getResources()
							.getIdentifier("container_main",
									"id", mRoot.getPackageName()),
							new LoginQuickly()).commitAllowingStateLoss();

					if (e != null)
					{
						e.printStackTrace();
						LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord4::"+e.toString(), true, true);
					}
				}
				
				
			}
		} catch (Exception e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseHistoryLoginRecord5::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Handles the quick (temp) login reply. On success it stores the account as UserTypeTemp,
	 * named variableValueLEDO plus the user id, and returns the token. Otherwise it shows the
	 * placeholder page and lets handleResult report the code. In this method handleResult runs
	 * only on failure.
	 */
	public void ResponseQuickly(String result) {

		String returnCode = "";
		String userid = "";
		String token = "";

		LedoSdkLog.i(TAG, "ResponseQuickly", true, false);
		try {
			JSONObject object = new JSONObject(result);
			returnCode = object.getString(jsonResultKeyReturnCode);
			userid = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseQuickly::"+e.toString(), true, true);
			}
		}

		if (!returnCode.isEmpty() && Integer.parseInt(returnCode) > 0) {
			DataManager.GetDataManager().PutUserInfo(userid, token,
					variableValueLEDO + userid, UserTypeTemp);
			mRoot.ReturnTokenToGameApp(token, userid);
		} else {
			mRoot.getFragmentManager()
					.beginTransaction()
					.add(jsonResContainerMain, new MainActivity.PlaceholderFragment())
					.commit();

			XmlManager.GetXmlManager().handleResult(returnCode);
		}
	}

	/**
	 * Posts only the user name. ResponseChallenge then takes the challenge out of the reply.
	 */
	public void RequestChallenge(String userName, String url,
			INetTaskListener listener) {
		JSONObject data = new JSONObject();
		try {
			data.put(jsonKeyUserName, userName);
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			LedoSdkLog.i(TAG, "RequestChallenge", true, false);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestChallenge::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Login request. password goes into the body exactly as given, with no hashing in this method,
	 * and the key is left out when password is null. RequestTokenByChallenge passes its
	 * realPassword straight through to this method.
	 */
	public void RequestToken(String userName, String password, String url,
			INetTaskListener listener) {
		LedoSdkLog.i(TAG, "RequestToken", true, false);
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());
			data.put(jsonKeyUserName, userName);
			// When password is null the body has no password key at all, not a JSON null value.
			if (password != null) {
				data.put(jsonKeyPassword, password);
			}
			data.put(jsonKeyGameID, jsonValueCurrentGameId);
			data.put(jsonKeyDevice, device);
			data.put(jsonKeyChannel,
					GetChannel.getMetaData(mRoot, userValueChannel));

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestToken::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Returns the challenge on a positive code. It returns "" on a non-positive code or a reply
	 * that cannot be parsed, and the bind flow at the end of this class treats "" as failure.
	 * handleResult sees every parsed code, including successful ones.
	 */
	public String ResponseChallenge(String result) {
		LedoSdkLog.i(TAG, "ResponseChallenge", true, false);
		String challenge = "";
		try {
			JSONObject object = new JSONObject(result);
			String returnCode = object.getString(jsonResultKeyReturnCode);
			XmlManager.GetXmlManager().handleResult(returnCode);
			// A code that is not a number throws NumberFormatException, which this JSONException
			// catch does not take.
			if (Integer.parseInt(returnCode) > 0) {
				challenge = object.getString(jsonResultKeyChallenge);
			}
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseChallenge::"+e.toString(), true, true);
			}
		}
		return challenge;
	}

	/**
	 * Always targets jsonValueLoginUrl, and realPassword is sent unchanged.
	 */
	public void RequestTokenByChallenge(String userName, String realPassword,
			INetTaskListener listener) {
		LedoSdkLog.i(TAG, "RequestTokenByChallenge", true, false);
		RequestToken(userName, realPassword, jsonValueLoginUrl, listener);
	}

	/**
	 * Stores the account and returns the token only for user types "1", "2" or "3". With a
	 * positive code and any other type, it still records ldlogin_success and stops the timer, but
	 * nothing is stored and no token reaches the game.
	 */
	public void ResponseToken(String result, String username) {

		String returnCode = "";
		String userid = "";
		String token = "";
		String usertype = "";

		LedoSdkLog.i(TAG, "ResponseToken", true, false);
		try {
			JSONObject object = new JSONObject(result);
			returnCode = object.getString(jsonResultKeyReturnCode);
			userid = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);
			usertype = object.getString(jsonResultKeyUserType);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseToken::"+e.toString(), true, true);
			}
		}

		XmlManager.GetXmlManager().handleResult(returnCode);

		if (!returnCode.isEmpty() && Integer.parseInt(returnCode) > 0) {
			if (usertype.equals("1")) {
				DataManager.GetDataManager().PutUserInfo(userid, token,
						username, usertype);
				mRoot.ReturnTokenToGameApp(token, userid);
			}
			if (usertype.equals("2")) {
				DataManager.GetDataManager().PutUserInfo(userid, token,
						username, usertype);
				mRoot.ReturnTokenToGameApp(token, userid);
			}
			if (usertype.equals("3")) {

				DataManager.GetDataManager().PutUserInfo(userid, token,
						username, usertype);
				mRoot.ReturnTokenToGameApp(token, userid);

			}
			RecordEventUtil.ledoSdkRecordEvent("ldlogin_success", true);
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
		}
	}

	/**
	 * Registration with the password sent as its MD5 hash and the register type chosen by the
	 * caller. The hash is computed before the try block, so a failure there is not caught by the
	 * JSONException handler.
	 */
	public void RequestRegister(String userName, String password, String url,
			String registerType, INetTaskListener listener) {
		JSONObject object = new JSONObject();
		JSONObject device = new JSONObject();
		String MD5Password = MD5.GetMD5Code(password);
		LedoSdkLog.i(TAG, "RequestRegister", true, false);
		try {
			String idfa = SystemInfoHelper.makeDeviceIdfa();

			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, idfa);

			object.put(jsonKeyUserName, userName);
			object.put(jsonKeyPassword, MD5Password);
			object.put(jsonKeyGameID, jsonValueCurrentGameId);
			object.put(jsonKeyRegistType, registerType);
			object.put(jsonKeyDevice, device);
			object.put(jsonKeyChannel,
					GetChannel.getMetaData(mRoot, userValueChannel));

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					object.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			// Unlike most requests here, a JSON failure also shows a long toast to the user.
			Toast.makeText(mRoot, "数据异常", Toast.LENGTH_LONG).show();
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestRegister::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * On success, stores the new account as UserTypeNormal under the caller's username and returns
	 * the token. Every parsed code goes through handleResult.
	 */
	public void ResponseRegister(String result, String username) {

		String ret = "";
		String token = "";
		String userid = "";

		LedoSdkLog.i(TAG, "ResponseRegister", true, false);
		try {
			JSONObject object = new JSONObject(result);
			ret = object.getString(jsonResultKeyReturnCode);
			userid = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseRegister::"+e.toString(), true, true);
			}
		}

		XmlManager.GetXmlManager().handleResult(ret);

		if (!ret.isEmpty() && Integer.parseInt(ret) > 0) {
			DataManager.GetDataManager().PutUserInfo(userid, token, username,
					UserTypeNormal);
			mRoot.ReturnTokenToGameApp(token, userid);
		}
	}

	/**
	 * First step of phone registration. It sends the number and the registByPhone type, and
	 * RegistByPhoneStep2 reads the reply.
	 */
	public void RequestRegistByPhone(String phoneNumber, String url,
			INetTaskListener listener) {
		JSONObject object = new JSONObject();
		try {
			object.put(jsonKeyUserName, phoneNumber);
			object.put(jsonKeyRegistType, jsonValueRegisterByPhone);
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					object.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestRegistByPhone", true, false);
		} catch (JSONException e) {
			Toast.makeText(mRoot, "数据异常", Toast.LENGTH_LONG).show();
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestRegistByPhone::"+e.toString(), true, false);
			}
		}
	}

	/**
	 * First step of mail registration. It sends only the address, with no register type, and
	 * RegistByMailStep2 reads the reply.
	 */
	public void RequestRegistByMail(String mailAddress, String url,
			INetTaskListener listener) {
		JSONObject object = new JSONObject();
		LedoSdkLog.i(TAG, "RequestRegistByMail", true, false);
		try {
			object.put(jsonKeyUserName, mailAddress);
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					object.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			Toast.makeText(mRoot, "数据异常", Toast.LENGTH_LONG).show();
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestRegistByMail::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * On a positive code, opens RegisterPhoneRegister for this number and adds it to the back
	 * stack. On failure, handleResult reports the code and the current page stays.
	 */
	public void RegistByPhoneStep2(String step1Result, final String phoneNumber) {
		LedoSdkLog.i(TAG, "RegistByPhoneStep2", true, false);
		try {
			JSONObject object = new JSONObject(step1Result);
			String returnCode = object.getString(jsonResultKeyReturnCode);

			XmlManager.GetXmlManager().handleResult(returnCode);

			if (Integer.parseInt(returnCode) > 0) {
				RegisterPhoneRegister nextFragment = new RegisterPhoneRegister();
				nextFragment.setPhoneNumber(phoneNumber);
				mRoot.getFragmentManager()
						.beginTransaction()
						.add(jsonResContainerMain, nextFragment)
						.addToBackStack(null).commit();
			}

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RegistByPhoneStep2::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Sends the number and the verification code. RegistByPhoneStep4 reads the reply.
	 */
	public void RegistByPhoneStep3(String phoneNumber, String verifyCode,
			String url, INetTaskListener listener) {

		LedoSdkLog.i(TAG, "RegistByPhoneStep3", true, false);
		try {
			JSONObject object = new JSONObject();
			object.put(jsonKeyUserName, phoneNumber);
			object.put(jsonKeyVerifyCode, verifyCode);

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					object.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RegistByPhoneStep3::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Returns true only when the code is positive and the password page has been pushed. It
	 * returns false on a non-positive code or a reply that cannot be parsed.
	 */
	public boolean RegistByPhoneStep4(String step3Result, final String phoneNumber) {
		LedoSdkLog.i(TAG, "RegistByPhoneStep4", true, false);
		try {
			JSONObject object = new JSONObject(step3Result);

			String ret = object.getString(jsonResultKeyReturnCode);

			XmlManager.GetXmlManager().handleResult(ret);

			if (Integer.parseInt(ret) > 0) {
				RegisterPhoneRegisterPassword nextFragment = new RegisterPhoneRegisterPassword();
				nextFragment.setPhoneNumber(phoneNumber);
				mRoot.getFragmentManager()
						.beginTransaction()
						.add(jsonResContainerMain, nextFragment)
						.addToBackStack(null).commit();
				return true;
			}

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RegistByPhoneStep4::"+e.toString(), true, true);
			}
		}
		return false;
	}

	/**
	 * Final phone step. The body matches RequestRegister, with the MD5 password, the type fixed to
	 * jsonValueRegisterByPhone, the device block and the channel. ResponseRegisterByPhone then
	 * stores the account as UserTypePhone.
	 */
	public void RegistByPhoneStep5(String phoneNumber, String password,
			String url, INetTaskListener listener) {
		JSONObject object = new JSONObject();
		JSONObject device = new JSONObject();
		LedoSdkLog.i(TAG, "RegistByPhoneStep5", true, false);
		String MD5Password = MD5.GetMD5Code(password);
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());
			object.put(jsonKeyUserName, phoneNumber);
			object.put(jsonKeyPassword, MD5Password);
			object.put(jsonKeyGameID, jsonValueCurrentGameId);
			object.put(jsonKeyRegistType, jsonValueRegisterByPhone);
			object.put(jsonKeyDevice, device);
			object.put(jsonKeyChannel,
					GetChannel.getMetaData(mRoot, userValueChannel));
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					object.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RegistByPhoneStep5::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * On success, stores the account under the phone number with UserTypePhone and returns the
	 * token.
	 */
	public void ResponseRegisterByPhone(String result, String phonenumber) {
		String userid = "";
		String token = "";
		String ret = "";

		LedoSdkLog.i(TAG, "ResponseRegisterByPhone", true, false);
		try {
			JSONObject object = new JSONObject(result);
			ret = object.getString(jsonResultKeyReturnCode);
			userid = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseRegisterByPhone::"+e.toString(), true, true);
			}
		}

		XmlManager.GetXmlManager().handleResult(ret);
		if (!ret.isEmpty() && Integer.parseInt(ret) > 0) {
			DataManager.GetDataManager().PutUserInfo(userid, token, phonenumber,
					UserTypePhone);
			mRoot.ReturnTokenToGameApp(token, userid);
		}
	}

	/**
	 * On a positive code, pushes RegisterMail for the address onto the back stack and stops the
	 * page timer.
	 */
	public void RegistByMailStep2(String step1Result, final String mailAddress) {
		LedoSdkLog.i(TAG, "RegistByMailStep2", true, false);
		try {
			JSONObject object = new JSONObject(step1Result);
			String returnCode = object.getString(jsonResultKeyReturnCode);
			XmlManager.GetXmlManager().handleResult(returnCode);

			if (Integer.parseInt(returnCode) > 0) {
				RegisterMail nextFragment = new RegisterMail();
				nextFragment.setMailAddress(mailAddress);

				mRoot.getFragmentManager()
						.beginTransaction()
						.add(jsonResContainerMain, nextFragment)
						.addToBackStack(null).commit();

				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RegistByMailStep2::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Mail registration with the MD5 password and the registByMail type. Unlike the phone step, it
	 * sends no channel field.
	 */
	public void RequestRegistByMailStep2(String mailAddress, String passWord,
			String url, INetTaskListener listener) {
		JSONObject object = new JSONObject();
		JSONObject device = new JSONObject();
		LedoSdkLog.i(TAG, "RequestRegistByMainStep2", true, false);
		String MD5Password;
		try {
			MD5Password = MD5.GetMD5Code(passWord);
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());
			object.put(jsonKeyUserName, mailAddress);
			object.put(jsonKeyPassword, MD5Password);
			object.put(jsonKeyGameID, jsonValueCurrentGameId);
			object.put(jsonKeyRegistType, jsonValueRegisterByMail);
			object.put(jsonKeyDevice, device);

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					object.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestRegistByMainStep2::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Only reports the resend result through handleResult. There is no navigation and no storage.
	 */
	public void ResponseResendByRegistercode(String result) {
		LedoSdkLog.i(TAG, "ResponseResendByRegistercode", true, false);
		try {
			JSONObject object = new JSONObject(result);
			String ret = object.getString(jsonResultKeyReturnCode);

			XmlManager.GetXmlManager().handleResult(ret);

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseResendByRegistercode::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Same as ResponseResendByRegistercode, for the retrieve-password code.
	 */
	public void ResponseResendByRetrievecode(String result) {
		
		try {
			JSONObject object = new JSONObject(result);
			String ret = object.getString(jsonResultKeyReturnCode);
			
			LedoSdkLog.i(TAG, "ResponseResendByRetrievecode", true, false);
			XmlManager.GetXmlManager().handleResult(ret);

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseResendByRetrievecode::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * On success, records register_password_success, stops the timer, stores the account under the
	 * mail address as UserTypeMail and returns the token.
	 */
	public void ResponseRegisterByMail(String result, String mailAddress) {

		String ret = "";
		String userid = "";
		String token = "";
		LedoSdkLog.i(TAG, "ResponseRegisterByMail", true, false);
		try {
			JSONObject object = new JSONObject(result);
			ret = object.getString(jsonResultKeyReturnCode);
			userid = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseRegisterByMail::"+e.toString(), true, true);
			}
		}

		XmlManager.GetXmlManager().handleResult(ret);
		if (!ret.isEmpty() && Integer.parseInt(ret) > 0) {
			RecordEventUtil.ledoSdkRecordEvent("register_password_success",
					true);
			StatisticPageTime.getStatisticPageTime().statisticTime(null);
			DataManager.GetDataManager().PutUserInfo(userid, token, mailAddress,
					UserTypeMail);
			mRoot.ReturnTokenToGameApp(token, userid);
		}
	}

	/**
	 * Asks for a password-reset code for username. RetrievePasswordStep2 reads the reply.
	 */
	public void RequestRetrievePassword(String username, String url,
			INetTaskListener listener) {
		JSONObject data = new JSONObject();
		LedoSdkLog.i(TAG, "RequestRetrievePassword", true, false);
		try {
			data.put(jsonKeyUserName, username);
			// "lang" is added only when LedoCore.setLanguage has been set.
			if (LedoCore.setLanguage != null) {
				data.put("lang", LedoCore.setLanguage);
			}
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestRetrievePassword::"+e.toString(), true, true);
			}
		}

	}

	/**
	 * On a positive code, pushes RetrievePasswordVerifyCode for this user onto the back stack and
	 * stops the page timer.
	 */
	public void RetrievePasswordStep2(String result, final String username) {
		try {
			JSONObject data = new JSONObject(result);
			String ret = data.getString(jsonResultKeyReturnCode);
			LedoSdkLog.i(TAG, "RetrievePasswordStep2", true, false);
			XmlManager.GetXmlManager().handleResult(ret);

			if (Integer.parseInt(ret) > 0) {
				RetrievePasswordVerifyCode nextFragment = new RetrievePasswordVerifyCode();
				nextFragment.setUserName(username);
				mRoot.getFragmentManager()
						.beginTransaction()
						.add(jsonResContainerMain, nextFragment)
						.addToBackStack(null).commit();

				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RetrievePasswordStep2::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Same as RetrievePasswordStep2, but pushes the verify-code page used by the bind flow.
	 */
	public void BindRetrievePasswordStep2(String result, final String username) {
		try {
			JSONObject data = new JSONObject(result);
			String ret = data.getString(jsonResultKeyReturnCode);
			LedoSdkLog.i(TAG, "BindRetrievePasswordStep2", true, false);
			XmlManager.GetXmlManager().handleResult(ret);

			if (Integer.parseInt(ret) > 0) {
				BindUserRetrievePasswordVerifycode nextFragment = new BindUserRetrievePasswordVerifycode();
				nextFragment.setUserName(username);
				mRoot.getFragmentManager()
						.beginTransaction()
						.add(jsonResContainerMain, nextFragment)
						.addToBackStack(null).commit();

				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "BindRetrievePasswordStep2::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Sends the reset code under jsonKeyCode and the new password's MD5 under jsonKeyNewpasswd,
	 * with the game id, device block and channel.
	 */
	public void RetrievePasswordStep3(String username, String verifyCode,
			String password, String Url, INetTaskListener listener) {

		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		LedoSdkLog.i(TAG, "RetrievePasswordStep3", true, false);
		String MD5Password = MD5.GetMD5Code(password);
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

			data.put(jsonKeyUserName, username);
			data.put(jsonKeyCode, verifyCode);
			data.put(jsonKeyNewpasswd, MD5Password);
			data.put(jsonKeyGameID, jsonValueCurrentGameId);

			data.put(jsonKeyDevice, device);
			data.put(jsonKeyChannel,
					GetChannel.getMetaData(mRoot, userValueChannel));
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(Url,
					data.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RetrievePasswordStep3::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * The stored user type comes from the reply, not from a fixed value, so the entry keeps
	 * whatever type the server reports.
	 */
	public void ResponseRetrievePasswordVerifycode(String result,
			String userName) {
		String ret = "";
		String userid = "";
		String token = "";
		String usertype = "";
		LedoSdkLog.i(TAG, "ResponseRetrievePasswordVerifycode", true, false);
		try {
			JSONObject data = new JSONObject(result);
			ret = data.getString(jsonResultKeyReturnCode);
			userid = data.getString(jsonResultKeyUserID);
			token = data.getString(jsonResultKeyToken);
			usertype = data.getString(jsonResultKeyUserType);

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseRetrievePasswordVerifycode::"+e.toString(), true, true);
			}
		}

		XmlManager.GetXmlManager().handleResult(ret);
		if (!ret.isEmpty() && Integer.parseInt(ret) > 0) {
			RecordEventUtil.ledoSdkRecordEvent("findcode_success", true);
			StatisticPageTime.getStatisticPageTime().statisticTime(null);

			DataManager.GetDataManager()
					.PutUserInfo(userid, token, userName, usertype);
			mRoot.ReturnTokenToGameApp(token, userid);
		}

	}

	/**
	 * Sends the authorization code with platform jsonValuePlatformWeibo, the game id, the device
	 * block and the channel.
	 */
	public void RequestRegistByWeibo(String code, String url,
			INetTaskListener listener) {

		JSONObject sendObject = new JSONObject();
		JSONObject device = new JSONObject();

		LedoSdkLog.i(TAG, "RequestRegistByWeibo", true, false);

		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());
			sendObject.put(jsonKeyCode, code);
			sendObject.put(jsonKeyPlatform, jsonValuePlatformWeibo);
			sendObject.put(jsonKeyGameID, jsonValueCurrentGameId);
			sendObject.put(jsonKeyDevice, device);
			sendObject.put(jsonKeyChannel,
					GetChannel.getMetaData(mRoot, userValueChannel));

			AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, sendObject.toString(), listener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestRegistByWeibo::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * On success, stores the account under the reply's screen_name, made unique against the other
	 * stored accounts, and returns the token. Without a positive code, only handleResult runs.
	 */
	public void ResponseLoginFromWeibo(String result) {

		LedoSdkLog.i(TAG, "ResponseLoginFromWeibo", true, false);

		String token = "";
		String userid = "";
		String usertype = "";
		String ret = "";
		String screen_name = "";

		try {
			JSONObject object = new JSONObject(result);
			ret = object.getString(jsonResultKeyReturnCode);
			token = object.getString(jsonResultKeyToken);
			userid = object.getString(jsonResultKeyUserID);
			usertype = object.getString(jsonResultKeyUserType);
			screen_name = object.getString("screen_name");
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseLoginFromWeibo::"+e.toString(), true, true);
			}
		}
		XmlManager.GetXmlManager().handleResult(ret);

		if (!ret.isEmpty() && Integer.parseInt(ret) > 0) {
			if (Integer.parseInt(ret) > 0) {
				Set<String> keys = DataManager.GetDataManager().GetTokens()
						.keySet();
				Iterator<String> key = keys.iterator();
				while (key.hasNext()) {
					String temp = key.next();
					DataManager.UserInfo TempUserInfo = DataManager.GetDataManager()
							.GetTokens().get(temp);
					// Only entries with a different uid count as clashes. Each entry whose name
					// equals the current name appends one random letter from RandomValue, so a
					// second clash adds a second letter.
					if (!userid.equals(TempUserInfo.userUID)) {
						if (screen_name.equals(TempUserInfo.userName)) {
							screen_name = screen_name
									+ (new RandomValue().getRandomLetter());
						}
					}

				}
			}

			DataManager.GetDataManager().PutUserInfo(userid, token,
					screen_name, usertype);
			mRoot.ReturnTokenToGameApp(token, userid);

		}
	}

	/**
	 * The first reply only supplies openid. With it, the method posts the third-party login to
	 * jsonValue3rdLoginUrl with the QQ access token and platform. An empty or missing openid sends
	 * nothing, and the listener is then never called.
	 */
	public void ResponseRegisterByQQ(String result, String access_token,
			INetTaskListener listener) {
		LedoSdkLog.i(TAG, "ResponseRegisterByQQ", true, false);
		String openid = "";
		try {
			JSONObject object = new JSONObject(result);
			openid = object.getString(jsonResultKeyOpenID);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseRegisterByQQ::"+e.toString(), true, true);
			}
		}

		if (!openid.isEmpty()) {
			JSONObject sendObject = new JSONObject();
			JSONObject device = new JSONObject();

			try {
				device.put(jsonKeyDeviceOS,
						SystemInfoHelper.getSystemVersion());
				device.put(jsonKeyDeviceInfo,
						SystemInfoHelper.getDeviceTypeAndName());
				device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());
				sendObject.put(jsonKeyOpenID, openid);
				sendObject.put(jsonKeyAccessToken, access_token);
				sendObject.put(jsonKeyGameID, jsonValueCurrentGameId);
				sendObject.put(jsonKeyPlatform, jsonValuePlatformQQ);
				sendObject.put(jsonKeyDevice, device);
				sendObject.put(jsonKeyChannel,
						GetChannel.getMetaData(mRoot, userValueChannel));

				AsyncHttpsPostTask task = new AsyncHttpsPostTask(
						jsonValue3rdLoginUrl, sendObject.toString(), listener);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (JSONException e) {
				if (e != null)
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "ResponseRegisterByQQ2::"+e.toString(), true, true);
				}
			}
		}
	}

	/**
	 * Login in two stages. After a positive code in result, the openid and client_id from
	 * jsonString are used to fetch the user's profile with a GET. Only that second reply stores
	 * the account and returns the token.
	 */
	public void ResponseLoginFromQQ(String result, final String access_token,
			String jsonString) {
		LedoSdkLog.i(TAG, "ResponseLoginFromQQ", true, false);

		String token = "";
		String userid = "";
		String usertype = "";
		String returnCode = "";
		String openid = "";
		String oauth_consumer_key = "";
		try {
			JSONObject object = new JSONObject(result);
			JSONObject UrlObject = new JSONObject(jsonString);

			returnCode = object.getString(jsonResultKeyReturnCode);
			token = object.getString(jsonResultKeyToken);
			userid = object.getString(jsonResultKeyUserID);
			usertype = object.getString(jsonResultKeyUserType);
			openid = UrlObject.getString(jsonResultKeyOpenID);
			oauth_consumer_key = UrlObject.getString("client_id");

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseLoginFromQQ::"+e.toString(), true, true);
			}
		}
		XmlManager.GetXmlManager().handleResult(returnCode);
		if (!returnCode.isEmpty() && Integer.parseInt(returnCode) > 0) {

			// Copied into final locals so the anonymous listener below can read them.
			final String mToken = token;
			final String mUserid = userid;
			final String mUsertype = usertype;
			String doGetUrl = "";

			try {
				// Each parameter is URL-encoded as UTF-8. If encoding fails, doGetUrl stays "" and
				// the GET is still started with it.
				doGetUrl = "https://graph.qq.com/user/get_user_info?access_token="
						+ URLEncoder.encode(access_token, "UTF-8")
						+ "&oauth_consumer_key="
						+ URLEncoder.encode(oauth_consumer_key, "UTF-8")
						+ "&openid="
						+ URLEncoder.encode(openid, "UTF-8") + "&format=json";
			} catch (UnsupportedEncodingException e) {
				if (e != null)
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "ResponseLoginFromQQ2::"+e.toString(), true, true);
				}
			}
			AsyncHttpsGetTask getTask = new AsyncHttpsGetTask(doGetUrl, "",
					new INetTaskListener() {
						// Does nothing on interruption, so in that case the account is not stored
						// and no token reaches the game.
						@Override
						public void onNetInterrupt() {
						}

						@Override
						public String getResult(String result) {
							// An empty reply also ends here without storing anything.
							if (!result.isEmpty()) {
								String ret;
								try {
									String nickname = "";
									JSONObject object = new JSONObject(result);
									// Only a reply read as JSON has the braces to cut at.
									String s = result.substring(result.indexOf("{"),
											result.indexOf("}") + 1) + ";";
									ret = object.getString("ret");

									// nickname is read only when ret is "0". Otherwise it stays
									// "".
									if (ret.equals("0")) {
										nickname = object
												.getString("nickname");
									}

									if (Integer.parseInt(ret) == 0) {
										Set<String> keys = DataManager
												.GetDataManager().GetTokens()
												.keySet();
										Iterator<String> key = keys.iterator();
										while (key.hasNext()) {
											String temp = key.next();
											DataManager.UserInfo TempUserInfo = DataManager
													.GetDataManager()
													.GetTokens().get(temp);
											if (!mUserid
													.equals(TempUserInfo.userUID)) {
												if (nickname
														.equals(TempUserInfo.userName)) {
													nickname = nickname
															+ (new RandomValue()
																	.getRandomLetter());
												}
											}

										}
									}

									// Runs whatever ret holds. A non-zero ret stores the account
									// with an empty nickname and still returns the token.
									DataManager.GetDataManager().PutUserInfo(
											mUserid, mToken, nickname,
											mUsertype);

									mRoot.ReturnTokenToGameApp(mToken, mUserid);
								} catch (JSONException e) {
									if (e != null)
									{
										e.printStackTrace();
										LedoSdkLog.w(TAG, "ResponseLoginFromQQ3::"+e.toString(), true, true);
									}
								}
							}
							// Always returns null.
							return null;

						}
					});
			getTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}
	}

	/**
	 * Balance query for the last logged-in user from DataManager, with the currency sent as "0".
	 */
	public void RequestBalance(String url, INetTaskListener requester) {
		JSONObject data = new JSONObject();
		LedoSdkLog.i(TAG, "RequestBalance", true, false);

		try {
			data.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
			data.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
			data.put(jsonKeyCurrency, "0");
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), requester);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBalance::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Pays from the balance for the last user. It sends the order id, ext, amount and currency
	 * "0", plus the local IP and a millisecond timestamp. Unlike RequestPay, the body is plain
	 * JSON text.
	 */
	public void RequestBalancePay(String url, String Gameorder, String Ext,
			String Amount, INetTaskListener requester) {
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		LedoSdkLog.i(TAG, "RequestBalancePay", true, false);
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

			data.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
			data.put(jsonKeyAppid, jsonValueCurrentGameId);
			data.put(jsonKeyGameorder, Gameorder);
			data.put(jsonKeyExt, Ext);
			data.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
			// Put as a long number, not as a string.
			data.put(jsonKeyTimesTamp, System.currentTimeMillis());
			data.put(jsonKeyAmount, Amount);
			data.put(jsonKeyCurrency, "0");
			data.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
			data.put(jsonKeyDevice, device);

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), requester);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBalancePay::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Passes the reply's ret field to the game unchanged. If the reply cannot be parsed, ret is ""
	 * and "" is still passed on.
	 */
	public void ResponseBalancePay(String result) {
		String ret="";
		LedoSdkLog.i(TAG, "ResponseBalancePay", true, false);
		try {
			JSONObject object;
			object = new JSONObject(result);
			ret = object.getString("ret");
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBalancePay::"+e.toString(), true, true);
			}
		}

		mRoot.ReturnPayResultToGameApp(ret);
	}

	/**
	 * Same fields as RequestBalancePay, but with the caller's currency and a pay type. The body
	 * sent is URL-encoded JSON, not raw JSON.
	 */
	public void RequestPay(String url, String Gameorder, String Ext,
			String Amount, String Currency, String channel,
			INetTaskListener requester) {
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		LedoSdkLog.i(TAG, "RequestPay", true, false);
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());
			data.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
			data.put(jsonKeyAppid, jsonValueCurrentGameId);
			data.put(jsonKeyGameorder, Gameorder);
			data.put(jsonKeyExt, Ext);
			data.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
			data.put(jsonKeyTimesTamp, System.currentTimeMillis());
			data.put(jsonKeyAmount, Amount);
			data.put(jsonKeyCurrency, Currency);
			data.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
			data.put(jsonKeyPayType, channel);
			data.put(jsonKeyDevice, device);

			String value = "";
			try {
				// org.json writes "/" as "\/". The replace undoes that before URL encoding, so
				// "a/b" is sent as "a%2Fb" rather than "a%5C%2Fb".
				value = URLEncoder.encode(
						data.toString().replace("\\/", "/"), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				if (e1 != null)
				{
					e1.printStackTrace();
					LedoSdkLog.w(TAG, "RequestPay::"+e1.toString(), true, true);
				}
			}
			// If encoding failed, value is still "" and an empty body is posted.
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url, value,
					requester);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like RequestPay, but it carries productId and has no amount or pay type. Any Exception is
	 * caught and logged.
	 */
	public void RequestLanreVan(final String url, String Gameorder, String Ext,
			String Currency, String productId, final INetTaskListener requester) {

		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		LedoSdkLog.i(TAG, "RequestLanreVan", true, false);
		String value = "";
		try {

			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());
			data.put(jsonKeyUid, DataManager.GetDataManager().GetLastUserid());
			data.put(jsonKeyAppid, jsonValueCurrentGameId);
			data.put(jsonKeyGameorder, Gameorder);
			data.put(jsonKeyExt, Ext);
			data.put(jsonKeyIp, SystemInfoHelper.getLocalIpAddress());
			data.put(jsonKeyTimesTamp, System.currentTimeMillis());
			data.put(jsonKeyCurrency, Currency);
			data.put(jsonKeyToken, DataManager.GetDataManager().GetLastToken());
			data.put(jsonKeyProductId, productId);
			data.put(jsonKeyDevice, device);
			try {
				value = URLEncoder.encode(
						data.toString().replace("\\/", "/"), "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				if (e1 != null)
				{
					e1.printStackTrace();
					LedoSdkLog.w(TAG, "RequestLanreVan::"+e1.toString(), true, true);
				}
			}
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url, value,
					requester);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (Exception e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestLanreVan2::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Starts binding tempuser to binduser with the given type and the game id.
	 * ResponseBindByMailStep1 reads the reply.
	 */
	public void RequestBindByMailStep1(String url, String tempuser,
			String binduser, String type, INetTaskListener requester) {

		JSONObject data = new JSONObject();
		try {
			data.put(jsonKeyTempuser, tempuser);
			data.put(jsonKeyBinduser, binduser);
			data.put(jsonKeyType, type);
			data.put(jsonKeyGameid, jsonValueCurrentGameId);
			LedoSdkLog.i(TAG, "RequestBindByMailStep1", true, false);
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), requester);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByMailStep1::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * On a positive code, stops the timer and pushes BindUserMailConfirm for the address onto the
	 * back stack.
	 */
	public void ResponseBindByMailStep1(String result, final String mailAddress) {

		try {
			JSONObject object = new JSONObject(result);
			String ret = object.getString(jsonResultKeyReturnCode);
			XmlManager.GetXmlManager().handleResult(ret);
			LedoSdkLog.i(TAG, "ResponseBindByMailStep1", true, false);
			if (Integer.parseInt(ret) > 0) {
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
				BindUserMailConfirm nextFragment = new BindUserMailConfirm();
				nextFragment.setMailAddress(mailAddress);
				mRoot.getFragmentManager()
						.beginTransaction()
						.add(jsonResContainerMain, nextFragment)
						.addToBackStack(null).commit();

			}
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByMailStep1::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Sends the mail username and the code received. ResponseBindByMailStep2 reads the reply.
	 */
	public void RequestBindByMailStep2(String url, String username,
			String code, INetTaskListener requester) {
		JSONObject data = new JSONObject();
		LedoSdkLog.i(TAG, "RequestBindByMailStep2", true, false);
		try {
			data.put(jsonKeyUserName, username);
			data.put(jsonKeyCode, code);
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), requester);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByMailStep2::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * On a positive code, pushes BindUserMailPassword for the address onto the back stack.
	 */
	public void ResponseBindByMailStep2(String result, final String mailAddress) {

		try {
			JSONObject object = new JSONObject(result);
			String ret = object.getString(jsonResultKeyReturnCode);
			XmlManager.GetXmlManager().handleResult(ret);
			LedoSdkLog.i(TAG, "ResponseBindByMailStep2", true, false);
			if (Integer.parseInt(ret) > 0) {
				BindUserMailPassword nextFragment = new BindUserMailPassword();
				nextFragment.setMailAddress(mailAddress);
				mRoot.getFragmentManager()
						.beginTransaction()
						.add(jsonResContainerMain, nextFragment)
						.addToBackStack(null).commit();
			}

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByMailStep2::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * Only reports the resend result through handleResult.
	 */
	public void ResponseResendByMailBindcode(String result) {

		try {
			JSONObject object = new JSONObject(result);
			String ret = object.getString(jsonResultKeyReturnCode);

			LedoSdkLog.i(TAG, "ResponseResendByMailBindcode", true, false);

			XmlManager.GetXmlManager().handleResult(ret);

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseResendByMailBindcode::"+e.toString(), true, true);
			}
		}

	}

	/**
	 * Sets the password, sent as its MD5, for the bound account. The caller's type goes under
	 * jsonKeyRegistType. No channel field is sent.
	 */
	public void RequestBindByMailStep3(String url, String username,
			String password, String type, INetTaskListener requester) {
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		LedoSdkLog.i(TAG, "RequestBindByMailStep3", true, false);
		try {
			String MD5Password = MD5.GetMD5Code(password);
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

			data.put(jsonKeyUserName, username);
			data.put(jsonKeyPassword, MD5Password);
			data.put(jsonKeyGameID, jsonValueCurrentGameId);
			data.put(jsonKeyRegistType, type);
			data.put(jsonKeyDevice, device);

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), requester);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByMailStep3::"+e.toString(), true, true);
			}
		}

	}

	/**
	 * No handleResult call here, and the raw reply always goes to the game through
	 * ReturnBindResultToGameApp, whether it succeeded or not. On a positive code, the method
	 * removes entries with the returned uid and every temp-type entry, then stores the mail
	 * account as UserTypeMail.
	 */
	public void ResponseBindByMailStep3(String result, final String mailAddress) {

		String ret = "";
		String userId = "";
		String token = "";
		LedoSdkLog.i(TAG, "ResponseBindByMailStep3", true, false);
		try {
			JSONObject object = new JSONObject(result);
			ret = object.getString(jsonResultKeyReturnCode);
			userId = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);
			// Read last. If only tempuserid is missing, ret, userId and token are already set, so
			// the success branch below still runs.
			String tempUserid = object.getString("tempuserid");
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByMailStep3::"+e.toString(), true, true);
			}
		}

		if (!ret.isEmpty() && Integer.parseInt(ret) > 0) {
			Set<String> keys = DataManager.GetDataManager().GetTokens()
					.keySet();
			Iterator<String> key = keys.iterator();
			while (key.hasNext()) {
				String temp = key.next();
				DataManager.UserInfo TempUserInfo = DataManager.GetDataManager()
						.GetTokens().get(temp);

				if (userId.equals(TempUserInfo.userUID)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}

				// Temp-type entries are dropped whatever their uid.
				if (UserTypeTemp.equals(TempUserInfo.userType)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}
			}
			DataManager.GetDataManager().PutUserInfo(userId, token, mailAddress,UserTypeMail);

			RecordEventUtil.ledoSdkRecordEvent("boundpassword_success", true);
		}

		mRoot.ReturnBindResultToGameApp(result);
	}

	/**
	 * plat comes from the caller under jsonKeyPlat, while the Google and Facebook variants below
	 * fix it to a literal value.
	 */
	public void RequestBindByWeibo(String url, String code, String plat,
			String tempuser, INetTaskListener requester) {
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

			data.put(jsonKeyCode, code);
			data.put(jsonKeyGameID, jsonValueCurrentGameId);
			data.put(jsonKeyPlat, plat);
			data.put(jsonKeyTempuser, tempuser);
			data.put(jsonKeyDevice, device);

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), requester);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestBindByWeibo", true, false);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByWeibo::"+e.toString(), true, true);
			}
		}
	}

	/**
	 * On success, removes entries with the same uid and stores the account named
	 * variableValueWeibo plus userId. Temp entries are kept, and nothing goes back to the game.
	 */
	public void ResponseBindByWeibo(String result) {

		String ret = "";
		String userId = "";
		String token = "";
		String usertype = "";
		LedoSdkLog.i(TAG, "ResponseBindByWeibo", true, false);
		try {
			JSONObject object = new JSONObject(result);
			ret = object.getString(jsonResultKeyReturnCode);
			userId = object.getString(jsonResultKeyUserID);
			token = object.getString(jsonResultKeyToken);
			usertype = object.getString(jsonResultKeyUserType);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByWeibo::"+e.toString(), true, true);
			}
		}

		XmlManager.GetXmlManager().handleResult(ret);
		if (!ret.isEmpty() && Integer.parseInt(ret) > 0) {
			Set<String> keys = DataManager.GetDataManager().GetTokens()
					.keySet();
			Iterator<String> key = keys.iterator();
			while (key.hasNext()) {
				String temp = key.next();
				DataManager.UserInfo TempUserInfo = DataManager.GetDataManager()
						.GetTokens().get(temp);

				if (userId.equals(TempUserInfo.userUID)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}
			}
			DataManager.GetDataManager().PutUserInfo(userId, token,
					variableValueWeibo + userId, usertype);
		}
	}

	/**
	 * Binds a Google id, sent under jsonKeyOpenID, to tempuser, with plat fixed to "google".
	 */
	public void RequestBindByGoogle(String url, String openid, String tempuser,
			INetTaskListener requester) {
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		try {
			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

			data.put(jsonKeyOpenID, openid);
			data.put(jsonKeyGameID, jsonValueCurrentGameId);
			data.put(jsonKeyPlat, "google");
			data.put(jsonKeyTempuser, tempuser);
			data.put(jsonKeyDevice, device);

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), requester);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestBindByGoogle", true, false);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByGoogle::"+e.toString(), true, true);
			}
		}

	}

	/**
	 * Same as RequestBindByGoogle, with plat fixed to "facebook".
	 */
	public void RequestBindByFaceBook(String url, String openid,
			String tempuser, INetTaskListener requester) {
		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		try {

			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo,
					SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

			data.put(jsonKeyOpenID, openid);
			data.put(jsonKeyGameID, jsonValueCurrentGameId);
			data.put(jsonKeyPlat, "facebook");
			data.put(jsonKeyTempuser, tempuser);
			data.put(jsonKeyDevice, device);

			AsyncHttpsPostTask http = new AsyncHttpsPostTask(url,
					data.toString(), requester);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "RequestBindByFaceBook", true, false);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestBindByFaceBook::"+e.toString(), true, true);
			}
		}

	}

	/**
	 * The reply comes in two shapes. When binduserid is present, the id is read from it and
	 * tempuserid must also exist; otherwise the id comes from userid. Code -2201 stores the
	 * account through PutTempAccount. Code 2200 replaces same-uid and temp-type entries with a
	 * Google entry. Any other code changes nothing, and the raw reply always goes to the game.
	 */
	public void ResponseBindByGoogle(String result, String userName) {
		if (userName == null) {
			userName = "";
		}

		String ret = "";
		String userId = "";
		String token = "";
		LedoSdkLog.i(TAG, "ResponseBindByGoogle", true, false);
		try {
			JSONObject object = new JSONObject(result);
			if (object.has("binduserid")) {
				ret = object.getString(jsonResultKeyReturnCode);
				userId = object.getString("binduserid");
				token = object.getString(jsonResultKeyToken);
				// A missing tempuserid throws after ret, userId and token have been set, so the
				// code checks below still run.
				String tempUserid = object.getString("tempuserid");
			} else {
				ret = object.getString(jsonResultKeyReturnCode);
				userId = object.getString("userid");
				token = object.getString(jsonResultKeyToken);
			}

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByGoogle::"+e.toString(), true, true);
			}
		}

		// An exact match only. For example, "-2201" stores a temp account, while "-2200" falls
		// through both checks.
		if (!ret.isEmpty() && Integer.parseInt(ret) == -2201) {
			DataManager.GetDataManager().PutTempAccount(userId, token, userName,
					UserTypeGoogle);
			RecordEventUtil.ledoSdkRecordEvent("bound_third_move_role", true);
		}

		// Only exactly 2200 counts here, not any positive code, so a reply of 1 changes nothing.
		if (!ret.isEmpty() && Integer.parseInt(ret) == 2200) {
			Set<String> keys = DataManager.GetDataManager().GetTokens()
					.keySet();
			Iterator<String> key = keys.iterator();
			while (key.hasNext()) {
				String temp = key.next();
				DataManager.UserInfo TempUserInfo = DataManager.GetDataManager()
						.GetTokens().get(temp);

				if (userId.equals(TempUserInfo.userUID)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}

				if (UserTypeTemp.equals(TempUserInfo.userType)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}
			}
			DataManager.GetDataManager().PutUserInfo(userId, token, userName,
					UserTypeGoogle);

			RecordEventUtil.ledoSdkRecordEvent("bound_google_success", true);
		}

		mRoot.ReturnBindResultToGameApp(result);
	}

	/**
	 * Mirrors ResponseBindByGoogle with UserTypeFacebook, except that userName is not replaced by
	 * "" when null, so a null value is passed to DataManager.
	 */
	public void ResponseBindByFaceBook(String result, String userName) {

		String ret = "";
		String userId = "";
		String token = "";
		LedoSdkLog.i(TAG, "ResponseBindByFaceBook", true, false);
		try {
			JSONObject object = new JSONObject(result);
			if (object.has("binduserid")) {
				ret = object.getString(jsonResultKeyReturnCode);
				userId = object.getString("binduserid");
				token = object.getString(jsonResultKeyToken);
				String tempUserid = object.getString("tempuserid");
			} else {
				ret = object.getString(jsonResultKeyReturnCode);
				userId = object.getString("userid");
				token = object.getString(jsonResultKeyToken);
			}

		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByFaceBook::"+e.toString(), true, true);
			}
		}

		if (!ret.isEmpty() && Integer.parseInt(ret) == -2201) {
			DataManager.GetDataManager().PutTempAccount(userId, token, userName,
					UserTypeFacebook);

			RecordEventUtil.ledoSdkRecordEvent("bound_third_move_role", true);
		}
		if (!ret.isEmpty() && Integer.parseInt(ret) == 2200) {
			Set<String> keys = DataManager.GetDataManager().GetTokens()
					.keySet();
			Iterator<String> key = keys.iterator();
			while (key.hasNext()) {
				String temp = key.next();
				DataManager.UserInfo TempUserInfo = DataManager.GetDataManager()
						.GetTokens().get(temp);

				if (userId.equals(TempUserInfo.userUID)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}

				if (UserTypeTemp.equals(TempUserInfo.userType)) {
					DataManager.GetDataManager().RemoveUser(temp);
				}
			}
			DataManager.GetDataManager().PutUserInfo(userId, token, userName,
					UserTypeFacebook);

			RecordEventUtil.ledoSdkRecordEvent("bound_facebook_success", true);
		}
		mRoot.ReturnBindResultToGameApp(result);
	}

	// 谷歌第三方登录
	public void RequestLoginByGooglePlus(String openid, INetTaskListener listener) {
		// An empty openid only logs, so no request is made and the listener is never called. A
		// null openid throws here.
		if (openid.isEmpty()) {
			LedoSdkLog.i(TAG, "RequestLoginByGooglePlus", true, false);
		} else {
			JSONObject sendObject = new JSONObject();
			JSONObject device = new JSONObject();
			try {

				device.put(jsonKeyDeviceOS,
						SystemInfoHelper.getSystemVersion());
				device.put(jsonKeyDeviceInfo,
						SystemInfoHelper.getDeviceTypeAndName());
				device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());
				sendObject.put(jsonKeyOpenID, openid);
				// The access-token field is a constant, not an argument. The Google id goes under
				// jsonKeyOpenID and the platform is jsonValuePlatFormGoogle.
				sendObject.put(jsonKeyAccessToken, "111111");
				sendObject.put(jsonKeyGameID, jsonValueCurrentGameId);
				sendObject.put(jsonKeyPlatform, jsonValuePlatFormGoogle);
				sendObject.put(jsonKeyDevice, device);
				sendObject.put(jsonKeyChannel,
						GetChannel.getMetaData(mRoot, userValueChannel));
				AsyncHttpsPostTask task = new AsyncHttpsPostTask(
						jsonValue3rdLoginUrl, sendObject.toString(), listener);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				LedoSdkLog.i(TAG, "RequestLoginByGooglePlus", true, false);
			} catch (JSONException e) {
				if (e != null)
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "RequestLoginByGooglePlus::"+e.toString(), true, true);
				}
			}
		}
	}

	// 脸书第三方登录
	public void RequestLoginByFaceBookPlus(String openid,
			INetTaskListener listener) {
		// Same rule as the Google variant: an empty openid makes no request, and a null one
		// throws.
		if (openid.isEmpty()) {
			LedoSdkLog.i(TAG, "RequestLoginByFaceBookPlus", true, false);
		} else {
			JSONObject sendObject = new JSONObject();
			JSONObject device = new JSONObject();

			try {
				device.put(jsonKeyDeviceOS,
						SystemInfoHelper.getSystemVersion());
				device.put(jsonKeyDeviceInfo,
						SystemInfoHelper.getDeviceTypeAndName());
				device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

				sendObject.put(jsonKeyOpenID, openid);
				sendObject.put(jsonKeyAccessToken, "111111");
				sendObject.put(jsonKeyGameID, jsonValueCurrentGameId);
				sendObject.put(jsonKeyPlatform, jsonValuePlatFormFaceBook);
				// put returns the same JSONObject, so these assignments leave sendObject pointing
				// at the same object.
				sendObject = sendObject.put(jsonKeyDevice, device);
				sendObject = sendObject.put(jsonKeyChannel,
						GetChannel.getMetaData(mRoot, userValueChannel));
				AsyncHttpsPostTask task = new AsyncHttpsPostTask(
						jsonValue3rdLoginUrl, sendObject.toString(), listener);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (JSONException e) {
				if (e != null)
				{
					e.printStackTrace();
					LedoSdkLog.w(TAG, "RequestLoginByFaceBookPlus::"+e.toString(), true, true);
				}
			}
		}

	}

	/**
	 * nickname is replaced by "" when null. On success it is made unique against stored accounts
	 * with other uids, one random letter per clash, and the token is returned. handleResult runs
	 * only on failure.
	 */
	public void ResponseLoginFromGoogle(String nickname, String result) {
		if (nickname == null) {
			nickname = "";
		}

		LedoSdkLog.i(TAG, "ResponseLoginFromGoogle", true, false);
		String token = "";
		String userid = "";
		String usertype = "";
		String returnCode = "";
		try {
			JSONObject object = new JSONObject(result);
			returnCode = object.getString(jsonResultKeyReturnCode);
			token = object.getString(jsonResultKeyToken);
			userid = object.getString(jsonResultKeyUserID);
			usertype = object.getString(jsonResultKeyUserType);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseLoginFromGoogle::"+e.toString(), true, true);
			}
		}

		if (!returnCode.isEmpty() && Integer.parseInt(returnCode) > 0) {
			Map<String, DataManager.UserInfo> tempMap = DataManager.GetDataManager()
					.GetTokens();
			Set<String> keys = tempMap.keySet();
			Iterator<String> key = keys.iterator();
			while (key.hasNext()) {
				String temp = key.next();
				DataManager.UserInfo TempUserInfo = tempMap.get(temp);
				if (!userid.equals(TempUserInfo.userUID)) {
					if (nickname.equals(TempUserInfo.userName)) {
						nickname = nickname
								+ (new RandomValue().getRandomLetter());
					}
				}
			}
			DataManager.GetDataManager().PutUserInfo(userid, token, nickname,
					usertype);
			mRoot.ReturnTokenToGameApp(token, userid);
		} else {
			XmlManager.GetXmlManager().handleResult(returnCode);
		}
	}

	/**
	 * Callers must pass a non-null nickname whenever another stored account exists, because it is
	 * compared with equals. handleResult runs only on failure.
	 */
	public void ResponseLoginFromFaceBook(String nickname, String result) {

		LedoSdkLog.i(TAG, "ResponseLoginFromFaceBook", true, false);
		String token = "";
		String userid = "";
		String usertype = "";
		String returnCode = "";
		try {
			JSONObject object = new JSONObject(result);
			returnCode = object.getString(jsonResultKeyReturnCode);
			token = object.getString(jsonResultKeyToken);
			userid = object.getString(jsonResultKeyUserID);
			usertype = object.getString(jsonResultKeyUserType);
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseLoginFromFaceBook::"+e.toString(), true, true);
			}
		}

		if (!returnCode.isEmpty() && Integer.parseInt(returnCode) > 0) {
			Map<String, DataManager.UserInfo> tempMap = DataManager.GetDataManager()
					.GetTokens();
			Set<String> keys = tempMap.keySet();
			Iterator<String> key = keys.iterator();
			while (key.hasNext()) {
				String temp = key.next();
				DataManager.UserInfo TempUserInfo = tempMap.get(temp);
				if (!userid.equals(TempUserInfo.userUID)) {
					if (nickname.equals(TempUserInfo.userName)) {
						nickname = nickname
								+ (new RandomValue().getRandomLetter());
					}
				}
			}
			DataManager.GetDataManager().PutUserInfo(userid, token, nickname,
					usertype);
			mRoot.ReturnTokenToGameApp(token, userid);
		} else {
			XmlManager.GetXmlManager().handleResult(returnCode);
		}
	}

	/**
	 * Sends the purchase signature, the raw purchase JSON and the developer payload, with the
	 * amount and app id, to urlGooglePay as a URL-encoded body. A JSON failure does not stop the
	 * post, so whatever fields were already put are still sent.
	 */
	public void RequestGooglePlayPay(Purchase purchase, String payamount,
			INetTaskListener listener) {

		LedoSdkLog.i(TAG, "RequestGooglePlayPay", true, false);
		JSONObject data = new JSONObject();
		try {
			data.put("datasignature", purchase.getSignature());
			data.put("purchasedata", purchase.getOriginalJson());
			data.put("payamount", payamount);
			data.put("appid", jsonValueCurrentGameId);
			data.put("developerPayload", purchase.getDeveloperPayload());
		} catch (JSONException e) {
			if (e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestGooglePlayPay::"+e.toString(), true, true);
			}
		}
		// Stays null if encoding fails, and null is then handed to the task.
		String value = null;
		try {
			value = URLEncoder.encode(data.toString().replace("\\/", "/"),
					"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			if (e1 != null)
			{
				e1.printStackTrace();
				LedoSdkLog.w(TAG, "RequestGooglePlayPay2::"+e1.toString(), true, true);
			}
		}
		AsyncHttpsPostTask task = new AsyncHttpsPostTask(urlGooglePay, value,
				listener);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * password is hashed here, so the caller passes the text to hash. The bind flow below passes
	 * MD5(password) plus the challenge, which puts MD5(MD5(password) + challenge) on the wire.
	 * idfa is sent as tempuser and type is fixed to "mail".
	 */
	public void RequestBindByLedoUser(String idfa, String username, String password, String Url, INetTaskListener listener) {

		JSONObject data = new JSONObject();
		JSONObject device = new JSONObject();
		LedoSdkLog.i(TAG, "RequestBindByLedoUser", true, false);
		String MD5Password = MD5.GetMD5Code(password);
		try {

			device.put(jsonKeyDeviceOS, SystemInfoHelper.getSystemVersion());
			device.put(jsonKeyDeviceInfo, SystemInfoHelper.getDeviceTypeAndName());
			device.put(jsonKeyIdfa, SystemInfoHelper.makeDeviceIdfa());

			data.put("binduser", username);
			data.put("tempuser", idfa);
			data.put("password", MD5Password);
			data.put("type", "mail");
			data.put(jsonKeyGameID, jsonValueCurrentGameId);

			data.put(jsonKeyDevice, device);
			AsyncHttpsPostTask http = new AsyncHttpsPostTask(Url, data.toString(), listener);
			http.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestGooglePlayPay::" + e.toString(), true, true);
			}
		}
	}

	// 根据bindLedo返回值 来判断操作
	public void ResponseBindByLedoUser(String result, String mailAddress) {

		// Code 2700 stores the account through PutTempAccount and stops the timer. Codes -2703 and
		// -2705 are only reported through handleResult. Every other code, 2700 included, sends the
		// raw reply to the game. For example, 2700 is stored and passed on, while -2703 shows a
		// message only.
		String ret = "";
		String userId = "";
		String token = "";
		String usertype = "";
		try {
			JSONObject object = new JSONObject(result);
			ret = object.getString(jsonResultKeyReturnCode);
			userId = object.getString("binduserid");
			token = object.getString(jsonResultKeyToken);
			usertype = object.getString("usertype");
			String tempUserid = object.getString("tempuserid");
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByLedoUser::" + e.toString(), true, true);
			}
		}

		// parseInt runs inside this try, so a code that is not a number is caught here as an
		// Exception.
		try {
			// 绑定到邮箱成功，添加到用户列表
			if (!ret.isEmpty() && Integer.parseInt(ret) == 2700) {
				DataManager.GetDataManager().PutTempAccount(userId, token, mailAddress, usertype);
				StatisticPageTime.getStatisticPageTime().statisticTime(null);
			}
			// 如果是用户名存在或者用户已经存在，提示重新更换
			if (!ret.isEmpty() && (Integer.parseInt(ret) == -2703 || Integer.parseInt(ret) == -2705)) {
				XmlManager.GetXmlManager().handleResult(ret);
			} else {
				mRoot.ReturnBindResultToGameApp(result);
			}
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindByLedoUser2::" + e.toString(), true, true);
			}
		}
	}

	/**
	 * Runs after a password reset inside the bind flow. On success it stops tick and stores the
	 * account, then chains a challenge request and a bind request that use the new password. Each
	 * network interruption opens fragment's confirm dialog, whose button repeats the same request
	 * with the same listener.
	 */
	public void ResponseBindUserRetrievePasswordVerifycode(String result, final String userName, final String password,
			final String bindUserChallengeUrl, final String bindUrl, final Tick tick, final IFragment fragment) {
		String ret = "";
		String userid = "";
		String token = "";
		String usertype = "";
		try {
			JSONObject data = new JSONObject(result);
			ret = data.getString(jsonResultKeyReturnCode);
			userid = data.getString(jsonResultKeyUserID);
			token = data.getString(jsonResultKeyToken);
			usertype = data.getString(jsonResultKeyUserType);

		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "ResponseBindUserRetrievePasswordVerifycode::" + e.toString(), true, true);
			}
		}

		XmlManager.GetXmlManager().handleResult(ret);
		if (!ret.isEmpty() && Integer.parseInt(ret) > 0) {
			// Stopped only on success, so on failure the countdown keeps running.
			tick.cancel();
			DataManager.GetDataManager().PutUserInfo(userid, token, userName, usertype);
			LedoSdkLog.i(TAG, "ResponseBindUserRetrievePasswordVerifycode", true, false);
			// Taken once, so every retry sends the same temp user.
			final String idfa = SystemInfoHelper.makeDeviceIdfa();
			NetTaskManager.GetNetManager().RequestChallenge(userName, bindUserChallengeUrl, new INetTaskListener() {
				@Override
				public String getResult(String result) {
					// An empty challenge means failure. The listener then returns null and no bind
					// is attempted.
					String challenge = NetTaskManager.GetNetManager().ResponseChallenge(result);
					if (challenge.isEmpty()) {
						challenge = null;
					} else {
						String MD5Password = MD5.GetMD5Code(password);
						// proof is MD5(password) followed by the challenge text.
						// RequestBindByLedoUser hashes it once more, giving MD5(MD5("pw") + "c1")
						// for password "pw" and challenge "c1".
						final String proof = MD5Password + challenge;

						NetTaskManager.GetNetManager().RequestBindByLedoUser(idfa, userName, proof,
								bindUrl, new INetTaskListener() {
									@Override
									public String getResult(String result) {
										fragment.closeDialog();
										// userName is passed as the mail address, so on code 2700
										// PutTempAccount stores the account under this name.
										NetTaskManager.GetNetManager().ResponseBindByLedoUser(result, userName);
										return null;
									}

									@Override
									public void onNetInterrupt() {
										// this is captured so the retry reuses the same listener,
										// and a second interruption shows the dialog again.
										final INetTaskListener retryListener = this;
										fragment.showConfirmDialog(new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												NetTaskManager.GetNetManager().RequestBindByLedoUser(idfa, userName,
														proof, bindUrl, retryListener);
											}
										});
									}
								});
					}

					return challenge;
				}

				@Override
				public void onNetInterrupt() {
					// Same retry scheme for the challenge request, repeated with this listener.
					final INetTaskListener retryListener = this;
					fragment.showConfirmDialog(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							NetTaskManager.GetNetManager().RequestChallenge(userName, bindUserChallengeUrl, retryListener);
						}
					});
				}
			});

		}
	}

	/**
	 * Posts the game id as appid, with fixed link_type and checkmark values. Parsing the reply is
	 * left to the listener.
	 */
	public void RequestBbsUrl(String url, INetTaskListener listener) {
		LedoSdkLog.i(TAG, "[RequestGuideUrl]::Enter RequestChallenge", true, false);
		JSONObject data = new JSONObject();
		try {
			data.put("appid", LedoCore.gameID_);
			data.put("link_type", "GAME_HELP");
			data.put("checkmark", "default_mark");
			AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, data.toString(), listener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			LedoSdkLog.i(TAG, "[RequestGuideUrl]::get url,", true, false);
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestGuideUrl::" + e.toString(), true, true);
			}
		}
	}

	/**
	 * Wraps the last user's id, the given id under "idfa" and phonetype "android" in a nested
	 * PhoneInfo object.
	 */
	public void RequestSendGoogleID(String url, String googleid, INetTaskListener listener) {
		JSONObject data = new JSONObject();
		JSONObject phoneinfo = new JSONObject();
		try {

			phoneinfo.put("userid", DataManager.GetDataManager().GetLastUserid());
			phoneinfo.put("idfa", googleid);
			phoneinfo.put("phonetype", "android");
			data.put("PhoneInfo", phoneinfo);
			AsyncHttpsPostTask task = new AsyncHttpsPostTask(url, data.toString(), listener);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (JSONException e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "RequestSendGoogleID::" + e.toString(), true, true);
			}
		}

	}
}
