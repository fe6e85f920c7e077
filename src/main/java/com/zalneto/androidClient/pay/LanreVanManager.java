/*
 * Runs game payments through the LanreVan SDK in four ways: SMS, "line" wallet, cash card and
 * bank. Each pay method shows a loading dialog and calls initLanreVan. That checks runtime
 * permissions and starts the SDK. On SDK success its listener asks the server for a platform
 * order, through OrderQuery for cash card and blueOrderQuery otherwise. The ReturnOrder callback
 * then closes the dialog and hands the order to the SDK together with the shared PayCallback.
 * Results and most failures reach the game through ReturnPayResultToGameApp on NetTaskManager's
 * root. Static fields hold the activity, callback and parked init listener, so an instance must be
 * built before any order or init call.
 */
package com.zalneto.androidClient.pay;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lanrevan.interfaceClass.BlueInitCallback;
import com.lanrevan.pay.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.IPayCallback;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.DialogInvoke;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.loggather.LogRecord;
import com.zalneto.androidClient.manager.NetTaskManager;
import com.zalneto.androidClient.manager.XmlManager;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

import org.json.JSONObject;

/**
 * Singleton wrapper around the LanreVan SDK. Every field is static, so all instances share one
 * activity, one pay callback and one pending init listener.
 */
public class LanreVanManager {

	/**
	 * Set on the first GetInstance call and cleared by RemoveInstance, which lets the next
	 * GetInstance build a fresh manager and PayCallback.
	 */
	private static LanreVanManager mInstance = null;
	protected static final int REQUEST_CODE_ASK_CALL_PHONE = 100026;
	/**
	 * The activity argument is used only when no instance exists; later calls return the existing
	 * instance without touching mActivity.
	 */
	public static LanreVanManager GetInstance(Activity theActivity){
		if(mInstance == null){
			mInstance = new LanreVanManager(theActivity);
			return mInstance;
		}
		
		return mInstance;
	}
	public static void RemoveInstance()
	{
		mInstance = null;
		// Runs after the reference is cleared, so the SDK is shut down even though static
		// mActivity and mPayCallBack keep their old values.
		Client.exit();
	}
	/**
	 * The constructor writes static fields, so building an instance directly also replaces the
	 * activity and callback that every instance uses.
	 */
	public LanreVanManager(Activity theActivity){
		mActivity = theActivity;
		mPayCallBack = new PayCallback();		
	}
	/**
	 * ====================SMS Pay
	 * @param activity
	 * @param priceId 产品编号
	 * @param sisId
	 * @param propsName 道具名称
	 * @param ext
	 * @param gameOrder 游戏方订单号
	 * @param currency 货币类型
	 */
	public void lanreVanSms(final Activity activity,final String priceId, final int sisId, final String propsName,String ext, String gameOrder, String currency){
		// The dialog stays up until the ReturnOrder callback or a failure branch closes it.
		DialogInvoke.showLoadingDialog(activity);
			// Nothing below runs unless SDK init reports "200". Only then is the order query sent
			// with the captured arguments.
			initLanreVan(new invokeBluePayinit() {

				// 订单数据请求（计费点，渠道，游戏方订单号，游戏方用户数据，商品名称等）
				@Override
				public String getResult(String result) {
					 blueOrderQuery(priceId, ext, gameOrder, currency, new ReturnOrder() {

                         // 返回游戏平台订单号，货币类型，游戏订单号，实付款
						@Override
						public String getOrder(String platorder,
								String currency, String gameorder,
								String real_amount) {
							DialogInvoke.closeLoadingDialog();
							LanreVan lanreVan = LanreVan.getInstance();

                            // platorder, currency and real_amount come from the server response.
                            // They shadow the caller's currency, while sisId and propsName pass
                            // through unchanged.
                            lanreVan.payBySMS(activity, platorder, currency, real_amount, sisId, propsName, false, mPayCallBack);
							
							// Recorded as soon as payBySMS is called, before any payment result
							// reaches mPayCallBack.
							RecordEventUtil.ledoSdkRecordEvent("LanreVan_sms_pay", true);
							LedoSdkLog.i(TAG, "lanreVanSms::getResult::platorder=" + platorder +"currency=" + currency +"real_amount=" + real_amount +"propsName=" + propsName +"sisId" + sisId, true, true);

							
							return null;
						}
					
					});
					
					return null;
				}
			});
		
		
	}
	/**
	 * ========================line=============================
	 * @param activity
	 * @param priceId 商品编号
	 * @param propsName 道具名称
	 * @param gameScheme
	 * @param ext
	 * @param gameOrder 游戏方订单号
	 * @param currency 货币类型
	 */
	public void lanreVanLinePay(final Activity activity, final String priceId, final String propsName,final String gameScheme, final String ext, String gameOrder, String currency){
		DialogInvoke.showLoadingDialog(activity);
		
		initLanreVan(new invokeBluePayinit() {

			// 订单数据请求（计费点，渠道，游戏方订单号，游戏方用户数据，商品名称等）
			@Override
			public String getResult(String result) {
				blueOrderQuery(priceId, ext, gameOrder, currency, new ReturnOrder() {
					
					// 返回游戏平台订单号，货币类型，游戏订单号，实付款
					@Override
					public String getOrder(String platorder, String currency,
							String gameorder, String real_amount) {
						
						DialogInvoke.closeLoadingDialog();
						
						LanreVan lanreVan = LanreVan.getInstance();
						
						// Wallet payment uses the fixed channel "line", the global
						// LedoCore.gameID_ and the caller's gameScheme.
						lanreVan.payByWallet(activity, LedoCore.gameID_, platorder, currency, real_amount, propsName,
								"line", gameScheme, true, mPayCallBack);
						RecordEventUtil.ledoSdkRecordEvent("LanreVan_line_pay", true);
						LedoSdkLog.i(TAG, "lanreVanLinePay::getResult::platorder=" + platorder +"currency=" + currency +"real_amount=" + real_amount +"propsName=" + propsName +"gameScheme" + gameScheme, true, true);

						return null;
					}
				});
				
				return null;
			}
		
		});
	}
	
