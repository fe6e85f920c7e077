// Stand-in for the Facebook SDK's ShareLinkContent (not served here): a link to share, built with its Builder.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
	private final Uri contentUrl;

	private ShareLinkContent(Builder builder) {
		this.contentUrl = builder.contentUrl;
	}

	/** Read by the stand-in MessageDialog. */
	public Uri getContentUrl() {
		return contentUrl;
	}

	public static final class Builder {
		private Uri contentUrl;

		public Builder setContentUrl(Uri contentUrl) {
			this.contentUrl = contentUrl;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(this);
		}
	}
}
