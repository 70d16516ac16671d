/*
 * Builds a JSON object string by pairing the key and value arrays index by index; null or
 * unequal-length arrays throw IllegalArgumentException.
 */
package com.lannoza.utils;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonHelper {

    public static String kv2Json(String[] key, String[] value) throws IllegalArgumentException {
        if (key == null || value == null || key.length != value.length) {
            throw new IllegalArgumentException();
        }

        HashMap<String, String> hashMap = new HashMap<>();
        for (int i = 0; i < value.length; i++) {
            // A repeated key keeps only its last value.
            hashMap.put(key[i], value[i]);
        }

        JSONObject jsonObject = new JSONObject(hashMap);
        return jsonObject.toString();
    }
}
