// Stand-in for the Facebook SDK's FacebookCallback (not served here): the three outcomes of a dialog or login.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
