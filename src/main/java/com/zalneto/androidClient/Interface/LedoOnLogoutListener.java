/*
 * A one-method callback; the logout outcome arrives packed in a Bundle.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

/**
 * Gets the result of a LedoCore logout.
 */
public interface LedoOnLogoutListener {

	void onLogoutResult(Bundle result);
}
