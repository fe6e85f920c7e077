/*
 * A one-method callback; the login outcome arrives packed in a Bundle.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

/**
 * Gets the result of LedoCore.Login when the SDK screen closes.
 */
public interface LedoOnLoginListener {

	void onLoginResult(Bundle result);
}
