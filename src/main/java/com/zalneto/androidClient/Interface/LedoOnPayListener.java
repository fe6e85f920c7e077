/*
 * A one-method callback; the payment outcome arrives packed in a Bundle.
 */
package com.zalneto.androidClient.Interface;

import android.os.Bundle;

/**
 * Gets the result of a LedoCore payment.
 */
public interface LedoOnPayListener {

	void onPayResult(Bundle result);
}
