// Part of the Facebook SDK stand-in (not served here): what its Messenger and app-invite dialogs share. show()
// starts a stand-in Intent (the dialog's action, the content's link as its data) for result, and the result comes
// back through the CallbackManager to the registered callback: RESULT_OK is a success, or an error when the
// result Intent carries an EXTRA_ERROR message; RESULT_CANCELED (or no result Intent) is a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public abstract class StandInDialog<RESULT> {
	/** Extra of the result Intent: the error message of a failed share or invite. */
	public static final String EXTRA_ERROR = "facebook_error";

	final Activity activity;
	private final String action;
	private final int requestCode;

	StandInDialog(Activity activity, String action, int requestCode) {
		this.activity = activity;
		this.action = action;
		this.requestCode = requestCode;
	}

	abstract RESULT newResult();

	public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
		callbackManager.registerCallback(requestCode, new CallbackManager.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode != Activity.RESULT_OK || data == null) {
					callback.onCancel();
				} else if (data.getStringExtra(EXTRA_ERROR) != null) {
					callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
				} else {
					callback.onSuccess(newResult());
				}
				return true;
			}
		});
	}

	void start(Uri link) {
		activity.startActivityForResult(new Intent(action, link), requestCode);
	}
}
