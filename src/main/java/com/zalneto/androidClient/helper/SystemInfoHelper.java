/*
 * Gives request code one place for device facts; each getter forwards to GetInformation or
 * TempAccountManager and caches nothing.
 */
package com.zalneto.androidClient.helper;

import com.zalneto.androidClient.manager.TempAccountManager;
import com.zalneto.androidClient.sdkevent.GetInformation;

/**
 * Device facts sent with every request. The getters are those of sdkevent/GetInformation.
 */
public class SystemInfoHelper {

	public static String getSystemVersion() {
		return GetInformation.getSystemVersion();
	}

	public static String getDeviceTypeAndName() {
		return GetInformation.getDeviceTypeAndName();
	}

	public static String getLocalIpAddress() {
		return GetInformation.getLocalIpAddress();
	}

	/**
	 * The guest identity of this device (TempAccountManager). Needs the TempAccountManager that
	 * MainActivity creates.
	 */
	public static String makeDeviceIdfa() {
		// Returns the guest account text as is; LedoFacebookActivity sends it with a Facebook bind
		// request.
		return TempAccountManager.GetTempAccountManager().getTempAccount();
	}
}
