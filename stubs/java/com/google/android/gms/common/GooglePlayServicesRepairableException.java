// Stand-in for Google Play services' GooglePlayServicesRepairableException (not served here): declared by
// AdvertisingIdClient; the stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
	/**
	 * Takes only a message here.
	 */
	public GooglePlayServicesRepairableException(String message) {
		super(message);
	}
}
