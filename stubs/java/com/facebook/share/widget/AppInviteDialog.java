// Stand-in for the Facebook SDK's AppInviteDialog (not served here): a plain invite. The dialog can always show;
// show() starts the stand-in Intent ACTION_INVITE with the content's app link for result and answers from the
// result (see StandInDialog).
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends StandInDialog<AppInviteDialog.Result> {
	/** Action of the Intent that show() starts; its data is the app link. */
	public static final String ACTION_INVITE = "com.facebook.share.STAND_IN_APP_INVITE";

	public static final class Result {
		Result() {
		}
	}

	public AppInviteDialog(Activity activity) {
		super(activity, ACTION_INVITE, 0xface + 2);
	}

	@Override
	Result newResult() {
		return new Result();
	}

	/**
	 * Always true here; Facebook's canShow checks whether the device can show the dialog.
	 */
	public static boolean canShow() {
		return true;
	}

	public void show(AppInviteContent content) {
		String link = content.getApplinkUrl();
		start(link == null ? null : Uri.parse(link));
	}
}
