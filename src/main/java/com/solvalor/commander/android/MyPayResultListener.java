/*
 * Turns the pay plug-in's results into engine calls: a completed payment goes to JniProxy.PaySuc
 * with the order's sn and numeric state, and a placed order goes to JniProxy.PayParam with its
 * param and sn.
 */
package com.solvalor.commander.android;

import com.dorrolin.shihun.game.JniProxy;

import java.util.HashMap;

import onlysdk.framework.enumtype.PayResultCode;
import onlysdk.framework.listener.PayResultListener;

/**
 * Pay results reach native code only when the platform ID is "msdk". Codes other than the two
 * below are ignored.
 */
class MyPayResultListener extends PayResultListener  
{

	@Override
	public void onPayResult(PayResultCode ret, String msg,
			HashMap<String, String> info) 
	{
        // A null ret would throw NullPointerException at the switch.
        switch(ret)
        {	        
	        case kPaySuccess:
	            if(JniProxy.getPlatformID().equals("msdk"))
	            {
	            	// A key missing from info gives null, which is passed on as is.
	            	String str_sn=info.get("sn");
	            	String str_pay_state=info.get("pay_state");
	            	// Requires info to hold a numeric "pay_state". Otherwise Integer.valueOf
	            	// throws NumberFormatException.
	            	int pay_state = Integer.valueOf(str_pay_state).intValue();
	            	// E.g. info {"sn":"A1","pay_state":"1"} queues PaySuc("A1", 1) for the game
	            	// thread.
	            	JniProxy.PaySuc(str_sn , pay_state);        	
	            }
	        	break;
	        case kPayOrderSuccess:
	            if(JniProxy.getPlatformID().equals("msdk"))
	            {
	            	String str_sn=info.get("sn");
	            	String str_param=info.get("param");            	
	            	// Argument order is param then sn, the reverse of PaySuc.
	            	JniProxy.PayParam(str_param , str_sn); 
	            }
	            break;
        	default:
        		break;
        }
	}
	

}