	/***
	 * =========================Cashcard Pay========================
	 * @param activity
	 * @param propsName 商品名称
	 * @param selectCard 选择的充值类型
	 * @param ext 
	 * @param gameOrder
	 * @param currency 货币类型
	 * @param amount 金额
	 * @param channel 渠道
	 */
	public void lanreVanCashcard(final Activity activity, final  String propsName, String selectCard,
			String ext, final String gameOrder, String currency, final String amount, String channel){
		DialogInvoke.showLoadingDialog(activity);
		
		initLanreVan(new invokeBluePayinit() {
			
			// 订单数据请求（计费点，渠道，游戏方订单号，游戏方用户数据，商品名称等）
			@Override
			public String getResult(String result) {
				// Cash card creates its order through OrderQuery from gameOrder, amount, currency
				// and channel. OrderQuery passes null for the other three values, so only
				// platorder is usable below.
				OrderQuery(gameOrder, ext, amount, currency, channel, new ReturnOrder() {
					
					// 返回游戏平台订单号，货币类型，游戏订单号，实付款
					@Override
					public String getOrder(String platorder, String currency,
							String gameorder, String real_amount) {
						
						DialogInvoke.closeLoadingDialog();
						
						LanreVan lanreVan = LanreVan.getInstance();
						
						// The card type chosen by the caller goes straight to the SDK. No amount
						// is passed, unlike the SMS, wallet and bank flows.
						lanreVan.payByCashcard(activity, LedoCore.gameID_, platorder, propsName, selectCard,
								null, null, mPayCallBack);
						RecordEventUtil.ledoSdkRecordEvent("LanreVan_card_pay", true);
						LedoSdkLog.i(TAG, "lanreVanCashcard::getResult::platorder=" + platorder +"currency=selectCard" + selectCard + propsName , true, true);

						return null;
					}
				});
				
				return null;
			}
		
		});
	}
	
	
	/**
	 * Same sequence as lanreVanSms, with payByBank as the final SDK call.
	 */
	public void lanreVanBankCard(final Activity activity, final String priceId, final String propsName,final String ext,
			final String gameOrder, String currency) {
		DialogInvoke.showLoadingDialog(activity);
		
		initLanreVan(new invokeBluePayinit() {
			
			// 订单数据请求（计费点，渠道，游戏方订单号，游戏方用户数据，商品名称等）
			@Override
			public String getResult(String result) {
				blueOrderQuery(priceId, ext, gameOrder, currency, new ReturnOrder() {
					
					// 返回游戏平台订单号，货币类型，游戏订单号，实付款
					@Override
					public String getOrder(String platorder, String currency, String gameorder, String real_amount) {
						DialogInvoke.closeLoadingDialog();
						LanreVan lanreVan = LanreVan.getInstance();
						lanreVan.payByBank(activity, platorder, currency, real_amount, propsName, true, mPayCallBack);
						RecordEventUtil.ledoSdkRecordEvent("LanreVan_bank_pay", true);

						LedoSdkLog.i(TAG, "lanreVanBankCard::getResult::platorder=" + platorder +"currency=" + currency +"real_amount=" + real_amount +"propsName=" + propsName , true, true);

						return null;
					}
				});
				return null;
			}
		
		});
		
	}
	

