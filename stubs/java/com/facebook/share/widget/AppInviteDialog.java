// Stand-in for the Facebook SDK's AppInviteDialog (not served here): a plain invite. The dialog can always show;
// show() delivers onSuccess when the content has an http(s) app link URL, otherwise onError, to the registered
// callback on the main looper after show() returns.
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

	public static final class Result {
		Result() {
		}
	}

	private final Activity activity;
	private FacebookCallback<Result> callback;

	public AppInviteDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow() {
		return true;
	}

	/** The stand-in answers the callback itself, so the CallbackManager is not needed. */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		this.callback = callback;
	}

	public void show(AppInviteContent content) {
		final FacebookCallback<Result> target = callback;
		final boolean valid = activity != null && content != null && isWebUrl(content.getApplinkUrl());
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (valid) {
					target.onSuccess(new Result());
				} else {
					target.onError(new FacebookException("the invite has no app link URL"));
				}
			}
		});
	}

	private static boolean isWebUrl(String url) {
		if (url == null || url.isEmpty()) {
			return false;
		}
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
}
