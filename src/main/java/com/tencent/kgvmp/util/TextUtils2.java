/*
 * Treats null and only the zero-length string as empty; "  " is not empty.
 */
package com.tencent.kgvmp.util;

public class TextUtils2 {
    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        } else {
            return str.compareTo("") == 0;
        }
    }
}
