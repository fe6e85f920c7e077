/*
 * Holds one row of tb_eventType: an event id and its stored amount, where -2 means a one-time
 * event not yet sent, -1 means one already sent, and any other value is a pending count.
 */
package com.zalneto.androidClient.sdkevent;

/**
 * 事件类
 */
class EventType {

	private String eventID;
	private int eventAmount;
	
	//无参构造函数
	protected EventType(){
		
	}
	
	//有参构造方法
	protected EventType(String typeID,int amount){
		this.eventID = typeID;
		this.eventAmount = amount;
	}
	
	//返回事件ID
	protected String getEventID(){
		return eventID;
	}
	
	//设置事件ID
	protected void setEventID(String typeID){
		this.eventID = typeID;
	}

	//获取事件对应的条目
	protected int getEventAmount(){
		return eventAmount;
	}
	
	//设置事件对应的条目
	protected void setEventAmount(int amount){
		this.eventAmount = amount;
	}

}
