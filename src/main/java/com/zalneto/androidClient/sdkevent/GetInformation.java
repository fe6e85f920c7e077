/*
 * Gathers device, app and network details as strings for the reports built in UserDefinedMessage.
 * The context passed to the constructor is kept in the static gContext, which the instance methods
 * and getMetaData read. Several methods cast it to Activity, so a non-Activity context makes them
 * return "Fail". getMobileOperator, getNetworkType and getResolution return null when no context
 * has been set; most other failures are caught and give "Fail".
 */
package com.zalneto.androidClient.sdkevent;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 获取用户机器相关信息
 */
public class GetInformation {
	private static GetInformation gGetInformation;
	public static Context gContext;
	private static String gReturnCode = "Fail";
	
	//有参构造方法
	public GetInformation(Context context){
		// Each construction replaces the shared context, even when the singleton already exists.
		gContext = context;
	}
	
	public static void createGetInformation(Context context){
		// Only the first call creates the singleton; later calls leave the earlier context in
		// place.
		if(gGetInformation == null){
			gGetInformation = new GetInformation(context);
		}
	}
	
	//返回GetInformation对象
	protected static GetInformation getGetInformation(){
		return gGetInformation;
	}
	
	public static void removeGetInformation() {
		if(gGetInformation != null){
			gGetInformation = null;
		}
		
	}
	
	
	//获取机器型号名字，long
	public static String getDeviceTypeAndName(){
		String returnData;
		try{
			// Avoids repeating the maker when the model already starts with it: maker "M" with
			// model "M 5" gives "M 5", and with model "5" it also gives "M 5".
			if (Build.MODEL.startsWith(Build.MANUFACTURER)){
				returnData = Build.MODEL;
			}
			else{
				returnData = Build.MANUFACTURER + " " + Build.MODEL;
			}
		}catch (Exception e){
			returnData = gReturnCode;
		}
		return returnData;
	}
	
	//获取操作系统版本
	public static String getSystemVersion(){
		String returnData;
		try{
			returnData = android.os.Build.VERSION.RELEASE;
		}catch(Exception e){
			returnData = gReturnCode;
		}
		return returnData;
	}
	
	/*
	 * 获取应用版本信息：Name 和 code
	 */
	protected String getAppVersionNameCode() {
		String appVersion = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = gContext.getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(gContext.getPackageName(), 0);
			String versionName = packInfo.versionName;
			int versionCode = packInfo.versionCode;
			// A null or empty version name yields an empty string, not "Fail"; only the version
			// name is reported.
			if (versionName==null||versionName.length()<=0){
				return appVersion;
			}
			appVersion = versionName;
		} catch (Exception e) {
			appVersion = gReturnCode;
		}
		return appVersion;
	}

	protected String getMobileOperator(){
		String returnData;
		try{
			if(gContext != null){
		    	TelephonyManager telManager = (TelephonyManager) ((Activity) gContext).getSystemService(Context.TELEPHONY_SERVICE);
		    	String operator = "other";
		    	// getSubscriberId returns null when no subscriber id is available. Otherwise the
		    	// label is chosen from fixed IMSI prefixes, and any other prefix stays "other".
		    	String imsi = telManager.getSubscriberId();
		    	if(imsi == null){
		    		operator = "No Card";
		    	}
		    	else if (imsi.startsWith("46000") || imsi.startsWith("46002")) {    
		    		operator = "China mobile"; // 中国移动  
		         } else if (imsi.startsWith("46001")) {    
		        	operator = "China unicom"; // 中国联通  
		         } else if (imsi.startsWith("46003")) {    
		        	operator = "China telecom"; // 中国电信  
		         }    
		    	returnData = operator;
			}
			else{
				returnData = null;
			}
		
	    } catch (Exception e) {
	    	returnData = gReturnCode;
	    }
		return returnData;
	}
	
	
	protected String getNetworkType() {
		String returnData;
		try{
			if (gContext != null){
				//判断是否联网
				String netType = "OTHER";
				ConnectivityManager conMan = (ConnectivityManager) ((Activity) gContext).getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
				// No active network gives the fixed not-connected label.
				if (networkInfo == null){
					netType = "无法连接网络";
				} 
				else{
					if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){   //移动流量
					     NetworkInfo mobileNet = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					     int mobileNetCode = mobileNet.getSubtype();
					     // The subtype is mapped to a generation label; subtypes not listed keep
					     // "OTHER".
					     switch (mobileNetCode) {
					     case TelephonyManager.NETWORK_TYPE_UMTS:
					     case TelephonyManager.NETWORK_TYPE_EVDO_0:
					     case TelephonyManager.NETWORK_TYPE_HSPA:
						 case TelephonyManager.NETWORK_TYPE_HSPAP:
					    	  netType = "3G";
						      break;
					     case TelephonyManager.NETWORK_TYPE_CDMA:
					     case TelephonyManager.NETWORK_TYPE_1xRTT:
					     case TelephonyManager.NETWORK_TYPE_IDEN:
						     netType = "2G";
						     break;
						 case TelephonyManager.NETWORK_TYPE_LTE:
							 netType = "4G";
							 break;
						 default:
							 break;
						 }
					}
					// Checked after the mobile branch, so a Wi-Fi connection reports "WIFI".
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
							netType = "WIFI";
					}
				}
				
				returnData = netType;

			}
			else{
				returnData = null;
			}
		}
		catch(Exception e){
			returnData = gReturnCode;
		}
		return returnData;
	}
	
	/*
	 * 获取屏幕分辨率
	 */
	protected String getResolution(){
		String returnData;
		try{
			if(gContext != null){
				Activity tempActivity = (Activity)gContext;
				Display display = tempActivity.getWindowManager().getDefaultDisplay();
				DisplayMetrics dm = new DisplayMetrics();
				display.getMetrics(dm);
				int width = dm.widthPixels;
	            int height = dm.heightPixels;
	           	// Height comes first, so a screen 1080 wide and 1920 high gives "1920*1080".
	           	returnData = height+"*"+width;
			}
			else{
				returnData = null;
			}
		}
		catch(Exception e){
			returnData = gReturnCode;
		}
		return returnData;
	}
	
	/*获取IP地址*/
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first address that is neither loopback nor link-local, in
					// interface enumeration order, so it may be IPv4 or IPv6; if none is found,
					// "Fail" is returned.
					if (!inetAddress.isLoopbackAddress()
							&& !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			return gReturnCode;
		}
		return gReturnCode;
	}
	
	
	/*
	 * 获取配置文件中的meta-data值，如渠道号 LEDOSDK_DOWNLOAD_CHANNEL
	 */
	public static String getMetaData(String key) {
		try {
			ApplicationInfo appInfo;
			// Only a missing package is caught here; a null gContext throws out of this method.
			appInfo = gContext.getPackageManager().getApplicationInfo(gContext.getPackageName(), PackageManager.GET_META_DATA);
			// Any value type is returned through toString, so a numeric channel comes back as its
			// decimal text. A missing key, or a manifest with no meta-data, gives "Fail".
			Object value = appInfo.metaData == null ? null : appInfo.metaData.get(key);
			if(value != null){
				return value.toString();
			}
			return gReturnCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return gReturnCode;
	}
	
	/**
	 * 返回系统标识（随机UUID）
	 * @return 
	 */
	protected String getOnlyAddress(String deviceCode) {
		String returnData;
		try{
			// The argument is not used, and each call yields a new random UUID. UserDefinedMessage
			// caches the first one, so it stays fixed for the process.
			returnData = UUID.randomUUID().toString();
		}
		catch(Exception e){
			returnData = gReturnCode;
		}
		return returnData;
	}
}
