/*
 * Binds two parallel lists, user names and logo drawable names, to rows of a layout found by name
 * in the host package. getView reuses recycled rows through a ViewHolder kept in the view tag and
 * fills in the name and logo. It then attaches fresh click listeners that turn taps into Messages
 * for the page's Handler. The adapter itself never changes the lists.
 */
package com.zalneto.androidClient;

import android.app.Activity;
import android.graphics.drawable.Drawable;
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

import java.util.ArrayList;

/**
 * The saved-account drop-down of the home page (MainActivity.PlaceholderFragment). Each row shows
 * a user name with its login-type logo and a delete icon; a click on the row posts what=1 with
 * "selIndex", a delete click what=2 with "delIndex". The lists are the page's own, so removals
 * show after notifyDataSetChanged.
 */
public class OptionsAdapter extends BaseAdapter {
	private static final String TAG = "OptionsAdapter";

	private Activity mActivity;
	private Handler mHandler;
	/**
	 * mUsers and mLogos are read by the same index, so entry i of each must describe the same
	 * account, and mLogos must be at least as long as mUsers.
	 */
	private ArrayList<String> mUsers;
	private ArrayList<String> mLogos;

	/** userTypes and parent are the page's; the rows need only the names and logos. */
	public OptionsAdapter(Activity activity, Handler handler, ArrayList<String> users,
			ArrayList<String> logos, ArrayList<String> userTypes, LinearLayout parent) {
		mActivity = activity;
		mHandler = handler;
		mUsers = users;
		mLogos = logos;
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when an earlier row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and child lookups happen only for a new row; a recycled row brings its holder
		// back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(mActivity.getResources().getIdentifier("option_history_user_item", "layout", mActivity.getPackageName()), null);
			holder.linearLayout = (LinearLayout) convertView.findViewById(mActivity.getResources().getIdentifier("LinearLayout_item_option_history_user_item", "id", mActivity.getPackageName()));
			holder.textView = (TextView) convertView.findViewById(mActivity.getResources().getIdentifier("item_text_option_history_user_item", "id", mActivity.getPackageName()));
			holder.imageView = (ImageView) convertView.findViewById(mActivity.getResources().getIdentifier("delImage_option_history_user_item", "id", mActivity.getPackageName()));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.textView.setText(mUsers.get(position));
		Drawable logo = null;
		// A logo name with no matching drawable gives id 0, and the row then shows no icon.
		int logoId = mActivity.getResources().getIdentifier(mLogos.get(position), "drawable", mActivity.getPackageName());
		if (logoId != 0) {
			logo = mActivity.getResources().getDrawable(logoId);
		}
		// Passing null when there is no logo also clears the icon that a recycled row still shows
		// from its previous use.
		holder.textView.setCompoundDrawablesWithIntrinsicBounds(logo, null, null, null);

		// Listeners are set on every bind because a recycled row's old listeners would report the
		// position it had before.
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "select " + position, true, false);
				post(1, "selIndex", position);
			}
		});
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LedoSdkLog.i(TAG, "delete " + position, true, false);
				post(2, "delIndex", position);
			}
		});
		return convertView;
	}

	/**
	 * Sends what with one int under key. For example, tapping the delete icon on the third row
	 * sends what=2 with delIndex=2. Message.obtain takes a message from the shared pool.
	 */
	private void post(int what, String key, int position) {
		Message msg = Message.obtain();
		msg.what = what;
		Bundle data = new Bundle();
		data.putInt(key, position);
		msg.setData(data);
		mHandler.sendMessage(msg);
	}

	static class ViewHolder {
		LinearLayout linearLayout;
		TextView textView;
		ImageView imageView;
	}
}
