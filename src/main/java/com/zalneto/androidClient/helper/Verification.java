/*
 * Checks user-entered strings against fixed formats and returns true when they fit. Each method
 * stands alone, compiles its pattern on every call and keeps no state. A null argument throws
 * NullPointerException.
 */
package com.zalneto.androidClient.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Verification
{
	// 真 phone 假 mail
	public boolean verificationPhone(String value)
	{
        // Accepts exactly 11 digits: a leading 1, then a second digit from 3, 4, 5, 7 or 8, then
        // nine more digits.
        Pattern pattern_phone = Pattern.compile("^1[34578]\\d{9}$");
        Matcher matcher_phone = pattern_phone.matcher(value);
        return matcher_phone.matches();
	}

	// 邮箱含有 @ 符号
	public boolean verificationMail(String value)
	{
		return value.contains("@");
	}
	//真 合法 假 非法
    public boolean verificationUsername(String value) {
        // Only letters and digits, 6 to 22 long, and the lookahead demands at least one letter, so
        // "123456" fails and "abc123" passes.
        Pattern pattern_user = Pattern.compile("(?=.*?[A-Za-z])[\\d[A-Za-z]]{6,22}");
        Matcher matcher_user = pattern_user.matcher(value);
        return matcher_user.matches();
    }
	public boolean verificationLoginCommonUsername(String value) {
		Pattern pattern_user = Pattern.compile("^[\\x21-\\x7e]{6,22}$");
		Matcher matcher_user = pattern_user.matcher(value);
		return matcher_user.matches();
	}
	//真 合法 假 非法
    public boolean verificationPassword(String value) {
        // Printable ASCII without space, 6 to 22 long. The lookahead demands at least one
        // non-digit, so "123456" fails and "12345!" passes.
        Pattern pattern_password = Pattern.compile("^(?=.*?[\\x21-\\x2f|\\x3a-\\x7e])[\\x21-\\x7e]{6,22}$");
        Matcher matcher_password = pattern_password.matcher(value);
        return matcher_password.matches();
    }
    //真 合法 假 非法
    public boolean verificationNameAndPassword(String username, String password)
    {
        // Same username rule as verificationUsername but capped at 16 characters. Both checks
        // always run before their results are combined.
        Pattern pattern_user = Pattern.compile("(?=.*?[A-Za-z])[\\d[A-Za-z]]{6,16}");
        Matcher matcher_user = pattern_user.matcher(username);
        Boolean UserNameTemp = matcher_user.matches();
        Pattern pattern_password = Pattern.compile("^(?=.*?[\\x21-\\x2f|\\x3a-\\x7e])[\\x21-\\x7e]{6,22}$");
        Matcher matcher_password = pattern_password.matcher(password);
        Boolean PassWordTemp = matcher_password.matches();
        return UserNameTemp&&PassWordTemp;
    }

}
