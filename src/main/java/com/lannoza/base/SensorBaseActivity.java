/*
 * Base activity that offers accelerometer listening on request. Subclasses call
 * startListenShakeEvent and stopListenShakeEvent themselves and override onShake. onShake receives
 * every raw sensor event, so deciding what counts as a shake is up to the subclass.
 */
package com.lannoza.base;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

public class SensorBaseActivity extends BaseActivity {
	private Sensor sensor;

	private SensorManager sensorManager;
	private SensorListener mSensorListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 开启摇一摇事件监听，此方法需要手动调用
	 */
	protected final void startListenShakeEvent() {
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		if (sensorManager != null)
			// 加速度感应器
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// With no accelerometer available, no listener is registered by this call.
		if (sensor != null) {
			mSensorListener = new SensorListener();
			// 采样间隔，单位为微秒
			sensorManager.registerListener(mSensorListener, sensor,
					530);
		}
	}

	/**
	 * 停止摇一摇事件监听，此方法需要手动调用
	 * 
	 */
	protected final void stopListenShakeEvent() {
		if (sensorManager != null && sensor != null) {
			sensorManager.unregisterListener(mSensorListener, sensor);
			// Clearing the manager makes a repeated stop do nothing; a later start fetches the
			// manager again.
			sensorManager = null;
		}
	}

	public class SensorListener implements SensorEventListener {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			onShake(event);
		}
	}

	protected void onShake(SensorEvent event) {

	}

}
