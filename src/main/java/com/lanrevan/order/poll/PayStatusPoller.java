/*
 * Polls the payment server for the outcome of one transaction and reports it through
 * BlueManager.mExecuteCallback. run builds signed query parameters, waits ten seconds, then loops.
 * Each pass may show a progress message, requests the status, and either reports a final status
 * and returns or sleeps and counts down. The countdown length comes from retryDelayArray[0] and
 * the delays from PayUtil.delays; when it reaches zero the last status is reported. A
 * RequestException reports its own code, and any other exception reports ERROR.
 */
package com.lanrevan.order.poll;

import com.lanrevan.core.pay.BlueManager;
import com.lanrevan.core.pay.ResponseParser.ParsedResponse;
import com.lanrevan.core.pay.ResponseParser;
import com.lanrevan.data.Billing;
import com.lanrevan.data.PayOrder;
import com.lanrevan.data.PayResultCode2;
import com.lanrevan.data.SignUtil;
import com.lanrevan.data.StringRes;
import com.lanrevan.order.error.RequestException;
import com.lanrevan.order.log.PayLog;
import com.lanrevan.order.net.NetworkRequest;
import com.lanrevan.pay.Client;

import java.util.HashMap;
import java.util.Map;

class PayStatusPoller implements Runnable {
	private final PayOrder order;
	private final String transactionId;
	/**
	 * Only element 0 is read: it sets how many waits happen before giving up, and a value above 6
	 * switches to a fixed ten-second delay.
	 */
	private final int[] retryDelayArray;

	PayStatusPoller(PayOrder order, String transactionId, int[] retryDelayArray) {
		this.order = order;
		this.transactionId = transactionId;
		this.retryDelayArray = retryDelayArray;
	}

