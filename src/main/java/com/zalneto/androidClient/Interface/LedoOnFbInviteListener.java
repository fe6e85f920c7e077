/*
 * A one-method callback; the invite outcome arrives packed in a Bundle.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

/**
 * Gets the result of a Facebook friend invitation.
 */
public interface LedoOnFbInviteListener {

	void onInviteResult(Bundle result);
}
