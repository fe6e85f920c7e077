// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (not served here): thrown because
// there are no Play services on this machine.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Google Play services are not available (error " + errorCode + ")");
	}
}
