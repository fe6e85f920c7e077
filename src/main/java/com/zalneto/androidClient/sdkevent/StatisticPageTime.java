/*
 * Measures how long a page stays open. A call with a page name starts timing, and a call with null
 * or an empty name reports the elapsed seconds for the remembered page and clears it. The start
 * time and page name are static, so all instances share one timing.
 */
package com.zalneto.androidClient.sdkevent;

import com.zalneto.androidClient.Interface.LedoCore;

public class StatisticPageTime {
	private static StatisticPageTime mStatisticPageTime;
    private static long mTime = 0;
    private static String mPageName;
	public static StatisticPageTime getStatisticPageTime() {
		if(mStatisticPageTime == null){
			mStatisticPageTime = new StatisticPageTime();
		}
		return mStatisticPageTime;
	}
	/**************************************************************
	* Title: removeStatisticPageTime <br/>
	* Description: 移除实例 <br/>
	**************************************************************/
	public static void removeStatisticPageTime() {
		if(mStatisticPageTime != null){
			mStatisticPageTime = null;
		}
	}
	/**************************************************************
	* Title: statisticTime <br/>
	* Description: 页面切换后台,统计停留时间。<br/>
	**************************************************************/
	public void  statisticTime(String pageName){
		try {
			if (pageName == null || "".equals(pageName)) {
				long tempTime = System.currentTimeMillis();
				if ( mTime == 0 || mPageName == null)
					return;
				// Integer division drops fractions, so 125400 ms gives "125". The report is sent
				// as type "0003" only once LedoCore.gameID_ is set.
				String second = String.valueOf((tempTime - mTime)/1000);
				LedoCore.GetInstance();
				String gameId = LedoCore.gameID_;
				if (gameId != null) {					
					UserDefinedMessage.getUserDefinedMessage().getUserDefinedMessageJson(mPageName, second, "0003", gameId);
				}
				mTime = 0;
				mPageName = null;
			} else {
				// A new name replaces any page still being timed without reporting it.
				mPageName = pageName;
				mTime = System.currentTimeMillis();
			}
		} catch (Exception e) {}
		
	}
}
