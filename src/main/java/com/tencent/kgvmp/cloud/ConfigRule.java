/*
 * Holds one device-matching rule read from a JSON object: three string lists, manufacturer, mobile
 * and qimei, which CloudChecker tests a device against.
 */
package com.tencent.kgvmp.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRule {
    public String[] manufacturers;
    public String[] mobiles;
    public String[] qimeis;

    /**
     * All three keys must be arrays. A missing one throws JSONException, and any arrays read
     * before it stay replaced.
     */
    public void parseRule(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray = jsonObject.getJSONArray("manufacturer");
        manufacturers = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            manufacturers[i] = jsonArray.getString(i);
        }

        jsonArray = jsonObject.getJSONArray("mobile");
        mobiles = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            mobiles[i] = jsonArray.getString(i);
        }

        jsonArray = jsonObject.getJSONArray("qimei");
        qimeis = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            qimeis[i] = jsonArray.getString(i);
        }
    }
}
