// Stand-in for the Baidu map SDK: the map engine; its key check (a licence server) always fails.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** Permission state for a key the licence server refused. */
	public static final int PERMISSION_KEY_ERROR = 300;

	public BMapManager(Context context) {
	}

	/** Runs the key check, which always reports onGetPermissionState(300); true = init itself ran. */
	public boolean init(String key, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_KEY_ERROR);
		}
		return true;
	}

	public void destroy() {
	}
}
