/*
 * Records named game events as lines in an append-only text file, flurryEventFile.log, under the
 * update engine's assets output directory, and forwards resume, pause and some events to
 * AdjustAgent when an instance exists. The LogEvent overloads do nothing until init has stored a
 * context and FLURRY_ENABLE is true. The overloads that write pass the event name to
 * flurryLogFile, which drops strings it has already written, stamps each new one with elapsed
 * milliseconds and hands the line to writeFlurryEventFile. All state is static, so the duplicate
 * sets and timing are shared by every caller in the process.
 */
package com.dorrolin.shihun.game;

import android.content.Context;
import android.util.Log;

import com.dorrolin.shihun.update.UpdateEngineActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;

import org.apache.http.util.TextUtils;

public class FlurryManager
{
	/**
	 * Checked by the LogEvent overloads and LogEventException before doing any work.
	 */
	private static boolean FLURRY_ENABLE = true;
	private static boolean isFirstInstall = false;

	private static String TAG = "FlurryAgent";
	private static String flurryid = null;
	private static ArrayList<String> onceArray = new ArrayList<String>();
	public static Context m_context = null;
	/**
	 * Keys LogError has already reported, so each distinct Lua error key is passed on once per
	 * process; entries are never removed.
	 */
	static Vector<String> vRepeat = new Vector<String>();
	/**
	 * Every distinct event string written so far. It only grows, so an empty set marks the first
	 * event of the process.
	 */
	private static HashSet<String> flurryLoggedEvent = new HashSet<String>();
	
	
	/**
	 * Wall-clock milliseconds of the first write and of the latest call to flurryLogFile;
	 * s_totalTime is the gap between them. All three are reset together on the first event.
	 */
	private static long s_firstWriteTime = 0l;
	private static long s_lastWriteTime = 0l;
	private static long s_totalTime = 0l;

	public static void StartSession(Context context) {
	}

	public static void EndSession(Context context) {
		
	}

