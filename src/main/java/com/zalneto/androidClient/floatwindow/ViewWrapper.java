/*
 * Exposes a view's layout-param width as a get/set pair; setting the width also requests a new
 * layout.
 */
package com.zalneto.androidClient.floatwindow;

import android.view.View;

import com.zalneto.androidClient.helper.LedoSdkLog;

public class ViewWrapper{
	private static String TAG = ViewWrapper.class.getSimpleName();
	
	private View mTarget;
	public ViewWrapper(View target){
		mTarget = target;
	}
	
	public int getWidth(){
		// Returns the requested width, which can be MATCH_PARENT or WRAP_CONTENT rather than a
		// pixel count.
		return mTarget.getLayoutParams().width;
	}
	
	public void setWidth(int width){
		try{
			mTarget.getLayoutParams().width = width;
			mTarget.requestLayout();
		}catch(Exception e){
			if(e != null)
			{
				e.printStackTrace();
				LedoSdkLog.w(TAG, "setWidth::" + e.toString(), true , true);
			}
		}
	}
}
