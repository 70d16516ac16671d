package com.lannoza.weather;

import java.util.List;

/**
 * 響應端界面，請求數據/返回數據都通過這裡實現
 */
public interface IDataGetter {

	/**
	 * Callback for request. response holds one string per returned item; on failure the
	 * implementation may pass null.
	 */
	interface IResponser {

		/**
		 * 接受服務器響應
		 * 
		 * @param isSuccessed
		 *            是否成功请求
		 * @param response
		 *            返回結果列表
		 */
		void onResponse(boolean isSuccessed, List<String> response);
	}

	/**
	 * 请求数据
	 * 
	 * @param methodName
	 *            请求的方法名称
	 * @param properties
	 *            參數名稱
	 * @param valueObject
	 *            參數值
	 * @param responser
	 *            接受服务器数据回调的接口
	 * @param timeout
	 *            超时时间
	 */
	void request(String methodName, String[] properties, Object[] valueObject,
			IResponser responser, int timeout);
}
