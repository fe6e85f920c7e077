/*
 * Demo Activity that drives an SDK through button handlers. onCreate sets the mainland flag from
 * the device country, creates the LedoCore singleton with it, turns on push and starts a first
 * login; every later handler reaches the SDK through LedoCore.GetInstance(). Each SDK call takes a
 * listener that reads named keys from the result Bundle and reports them in a Toast. Sharing uses
 * the shareway and shareType fields: a click handler sets both and then either shares at once or
 * opens the image picker, and onActivityResult hands the chosen file to showImage, which reads the
 * two fields again.
 */
package com.zalneto.fakeGameApp;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.zalneto.androidClient.Interface.FaceBookDataAnalytics;
import com.zalneto.androidClient.Interface.LedoBbsListener;
import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.Interface.LedoOnBindListener;
import com.zalneto.androidClient.Interface.LedoOnFbInviteListener;
import com.zalneto.androidClient.Interface.LedoOnFbMessengerListener;
import com.zalneto.androidClient.Interface.LedoOnLoginListener;
import com.zalneto.androidClient.Interface.LedoOnLogoutListener;
import com.zalneto.androidClient.Interface.LedoOnPayListener;
import com.zalneto.androidClient.Interface.LedoShareListener;

import java.io.IOException;
import java.util.Locale;

public class fakeGameApp extends Activity {

	/**
	 * Starts true but onCreate replaces it with isZh() before passing it to CreateInstance, so
	 * only the locale decides its value.
	 */
	public boolean isMainLand = true;

	/**
	 * Passed as the second argument of every Share call in this class.
	 */
	String APP_ID = "YOUR_WECHAT_APP_ID";
	// shareType:1.纯文字 2,带图片 3.全部
	int shareway = 2;
	/**
	 * Defaults only: each share handler overwrites shareway and shareType before sharing. For
	 * image shares they must keep their values until the picker returns, because showImage reads
	 * them then.
	 */
	int shareType = 1;
	/**
	 * title, content and url are all sent only by the type 3 shares; type 1 shares send content
	 * alone.
	 */
	String title = "demo海外分享的标题", content = "demo海外分享的内容",
			url = "http://www.sdk-vendor.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow();
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is found by name at run time rather than through a generated constant.
		// Android requires requestWindowFeature to run before setContentView, so the title bar
		// request above must stay ahead of this line.
		setContentView(getResources().getIdentifier("fake_game_app", "layout", getPackageName()));

		LedoCore.setLanguage = "";
		// Must run before CreateInstance below, which takes this flag as its third argument.
		isMainLand = isZh();
		LedoCore.CreateInstance("YOUR_LEDO_APP_ID", getApplicationContext(), isMainLand);
		// 开启gcm推送
		LedoCore.GetInstance().openGcmPush("YOUR_GCM_SENDER_ID", this, "msc_fb");
		// 开启fcm推送
		LedoCore.GetInstance().openFcmPush(this, "YOUR_FIREBASE_APP_ID");
		
		
		// The three login handlers differ only in the two booleans: startup passes (true, false),
		// onClick (false, false) and onClickAutoLogin (false, true). Each one passes userid and
		// token to ShowResult.
		LedoCore.GetInstance().Login(this, true, false,
				new LedoOnLoginListener() {
					@Override
					public void onLoginResult(Bundle result) {
						String id = result.getString("userid");
						String token = result.getString("token");
						boolean isOK = result.getBoolean("login", false);
						ShowResult(id, token);
					}
				});

