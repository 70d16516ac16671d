/*
 * Parses a server reply made of '@@'-separated 'name#value' items into a result value and grouped
 * lists. The value of the item named optionValue is returned. For each optionName entry found
 * among the items, a group map and a one-entry child list, both under the key 'name', are appended
 * to the caller's lists, so the two lists stay index-aligned. A null or empty message returns null
 * and leaves the lists untouched.
 */
package com.lannoza.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ParseHelper {
    /**
     * 解析服务器段返回的msg数据
     */
    public static String parseResult(String msg, String[] optionName, String optionValue,
                                     ArrayList<HashMap<String, String>> listGroup, ArrayList<ArrayList<HashMap<String, String>>> listChild) {
        // 解析服务器的处理结果
        String typeResult = "";
        // 当接收的数据不为空时
        if (msg != null && !msg.equals("")) {
            Log.e("tag", "msg==" + msg);
            // 将它们分割成一个一个的搜索项目，放到临时字符串数组中
            String[] temp = msg.split("@@");
            String[] temp2 = null;
            //根据筛选条件对其进行过滤，并将符合条件的数组添加到参数中
            for (int i = 0; i < optionName.length; i++) {
                // 定义终值
                boolean isGet = false;
                // 遍历每个项目，再判断是否是要分组的项目
                for (int j = 0; j < temp.length; j++) {
                    temp2 = temp[j].split("#");//使用#进行分割
                    // Only two-part items count: 'a#' splits to just 'a' and 'a#b#c' splits to
                    // three parts, so both are skipped.
                    if (temp2.length == 2) {
                        // typeResult is only checked on items this scan reaches, so an empty
                        // optionName leaves it ''.
                        if (temp2[0].equals(optionValue)) {
                            typeResult = temp2[1];//与optionValue匹配的项目的值即为处理结果
                        }
                        Log.e("tag", "temp2[0]==" + temp2[0]);
                        // 根据筛选调用导航分组
                        // 如果是每组的标签，那么定义终值为true
                        if (temp2[0].equals(optionName[i])) {
                            isGet = true;
                            // break leaves temp2 on the matching item, which the block below
                            // reads.
                            break;
                        }
                    }
                }
                if (isGet) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("name", temp2[0]);
                    listGroup.add(hashMap);

                    ArrayList<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
                    hashMap = new HashMap<String, String>();
                    hashMap.put("name", temp2[1]);
                    mList.add(hashMap);

                    listChild.add(mList);
                }
            }
            return typeResult;
        }
        return null;
    }
}
