/*
 * Home screen that shows today's date with its lunar date, a daily motto, a background image fed
 * by screen size, a circular menu that opens other screens, and a two-day weather panel. Weather
 * is requested for the city saved in the "weather" preferences, or for the city from a location
 * callback. Results come back in onAccessBack, which shows them and caches them under fixed
 * preference keys. The same keys are read back whenever a request fails, finds no city or times
 * out. The isOk flag ties the tap-to-refresh in loadWeather to its 5-second timeout and to
 * setWeatherAreaState, which clears it. An update offer left in LCalabashApp.appItem is checked on
 * every resume; accepting it starts a DownUtil download whose progress callbacks drive
 * notification 110 and end in installAPK.
 */
package com.lannoza.act;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.BaseActivity;
import com.lannoza.utils.AppItem;
import com.lannoza.utils.ChineseCalendarGB;
import com.lannoza.utils.DownUtil;
import com.lannoza.utils.ILocationBack;
import com.lannoza.utils.SQLiteUtils;
import com.lannoza.weather.BL_DataAccess;
import com.lannoza.weather.IOnAccessCallback;
import com.lannoza.widget.CycleMenu;
import com.lannoza.widget.SensorImageView;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

public class ActLauncher extends BaseActivity implements CycleMenu.OnMenuClickListener,
		View.OnClickListener, IOnAccessCallback,ILocationBack,DownUtil.DownloadListener  {

	/**
	 * Set by the first back press in dispatchKeyEvent and cleared by a background thread 3000 ms
	 * later; a second press while it is true finishes the activity.
	 */
	private boolean isExit;
	/**
	 * True while a tap-started weather load is pending; it blocks repeated taps and is cleared
	 * only inside setWeatherAreaState.
	 */
	private boolean isOk;

	private SensorImageView mSensorImage;
	private RelativeLayout weather_area;
	private ProgressBar mProgressBar;
	private TextView weather_today_info;

	private TextView weather_tomorrow_info;

	private TextView weather_today;

	private TextView weather_tomorrow;

	private ImageView weather_today_icon;

	private ImageView weather_tomorrow_icon;

	/**
	 * Motto title at index 0 and body at index 1, shown here and passed whole to ActMotto.
	 */
	private ArrayList<String> moData;

	private SharedPreferences preferences;

	/**
	 * Saved city name, or the location city with its last character removed; when empty, no
	 * weather request is made at startup.
	 */
	private String city;

	private ChineseCalendarGB chineseCalendarGB;
	/**
	 * Notification id 110 is shared by onDownloadStep, onDownloadComplete and onDestroy, so each
	 * update replaces the previous one.
	 */
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	private DownUtil util ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first instance registers itself app-wide; onStop later compares this instance
		// against it.
		if(LCalabashApp.launcher == null){
			LCalabashApp.launcher = this;
		}
		
		// Created up front so the update dialog can start a download at any time.
		util = new DownUtil(this);
		Log.e("tag", "ActLauncher-create");
		LCalabashApp.closeActs_other("ActSuggestd", this);
		Drawable drawable = ((LCalabashApp) getApplication())
				.getMainDrawable();
		View mParent = LayoutInflater.from(this).inflate(R.layout.act_launcher,
				null);
		setContentView(mParent);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		TextView time = (TextView) mParent.findViewById(R.id.launcher_time);
		weather_today_info = (TextView) mParent
				.findViewById(R.id.weather_info_today);
		weather_tomorrow_info = (TextView) mParent
				.findViewById(R.id.weather_info_tomorrow);
		weather_today = (TextView) mParent.findViewById(R.id.weather_today);
		weather_tomorrow = (TextView) mParent
				.findViewById(R.id.weather_tomorrow);
		weather_today_icon = (ImageView) mParent
				.findViewById(R.id.weather_today_icon);
		weather_tomorrow_icon = (ImageView) mParent
				.findViewById(R.id.weather_tomorrow_icon);
		weather_area = (RelativeLayout) mParent
				.findViewById(R.id.weather_area);
		weather_area.setOnClickListener(this);
		mProgressBar = (ProgressBar) mParent.findViewById(R.id.progressBar);
		TextView motto = (TextView) mParent.findViewById(R.id.launcher_motto);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// The motto index is the day of year modulo 99, giving 0..98, so the mottos repeat over a
		// year; for example day 150 gives index 51.
		moData = SQLiteUtils.getInstance(this).getMotto(day % 99);
		
		try {
			// Both strings are re-encoded and decoded as UTF-8, and the results are written back
			// so ActMotto receives the same text shown here.
			String title_moto = new String(moData.get(0).getBytes(), "UTF-8");
			String context_moto = new String(moData.get(1).getBytes(), "UTF-8");
			
		    motto.setText(title_moto);
		    moData.set(0, title_moto);
		    moData.set(1, context_moto);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		motto.setOnClickListener(this);
		CycleMenu mLaunchMenu = (CycleMenu) mParent
				.findViewById(R.id.launcher_menu);
		mLaunchMenu.setMenuClickListener(this);
		chineseCalendarGB = new ChineseCalendarGB();
		Calendar calendar = Calendar.getInstance();
		chineseCalendarGB.setCalendar(calendar);
		StringBuffer sb = new StringBuffer();
		// Calendar months are zero-based, hence +1; for example a Wednesday on March 5 yields "3",
		// the month label, "5", the day label, the weekday name, then the lunar year and day.
		sb.append(calendar.get(Calendar.MONTH) + 1)
				.append(getString(R.string.symptom_baseinfo_month))
				.append(calendar.get(Calendar.DAY_OF_MONTH))
				.append(getString(R.string.symptom_baseinfo_day))
				.append(" ")
				.append(getWeekOfDate(calendar.get(Calendar.DAY_OF_WEEK)))
				.append(" ").append(getString(R.string.nongli))
				.append(chineseCalendarGB.getYearandDay());
		time.setText(sb.toString());

		mSensorImage = new SensorImageView(this);
		mSensorImage.setScreen(metrics.widthPixels, metrics.heightPixels);
		mSensorImage.setImageDrawable(drawable);
		RelativeLayout root = (RelativeLayout) mParent.findViewById(R.id.root);
		// Inserting at index 0 keeps the image underneath every other child of root.
		root.addView(mSensorImage, 0);

		// This one preferences file holds the city, the province and all cached weather values.
		preferences = getSharedPreferences("weather", MODE_PRIVATE);
		city = preferences.getString("city", "");
		Log.e("tag", "cityexist==" + city);
		// The saved city is requested at once, and requestLocation always runs too;
		// receiveLocationBack sends a second request only if the located city differs.
		if (city != null && city.length() > 0) {
			BL_DataAccess.getInstance(this).request(1,city, this);
		}
		((LCalabashApp) getApplication()).requestLocation(this);
		updateNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// A placeholder that onDownloadStep replaces with a built notification.
		updateNotification = new Notification();
	}
	/**
	 * Shows the upgrade dialog only when the offered package is this app and its vercode is above
	 * the installed versionCode: installed 5 with offered 6 shows it, offered 5 returns early.
	 * That early return skips clearing LCalabashApp.appItem, so the check repeats on the next
	 * resume.
	 */
	private void showMsg(final AppItem result){
		
		if(result != null){
			try {
				PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0); 
				if(result.pkg.equals(info.packageName)){
					if(info.versionCode >= result.vercode){
						return ;
					}
					AlertDialog.Builder alert = new  AlertDialog.Builder(this);  
					alert.setTitle("软件升级").setMessage(result.des).setPositiveButton("更新", new DialogInterface.OnClickListener() {  
					          public void onClick(DialogInterface dialog, int which) {  
					       // 这个是设置确定按钮  
					        	  try {
									// The (0, 0) call posts the initial 0% notification before the
									// download begins.
									onDownloadStep(0, 0);
									util.download(result.url);
								} catch (MalformedURLException e) {
									e.printStackTrace();
								}  
					          }  
					      }).setNegativeButton("取消", new DialogInterface.OnClickListener() {  
					            public void onClick(DialogInterface dialog, int which) {  
					          	dialog.dismiss();
					            }  
					        });  
					alert.create().show();  
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			// Cleared after the dialog is shown, on a package mismatch or after an exception, so
			// onResume will not offer it again.
			LCalabashApp.appItem = null; 
		}
	}
	/**
	 * Calendar.DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7 and is mapped to indices 0..6; any
	 * value below 1 is clamped to Sunday.
	 */
	private String getWeekOfDate(int dayOfWeek) {
		String[] weekDays = { getString(R.string.sunday),
				getString(R.string.monday), getString(R.string.tuesday),
				getString(R.string.wednesday), getString(R.string.thursday),
				getString(R.string.friday), getString(R.string.saturday) };
		int w = dayOfWeek - 1;
		if (w < 0) {
			w = 0;
		}
		return weekDays[w];
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = true;
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			// A back key-down is consumed here and never reaches super, so the first press only
			// shows the toast and arms isExit.
			case KeyEvent.KEYCODE_BACK:
				if (isExit) {
					finish();
				} else {
					isExit = true;
					Toast.makeText(this, getString(R.string.exit_message),
							Toast.LENGTH_SHORT).show();
					// Runs on a separate thread so the 3000 ms sleep does not block the UI before
					// isExit is reset.
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							isExit = false;
						}
					}).start();
				}
				break;
			default:
				flag = super.dispatchKeyEvent(event);
				break;
			}
			break;
		default:
			flag = super.dispatchKeyEvent(event);
			break;
		}
		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Update information placed in the application object is shown when this screen returns to
		// the front.
		if(LCalabashApp.appItem != null){
			showMsg(LCalabashApp.appItem);
		}
		// Each time home is shown, the other activities are closed and the shared disease and
		// symptom selection is reset.
		LCalabashApp.closeActs_other("ActSuggest", this);
		LCalabashApp.checkedDisease = null;
		LCalabashApp.checkedSymptom.clear();
	}

	public void registeBroadCast(Context context) {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			flag = true;
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}

		return flag;
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("--onStop--");
		if(LCalabashApp.launcher != this){
			System.out.println(">>>>>not same");
		}else{
			System.out.println(">>>>> same");
		}
	}
	
	@Override
	protected void onDestroy() {
		// Removes any download progress notification before asking the application to tear down.
		updateNotificationManager.cancel(110);
		((LCalabashApp) getApplication()).onTerminate();
		System.out.println("-----onDestroy----");
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onPointTouch(CycleMenu.Point point) {
		Intent intent = null;
		// Menu positions 0 to 5 map to the six feature screens, in menu order.
		switch (point.getPosition()) {
		case 0:
			intent = new Intent(this, ActSymptom.class);
			break;
		case 1:
			intent = new Intent(this, ActAround.class);
			break;
		case 2:
			intent = new Intent(this, ActSelectDoc.class);
			break;
		case 3:
			intent = new Intent(this, ActMore.class);
			break;
		case 4:
			intent = new Intent(this, ActDoctor.class);
			break;
		case 5:
			intent = new Intent(this, ActRegimen.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.launcher_motto:
			Intent intent = new Intent(this, ActMotto.class);
			// The two-entry motto list travels to ActMotto as a serializable extra.
			intent.putExtra("motto", moData);
			startActivity(intent);
			break;
		case R.id.weather_area:
			// While a load is pending, further taps are ignored.
			if (!isOk) {
				loadWeather(v);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Hides the panel and shows the spinner, then requests by saved city or asks for a location
	 * first. It then schedules a check that resets the panel if no result has cleared isOk within
	 * 5000 ms.
	 */
	private void loadWeather(final View v) {
		isOk = true;
		v.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.VISIBLE);
		if (city != null && city.length() > 0) {
			BL_DataAccess.getInstance(this).request(1,city, this);
		} else {
			((LCalabashApp) getApplication()).requestLocation(this);
		}
		// Give up after 5 seconds and fall back to cached weather
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				// isOk is already false if a response reached setWeatherAreaState first, so the
				// timeout does nothing in that case.
				if (isOk) {
					setWeatherAreaState(false);
				}
			}
		}, 5000);
		
	}

	/**
	 * Always clears isOk, shows the panel and hides the spinner. True reveals the day labels;
	 * false re-renders the panel from the cached preferences.
	 */
	private void setWeatherAreaState(boolean isVisible) {

		isOk = false;
		weather_area.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
		if (isVisible) {
			weather_today.setVisibility(View.VISIBLE);
			weather_tomorrow.setVisibility(View.VISIBLE);
		} else {
			String weather1 = preferences.getString("weather1","");
			Log.e("tag", "weather1=="+weather1);
			// An empty weather1 means nothing was ever cached, so the labels and icons are cleared
			// and an error text is shown.
			if("".equals(weather1)){
				weather_today.setVisibility(View.INVISIBLE);
				weather_tomorrow.setVisibility(View.INVISIBLE);
				weather_today_icon.setImageBitmap(null);
				weather_tomorrow_icon.setImageBitmap(null);
				weather_today_info.setText(getString(R.string.weather_error_info));
				weather_tomorrow_info.setText("");
			}else{
					LCalabashApp.weatherTem = preferences.getString("temp", "");
					String strHum = preferences.getString("sd", "");
					if(!"".equals(strHum)){
						// The cached humidity ends in one unit character that is dropped before
						// parsing: "65%" gives 65, then 0.65, stored as "0.65". Icons and text in
						// this branch are set only when humidity is cached.
						int intHum = Integer.parseInt(strHum.substring(0, strHum.length() - 1));
						float floatHum = intHum /100.0f;
						LCalabashApp.weatherHum = String.valueOf(floatHum);
					String strIcon = preferences.getString("img1", "");
					weather_today_icon.setImageResource(parseIcon(strIcon));
					weather_today_info.setText(preferences.getString("weather1", ""));
					strIcon = preferences.getString("img2", "");
					weather_tomorrow_icon.setImageResource(parseIcon(strIcon));
					weather_tomorrow_info.setText(preferences.getString("weather2", ""));
				 }
			}
		}
	}

	@Override
	public void onAccessBack(int requestCode, boolean success, Object data) {
		Log.e("tag", "success==" + success);
		if (data != null && success) {
			@SuppressWarnings("unchecked")
			Map<String, String> result = (Map<String, String>) data;
			LCalabashApp.weatherTem = result.get("temp");
			String strHum = result.get("sd");
			// An empty humidity returns before showing, caching or resetting the panel, so a
			// spinner started by loadWeather stays up until its 5-second timeout.
			if("".equals(strHum)){
				return;
			}
			int intHum = Integer.parseInt(strHum.substring(0, strHum.length() - 1));
			float floatHum = intHum /100.0f;
			LCalabashApp.weatherHum = String.valueOf(floatHum);
			String strIcon = result.get("img1");
			weather_today_icon.setImageResource(parseIcon(strIcon));
			weather_today_info.setText(result.get("weather1"));
			String strIcon1 = result.get("img2");
			weather_tomorrow_icon.setImageResource(parseIcon(strIcon1));
			weather_tomorrow_info.setText(result.get("weather2"));

			// Caching after display lets later failures fall back to this result.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("temp", result.get("temp"));
			editor.putString("sd", result.get("sd"));
			editor.putString("img1", result.get("img1"));
			editor.putString("weather1", result.get("weather1"));
			editor.putString("img2", result.get("img2"));
			editor.putString("weather2", result.get("weather2"));
			editor.commit();

		} else {
			String weather1 = preferences.getString("weather1","");
			Log.e("tag", "weather1=="+weather1);
			if("".equals(weather1)){
				// With nothing cached, the error state is shown and the method returns before
				// setWeatherAreaState(true) could reveal the day labels.
				setWeatherAreaState(false);
				return;
			}
			LCalabashApp.weatherTem = preferences.getString("temp", "");
			String strHum = preferences.getString("sd", "");
			if("".equals(strHum)){
				return;
			}
			int intHum = Integer.parseInt(strHum.substring(0, strHum.length() - 1));
			float floatHum = intHum /100.0f;
			LCalabashApp.weatherHum = String.valueOf(floatHum);
			String strIcon = preferences.getString("img1", "");
			weather_today_icon.setImageResource(parseIcon(strIcon));
			weather_today_info.setText(preferences.getString("weather1", ""));
			strIcon = preferences.getString("img2", "");
			weather_tomorrow_icon.setImageResource(parseIcon(strIcon));
			weather_tomorrow_info.setText(preferences.getString("weather2", ""));
		}
		setWeatherAreaState(true);
	}
	/**
	 * Icon codes "0" through "31" map to a_0 through a_31; null or any other string gives a_99, so
	 * "7" gives a_7 and "32" gives a_99.
	 */
	private int parseIcon(String strIcon)
	{
		int i = R.drawable.a_99;
		if(strIcon != null){
			if("0".equals(strIcon)){
				i = R.drawable.a_0;
			}else if("1".equals(strIcon)){
				i = R.drawable.a_1;
			}else if("2".equals(strIcon)){
				i = R.drawable.a_2;
			}else if("3".equals(strIcon)){
				i = R.drawable.a_3;
			}else if("4".equals(strIcon)){
				i = R.drawable.a_4;
			}else if("5".equals(strIcon)){
				i = R.drawable.a_5;
			}else if("6".equals(strIcon)){
				i = R.drawable.a_6;
			}else if("7".equals(strIcon)){
				i = R.drawable.a_7;
			}else if("8".equals(strIcon)){
				i = R.drawable.a_8;
			}else if("9".equals(strIcon)){
				i = R.drawable.a_9;
			}else if("10".equals(strIcon)){
				i = R.drawable.a_10;
			}else if("11".equals(strIcon)){
				i = R.drawable.a_11;
			}else if("12".equals(strIcon)){
				i = R.drawable.a_12;
			}else if("13".equals(strIcon)){
				i = R.drawable.a_13;
			}else if("14".equals(strIcon)){
				i = R.drawable.a_14;
			}else if("15".equals(strIcon)){
				i = R.drawable.a_15;
			}else if("16".equals(strIcon)){
				i = R.drawable.a_16;
			}else if("17".equals(strIcon)){
				i = R.drawable.a_17;
			}else if("18".equals(strIcon)){
				i = R.drawable.a_18;
			}else if("19".equals(strIcon)){
				i = R.drawable.a_19;
			}else if("20".equals(strIcon)){
				i = R.drawable.a_20;
			}else if("21".equals(strIcon)){
				i = R.drawable.a_21;
			}else if("22".equals(strIcon)){
				i = R.drawable.a_22;
			}else if("23".equals(strIcon)){
				i = R.drawable.a_23;
			}else if("24".equals(strIcon)){
				i = R.drawable.a_24;
			}else if("25".equals(strIcon)){
				i = R.drawable.a_25;
			}else if("26".equals(strIcon)){
				i = R.drawable.a_26;
			}else if("27".equals(strIcon)){
				i = R.drawable.a_27;
			}else if("28".equals(strIcon)){
				i = R.drawable.a_28;
			}else if("29".equals(strIcon)){
				i = R.drawable.a_29;
			}else if("30".equals(strIcon)){
				i = R.drawable.a_30;
			}else if("31".equals(strIcon)){
				i = R.drawable.a_31;
			}else {
				i = R.drawable.a_99;
			}
		}
		return i;
	}

	@Override
	public void receiveLocationBack(BDLocation location) {
		
		if(location != null ){
			String newCity = location.getCity();
			String province = location.getProvince();
			if(province != null){
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("province", province);
				editor.commit();
			}
		    if(newCity != null){
		     // Drops the final character of the reported city name before it is compared and
		     // saved.
		     newCity = newCity.substring(0, newCity.length() - 1);
		     if (!newCity.equals(city)) {
		     SharedPreferences.Editor editor = preferences.edit();
		     editor.putString("city", newCity);
		     editor.commit();
		     city = newCity;
		     // The field is updated before requesting, so a later callback with the same city does
		     // not request again.
		     BL_DataAccess.getInstance(this).request(1,newCity, this);
		    }
		    return;
		   }
		}
		
		// Reached only when location gave no city; if no city was ever saved, the cached weather,
		// if any, is shown instead.
		if(city == null || city.length() == 0){
			String weather1 = preferences.getString("weather1","");
			if("".equals(weather1)){
				setWeatherAreaState(false);
			}
			String strHum = preferences.getString("sd", "");
			if(!"".equals(strHum)){
			LCalabashApp.weatherTem = preferences.getString("temp", "");
			int intHum = Integer.parseInt(strHum.substring(0, strHum.length() - 1));
			float floatHum = intHum /100.0f;
			LCalabashApp.weatherHum = String.valueOf(floatHum);
			String strIcon = preferences.getString("img1", "");
			weather_today_icon.setImageResource(parseIcon(strIcon));
			weather_today_info.setText(preferences.getString("weather1", ""));
			strIcon = preferences.getString("img2", "");
			weather_tomorrow_icon.setImageResource(parseIcon(strIcon));
			weather_tomorrow_info.setText(preferences.getString("weather2", ""));
			}
		}
	
	}

	@Override
	public void onDownloadStep(int offset, int total) {
		if(offset == 0 && total == 0){
			updateIntent = new Intent(this, ActLauncher.class);
			// Tapping the notification reopens this activity.
			updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
			updateNotification = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setTicker("开始下载")
					.setContentTitle("葫芦李 正在下载").setContentText("0%").setContentIntent(updatePendingIntent).build();
			updateNotificationManager.notify(110, updateNotification);  
		}else if(offset >= total){
			onDownloadComplete();
		}else{
			// Multiplying by 100L does the math in long, so large byte offsets cannot overflow int
			// before the division.
			int percent = (int) (offset * 100L / total);
			if(percent % 5 == 0){
				updateNotification = new Notification.Builder(this).setSmallIcon(R.drawable.icon).setContentTitle("葫芦李 正在下载")
						.setContentText("下载进度 " + percent + "%").setContentIntent(updatePendingIntent).build();
				updateNotificationManager.notify(110, updateNotification);  
			}
		}
		
	}

	@Override
	public void onDownloadComplete() {
		// The progress notification is removed before DownUtil starts installing the downloaded
		// package.
		updateNotificationManager.cancel(110);
		util.installAPK(this);
	}

}
