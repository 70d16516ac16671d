package com.lannoza.weather;

/**
 * 数据获取入口类
 */
public class DataAccesser {

	private final IDataGetter mDataGetter;

	/**
	 * 这里使用SOAP服务.
	 * 
	 * @param serviceURL
	 * @param nameSpace
	 * @param timeout
	 * @param propertiesMethod
	 */
	public DataAccesser(String serviceURL, String nameSpace, int timeout,
			String propertiesMethod) {
		mDataGetter = new SOAPDataGetter(serviceURL, nameSpace,
				propertiesMethod);
	}

	/**
	 * 返回数据获取器
	 */
	public IDataGetter getGetter() {

		// Every caller gets the same getter, so all requests share one SOAPDataGetter and its
		// envelope.
		return mDataGetter;
	}
}
