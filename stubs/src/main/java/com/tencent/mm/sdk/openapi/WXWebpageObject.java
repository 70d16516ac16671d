// Stand-in for the WeChat SDK: a web page link as message content.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements IMediaObject {
	public String webpageUrl;
}
