// Stand-in for the WeChat SDK: the base of every request.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