		public void OrderQuery(String mGameOrder, String mExt,
				String mAmount, String mCurrency, String channel, final ReturnOrder listener)
		{
			// The URL is looked up by resource name at runtime. A missing "Pay_url" string makes
			// getIdentifier return 0 and getString throw Resources.NotFoundException.
			String url_pay = mActivity.getResources().getString(mActivity.getResources().getIdentifier("Pay_url" , "string", mActivity.getPackageName()));
			NetTaskManager.GetNetManager().RequestPay(url_pay, mGameOrder, mExt, 
					mAmount, mCurrency, channel,
					new INetTaskListener(){

						@Override
						public String getResult(String result) {
							String ret= "";
							String platorder="";
							try{
								JSONObject object = new  JSONObject(result);
								ret = object.getString("ret");
								// "ret" is read first, so a response that has "ret" but no
								// "platorder" still reaches the branches below, with platorder
								// left as "".
								platorder = object.getString("platorder");
							}catch(Exception e){
								if(e != null){
									e.printStackTrace();
									LedoSdkLog.w(TAG, e.toString(), true, true);
								}
							}
							// If parsing fails before "ret" is read, ret stays "" and falls to the
							// last branch. "109" goes to XmlManager and closes the loading dialog.
							// Any other non-zero code closes it too and is sent to the game.
							if(ret.equals("0")){
								listener.getOrder(platorder, null, null, null);
								// toString() here belongs to the anonymous listener, not to the
								// manager.
								LogRecord.GetLogRecord().WriterLog(toString() + " platorder: " + platorder);
								LedoSdkLog.i(TAG, "OrderQuery::platorder=" + platorder, true, true);

							}else if(ret.equals("109")){
								XmlManager.GetXmlManager().handleResult(ret);
							
								DialogInvoke.closeLoadingDialog();
								
							}else{
								DialogInvoke.closeLoadingDialog();
								NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("ret :" + ret);
								LedoSdkLog.i(TAG, "OrderQuery fail", true, true);

							}

							return null;
						}

						@Override
						public void onNetInterrupt() {
							
							// Re-sends the identical request with this same listener, and keeps
							// doing so on each interruption without a limit.
							NetTaskManager.GetNetManager().RequestPay(url_pay, mGameOrder, mExt, 
									mAmount, mCurrency, channel,
									this);
							
						}});
		}

	public interface ReturnOrder{
		String getOrder(String platorder,String currency,String gameorder,String real_amount);
	}
	/**
	 * Static and shared by all three pay-SDK calls. Every payment result goes through this one
	 * PayCallback.
	 */
	private static LanreVanManager.PayCallback mPayCallBack;
	private static Activity mActivity;
	/**
	 * Holds only one listener: the one parked while READ_PHONE_STATE is being requested.
	 */
	private static  invokeBluePayinit  pendingInitListener;
	private static String TAG = "LanreVanManager";

