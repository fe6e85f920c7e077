/*
 * Extracts the first number from a price string after removing commas, so "US$1,299.50" gives
 * "1299.50"; returns null when no digit appears.
 */
package com.zalneto.msc.googleplay.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetAmount {

	/**
	 * 取价格
	 */
	public static String getPrice(String number) {
		String regex = "\\d+\\.?\\d*";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern
				.matcher(number.replaceAll(",", ""));
		String price = null;
		if (!matcher.find()) {
			System.out.println("格式不正确");
			return price;
		} else {
			System.out.println();
			price = matcher.group(0);
			return price;
		}
	}

}
