/*
 * Records custom events as counters in the event database and flushes them to the server on a
 * repeating timer. Callers add rows through ledoSdkRecordEvent. A Timer posts a message every 2
 * seconds to a Handler, and the Handler's thread runs sendMessageAtInterval, which reports each
 * pending row through UserDefinedMessage. One-time events are tracked in SharedPreferences, where
 * recordOneStartUp sets the launch marker that ledoSdkRecordOneTimeUntilEnd checks.
 */
package com.zalneto.androidClient.sdkevent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 事件统计代码
 */
public class RecordEventUtil {

	public static final int TIMERUN = 1;
	public static String ONETIMEEVENTTAG = "oneTimeEvent";
	
	/*
	 * 自定义事件
	 */
	//计次类型统计
	//当 isMultiCount = false，所有的相同类型的该事件只统计一次，次数默认为-2;
	//当 isMultiCount = true,相同类型的该事件统计次数；
	public static void ledoSdkRecordEvent(String eventID,boolean isMultiCount){
		try{
		// Nothing is recorded until DataBaseUtil.createSQLiteDatabase has opened the database.
		if(!DataBaseUtil.dbIsNull()){
			if(isMultiCount){	
				DataBaseUtil.updateEventToDB(eventID);
			}
			else{
				// A single-count event is inserted once with the marker -2 and left alone
				// afterwards, so repeated calls do not change it.
				int isExist = DataBaseUtil.selectEventByID(eventID);
				if( isExist != -500){
					if(isExist == 0){
						DataBaseUtil.insertEventWithID(eventID,-2);
					}				
				}
			}
		}
		}catch(Exception e){
			
		}
	}
	
	private static Timer timer;

	//定时器时钟，每2秒进行一次发送
	protected static void eventTimerStart(){
		/*新建一个Timer类*/
		// The timer of an instance removed earlier stops, so only one keeps sending.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		/*初始化Handler 收发消息*/
		final Handler handler;
		// When reached from getUserDefinedMessage, the singleton is already assigned, so this
		// returns it without starting another timer.
		UserDefinedMessage.getUserDefinedMessage();
	
		// A Handler built without a Looper binds to the calling thread's Looper, so this method
		// must run on a thread that has one, such as the main thread.
		handler = new Handler() {
			@Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		        switch (msg.what) {
		            case RecordEventUtil.TIMERUN:
		            	RecordEventUtil.sendMessageAtInterval();
		                break;
		            default:
		                break;
		        }

			}
		};

		/*自定义Handler类的任务*/
		final TimerTask task = new TimerTask() {
		     @Override
		    public void run() {
		         Message message = new Message();
		         message.what = RecordEventUtil.TIMERUN;
		         handler.sendMessage(message);
			}
		};
		timer.schedule(task, 0, 2000);//间隔2秒执行一次
	}
	
	//每个定时周期发送数据库中记录的事件
	//-2：只统计一次的事件，发送后标记为-1，之后不再发送
	//其他：发送累计次数后删除该记录
	private static void sendMessageAtInterval(){
		int eventAmount;
		List<EventType> list = new ArrayList<EventType>();
		UserDefinedMessage userDefinedMessage = UserDefinedMessage.getUserDefinedMessage();
		
		eventAmount = DataBaseUtil.selectEventAmount();
		//判断是否存在事件次数，如果没有事件，则取下一次定时器循环再判断
		if(eventAmount == -500 || eventAmount == 0){
			return;
		}
		else{
			/*有记录需要查询，查询结果全部写入列表中*/
			list = DataBaseUtil.selectAllRecord();
			if(list != null){
				for(EventType eventType : list){
					if( eventType.getEventAmount() == -2){
						userDefinedMessage.sendUserDefinedMessage(eventType.getEventID(), 1);
						// Incrementing turns -2 into -1, so the event is sent once and skipped on
						// later ticks.
						DataBaseUtil.updateEventToDB(eventType.getEventID());
					}else if( eventType.getEventAmount() == -1){
						continue;
					}else{
						userDefinedMessage.sendUserDefinedMessage(eventType.getEventID(), eventType.getEventAmount());
						// Deleting resets the counter, so the next record of the same id starts
						// again at 1.
						DataBaseUtil.deleteEventByID(eventType.getEventID());
					}
				}
			}
		}

	}

	/**
	 * 一次性事件统计（仅首次启动时发送）
	 */
	protected static void ledoSdkRecordOneTimeUntilEnd(String eventID,Context context){		
		UserDefinedMessage userDefinedMessage = UserDefinedMessage.getUserDefinedMessage();
		SharedPreferences eventTag = null;
		eventTag = context.getSharedPreferences(ONETIMEEVENTTAG, Context.MODE_PRIVATE);	
		int num = eventTag.getInt(eventID, 0);
		int isFirstStartUp = eventTag.getInt("FristStartUp", 0);
		// One-time events are sent only while the launch marker is 1, which recordOneStartUp sets
		// on the first launch. Each id is flagged so it is sent at most once.
		if (isFirstStartUp == 1){
			if(num == 0){
				SharedPreferences.Editor editor = eventTag.edit(); //获取编辑器
				editor.putInt(eventID, 1);// 存入一个记录，其类型为int
				editor.commit();// 提交编辑器中的修改，相当于数据库中的commit,否则不能保存在文件中
				userDefinedMessage.sendUserDefinedMessage(eventID, 1);
			}
			else{
				System.out.println("已经存在");
			}
		}
		else{
			if(num == 2){
				System.out.println("非第一次启动。");
			}
		}

	}
	
	//记录启动次数：首次启动为1，之后为2
	protected static void recordOneStartUp(Context context){
		SharedPreferences eventTag = null;
		UserDefinedMessage.getUserDefinedMessage();
		eventTag = context.getSharedPreferences(ONETIMEEVENTTAG, Context.MODE_PRIVATE);	
		int num = eventTag.getInt("FristStartUp", 0);
		// The marker goes from 0 to 1 on the first call and from 1 to 2 on the second, then stays
		// 2.
		if(num == 0){
			SharedPreferences.Editor editor = eventTag.edit(); //获取编辑器
			editor.putInt("FristStartUp", 1);// 存入一个记录，其类型为int
			editor.commit();// 提交编辑器中的修改，相当于数据库中的commit,否则不能保存在文件中
		}
		else if(num == 1){
			SharedPreferences.Editor editor = eventTag.edit(); //获取编辑器
			editor.putInt("FristStartUp", 2);// 存入一个记录，其类型为int
			editor.commit();// 提交编辑器中的修改，相当于数据库中的commit,否则不能保存在文件中
		}
	}
}