	public static void LogEvent(String str_event) {
		// Events are silently dropped until init has supplied a non-null context.
		if (FLURRY_ENABLE && m_context != null) {
			try {
				StartSession(GameApp.getApp());
				flurryLogFile(str_event);
				EndSession(GameApp.getApp());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Like the single-argument form, but also echoes the event to logcat under the tag "umevent".
	 */
	public static void LogEvent(String event, boolean omitLog) {
		if (FLURRY_ENABLE && m_context != null) {
			try {
				StartSession(GameApp.getApp());
				Log.i("umevent", event);
				flurryLogFile(event);
				EndSession(GameApp.getApp());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void LogEvent(final String event, final Map<String, String> keyValue) {
		if (FLURRY_ENABLE && m_context != null) {
			try {
				StartSession(GameApp.getApp());
				EndSession(GameApp.getApp());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the event name reaches the log file; the written line holds neither the map entries nor
	 * the timed flag.
	 */
	public static void LogEvent(String event, Map<String, String> keyValue, Boolean timed) {
		if (FLURRY_ENABLE && m_context != null) {
			try {
				StartSession(GameApp.getApp());
				flurryLogFile(event);
				EndSession(GameApp.getApp());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The once-only behaviour comes from flurryLogFile, which writes each distinct event string at
	 * most once per process.
	 */
	public static void LogEventOnce(String event) {
		if (FLURRY_ENABLE && m_context != null) {
			try {
				StartSession(GameApp.getApp());
				flurryLogFile(event);
				EndSession(GameApp.getApp());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void LogEventOnceOnly(String event) {
	}

	public static void LogLuaError(String str_lua_error) {
	}

	/**
	 * The first 11 characters of message, the length of "[LUA ERROR]", are dropped to form the
	 * key. A message shorter than that is the key as it is.
	 */
	public static void LogError(String errorInfo, String message, boolean logOncePerHighPriority) {
		// A null errorInfo or message throws NullPointerException here, and nothing in this method
		// catches it.
		if (errorInfo.isEmpty() || message.isEmpty())
			return;
		String prestr = new String("[LUA ERROR]");
		// For example, "[LUA ERROR] nil value" gives the key " nil value" with its leading space.
		// The prefix itself is never checked, so any message of that length or more loses its
		// first characters.
		String substr = message.length() < prestr.length() ? message : message.substring(prestr.length());
		// With logOncePerHighPriority false nothing is reported at all; with true, a key already
		// in vRepeat stops a second report.
		if (!logOncePerHighPriority || vRepeat.contains(substr))
			return;
		vRepeat.add(substr);
		Map<String, String> luaerror = new HashMap<String, String>();
		luaerror.put("[LUA_ERROR]", message);
		LogEvent(errorInfo, luaerror);
		LogLuaError(message);
	}

	/**
	 * @param tag
	 *            错误信息描述
	 * @param exception
	 *            异常对象
	 */
	public static void LogEventException(String tag, Throwable exception) {
		if (FLURRY_ENABLE) {
			try {
				// Only the innermost frame is used. An empty stack trace or a null exception
				// throws here, the catch below swallows it, and nothing is logged.
				StackTraceElement traceElement = exception.getStackTrace()[0];
				String fileName = traceElement.getFileName();
				int lineNumber = traceElement.getLineNumber();
				String methodName = traceElement.getMethodName();
				String className = traceElement.getClassName();

				HashMap<String, String> param = new HashMap<String, String>();
				param.put("description", tag);
				param.put("file", fileName);
				param.put("line", String.valueOf(lineNumber));
				param.put("classname", className);
				param.put("method", methodName);

				LogEvent("JAVA_EXCEPTION", param);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param tag
	 *            错误信息描述
	 * @param msg
	 *            错误信息
	 * @param exception
	 *            异常对象
	 */
	public static void FlurryError(String tag, String msg, Throwable exception) {
	}

	public static void EndLogEvent(String event) {
	}

	public static void checkFirstInstall()
	{
		String path = UpdateEngineActivity.getAssetsOutDir() + "/artres";
		File outFile = new File(path);
		// isFirstInstall is only ever set to true; a later call made after artres exists does not
		// clear it.
		if (!outFile.exists()) {
			isFirstInstall = true;
		}
	}	
	

	
	/**
	 * Deletes any existing event log, so each run starts with an empty file. It runs before the
	 * first event is recorded.
	 */
	private static void deleteLogFile()
	{
		
		String path = UpdateEngineActivity.getAssetsOutDir() + "/flurryEventFile.log";
		File logFile = new File(path);
		
		Scanner scan = null;
		try {
			if(logFile.exists())
				logFile.delete();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if( scan != null )
				scan.close();
		}
	}
	
	private static void writeFlurryEventFile(String logEventStr) {
		
		String dir = UpdateEngineActivity.getAssetsOutDir() + "/";
		File f = new File(dir);
		if(!f.exists())
			f.mkdirs();
		
		File f1 = new File(dir + "flurryEventFile.log" );
 		
		FileWriter fw = null;
		BufferedWriter bw = null;
		
		try {
			// Append mode adds to the existing file, so lines accumulate until deleteLogFile
			// removes it on the first event of a later process.
			fw = new FileWriter(f1,true);
			bw = new BufferedWriter(fw);
			bw.write(logEventStr);
			bw.newLine();
			bw.flush();
		} catch (Exception e) {
			
		}finally{
			
			try {
				if( fw != null )
					fw.close();
				
				if( bw != null )
					bw.close();
					
			} catch (Exception e2) {

			}
		}
	}

	/**
	 * 将事件追加写入 flurry 日志文件，同一事件只写一次
	 */
	private static boolean flurryLogFile(String logEventStr) {
		
		boolean ret = true;
		
		if ( logEventStr == null || logEventStr.equals("") )
			return false;

		long spanTime =0 ;
		
		// flurryLoggedEvent never shrinks, so this branch runs only for the first event in the
		// process: it removes the old file and starts both clocks at the same instant.
		if( flurryLoggedEvent.size() == 0 ) 
		{
			deleteLogFile();
			s_firstWriteTime = System.currentTimeMillis();
			s_lastWriteTime = s_firstWriteTime;
			s_totalTime = 0;
		}
		else
		{
			// Timing advances even when the event later proves to be a duplicate. For example, A
			// at 1000 writes "0 0 A", and B at 1500 writes "500 500 B". A repeated A at 1800
			// writes nothing but moves s_lastWriteTime to 1800, so C at 2000 writes "200 1000 C".
			long curTime = System.currentTimeMillis();
			spanTime = curTime - s_lastWriteTime;
			s_totalTime = curTime - s_firstWriteTime;
			s_lastWriteTime = curTime;			
		}
		
		// Tab-separated fields: milliseconds since the previous call, milliseconds since the first
		// event, and the event name.
		String localstr = String.format(Locale.ENGLISH, "%d\t%d\t%s",spanTime,s_totalTime,logEventStr);
		// Returns false for a string already written, so callers can tell a new event from a
		// repeat.
		if (!flurryLoggedEvent.contains(logEventStr)) {
			flurryLoggedEvent.add(logEventStr);
			writeFlurryEventFile(localstr);
			ret = true;
		}
		else
		{
			ret = false;
		}
		return ret;
	}
	
	public static void init(Context m_context) {
		// The parameter shadows the static field, so the class name is needed to assign the field.
		FlurryManager.m_context = m_context;
	}

	public static void OnResume(Context context) {
		if(AdjustAgent.getInstance() != null)
		{
			AdjustAgent.getInstance().onResume();
		}	
	}
	
	public static void OnPause(Context context) {
		if(AdjustAgent.getInstance() != null)
		{
			AdjustAgent.getInstance().onPause();
		}	
	}

	public static void onKillProcess(Context context) {
	}

	public static void onDestory() {
	}

	
	public static String getDeviceInfo(Context context) {  
	    try{  
	      org.json.JSONObject json = new org.json.JSONObject();  
	      android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context  
	          .getSystemService(Context.TELEPHONY_SERVICE);  
	      // The device id falls back in order: the telephony device id, then the Wi-Fi MAC, then
	      // ANDROID_ID. The "mac" entry is always the MAC, whichever value wins.
	      String device_id = tm.getDeviceId();
	      android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
	      String mac = wifi.getConnectionInfo().getMacAddress();  
	      json.put("mac", mac);  
	      if( TextUtils.isEmpty(device_id) ){  
	        device_id = mac;  
	      }  

	      if( TextUtils.isEmpty(device_id) ){  
	        device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),android.provider.Settings.Secure.ANDROID_ID); 
	      }  
	      json.put("device_id", device_id);  
	      return json.toString();  
	    }catch(Exception e){  
	      // Any exception along the way, including a missing service, makes the method return null
	      // instead of partial JSON.
	      e.printStackTrace();  
	    }
	    return null;
  	} 
	
	public static void LogEvent_Adjust(String str_event) {
		// Adjust receives the event whenever an instance exists, regardless of FLURRY_ENABLE; the
		// local file write that follows is still gated.
		if(AdjustAgent.getInstance() != null)
		{
			AdjustAgent.getInstance().TrackEvent(str_event);
		}	
		LogEvent(str_event);
	}

}
