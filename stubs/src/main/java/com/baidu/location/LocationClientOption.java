// Stand-in for the Baidu location SDK: the request options; only stored, the stand-in client ignores them.
package com.baidu.location;

/**
 * Each setter writes its argument unchanged into a package-private field, with no range or null
 * check, and the class has no getters.
 */
public class LocationClientOption {
	boolean openGps;
	String serviceName;
	boolean poiExtraInfo;
	String coorType;
	String addrType;
	int scanSpan;
	int priority;
	int poiNumber;
	int timeOut;
	boolean disableCache;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}
