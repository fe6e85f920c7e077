// Stand-in for the Adjust SDK's AdjustAttribution (not served here): where an install came from.
package com.adjust.sdk;

public class AdjustAttribution {
	public String adid;
	public String network;
	public String trackerName;

	@Override
	public String toString() {
		return "adid:" + adid + " network:" + network + " tracker:" + trackerName;
	}
}
