/*
 * A one-method callback; the forum action's outcome arrives in a Bundle.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

/**
 * Gets the result of opening the forum from the float window.
 */
public interface LedoBbsListener {

	void onBbsResult(Bundle result);
}
