/*
 * Converts strings to and from Base64 using the platform's byte encoding. The encoder returns one
 * unbroken line, and a null input passes through as null in both directions.
 */
package com.zalneto.androidClient.sdkevent;

import android.util.Base64;

class Base64Util {
	
	/***
	 * * 编码   
	 * 
	 * @param str 需要编码的数据
	 * @return   base64编码后的字符串
	 */
	
	protected static String encodeBase64(String str){
		// Stays as this marker only if encoding throws, because the exception is swallowed.
		String base64Str = "Base64 Fail";
		try{
			if(str == null){
				return null;
			}
			else{
				base64Str = Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
			}
		}
		catch(Exception e){
			
		}
		return base64Str;
	}
	
	/**
	 *解码  
	 * @param str base64编码后的字符串
	 * @return   原数据
	 */
	protected static String decodeBase64(String str) {
        byte[] tempByte;
        if(str == null){
        	return null;
        }
        else{
        	 tempByte = Base64.decode(str.getBytes(), Base64.DEFAULT);
		     str = new String(tempByte);
        }
        return str;
    } 
}
