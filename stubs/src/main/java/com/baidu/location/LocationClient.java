// Stand-in for the Baidu location SDK: the place comes from the JVM system properties
// location.city, location.province, location.latitude and location.longitude, read at each
// requestLocation; no location.city gives a fix with no city and no province (a failed fix).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The option is stored and never read, so scan span, GPS and coordinate type change nothing
	 * here, unlike the SDK.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Only sets a flag; fixes come solely from requestLocation, never periodically as the SDK does
	 * with a scan span.
	 */
	public synchronized void start() {
		started = true;
	}

	public synchronized void stop() {
		started = false;
	}

	/**
	 * Posts one fix to every registered listener on the main thread.
	 * Returns 0 when sent, 1 when not started, 2 when no listener is registered.
	 */
	public synchronized int requestLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		final BDLocation location = currentLocation();
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<BDLocationListener> copy;
				synchronized (LocationClient.this) {
					if (!started) {
						return;
					}
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : copy) {
					l.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	private static BDLocation currentLocation() {
		String city = System.getProperty("location.city");
		boolean fixed = city != null && city.length() > 0;
		return new BDLocation(fixed ? city : null, fixed ? System.getProperty("location.province") : null,
				number("location.latitude"), number("location.longitude"));
	}

	private static double number(String key) {
		try {
			return Double.parseDouble(System.getProperty(key, "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
