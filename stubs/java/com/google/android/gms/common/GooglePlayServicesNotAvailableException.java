// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (not served here): declared by
// AdvertisingIdClient; the stand-in never throws it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public GooglePlayServicesNotAvailableException(int errorCode) {
		// The code is kept only in the message here.
		super("Google Play services are not available (error " + errorCode + ")");
	}
}
