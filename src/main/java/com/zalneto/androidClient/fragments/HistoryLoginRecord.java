/*
 * Shows a user's saved login history as a list and reports each row tap to a Handler. Rows come
 * from a JSONArray of past accounts, and the list holds at most four of them. A final "other user"
 * row always follows. getView labels each row from the entry's usertype. Taps on the row text and
 * on its delete icon both post a Message to the handler. The message's what is 0 for the "other
 * user" row and the entry's usertype otherwise, and the row position travels in the data Bundle.
 */
package com.zalneto.androidClient.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneto.androidClient.helper.LedoSdkLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryLoginRecord extends BaseAdapter {
	
	/**
	 * History entries in display order; each is read as a JSONObject with an int "usertype" and a
	 * "userid" or "username" string.
	 */
	private JSONArray mArray;
	private Activity mActivity;
	private static String TAG = "HistoryLoginRecord";
	/**
	 * Receives one Message for every click on a row's text or delete icon; all selection handling
	 * happens on the handler's side.
	 */
	private Handler mHandler;
	
	public HistoryLoginRecord(Activity activity,JSONArray array,Handler handler){
		mActivity = activity;
		mArray = array;
		mHandler = handler;
	}

	// At most four history entries plus the "other user" row
	@Override
	public int getCount() {
		// Worked example: 2 entries give 3 rows (indices 0–1 plus the extra row at 2); 7 entries
		// are capped at 5 rows, with the extra row at index 4.
		return mArray.length() < 5 ? (mArray.length() + 1):5;
	}

	@Override
	public Object getItem(int position) {
		// Rows are identified only by position, which the click messages carry as "selectItem", so
		// no item object or id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row keeps its ViewHolder in the tag, so the by-name view lookups run only
		// when a row is first inflated.
		if(convertView == null){
			
			holder = new ViewHolder();
			// Layout and view ids are resolved by name from the host package at runtime, so these
			// resource names must exist there or the lookups fail.
			convertView = LayoutInflater.from(mActivity).inflate(mActivity.getResources().getIdentifier("option_history_user_item", "layout", mActivity.getPackageName()), null);
			holder.linearlayout = (LinearLayout) convertView.findViewById(mActivity.getResources().getIdentifier("LinearLayout_item_option_history_user_item", "id", mActivity.getPackageName()));
			holder.textView = (TextView) convertView.findViewById(mActivity.getResources().getIdentifier("item_text_option_history_user_item", "id", mActivity.getPackageName()));
			holder.imageView = (ImageView) convertView.findViewById(mActivity.getResources().getIdentifier("delImage_option_history_user_item", "id", mActivity.getPackageName()));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject thisItem = null;
		try {
			// The extra row sits at the last index: position 4 when the list is capped, or
			// position == length when it is shorter (3 entries puts it at index 3).
			if((position+1) == 5 || position == mArray.length()){
				String otherUserLogin = mActivity.getResources().getString(mActivity.getResources().getIdentifier("history_login_record_other_user", "string", mActivity.getPackageName()));
				holder.textView.setText(otherUserLogin);
			}else{
				thisItem = mArray.getJSONObject(position);
				// Label by account type: 4, 23 and 24 prefix the userid with "Ledo", "Facebook" or
				// "Google"; 2 shows the username itself; any other type leaves the label as it is.
				switch (thisItem.getInt("usertype")) {
                case 4:
              	  holder.textView.setText("Ledo" + thisItem.getString("userid"));
              	  break;
                case 2:
					holder.textView.setText(thisItem.getString("username"));
					break;
                case 23:
              	  holder.textView.setText("Facebook" + thisItem.getString("userid"));
              	  break;
                case 24:
              	  holder.textView.setText("Google" + thisItem.getString("userid"));
              	  break;
				default:
					break;
				}
				
			}
		} catch (JSONException e) {
			if(e != null){
				e.printStackTrace();
				LedoSdkLog.w(TAG,"getView::" + e.toString(), true, true);
			}
		}
		// Final copy so the click listeners can capture it; it stays null for the "other user" row
		// and when parsing fails.
		final JSONObject thatItem = thisItem;
		holder.textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG,"holder.textView", true, true);
				Message msg = new Message();
				Bundle data = new Bundle();
				try {
					// what = 0 marks "other user"; otherwise what is the entry's usertype, and
					// username accounts (type 2) also pass "userName".
					if((position+1) == 5 || position == mArray.length()){
						
						msg.what = 0;
						
					}else{
						
						if(thatItem.getInt("usertype") == 2){
							
							data.putString("userName", thatItem.getString("username"));
						}
						
						msg.what = thatItem.getInt("usertype");
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(e!=null){
						e.printStackTrace();
						LedoSdkLog.w(TAG," holder.textView::" + e.toString(), true, true);
					}
				}
				// The position is always attached, even when reading the entry threw, so the
				// handler still receives a message.
				data.putInt("selectItem", position);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
		
		// The delete icon builds exactly the same message as the text, with the same what,
		// "userName" and "selectItem" values.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG,"holder.imageView", true, true);
				Message msg = new Message();
				Bundle data = new Bundle();
				try {
					if((position+1) == 5 || position == mArray.length()){
						
						msg.what = 0; 
						
					}else{
						
						if(thatItem.getInt("usertype") == 2){
							
							data.putString("userName", thatItem.getString("username"));
						}
						
						msg.what = thatItem.getInt("usertype");
						
					}
					
				} catch (JSONException e) {
					if(e != null){
						e.printStackTrace();
						LedoSdkLog.w(TAG,"  holder.imageView::" + e.toString(), true, true);
					}
				}
				data.putInt("selectItem", position);
				msg.setData(data);
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		
		LinearLayout linearlayout;
		TextView textView;
		ImageView imageView;
		ImageView logoImageView;
	
	}

}
