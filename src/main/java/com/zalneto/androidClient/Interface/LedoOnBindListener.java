/*
 * A one-method callback; the bind outcome arrives packed in a Bundle.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

/**
 * Gets the result of binding the guest account to an account.
 */
public interface LedoOnBindListener {

	void onBindResult(Bundle result);
}
