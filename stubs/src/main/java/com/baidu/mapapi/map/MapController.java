// Stand-in for the Baidu map SDK: moves the centre of its MapView.
package com.baidu.mapapi.map;

public class MapController {
	private final MapView view;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint point) {
		if (point != null) {
			view.center = point;
			view.invalidate();
		}
	}
}