	/**
	 * 获取订单
	 * @param productId 产品编号
	 * @param ext 
	 * @param gameOrder 
	 * @param currency 货币种类
	 * @param listener
	 */
	public void blueOrderQuery(String productId, String ext, String gameOrder, String currency,final ReturnOrder listener){
		// Reads the "Pay_blue_url" string by name, the same way OrderQuery reads "Pay_url".
		String url_pay = mActivity.getResources().getString(mActivity.getResources()
				.getIdentifier("Pay_blue_url" , "string", mActivity.getPackageName()));
		
		NetTaskManager.GetNetManager().RequestLanreVan(url_pay, gameOrder, ext, currency, productId,new INetTaskListener(){

			@Override
			public String getResult(String result) {
				
				String ret= "";
				String platorder="";
				String real_amount = "";
				String currency = "";
				String gameorder = "";
				try{
					JSONObject object = new  JSONObject(result);
					// All five keys must be present. A missing key throws, and the catch below
					// aborts the order before any later key is read.
					ret = object.getString("ret");
					platorder = object.getString("platorder");
					real_amount = object.getString("real_amount");
					currency = object.getString("currency");
					gameorder = object.getString("gameorder");
				}catch(Exception e){
					e.printStackTrace();
					// On a parse error the game receives "ret :" and whatever ret holds at that
					// point, which is "" if "ret" itself was missing, and no payment starts.
					Toast.makeText(mActivity, "获取订单号错误", Toast.LENGTH_LONG).show();
					DialogInvoke.closeLoadingDialog();
					NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("ret :" + ret);
					if(e != null){
						LedoSdkLog.w(TAG, "blueOrderQuery::" + e.toString(), true, true);

					}
					return null;
				}
				if(ret.equals("0")){
					// Passes the server's currency, gameorder and real_amount rather than the
					// values the caller sent.
					listener.getOrder(platorder, currency, gameorder, real_amount);
					LogRecord.GetLogRecord().WriterLog(toString() + " platorder: " + platorder);
					LedoSdkLog.i(TAG, "blueOrderQuery::getResult::platorder=" + platorder, true, true);
				}else{
					DialogInvoke.closeLoadingDialog();
					NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("ret :" + ret);
					LedoSdkLog.i(TAG, "blueOrderQuery::getResult::else::ret=" + ret , true, true);
				}
				
				return null;
			}

			@Override
			public void onNetInterrupt() {
				
				// Retries the same request with this listener, with no retry limit.
				NetTaskManager.GetNetManager().RequestLanreVan(url_pay, gameOrder, ext, currency, productId, this);
		
			} 
			
		});
	}
	
	
	/**
	 * SDK 23 及以上需先申请运行时权限，再初始化BluePay SDK
	 * @param initlistener
	 */
	