		// 登录环境区分显示
		Button button_quickLogin_fragment_main = (Button) findViewById(this
				.getResources()
				.getIdentifier(
						"button_quickLogin_fragment_main",
						"id", this.getPackageName()));
		// The value of the login_url_challenge string resource decides the button label. If it
		// matches none of the three addresses below, the button keeps the text from its layout.
		String login_url_challenge = this
				.getResources()
				.getString(
						this.getResources().getIdentifier(
								"login_url_challenge",
								"string", this.getPackageName()));
		if (login_url_challenge
				.equals("https://login-oversea.sdk-vendor.example/GMServer/getchallenge")) {
			button_quickLogin_fragment_main.setText("(登录)海外正式服");
		} else if (login_url_challenge
				.equals("https://login.oversea.test.sdk-vendor.example/GMServer/getchallenge")) {
			button_quickLogin_fragment_main.setText("(登录)海外测试服");
		} else if (login_url_challenge
				.equals("https://login.oversea.temp.sdk-vendor.example/GMServer/getchallenge")) {
			button_quickLogin_fragment_main.setText("(登录)海外预生产服");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Public with a single View parameter, which is the signature Android needs for handlers named
	 * in a layout's onClick attribute; the other click handlers here share it.
	 */
	public void onClick(View v) {
		LedoCore.GetInstance().Login(this, false, false,
				new LedoOnLoginListener() {
					@Override
					public void onLoginResult(Bundle result) {
						String id = result.getString("userid");
						String token = result.getString("token");
						boolean isOK = result.getBoolean("login", false);
						ShowResult(id, token);
					}
				});
	}

	public void onClickFloatWindow(View v) {
		// A new pair of listeners is built on every click. ShareListener then reacts to shares
		// started from the float window.
		BbsListener mBbsListener = new BbsListener();
		ShareListener mShareListener = new ShareListener();
		
		LedoCore.GetInstance().openFloatWindow(this, mBbsListener, mShareListener);
	}
	
	public void onClickRemoveFloatWindow(View v) {
		LedoCore.GetInstance().removeFloatWindow(this);
	}
	
	public void onClickGameConfirmSuccess(View v){
		// onClickBindFailLogin makes this same bindUserSucceed call; the two handlers differ only
		// in the Toast text.
		LedoCore.GetInstance().bindUserSucceed(this, new LedoOnLogoutListener(){

			@Override
			public void onLogoutResult(Bundle result) {
				Toast.makeText(fakeGameApp.this, "游戏角色挪动成功。", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	public void onClickPay(View v) {
		LedoCore.GetInstance().pay(this, "2318232935", "2655", "02",
				new LedoOnPayListener() {
					@Override
					public void onPayResult(Bundle result) {
						// Bundle.getString returns null when the key is missing, so the Toast
						// would then show the text null.
						String code = result.getString("PayResult");
						Toast.makeText(getApplicationContext(), code,
								Toast.LENGTH_LONG).show();
					}
				});
	}

	// 模拟短信支付
	public void onClickSmsPay(View v) {
		// The text result is read from the same PayResult key as in onClickPay and shown with a
		// prefix.
		LedoCore.GetInstance().LanreVanSMS(this, "123123123", "01", 0,
				"测试短信支付", "THB", "备注", new LedoOnPayListener() {
					@Override
					public void onPayResult(Bundle result) {
						String code = result.getString("PayResult");
						Toast.makeText(getApplicationContext(),
								"短信支付：" + code, Toast.LENGTH_LONG).show();
					}
				});
	}

	// LinePay
	public void onClickLinePay(View v) {
		LedoCore.GetInstance().LinePay(this, "321321321", "bp01", "道具名称",
				"THB", "备注", "sharetest://data.uri",
				new LedoOnPayListener() {
					@Override
					public void onPayResult(Bundle result) {
						String code = result.getString("PayResult");
						Toast.makeText(getApplicationContext(),
								"LinePay：" + code, Toast.LENGTH_LONG).show();
					}
				});
	}

	// 卡牌支付
	public void onClickCardPayTHB(View v) {
		LedoCore.GetInstance().CashCardPay(this, "456456456", "道具名称", "10",
				"THB", "备注", "THB", new LedoOnPayListener() {
					@Override
					public void onPayResult(Bundle result) {
						String code = result.getString("PayResult");
						Toast.makeText(getApplicationContext(),
								"LinePay：" + code, Toast.LENGTH_LONG).show();
					}
				});
	}

	// 印尼卡牌支付
	public void onClickCardPayIDR(View v) {
		// Same call as onClickCardPayTHB except that IDR replaces THB in both currency positions.
		LedoCore.GetInstance().CashCardPay(this, "456456456", "道具名称", "10",
				"IDR", "备注", "IDR", new LedoOnPayListener() {
					@Override
					public void onPayResult(Bundle result) {
						String code = result.getString("PayResult");
						Toast.makeText(getApplicationContext(),
								"LinePay：" + code, Toast.LENGTH_LONG).show();
					}
				});
	}

	// Bank Card支付
	public void onClickBankCard(View v) {
		LedoCore.GetInstance().BankCardPay(this, "456456456", "bp01", "道具名称",
				"THB", "备注", new LedoOnPayListener() {
					@Override
					public void onPayResult(Bundle result) {
						String code = result.getString("PayResult");
						Toast.makeText(getApplicationContext(),
								"BankCard：" + code, Toast.LENGTH_LONG).show();
					}
				});
	}

	public void onClickBindUser(View v) {
		LedoCore.GetInstance().bindUser(this, new LedoOnBindListener() {
			@Override
			public void onBindResult(Bundle result) {
				// Reads the BindResult key rather than the PayResult key used by the payment
				// listeners.
				String code = result.getString("BindResult");
				Toast.makeText(getApplicationContext(), code,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	public void onClickAutoLogin(View v) {
		LedoCore.GetInstance().Login(this, false, true,
				new LedoOnLoginListener() {
					@Override
					public void onLoginResult(Bundle result) {
						String id = result.getString("userid");
						String token = result.getString("token");
						boolean isOK = result.getBoolean("login", false);
						ShowResult(id, token);

					}
				});
	}

	public void onClickBindFailLogin(View v) {
		LedoCore.GetInstance().bindUserSucceed(this, new LedoOnLogoutListener() {

					@Override
					public void onLogoutResult(Bundle result) {
						Toast.makeText(getApplicationContext(),
								"bindUserSucceed", Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void onClickFacebookAnalytics(View v) {
		// Runs on a plain background thread, not the UI thread. CreateInstance is called on every
		// click and comes first, so each later GetInstance() call in this block works on the
		// instance it just created.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceBookDataAnalytics.CreateInstance(fakeGameApp.this);
				FaceBookDataAnalytics.GetInstance().LogCompletedTutorial();
				FaceBookDataAnalytics.GetInstance().LogLevelUp("9");
				FaceBookDataAnalytics.GetInstance().LogPurchase("USD", "product",
						"HDFU-8452", 23.23);
				FaceBookDataAnalytics.GetInstance().LogActivityApp(fakeGameApp.this);
				FaceBookDataAnalytics.GetInstance().LogEventsLogger(fakeGameApp.this);
			}
		}).start();
	}

	public void onClickFacebookFunction(View v) {
		LedoCore.GetInstance().facebookInvite(this,
				"https://fb.me/YOUR_APP_LINK_ID", new LedoOnFbInviteListener() {
					@Override
					public void onInviteResult(Bundle result) {
						// Missing keys default to false, so a result without FbInvite shows Invite
						// ==false.
						boolean isInvite = result
								.getBoolean("FbInvite", false);
						Toast.makeText(fakeGameApp.this, "Invite ==" + isInvite,
								Toast.LENGTH_LONG).show();
					}
				});
	}

	public void onClickFacebookMessenger(View v) {
		LedoCore.GetInstance().facebookMessenger(this,
				"http://www.sdk-vendor.example", new LedoOnFbMessengerListener() {
					@Override
					public void onMessengerResult(Bundle result) {
						boolean isMessenger = result.getBoolean("FbMessenger",
								false);
						Toast.makeText(fakeGameApp.this, "Messenger" + isMessenger,
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * The first parameter holds the user id, not a result object. For example, id 42 and token abc
	 * give "userid == 42 token == abc", and a null value is shown as null.
	 */
	public void ShowResult(String result, String token) {
		Toast.makeText(this, "userid == " + result + " token == " + token,
				Toast.LENGTH_LONG).show();
	}

	public void logOut() {
		LedoCore.GetInstance().LogOut(this, new LedoOnLogoutListener() {

			@Override
			public void onLogoutResult(Bundle result) {
				Toast.makeText(fakeGameApp.this, "123", Toast.LENGTH_LONG).show();
			}
		});
	}

	public void removeSDK() {
		LedoCore.RemoveInstance();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// By this point super has applied newConfig, so the orientation read from the resources is
		// the new one.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			System.out.println();
		}
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			System.out.println();
		}
	}

	/**
	 * Checks only the country code. zh_CN has country CN and gives true; en_US gives US and gives
	 * false; a locale with no country has an empty code and gives false.
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String country = locale.getCountry();
		if (country.endsWith("CN"))
			return true;
		else
			return false;
	}

	/**
	 * These fields carry data between the click and the async task. The button is saved before the
	 * task starts, and id is written on the background thread and read back in onPostExecute.
	 */
	private Button googleIdButton;
	private String id;

	/**
	 * The button text comes from the id field, not from the task's return value, which is always
	 * null. If the lookup throws, the exception is printed and the button shows whatever id held
	 * before, which is null the first time.
	 */
	public void GetGoogleId(View v) {
		googleIdButton = (Button) v;
		AsyncTask<Void, Void, String> mATask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				try {
					// Play services does not allow getAdvertisingIdInfo on the main thread, which
					// is why this call sits in doInBackground.
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(fakeGameApp.this);
					id = adInfo.getId();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				googleIdButton.setText(id);
			}
		};
		// Runs on the shared thread pool, so the lookup does not wait behind other AsyncTasks
		// queued on the default serial executor.
		mATask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * onClick55 to onClick57 use shareway 1 and onClick58 to onClick60 use shareway 2. Within each
	 * group, type 1 shares content only, type 2 picks an image first and type 3 sends title,
	 * content, url and mbitmap.
	 */
	public void onClick55(View v) {
		shareway = 1;
		shareType = 1;
		LedoCore.GetInstance().Share(this, APP_ID, shareway, shareType, null,
				content, null, null);

	}

	public void onClick56(View v) {
		shareway = 1;
		shareType = 2;
		pickImage();

	}

	public void onClick57(View v) {
		shareway = 1;
		shareType = 3;
		LedoCore.GetInstance().Share(this, APP_ID, shareway, shareType, title,
				content, url, mbitmap);
	}

	public void onClick58(View v) {
		shareway = 2;
		shareType = 1;
		LedoCore.GetInstance().Share(this, APP_ID, shareway, shareType, null,
				content, null, null);
	}

	public void onClick59(View v) {
		shareway = 2;
		shareType = 2;
		pickImage();
	}

	public void onClick60(View v) {
		shareway = 2;
		shareType = 3;
		LedoCore.GetInstance().Share(this, APP_ID, shareway, shareType, title,
				content, url, mbitmap);
	}

	/**
	 * Passed as the image argument of the type 3 shares.
	 */
	Bitmap mbitmap;

	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 must match the check in onActivityResult, or the picked image is never
		// shared.
		startActivityForResult(intent, 1);
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three conditions must hold. A cancelled pick, a different request code or a null
		// Intent ends the share without calling Share.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			// 获取这个图片的地址
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Queries only the DATA column to turn the picked content Uri into a file path.
			// moveToFirst places the cursor on the single result row before it is read.
			Cursor c = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumn[0]);
			String imagePath = c.getString(columnIndex);
			showImage(imagePath);
			c.close();
		}
	}

	// 分享选中的图片
	private void showImage(String imagePath) {
		// BitmapFactory.decodeFile returns null if the path cannot be decoded. Share gets only the
		// bitmap, together with the shareway and shareType set by the handler that opened the
		// picker.
		Bitmap bm = BitmapFactory.decodeFile(imagePath);
		LedoCore.GetInstance().Share(this, APP_ID, shareway, shareType, null,
				null, null, bm);
	}

	class BbsListener implements LedoBbsListener {

		@Override
		public void onBbsResult(Bundle data) {
			// Bundle.getInt returns 0 when the bbs key is missing.
			int bbs = data.getInt("bbs");
			Toast.makeText(fakeGameApp.this.getApplicationContext(),
					"论坛回调:" + bbs, Toast.LENGTH_LONG).show();
			System.out.println();
		}
	}

	class ShareListener implements LedoShareListener {
		@Override
		public void onShareResult(Bundle data) {
			boolean ok = data.getBoolean("share");
			// Each float window share result calls onClick60 with a new throwaway View. That sets
			// shareway to 2 and shareType to 3 and starts another full share before the Toast is
			// shown.
			onClick60(new View(getApplicationContext()));
			Toast.makeText(getApplicationContext(), "悬浮窗分享回调:" + ok,
					Toast.LENGTH_LONG).show();
			System.out.println();
		}
	}
}
