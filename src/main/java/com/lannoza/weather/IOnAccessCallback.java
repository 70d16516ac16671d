package com.lannoza.weather;

/**
 * 访问完成后回调接口
 */
public interface IOnAccessCallback {
	/**
	 * 
	 * 方法简述: 访问完成后回调<br>
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param isSuccessed
	 *            是否请求成功
	 * @param response
	 *            请求結果
	 */
	void onAccessBack(int requestCode, boolean isSuccessed, Object response);
}
