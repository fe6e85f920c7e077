/*
 * Builds and sends event reports over HTTPS. getUserDefinedMessageJson collects device details
 * from GetInformation and joins them with the event id, type and amount through JsonUtil. It then
 * Base64-encodes and URL-encodes the result and starts an AsyncHttpsGetTask whose response is
 * ignored. Creating the singleton also fetches the current report address for type "0004" and
 * starts the RecordEventUtil flush timer. GetInformation must be created first.
 */
package com.zalneto.androidClient.sdkevent;

import android.os.AsyncTask;

import com.zalneto.androidClient.Interface.LedoCore;
import com.zalneto.androidClient.helper.AsyncHttpsGetTask;
import com.zalneto.androidClient.helper.INetTaskListener;
import com.zalneto.androidClient.manager.DataManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 发送个性化信息
 */

public class UserDefinedMessage {

	//用户信息通道
	private static UserDefinedMessage userDefinedMessage;
	private GetInformation getInformation;
	
	private static String onlyOneStartCode;
	private static String appKey;
	private static String appChannel;
	private static String appVersion;
	private static String appSystem;
	private static String deviceCode;
	private static String deviceSystemVersion;
	private static String modelCode;
	private static String deviceResolution;
	private static String operator;
	private static String ipAddress;
	private static String mobileNetType;
	private static String eventTime;
	private static String eventAmount;
	/**
	 * Replaced by the url field of the fetched configuration once that request completes.
	 */
	private static String LogUrl = "log.stats.example";
	
	
	private UserDefinedMessage(){
		getCurrentUrl();
	}
	
	public static UserDefinedMessage getUserDefinedMessage(){
		if(userDefinedMessage == null){
			userDefinedMessage = new UserDefinedMessage();
			RecordEventUtil.eventTimerStart();
		}
		return userDefinedMessage;
	}
	/**************************************************************
	* Title: removeUserDefinedMessage <br/>
	* Description: 移除实例 <br/>
	**************************************************************/
	public static void removeUserDefinedMessage() {
		if(userDefinedMessage != null){
			userDefinedMessage = null;
		}
	}
	
	/**
	 * 正常互动信息
	 */
	protected synchronized void getUserDefinedMessageJson(String eventID,String amount,String eventType,String gameID){
	
		// Synchronized on the singleton because the fields below are static and rewritten on every
		// call. A null GetInformation makes the instance calls below throw out of this method.
		this.getInformation = GetInformation.getGetInformation();
		
		// Generated on the first report and reused, so every report from this process carries the
		// same device code.
		if(onlyOneStartCode == null){
			onlyOneStartCode = this.getInformation.getOnlyAddress(null);
		}
		appKey = gameID;
		appChannel = this.getInformation.getMetaData("LEDOSDK_DOWNLOAD_CHANNEL");
		appVersion = this.getInformation.getAppVersionNameCode();
		appSystem = "Android";
		deviceSystemVersion = this.getInformation.getSystemVersion();
		modelCode = this.getInformation.getDeviceTypeAndName();
		deviceResolution = this.getInformation.getResolution();
		deviceCode = onlyOneStartCode;
		operator = this.getInformation.getMobileOperator();
		ipAddress = this.getInformation.getLocalIpAddress();
		mobileNetType = this.getInformation.getNetworkType();
		eventTime = DateUtil.getDateEN();
		eventAmount = amount;

		// Field order is fixed and forms the report layout: event id, game id, channel, app
		// version, system, OS version, model, resolution, device code, operator, IP, network type,
		// time, event type and amount. A null field appears as "null".
		String encoded = new JsonUtil(eventID)
		.appendRaw(appKey)
		.appendRaw(appChannel)
		.appendRaw(appVersion)
		.appendRaw(appSystem)
		.appendRaw(deviceSystemVersion)
		.appendRaw(modelCode)
		.appendRaw(deviceResolution)
		.appendRaw(deviceCode)
		.appendRaw(operator)
		.appendRaw(ipAddress)
		.appendRaw(mobileNetType)
		.appendRaw(eventTime)
		.appendRaw(eventType)
		.appendRaw(eventAmount)
		.getJson("UserDefinedMessage");
		String data = null;
		try {
			// Base64 output can contain '+', '/' and '=', which are escaped here so the data
			// survives as a query parameter.
			data = URLEncoder.encode(encoded,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = null;
		if("0004".equals(eventType)){//数据上报，私密级行为接口
			url = LogUrl;
			// When LogUrl is null or "stop", url stays without scheme or data, and nothing is sent.
			if(url != null && !"stop".equals(url)){ //url 为null时说明从未连网获取到
				url = "https://"+url+"?data="+data;
			}
		}else{
			url = "https://log.stats.example?data=" + data;
		}	
		if(url != null && url.startsWith("https://")){
			new AsyncHttpsGetTask(url,null,new INetTaskListener(){
				@Override
				public void onNetInterrupt() {
				}
				@Override
				public String getResult(String result) {
					return null;
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * 	Description: 获取最新的上报地址 <br/>
	 */
	private static void getCurrentUrl(){
		final String URL = "https://config.stats.example/endpoint.json";
		new AsyncHttpsGetTask(URL,null,new INetTaskListener(){
			@Override
			public void onNetInterrupt() {
			}
			@Override
			public String getResult(String result) {				
				try {
					JSONObject obj = new JSONObject(result);					
					// getString throws when the key is missing; that is caught and leaves the
					// previous address in place.
					String newUrl = obj.getString("url");
					if(newUrl != null)
						LogUrl = newUrl;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 自定义事件信息
	 */
	protected void sendUserDefinedMessage(String eventID,int amount){
		String eventAmount = String.valueOf(amount);
		
		LedoCore.GetInstance();
		String gameID = LedoCore.gameID_;
		// eventAmount is never null here, so sending depends only on gameID_ being set; custom
		// events use type "0002".
		if (eventAmount != null && gameID != null) {
			getUserDefinedMessageJson(eventID, eventAmount, "0002", gameID);
		}
	}
	
	/**
	 * 上传用户日志
	 */
	public void sendUserLog(String typeID,String log){
		try{
			LedoCore.GetInstance();
			String gameID = LedoCore.gameID_;
		}catch(Exception e){
		}
		try{
			DataManager.GetDataManager().GetLastUserid();
		}catch(Exception e){
		}
		
	}
	
}
