/*
 * GetSharePostTask returns one shared instance bound to the activity passed last, so call it
 * before each share. Both share methods build the same intent in buildIntent and differ only in
 * its target. imageUri turns the bitmap into a Uri, and send starts the intent and logs the
 * outcome.
 */
package com.zalneto.androidClient.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * WeChat share without the WeChat SDK: an ACTION_SEND intent handed to the WeChat app, to a chat
 * (ShareWX) or to moments (ShareFriends). type 1 shares the text, 2 the image, 3 title, text,
 * link and image. The image goes through MediaStore, which gives WeChat a content Uri it may
 * read. Nothing happens but a log line when WeChat is not installed.
 */
public class SharePostTask {
	private static final String TAG = "SharePostTask";
	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static final String WECHAT_MOMENTS = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

	private static SharePostTask mSharePostTask;
	private Activity mActivity;

	public static SharePostTask GetSharePostTask(Activity activity) {
		if (mSharePostTask == null) {
			mSharePostTask = new SharePostTask();
		}
		mSharePostTask.mActivity = activity;
		return mSharePostTask;
	}

	public void ShareWX(String appId, int type, String title, String content, String url, Bitmap bitmap) {
		Intent intent = buildIntent(type, title, content, url, bitmap);
		// Limits the intent to that package; which of its activities answers is left to the
		// system.
		intent.setPackage(WECHAT_PACKAGE);
		send(intent, "ShareWX", appId);
	}

	public void ShareFriends(String appId, int type, String title, String content, String url, Bitmap bitmap) {
		Intent intent = buildIntent(type, title, content, url, bitmap);
		intent.setClassName(WECHAT_PACKAGE, WECHAT_MOMENTS);
		send(intent, "ShareFriends", appId);
	}

	private Intent buildIntent(int type, String title, String content, String url, Bitmap bitmap) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Every type but 2 gets text, including values other than 1 and 3.
		if (type != 2) {
			String text = content == null ? "" : content;
			if (type == 3) {
				if (title != null) {
					intent.putExtra(Intent.EXTRA_SUBJECT, title);
				}
				if (url != null) {
					// The title goes in the subject and the link joins the text on a new line:
					// content "Hi" with url "u" gives "Hi", a line break, then "u". With no
					// content, the text is just the url.
					text = text.length() > 0 ? text + "\n" + url : url;
				}
			}
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		// Type 1 never carries an image. For other types the intent stays text/plain when there is
		// no bitmap or it cannot be stored.
		if (type != 1 && bitmap != null) {
			Uri image = imageUri(bitmap, title);
			if (image != null) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, image);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}
		return intent;
	}

	private Uri imageUri(Bitmap bitmap, String title) {
		try {
			// insertImage adds the bitmap to the device's image store under title, or "share", and
			// returns its content URI as text, or null.
			String uri = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap,
					title == null ? "share" : title, null);
			return uri == null ? null : Uri.parse(uri);
		} catch (Exception e) {
			LedoSdkLog.w(TAG, "imageUri::" + e.toString(), true, true);
			return null;
		}
	}

	private void send(Intent intent, String way, String appId) {
		try {
			mActivity.startActivity(intent);
			LedoSdkLog.i(TAG, way + "::appId=" + appId + "::" + intent.getType(), true, false);
		} catch (ActivityNotFoundException e) {
			LedoSdkLog.w(TAG, way + "::WeChat is not installed::" + e.toString(), true, true);
		}
	}
}
