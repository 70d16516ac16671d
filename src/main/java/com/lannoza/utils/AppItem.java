/*
 * Holds one app version entry read from a JSON object; missing keys never throw, since optInt
 * gives 0 and optString gives an empty string.
 */
package com.lannoza.utils;

import org.json.JSONObject;

public class AppItem {
    /**
     * 版本号
     */
    public final int vercode;
    /**
     * apk下载地址
     */
    public final String url;
    /**
     * 版本描述
     */
    public final String des;
    /**
     * 应用包名
     */
    public final String pkg;

    public AppItem(JSONObject item) {
        vercode = item.optInt("vercode");
        url = item.optString("url");
        des = item.optString("des");
        pkg = item.optString("pkg");
    }
}
