// Stand-in for the Facebook SDK's MessageDialog (not served here): a plain Messenger share. Content is showable
// when it is a link with an http(s) URL; show() then delivers onSuccess, otherwise onError, to the registered
// callback on the main looper after show() returns (as a dialog's result arrives later).
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class MessageDialog {
	private final Activity activity;
	private FacebookCallback<Sharer.Result> callback;

	public MessageDialog(Activity activity) {
		this.activity = activity;
	}

	/** The stand-in answers the callback itself, so the CallbackManager is not needed. */
	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public boolean canShow(ShareContent content) {
		if (activity == null || !(content instanceof ShareLinkContent)) {
			return false;
		}
		Uri url = ((ShareLinkContent) content).getContentUrl();
		return url != null && ("http".equalsIgnoreCase(url.getScheme())
				|| "https".equalsIgnoreCase(url.getScheme()));
	}

	public void show(ShareContent content) {
		final FacebookCallback<Sharer.Result> target = callback;
		final boolean showable = canShow(content);
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (showable) {
					target.onSuccess(new Sharer.Result());
				} else {
					target.onError(new FacebookException("the content cannot be shared"));
				}
			}
		});
	}
}
