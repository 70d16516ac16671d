/*
 * Fetches weather data for a city name and hands it to a caller's callback. request() creates an
 * Entry and starts a worker thread, which looks up a code through SQLiteUtils with the shared
 * mContext, issues two HTTP GETs and merges fields from both JSON replies into a string map.
 * processResponse then posts the Entry to mHandler, so the callback runs on that handler's thread
 * rather than the worker. mContext is static and is replaced by every getInstance call, so lookups
 * use the latest context passed in.
 */
package com.lannoza.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lannoza.utils.GetPostUtil;
import com.lannoza.utils.SQLiteUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取网络天气的类
 */
public class BL_DataAccess {

	/**
	 * These codes travel in Message.arg1; the handler treats only RESULT_SUCCESS as success, so
	 * any other value is reported as a failure.
	 */
	private static final int RESULT_FAIL = -1;
	private static final int RESULT_SUCCESS = 0;
	// 请求结果:
	private static final int TYPE_RESULT = 1;

	// 全局实例
	private static BL_DataAccess mInstance;
	// 全局Context
	private static Context mContext;

	// 请求条目
	private class Entry {
		// 请求类型
		int requestCode;
		// 回调函数接口
		IOnAccessCallback callback;
		// 解析后输出结果
		Map<String, String> parser;
	}

	/**
	 * 获取单例
	 */
	public static BL_DataAccess getInstance(Context context) {
		// This runs even when the instance already exists, so getCityCode always reads the context
		// from the most recent call.
		mContext = context;
		if (mInstance == null) {
			mInstance = new BL_DataAccess(context);
		}
		return mInstance;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
	 * every callback is delivered on that thread.
	 */
	private final Handler mHandler = new RequestHandler();

	private BL_DataAccess(Context context) {
	}

	/**
	 * 网络返回结果处理类
	 */
	private class RequestHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			boolean isSuccessed = true;
			int msgType = msg.what;
			Entry entry = (Entry) msg.obj;

			switch (msgType) {
			case TYPE_RESULT:
				// On failure entry.parser was never set, so the callback receives null as its
				// response.
				isSuccessed = msg.arg1 == RESULT_SUCCESS ? true : false;
				entry.callback.onAccessBack(entry.requestCode, isSuccessed,
						entry.parser);
				break;
			}
		}
	}

	// 天气查询服务器接口
	private static final String WEATHER_SERVER_ID = "http://m.weather.com.cn/data/";
	// 获取湿度接口
	private static final String WEATHER_SD_ID = "http://www.weather.com.cn/data/sk/";

	private String get_weather_data(String id) {
		// The URL is the base address, then the city code, then ".html"; get_sd_data builds its
		// URL the same way.
		String url = WEATHER_SERVER_ID + id + ".html";
		return GetPostUtil.sendGet(url, "");
	}

	private String get_sd_data(String id) {
		String url = WEATHER_SD_ID + id + ".html";
		return GetPostUtil.sendGet(url, "");
	}

	// 获取天气json数据
	private Map<String, String> getContentText(String id) throws Exception {
		Log.e("tag", "code===" + id);
		String data = get_weather_data(id);
		Log.e("tag", "data==" + data);
		// A malformed reply or a missing key throws here, and the exception reaches the catch in
		// request, which reports a failure.
		JSONObject jsonData = new JSONObject(data);
		JSONObject jsonInfo = jsonData.getJSONObject("weatherinfo");

		String weather1 = jsonInfo.getString("weather1");
		String temperature1 = jsonInfo.getString("temp1");
		String img1 = jsonInfo.getString("img1");
		String weather2 = jsonInfo.getString("weather2");
		String temperature2 = jsonInfo.getString("temp2");
		String img2 = jsonInfo.getString("img3");
		String temp = get_sd_data(id);
		JSONObject jsonData2 = new JSONObject(temp);
		JSONObject jsonInfo2 = jsonData2.getJSONObject("weatherinfo");

		String sd = jsonInfo2.getString("SD");
		String cTemp = jsonInfo2.getString("temp");
		Log.e("tag", "sd==" + sd);
		Map<String, String> map = new HashMap<String, String>();
		map.put("img1", img1);
		map.put("img2", img2);
		map.put("temp", cTemp);
		map.put("sd", sd);
		// One buffer is reused for both summaries, which is why setLength(0) clears it in between.
		// Example: weather1 "A", temp1 "B", SD "C" give "A\nB\nC 湿度".
		StringBuffer sb = new StringBuffer();
		sb.append(weather1);
		sb.append("\n");
		sb.append(temperature1);
		sb.append("\n");
		sb.append(sd + " 湿度");
		map.put("weather1", sb.toString());
		sb.setLength(0);
		sb.append(weather2);
		sb.append("\n");
		sb.append(temperature2);
		sb.append("\n");
		sb.append(sd + " 湿度");
		map.put("weather2", sb.toString());
		return map;
	}

	/** 获取城市查询对应代码 */
	private String getCityCode(String cityName) {

		// 查询数据库中城市编码
		return SQLiteUtils.getInstance(mContext).getCityCode(cityName);
	}

	/**
	 * 方法简述: 进行网络请求, 本方法立即返回,在回调中使用<br>
	 * 
	 * @param requestCode
	 *            请求代码
	 * @param callback
	 *            回调接口
	 */
	public void request(final int requestCode, final String city,
			IOnAccessCallback callback) {
		final Entry entry = new Entry();
		entry.requestCode = requestCode;
		entry.callback = callback;
		Log.e("tag", "city=====" + city);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 获取天气数据
					Map<String, String> datas = getContentText(getCityCode(city));
					processResponse(entry, true, datas);
				} catch (Exception e) {
					e.printStackTrace();
					processResponse(entry, false, null);
				}
			}
		});
		thread.start();
	}

	/**
	 * 方法简述: 给mHandler 发送消息,进行响应的回调处理 <br>
	 * 
	 * @param entry
	 * @param success
	 *            是否加载成功
	 */
	private void processResponse(Entry entry, boolean success,
			Map<String, String> content) {
		if (success) {
			entry.parser = content;
		}
		// The request code is also placed in arg2, but the handler reads it from the Entry passed
		// as obj.
		Message m = mHandler.obtainMessage(TYPE_RESULT, success ? RESULT_SUCCESS
				: RESULT_FAIL, entry.requestCode, entry);
		m.sendToTarget();
	}
}
