/*
 * Offers static helpers for three jobs. One finds a resource id from a dotted name by reflection
 * over nested classes. One turns a domain into one IP address through the MSDK DNS resolver. One
 * extracts the host part of a URL.
 */
package com.dorrolin.shihun.game;

import com.tencent.msdk.dns.MSDKDnsResolver;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;

public class Utils {
    /**
     * Scans only the public member classes of clazz and returns the first whose binary name ends
     * in "$" + name, or null; for example, "string" matches R$string.
     */
    private static Class<?> getNestedClass(Class<?> clazz, String name) {
        Class<?> cl = null;
        Class<?>[] nest_classes = clazz.getClasses();
        int i = 0;
        while (true) {
            if (i >= nest_classes.length) {
                break;
            } else if (nest_classes[i].getName().endsWith("$" + name)) {
                cl = nest_classes[i];
                break;
            } else {
                i++;
            }
        }
        return cl;
    }

    // Resolves a name like "R.string.app_name" by walking the nested classes of clazz
    public static int getResourceId(Class<?> clazz, String resource_name) {
        String[] idTextList = resource_name.split("\\.");
        Class<?> cl = clazz;
        // The first segment (such as "R") is skipped and the last is the field name, so
        // "R.string.app_name" walks only "string" and then reads app_name; a name with no dots
        // reads the field straight from clazz.
        for (int i = 1; i < idTextList.length - 1; i++) {
            cl = getNestedClass(cl, idTextList[i]);
            if (cl == null) {
                return 0;
            }
        }
        try {
            Field field = cl.getField(idTextList[idTextList.length - 1]);
            // A null receiver works because the fields are static; a field that is not an int
            // throws IllegalArgumentException, which becomes 0.
            return field.getInt(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return 0;
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
            return 0;
        } catch (IllegalAccessException e3) {
            e3.printStackTrace();
            return 0;
        }
    }

    // Returns the first IP resolved for the domain, or "" when none or on the internal network
    public static String DNSCover(String domain) {
        boolean isTest = SystemUIUtil.CheckIsNeiWan();
        if (isTest) {
            return "";
        }
        // The resolver can return several addresses joined by ";", so "a;b" yields "a", and a null
        // result yields "".
        String ips = MSDKDnsResolver.getInstance().getAddrByName(domain);
        String rip = "";
        if (ips != null) {
            rip = ips.contains(";") ? ips.substring(0, ips.indexOf(";")) : ips;
        }
        return rip;
    }

    /**
     * Returns only the host of urlS, without scheme, port or path, or "" for a malformed URL.
     */
    public static String GetHostS(String urlS) {
        URL url = null;
        try {
            url = new URL(urlS);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }
        return url.getHost();
    }
}
