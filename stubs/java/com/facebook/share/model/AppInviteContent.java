// Stand-in for the Facebook SDK's AppInviteContent (not served here): the app link an invite carries, built with its Builder.
package com.facebook.share.model;

public final class AppInviteContent {
	private final String applinkUrl;

	private AppInviteContent(Builder builder) {
		this.applinkUrl = builder.applinkUrl;
	}

	/** Read by the stand-in AppInviteDialog. */
	public String getApplinkUrl() {
		return applinkUrl;
	}

	public static final class Builder {
		private String applinkUrl;

		public Builder setApplinkUrl(String applinkUrl) {
			this.applinkUrl = applinkUrl;
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(this);
		}
	}
}
