/*
 * Collects values into a list per key, keeping duplicates and insertion order, and renders one
 * key's list as comma-separated text.
 */
package com.lannoza.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MapHelper {
    private HashMap<String, List<String>> hashMap = new HashMap<>();

    public HashMap<String, List<String>> getHashMap() {
        return hashMap;
    }

    public void putData(String key, String value) {
        if (hashMap.get(key) == null) {
            hashMap.put(key, new ArrayList<String>());
        }
        hashMap.get(key).add(value);
    }

    public String getFormatData(String key) {
        List<String> list = hashMap.get(key);
        String[] str = new String[list.size()];
        list.toArray(str);
        // A list of 'a' and 'b' prints as '[a, b]', so trimming the brackets gives 'a, b'; an
        // unknown key makes list null and throws.
        String res = Arrays.toString(str);
        return res.substring(1, res.length() - 1);
    }
}
