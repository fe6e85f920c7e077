/*
 * Attached by ChannelPlatformInterfaceImpl as the share listener; its one callback has an empty
 * body, so no share result goes further.
 */
package com.solvalor.commander.android;

import java.util.HashMap;

import onlysdk.framework.enumtype.ShareResultCode;
import onlysdk.framework.listener.ShareResultListener;

/**
 * Share results are received and ignored.
 */
class MyShareResultListener extends ShareResultListener 
{

	@Override
	public void onShareResult(ShareResultCode ret, String msg,
			HashMap<String, String> info) 
	{
	}

}
