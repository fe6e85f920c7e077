/*
 * A one-method callback; the Messenger send outcome arrives in a Bundle.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

/**
 * Gets the result of a Facebook Messenger message.
 */
public interface LedoOnFbMessengerListener {

	void onMessengerResult(Bundle result);
}
