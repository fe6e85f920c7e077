/*
 * Supplies screen and image measurements for the floating window and loads its tab configuration.
 * One instance, created from an Activity context that is stored in a static field, answers size
 * queries from the current display metrics. It resolves drawables by name and falls back to fixed
 * pixel values when a lookup fails. getFloatWindowConfig posts the game ID and a region mark to a
 * URL read from resources. handleFloatWindowConfig parses such a response into the static
 * mTabContent and bbsUrl that other classes read, and tab-width calculations elsewhere depend on
 * it having run first.
 */
package com.zalneto.androidClient.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.Display;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.AsyncHttpsPostTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.helper.LedoSdkLog;
import com.zalneto.androidClient.sdkevent.RecordEventUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatGetInformation {

	private static FloatGetInformation mGetInformation = null;
	/**
	 * Static and cast to Activity by the size getters; removeGetInformation clears the instance
	 * but leaves this set.
	 */
	public static Context mContext = null;
	private static String TAG = "FloatGetInformation";
	public static boolean mIsHasAward = false;
	public static String mUserPhoneNumber;
	public static String mUserMailAddress;
	public static String mUserIDcard;

	public static String bbsUrl;
	
	/**
	 * 浮窗所有标签的ID
	 */
	public static int[] mTabContent;

	private FloatGetInformation(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call stores a context; later calls keep the earlier one, and
	 * getGetInformation returns null until this runs.
	 */
	public static void createGetInformation(Context context) {
		if (mGetInformation == null) {
			mGetInformation = new FloatGetInformation(context);
		}
	}

	public static FloatGetInformation getGetInformation() {

		if (mGetInformation == null) {
			return null;
		} else {
			return mGetInformation;
		}
	}

	public static void removeGetInformation() {

		if (mGetInformation != null) {
			mGetInformation = null;
		}
	}

	/**
	 * Screen width in pixels from the default display's metrics, or 0 without a context; the
	 * context must be an Activity or the cast throws.
	 */
	public int getWidth() {

		if (mContext == null) {
			return 0;
		}

		Activity a = (Activity) mContext;
		Display display = a.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;

		LedoSdkLog.i(TAG, "getWidth::width=" + width, false, false);

		return width;
	}

	/**
	 * Same lookup as getWidth, returning the height, or 0 without a context.
	 */
	public int getHeight() {

		if (mContext == null) {
			return 0;
		}

		Activity a = (Activity) mContext;
		Display display = a.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		int width = outMetrics.widthPixels;
		int height = outMetrics.heightPixels;

		LedoSdkLog.i(TAG, "getHeight::height=" + height, false, false);

		return height;
	}

	/**
	 * Launch x is a fraction of screen width: width/45 in portrait (1080 gives 24) and width/10 in
	 * landscape (1920 gives 192). Without a context it is 180; after a failure it is 20 in
	 * portrait and 180 otherwise.
	 */
	public int getLaunchXPosition() {

		if (mContext == null) {
			return 180;
		}
		int temp = 180;

		try {
			Activity a = (Activity) mContext;
			Display display = a.getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			int width = outMetrics.widthPixels;
			if (isScreenOrientationPortrait(mContext)) {
				return width / 45;
			} else {
				return width / 10;
			}

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getLaunchXPosition::" + e.toString(), true, true);
			}
		}

		if (isScreenOrientationPortrait(mContext)) {
			return 20;
		}

		return temp;
	}

	/**
	 * Launch y is screen height / 35, so 2340 gives 66; without a context it is 90.
	 */
	public int getLaunchYPosition() {

		if (mContext == null) {
			return 90;
		}
		int temp = 90;
		try {

			Activity a = (Activity) mContext;
			Display display = a.getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			temp = outMetrics.heightPixels;

			return temp / 35;
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getLaunchYPosition::" + e.toString(), true, true);
			}
		}

		return temp;
	}

	/**
	 * Portrait uses width/26*25 with the integer division first, so 1080 gives 41*25 = 1025;
	 * landscape uses three quarters, so 1920 gives 1440. If the lookup throws, the fixed sizes
	 * 1000 or 1600 are returned.
	 */
	public int getFloatWindowPageWidth() {

		try {
			if (isScreenOrientationPortrait(mContext)) {
				return getGetInformation().getWidth() / 26 * 25 ;
			}
			return getGetInformation().getWidth() / 4 * 3;
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getFloatWindowPageWidth::" + e.toString(), true, true);
			}
		}
		if (isScreenOrientationPortrait(mContext)) {
			return 1000;
		}
		return 1600;
	}

	/**
	 * Both orientations use three quarters of the height, so 2340 gives 1755; on failure the
	 * fallbacks are 1300 in portrait and 800 otherwise.
	 */
	public int getFloatWindowPageHeight() {

		try {
			if (isScreenOrientationPortrait(mContext)) {
				return getGetInformation().getHeight() / 4 *3 ;
			}
			return getGetInformation().getHeight() / 4 * 3;
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getFloatWindowPageHeight::" + e.toString(), true, true);
			}
		}
		if (isScreenOrientationPortrait(mContext)) {
			return 1300;
		}
		return 800;
	}

	/**
	 * Builds a JSON body with the game ID and a checkmark chosen by region, records the
	 * suspend_init event, and posts the body to the get_config URL on the shared thread-pool
	 * executor, handing the listener to the task.
	 */
	public void getFloatWindowConfig(Activity activity, INetTaskListener listener) {

		final String reqUrl = activity.getString(activity.getResources().getIdentifier("get_config", "string", activity.getPackageName()));

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("appid", LedoCore.gameID_);
			if (!LedoCore.isMainLand_) {
				jsonObject.put("checkmark", "default_mark");
			} else {
				jsonObject.put("checkmark", "cn_mark");
			}
			RecordEventUtil.ledoSdkRecordEvent("suspend_init", true);
			new AsyncHttpsPostTask(reqUrl, jsonObject.toString(), listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getFloatWindowConfig::" + e.toString(), true, true);
			}
		}

	}

	/**
	 * Applies a config response only when its ret field parses to 4400; any other value or
	 * unparsable JSON leaves mTabContent and bbsUrl as they were.
	 */
	public void handleFloatWindowConfig(String jsonStr) {

		LedoSdkLog.w(TAG, "handleFloatWindowConfig::" + jsonStr, true, false);
		JSONObject jsonObject = null;

		String retStr = "";
		int ret = -1;

		try {
			jsonObject = new JSONObject(jsonStr);
			retStr = jsonObject.getString("ret");
			ret = Integer.parseInt(retStr);
		} catch (Exception e1) {
			// malformed response: ret stays -1 and nothing is applied
		}

		if (ret == 4400) {

			try {

				int FLOAT_TAB_BBS = 101;

				int FLOAT_TAB_FACEBOOK = 102;

				List<Integer> windowMenuList = Arrays.asList(FLOAT_TAB_BBS, FLOAT_TAB_FACEBOOK);

				JSONArray array = jsonObject.getJSONArray("window_menu");
				ArrayList<Integer> configList = new ArrayList<Integer>();
				// Keeps only the known IDs 101 and 102 in order and stops at the first ID already
				// kept, so [101, 7, 102, 101, 102] yields [101, 102] and ends at the second 101.
				for (int i = 0; i < array.length(); i++) {

					// An entry that is not an Integer throws here; the exception is caught below
					// and leaves mTabContent unchanged.
					int temp = (Integer) array.get(i);
					if (configList.contains(temp)) {
						break;
					}
					if (windowMenuList.contains(temp)) {
						configList.add(temp);
					}
				}

				// mTabContent is replaced only after the whole array has been read; an empty or
				// unmatched array gives a zero-length array, which makes the tab strip width just
				// half the logo.
				mTabContent = new int[configList.size()];
				for (int i = 0; i < configList.size(); i++) {
					mTabContent[i] = configList.get(i);
				}
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
					LedoSdkLog.w(TAG, "handleFloatWindowConfig::window_menu::" + e.toString(), false, false);
				}
			}
			
			try {
				// bbs_link is read in its own try so a missing link does not undo the tab list;
				// bbsUrl then keeps its previous value.
				bbsUrl = jsonObject.getString("bbs_link");
				
			} catch (Exception e) {
				if (e != null) {
					e.printStackTrace();
					LedoSdkLog.w(TAG, "handleFloatWindowConfig::is_bind_award::" + e.toString(), false, false);
				}
			}
		}

	}

	/**
	 * Speed is width/2/180*4 in floating point, truncated: 1080 gives 540/180*4 = 12. A width of
	 * 0, as without a context, gives the fallback 20.
	 */
	public int getMoveSpeed() {

		double temp = (double) getWidth() / 2 / 180 * 4;
		if (temp > 0) {
			return (int) temp;
		}

		return 20;

	}

	/**
	 * Decodes the logo drawable to read its pixel width, which includes the density scaling
	 * BitmapFactory applies; on any failure 105 is used.
	 */
	public int getLogoWidth() {

		try {
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("float_window_transparent_logo", "drawable", mContext.getPackageName()));
			LedoSdkLog.i(TAG, "getLogoWidth", false, false);
			return bitmap.getWidth();
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getLogoWidth::" + e.toString(), true, true);
			}
		}

		return 105;
	}

	/**
	 * Uses the BBS tab image's width as the width of every tab, falling back to 95.
	 */
	public int getTabWidth() {

		try {
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("ledo_float_window_tab_bbs", "drawable", mContext.getPackageName()));
			LedoSdkLog.i(TAG, "getTabWidth", false, false);
			return bitmap.getWidth();
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "getTabWidth::" + e.toString(), true, true);
			}
		}

		return 95;
	}

	/**
	 * Unlike the logo and tab getters, this and getBackgroundHeight have no fallback, so a missing
	 * drawable or context throws to the caller.
	 */
	public int getBackgroundWidth() {

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("float_window_transparent_background", "drawable", mContext.getPackageName()));
		
		return bitmap.getWidth();
	}

	public int getBackgroundHeight() {

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("ledo_float_window_123", "drawable", mContext.getPackageName()));
		
		return bitmap.getHeight();
	}

	/**
	 * Returns false when the lookup fails, for example with a null context, so callers then take
	 * their landscape values.
	 */
	public boolean isScreenOrientationPortrait(Context context) {

		try {
			return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				LedoSdkLog.w(TAG, "isScreenOriatationPortrait::" + e.toString(), true, true);
			}
		}

		return false;
	}

}
