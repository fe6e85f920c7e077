// Stand-in for the Facebook SDK's ShareContent (not served here): the base type of what a share dialog shows.
package com.facebook.share.model;

public abstract class ShareContent {
	ShareContent() {
	}
}
