// Stand-in for Google Play services' ConnectionResult (not served here): the argument of onConnectionFailed; the
// stand-in client never connects, so none is ever made.
package com.google.android.gms.common;

/**
 * Holds no error code here.
 */
public final class ConnectionResult {
	private ConnectionResult() {
	}
}
