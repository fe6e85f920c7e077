// Stand-in for the Facebook SDK's MessageDialog (not served here): a plain Messenger share. Content is showable
// when it is a link with an http(s) URL; show() starts the stand-in Intent ACTION_SHARE with the link for result
// and answers from the result (see StandInDialog).
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class MessageDialog extends StandInDialog<Sharer.Result> {
	/** Action of the Intent that show() starts; its data is the shared link. */
	public static final String ACTION_SHARE = "com.facebook.share.STAND_IN_MESSAGE";

	public MessageDialog(Activity activity) {
		super(activity, ACTION_SHARE, 0xface + 1);
	}

	@Override
	Sharer.Result newResult() {
		return new Sharer.Result();
	}

	/**
	 * Only the content is checked here; Facebook's MessageDialog also needs the Messenger app
	 * installed.
	 */
	public boolean canShow(ShareContent content) {
		if (activity == null || !(content instanceof ShareLinkContent)) {
			return false;
		}
		Uri url = ((ShareLinkContent) content).getContentUrl();
		return url != null && ("http".equalsIgnoreCase(url.getScheme())
				|| "https".equalsIgnoreCase(url.getScheme()));
	}

	public void show(ShareContent content) {
		start(content instanceof ShareLinkContent ? ((ShareLinkContent) content).getContentUrl() : null);
	}
}
