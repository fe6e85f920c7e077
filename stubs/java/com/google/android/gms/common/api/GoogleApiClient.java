// Stand-in for Google Play services' GoogleApiClient (not served here): there are no Play services to connect to,
// so the client never connects and never calls its listeners; sign-in itself goes through Auth.GoogleSignInApi.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private GoogleApiClient() {
	}

	/**
	 * Always false here; a Play services client turns true once connected.
	 */
	public boolean isConnected() {
		return false;
	}

	public void disconnect() {
	}

	public void clearDefaultAccountAndReconnect() {
	}

	public static final class Builder {
		public Builder(Context context) {
			if (context == null) {
				throw new IllegalArgumentException("context must not be null");
			}
		}

		/**
		 * Listeners and APIs given to this Builder are dropped.
		 */
		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
			return this;
		}

		public <O> Builder addApi(Api<O> api, O options) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient();
		}
	}
}
