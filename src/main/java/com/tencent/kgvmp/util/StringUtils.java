/*
 * String helpers: join renders floats to two decimals with a separator between them, and contains
 * checks an array for an exact match.
 */
package com.tencent.kgvmp.util;

import java.text.DecimalFormat;

public class StringUtils {

    /**
     * The ".00" pattern requires no integer digit, so 1.5 gives "1.50" and 0.25 gives ".25".
     * Rounding is half-even.
     */
    static private DecimalFormat formatter = new DecimalFormat(".00");

    public static String join(float[] arr, String sep) {
        String res;
        // Null and empty arrays both give "". {1, 2} joined with "_" gives "1.00_2.00".
        if (arr == null)
            res = "";
        else {
            StringBuilder ret = new StringBuilder();
            boolean afterFirst = false;
            for (int index = 0; index < arr.length; ++index) {
                float v = arr[index];
                if (afterFirst)
                    ret.append(sep);
                else
                    afterFirst = true;
                ret.append(formatter.format(v));
            }
            res = ret.toString();
        }
        return res;
    }

    public static boolean contains(String[] dataArray, String flag) {
        boolean result = false;
        // Stops at the first equal element. A null array, or a null element before a match, throws
        // NullPointerException.
        for (String s : dataArray) {
            if (s.equals(flag)) {
                result = true;
                break;
            }
        }
        return result;
    }

}