	@Override
	public void run() {
		// The order must be a Billing; this cast runs before any try, so a mismatch escapes run
		// without a callback.
		Billing localBilling = (Billing) this.order;
		String requestUrl = SignUtil.getQueryUrl();
		Map params = new HashMap();

		if (null != localBilling && localBilling.getPayType() == 8) {
			// Pay type 8 replaces the client's operator ID with a fixed one.
			params.put("operatorId", 21);
		} else {
			params.put("operatorId", Client.m_iOperatorId);
		}
		params.put("t_id", transactionId);
		params.put("productid", Client.getProductId());
		params.put("v", 100036009);

		// caculate encrypt
		String encryptContent = "operatorId=" + params.get("operatorId").toString() + "&productid="
				+ params.get("productid").toString() + "&t_id=" + params.get("t_id");
		// The signed string covers only operatorId, productid and t_id in that order, with
		// Client.getEncrypt() appended before encrypting. The unsuffixed encryptContent is also
		// passed to each request.
		params.put("encrypt", Encryptor.encrypt(encryptContent + Client.getEncrypt()));
		// With retryDelayArray {3}, loop starts at 3 and the waits use delays[3], delays[2] and
		// delays[1]. After the third wait loop is 0 and the third status is reported.
		int loop = 6;
		if (retryDelayArray.length > 0) {
			loop = retryDelayArray[0];
		}
		try {
			RequestException localRequestException;
			// number shown in the progress message
			int count = 5;
			// first delay
			Thread.sleep(10 * 1000);
			while (true) {
				// count advances only when the message is shown, so the displayed number starts at
				// 5 and rises by one per displayed poll.
				int nextCount = count;
				if (localBilling.getShowUI()) {
					PayUtil.showMessage(localBilling.getActivity(), (CharSequence) "",
							(CharSequence) StringRes.getString((byte) 10, new Object[] { Integer.valueOf(count) }));
					nextCount = count + 1;
				}
				String statusCode;
				// status "0" polls again right away, without waiting or counting down
				boolean waitNext = true;
				try {
					String result = NetworkRequest.request(localBilling.getActivity(), requestUrl, encryptContent, params)
							.getBody();
					PayLog.debug("result:" + result);
					ParsedResponse localParsedResponse = ResponseParser.parse(result);
					try {
						// If the first conversion of the status value throws, it is converted with
						// String.valueOf instead.
						statusCode = new String(localParsedResponse.get("status")).trim();
					} catch (Exception localException) {
						statusCode = new String(String.valueOf(localParsedResponse.get("status"))).trim();
					}

					// Statuses 404 and 201 report nothing and go straight to the wait and
					// countdown.
					if (!statusCode.equals("404") && !statusCode.equals("201")) {
						if (statusCode.equals("0")) {
							PayLog.debug("default code:" + statusCode);
							waitNext = false;
						} else {
							// For pay types 3 and 4, once isGetResult is true every status
							// reaching here ends the poll. 200 resolves the price and reports
							// SUCCESS with code 3; anything else reports FAILED with code 14.
							switch (localBilling.getPayType()) {
								case 3:
								case 4:
									if (!localBilling.isGetResult())
										break;
									if (statusCode.equals("200")) {
										localBilling.setPrice(BlueManager
												.resolvePrice(localBilling.getOrderTID(), localBilling.getPrice()));
										BlueManager.mExecuteCallback.execute(3, PayResultCode2.SUCCESS, 0,
												localBilling);
									} else if (statusCode.equals("605")) {
										BlueManager.mExecuteCallback.execute(14, PayResultCode2.FAILED, 0,
												localBilling);
									} else {
										BlueManager.mExecuteCallback.execute(14, PayResultCode2.FAILED, 0,
												localBilling);
									}
									return;
							}

							// Other pay types, and 3 or 4 without isGetResult, test these statuses
							// in turn; a status matching none of them keeps polling.
							if (statusCode.equals("200")) {
								BlueManager.mExecuteCallback.execute(14, PayResultCode2.SUCCESS, 0, localBilling);
								return;
							}
							if (statusCode.equals("601")) {
								BlueManager.mExecuteCallback.execute(14, PayResultCode2.STATUS_601_CODE, 0, localBilling);
								return;
							}
							if (statusCode.equals(new StringBuilder(String.valueOf(PayResultCode2.SERVER_STATUS)).toString())) {
								BlueManager.mExecuteCallback.execute(14, PayResultCode2.SERVER_STATUS, 0, localBilling);
								return;
							}
							if (statusCode.equals(PayResultCode2.SERVER_CODE)) {
								BlueManager.mExecuteCallback.execute(14, PayResultCode2.SERVER_CODE, 0, localBilling);
							}
						}
					}
				} catch (RequestException localRequestException2) {
					// A RequestException leaves the loop and reports its own code below; other
					// exceptions go to the outer catch instead.
					localRequestException = localRequestException2;
					break;
				}

				if (waitNext) {
					long delay;
					// Above 6 retries every wait is ten seconds; otherwise the delay is indexed by
					// the remaining count, walking PayUtil.delays downward.
					if (retryDelayArray[0] > 6) {
						delay = 10 * 1000;
					} else {
						delay = PayUtil.delays[loop];
					}
					Thread.sleep(delay);
					loop -= 1;
				}

				// Reached when the countdown runs out without a final status. parseInt on a
				// non-numeric status throws and ends in the ERROR report instead.
				if (loop == 0) {
					BlueManager.mExecuteCallback.execute(14, Integer.parseInt(statusCode), 0,
							localBilling);
					return;
				}
				count = nextCount;
			}
			localRequestException.printStackTrace();
			BlueManager.mExecuteCallback.execute(14, localRequestException.getCode(), 0, localBilling);
		} catch (Exception e) {
			// desc carries the exception message to the callback; an interrupted sleep also ends
			// up here.
			localBilling.desc = e.getMessage();
			BlueManager.mExecuteCallback.execute(14, PayResultCode2.ERROR, 0, localBilling);
		}
	}
}
