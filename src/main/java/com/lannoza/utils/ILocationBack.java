/*
 * Callback type through which an implementer receives a BDLocation result.
 */
package com.lannoza.utils;

import com.baidu.location.BDLocation;

public interface ILocationBack {
    void receiveLocationBack(BDLocation loc);
}
