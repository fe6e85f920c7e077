/*
 * Formats the current time in the device's default time zone, either as a dashed date or as
 * fourteen digits from year down to second, and returns "Fail" if formatting throws.
 */
package com.zalneto.androidClient.sdkevent;

import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * 时间工具类，获取当前时间,格式为 2013-12-18
 */
class DateUtil {
	
	//获取当前的时间字符串
	protected static String getTodayDate(){
		String date = "Fail";
		try{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
		    date = format.format(new Date(System.currentTimeMillis()));
		}catch(Exception e){
			
		}
		return date;
	}
		
	//获取时间字符串格式为 20130115190954
	protected static String getDateEN(){
		String date = "Fail";
		try{
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");  
		    date = format.format(new Date(System.currentTimeMillis()));
		}catch(Exception e){
			
		}
		return date;
	}
	
}
