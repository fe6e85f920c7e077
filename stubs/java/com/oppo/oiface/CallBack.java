// Stand-in for Oppo's Oiface SDK (a vendor jar, not served here): the receiver of the phone's status.
package com.oppo.oiface;

public interface CallBack {
	void systemCallBack(String json);
}
