// Stand-in for the LanreVan payment SDK's BlueInitCallback (not served here): the answer of Client.init,
// code "200" (ready) or "404" (failed) with a description.
package com.lanrevan.interfaceClass;

public interface BlueInitCallback {
	void initComplete(String code, String desc);
}
