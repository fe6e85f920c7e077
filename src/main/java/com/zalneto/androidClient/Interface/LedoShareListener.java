/*
 * A one-method callback; the share outcome arrives packed in a Bundle.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

/**
 * Gets the result of a share from the float window.
 */
public interface LedoShareListener {

	void onShareResult(Bundle result);
}
