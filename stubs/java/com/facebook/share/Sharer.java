// Stand-in for the Facebook SDK's Sharer (not served here): only its Result type, which the share dialog hands to onSuccess.
package com.facebook.share;

public interface Sharer {
	final class Result {
		public Result() {
		}
	}
}
