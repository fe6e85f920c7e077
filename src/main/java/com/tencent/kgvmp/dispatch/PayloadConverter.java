/*
 * Static helpers behind the vendor dispatch: isReportKey filters the keys worth sending, and each
 * to...Payload pair takes either one int key with its value or a prepared map. The single-key
 * forms wrap the pair in a one-entry map keyed by the key's decimal text, so both forms share one
 * path; the common and socket forms serialize the map as it is, and the Vivo2 and Huawei forms
 * keep only keys with a name in their table.
 */
package com.tencent.kgvmp.dispatch;

import com.tencent.kgvmp.common.QueryKey;
import com.tencent.kgvmp.common.ReportKey;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Turns the game's key/value pairs into the payload each vendor connection takes: a JSON object of
 * the game's keys (common and kog socket), or of the keys renamed to the vivo socket's ReportKey
 * codes or Huawei's QueryKey names, "" when none of the pairs has such a name.
 */
class PayloadConverter {
    // the keys a vendor acts on: scene id, stage, frame miss, users, net latency, recording, role
    // status and the game thread's tid
    private static final List<Integer> VENDOR_KEYS = Arrays.asList(1, 4, 6, 11, 12, 13, 16, 51);
    /**
     * Tables from the game's key text to the vendor's name; a key absent here is dropped from that
     * vendor's payload.
     */
    private static final HashMap<String, String> VIVO2_NAMES = new HashMap<>();
    private static final HashMap<String, String> HUAWEI_NAMES = new HashMap<>();

    static {
        VIVO2_NAMES.put("4", ReportKey.SCENE.getKey());
        VIVO2_NAMES.put("12", ReportKey.NETDELAY.getKey());
        VIVO2_NAMES.put("51", ReportKey.THREADID.getKey());
        HUAWEI_NAMES.put("4", QueryKey.SCENEID.getKey());
        HUAWEI_NAMES.put("51", QueryKey.THREADTID.getKey());
    }

    static boolean isReportKey(int key) {
        // The int is boxed and compared by equals, e.g. 12 is found and 2 is not.
        return VENDOR_KEYS.contains(key);
    }

    static String toCommonPayload(int key, String value) {
        return toCommonPayload(pair(key, value));
    }

    static String toCommonPayload(HashMap<String, String> params) {
        // A HashMap has no fixed order, so the JSON's member order is not fixed either.
        return new JSONObject(params).toString();
    }

    static String toSocketPayload(int key, String value) {
        return toCommonPayload(key, value);
    }

    static String toSocketPayload(HashMap<String, String> params) {
        return toCommonPayload(params);
    }

    static String toVivo2Payload(int key, String value) {
        return renamed(pair(key, value), VIVO2_NAMES);
    }

    static String toVivo2Payload(HashMap<String, String> params) {
        return renamed(params, VIVO2_NAMES);
    }

    static String toHuaweiPayload(int key, String value) {
        return renamed(pair(key, value), HUAWEI_NAMES);
    }

    static String toHuaweiPayload(HashMap<String, String> params) {
        return renamed(params, HUAWEI_NAMES);
    }

    private static HashMap<String, String> pair(int key, String value) {
        HashMap<String, String> params = new HashMap<>();
        params.put(String.valueOf(key), value);
        return params;
    }

    private static String renamed(HashMap<String, String> params, HashMap<String, String> names) {
        HashMap<String, String> payload = new HashMap<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (names.containsKey(param.getKey())) {
                payload.put(names.get(param.getKey()), param.getValue());
            }
        }
        // E.g. toVivo2Payload(12, "80") gives a JSON object with ReportKey.NETDELAY's key and
        // "80", while toVivo2Payload(6, "3") gives "" as 6 has no name.
        return payload.isEmpty() ? "" : toCommonPayload(payload);
    }
}
