/*
 * Joins fields into one separator-delimited string, "|" by default, and Base64-encodes the result.
 * For example, new JsonUtil("a").appendRaw("b").appendRaw(null) gives "a|b|null" before encoding.
 */
package com.zalneto.androidClient.sdkevent;

class JsonUtil {
	//原始的Json数据
	private String gRaw;
	//每添加一个字段的分隔符，默认为 ‘|’
	private String gSeparator;
	
	//有参构造方法
	protected JsonUtil(String raw){
		gRaw = raw;
		gSeparator = "|";
	}

	//设置最新的 分隔符
	protected JsonUtil setSeparator(String separator){
		gSeparator = separator;
		return this;
	}
	
	//添加数据，默认部分需要设置分隔符
	protected JsonUtil appendRaw(String data){
		gRaw = gRaw + gSeparator + data;
		return this;
	}
	
	//返回最终的用Json组合的字符串
	protected String finish(){
		return gRaw;
	}
	
	
	//封装并Base64编码数据
	protected String getJson(String market){
		String base64Str = "getJson Fail";
		try{
		    // The market argument is not used; only the joined string is encoded.
		    base64Str  = Base64Util.encodeBase64(gRaw);		    
		}
		catch(Exception e){
			
		}
		return base64Str;
	}
}
