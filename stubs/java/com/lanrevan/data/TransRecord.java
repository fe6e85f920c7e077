// Stand-in for the LanreVan payment SDK's TransRecord (not served here): one row of the transRecord table.
package com.lanrevan.data;

public class TransRecord {
	public String transactionId;
	public String productId;
	public String promotionId;
	public String imsi;
	public String imei;
	public String timestamp;
	public String sdkVersion;
	public String payType;
	public String uploadFlag;
	public int romVersion;
}
