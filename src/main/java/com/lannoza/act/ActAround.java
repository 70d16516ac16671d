/*
 * Screen that shows a map and recentres it on the device's position once the application object
 * reports a location back through receiveLocationBack. The action-bar back button closes it.
 */
package com.lannoza.act;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.GeoPoint;
import com.baidu.mapapi.map.MapView;
import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.BaseActivity;
import com.lannoza.utils.ILocationBack;

/**
 * 周边：地图以当前位置为中心，定位失败时保持原样
 */
public class ActAround extends BaseActivity implements View.OnClickListener, ILocationBack {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.act_around, null);
		setContentView(view);

		((TextView) view.findViewById(R.id.action_bar_title)).setText(R.string.around_lab);
		View back = view.findViewById(R.id.action_bar_home);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);

		// Set before the location request that follows, since receiveLocationBack uses it.
		mapView = (MapView) view.findViewById(R.id.bmapView);
		((LCalabashApp) getApplication()).requestLocation(this);
	}

	@Override
	public void receiveLocationBack(BDLocation loc) {
		// A fix without a city is treated as failed, so the map keeps the centre it already had.
		if (loc != null && loc.getCity() != null) {
			// The map takes whole microdegrees, so a latitude of 31.2304 becomes 31230400.
			mapView.getController().setCenter(
					new GeoPoint((int) (loc.getLatitude() * 1E6), (int) (loc.getLongitude() * 1E6)));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