	public void initLanreVan(invokeBluePayinit initlistener){
		// On API 23 and up, only READ_PHONE_STATE decides whether init runs. If it is missing, the
		// listener is parked in pendingInitListener and init resumes from
		// onRequestPermissionsResult. A second call before that result replaces the parked
		// listener.
		if(Build.VERSION.SDK_INT >= 23){
			
			// Both permissions are checked up front, but only the READ_PHONE_STATE result decides
			// whether init runs now.
			int phoneStatePermission = mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			int sendSmsPermission = mActivity.checkSelfPermission(Manifest.permission.SEND_SMS);
			
			if(phoneStatePermission != PackageManager.PERMISSION_GRANTED){
				pendingInitListener = initlistener;
				// Both permission requests share one request code. If both permissions are
				// missing, two requests are issued back to back.
				mActivity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_ASK_CALL_PHONE);
			}else{
				// Init starts immediately here, even while SEND_SMS may still be requested just
				// below.
				initBlueSDK(initlistener);
			}
			if(sendSmsPermission != PackageManager.PERMISSION_GRANTED){
				mActivity.requestPermissions(new String[]{Manifest.permission.SEND_SMS}, REQUEST_CODE_ASK_CALL_PHONE);
			}
			

		}else{
			initBlueSDK(initlistener);
			
		}
		
	}
	
	/**
	 * The host activity must forward its permission result here. Both permissions share one code,
	 * so matching is by permission name. If READ_PHONE_STATE is denied, init is not started and the
	 * game is told "-1".
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Results for any other request code are ignored.
		if (requestCode == REQUEST_CODE_ASK_CALL_PHONE) {
			for (int i = 0; i < permissions.length; i++) {
				String  permission  = permissions[i];
				if(permission.equals(Manifest.permission.READ_PHONE_STATE)){
					// 获取到READ_PHONE_STATE权限
					if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
						// Uses the parked listener, which is not cleared afterwards.
						initBlueSDK(pendingInitListener);
					}else{
						DialogInvoke.closeLoadingDialog();
						NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
						LedoSdkLog.i(TAG, "onRequestPermissionsResult::READ_PHONE_STATE denied", true, true);
					}
				}
				// A SEND_SMS grant or denial changes nothing in this flow.
				if(permission.equals(Manifest.permission.SEND_SMS)){
					// 获取到SEND_SMS权限
					if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
					}
				}
			}
		}
	}
	
	/**
	 * Fired by initBlueSDK only on success. Its return value is never read.
	 */
	public interface invokeBluePayinit{
		
		String getResult(String result);
		
	};
	
	// 初始化blue
	private void initBlueSDK(final invokeBluePayinit listener){

		// 初始化BluePay SDK，回调返回登录结果：200登陆成功  404登陆失败
		Client.init(mActivity, new BlueInitCallback() {

			@Override
			public void initComplete(String loginResult,String resultDesc) {

				try{
					
					String result;

					if (loginResult.equals("200")) {
						ScrollView scrollView = new ScrollView(mActivity);
						LinearLayout mLayout = new LinearLayout(mActivity);

						// 横屏显示，刷卡时显示加载框
						LanreVan.setLandscape(true);
						LanreVan.setShowCardLoading(true);
						result = "User Login Success!";
						// The listener runs synchronously inside the try. An exception from the
						// order query setup, such as a missing URL resource, lands in the catch
						// below.
						listener.getResult(result);
						RecordEventUtil.ledoSdkRecordEvent("LanreVan_sdk_init_success", true);
						LedoSdkLog.i(TAG, "init::LanreVan_sdk_init_success", true, true);

					} else if (loginResult.equals("404")) {
						
				        result ="Blue Pay User Login Failed!";
						Toast.makeText(mActivity, result, Toast.LENGTH_LONG).show();
						RecordEventUtil.ledoSdkRecordEvent("LanreVan_sdk_init_fail", true);
						NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp(result);
						LedoSdkLog.i(TAG, "init::LanreVan_sdk_init_fail", true, true);

					}else {
						Toast.makeText(mActivity, "blue pay initComplete fail", Toast.LENGTH_LONG).show();
						RecordEventUtil.ledoSdkRecordEvent("LanreVan_sdk_init_fail", true);
						NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("Fail");
						LedoSdkLog.i(TAG, "init::LanreVan_sdk_init_fail", true, true);

					}			
					
				}catch(Exception e){
						
					e.getMessage();
					Toast.makeText(mActivity, "Blue Pay initComplete Exception", Toast.LENGTH_LONG).show();
					// Reports a fixed text to the game, whichever step threw.
					NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("Blue Pay Exception");
					if(e != null){
						LedoSdkLog.w(TAG, "init::" + e.toString(), true, true);
					}
				}
			}

		});
		
	}

	// 创建callback用于处理支付回调后的界面处理
	class PayCallback extends IPayCallback{

		/**
		 * Forwards the SDK's result code to the game as its decimal string, for example code 200
		 * becomes "200".
		 */
		@Override
		public void onFinished(BlueMessage msg) {
			BlueMessage tmep = msg;
			
			try{
				
				if(String.valueOf(tmep.getCode()) != null){
					NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp(String.valueOf(tmep.getCode()));
					LedoSdkLog.i(TAG, "PayCallback::" + String.valueOf(tmep.getCode()), true, true);
				}else{
					NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("-1");
					LedoSdkLog.i(TAG, "PayCallback::-1" , true, true);
				}
				
			}catch(Exception e){
				// Any failure while reporting is shown as a toast and sent to the game as a fixed
				// text.
				Toast.makeText(mActivity, "LanreVan Callback Exception", Toast.LENGTH_LONG).show();
				NetTaskManager.GetNetManager().mRoot.ReturnPayResultToGameApp("LanreVan Callback Exception");
				if(e != null){
					LedoSdkLog.w(TAG, "PayCallback::Exception" + e.toString(), true, true);
				}
			}
		}
		
	}
	
}
