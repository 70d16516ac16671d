/*
 * Holds app-wide state shared by the screens and sets up Baidu map and location services when the
 * process starts. onCreate loads the private config preferences, publishes the singleton, then
 * initializes the map manager and starts the location client, so getInstance is valid for the
 * listeners that run afterwards. Screens share the selected symptoms, the person being edited and
 * a list of open activities through static fields, and closeActs or closeActs_other finish those
 * activities in bulk. Location results arrive on MyLocationListener, which forwards each one to
 * the callback last passed to requestLocation.
 */
package com.lannoza;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.lannoza.base.Person;
import com.lannoza.utils.AppItem;
import com.lannoza.utils.ILocationBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

//综合性APP处理类
public class LCalabashApp extends Application{
	/**
	 * Backs isFirst and markUsed; it is assigned in onCreate, so those methods work only after the
	 * application has been created.
	 */
	private SharedPreferences preferences;
	
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";	//设备密钥
	
	/**
	 * Starts true and is set to false only by MyGeneralListener when the permission check reports
	 * the key error.
	 */
	public boolean m_bKeyRight = true;	// 授权Key正确，验证通过
	public BMapManager mBMapManager = null;
	//后台定位
	public LocationClient mLocationClient = null;
	/**
	 * Registered with the location client in initLocation and unregistered in onTerminate.
	 */
	public MyLocationListener myListener = new MyLocationListener();
	
	//当前选中的疾病
	public static String checkedDisease;
	//当前选中的症状
	public static ArrayList<HashMap<String, Object>> checkedSymptom = new ArrayList<HashMap<String,Object>>();
	
	/**已选择症状移除**/
	public static void removeSymptom(String name){
		// Removes only the first entry whose name matches, then stops; name must be non-null and
		// every entry needs a name value, because equals and toString are called on them.
		for(Iterator<HashMap<String, Object>> iterator = checkedSymptom.iterator(); iterator.hasNext(); ){
			if(name.equals(iterator.next().get("name").toString())){
				iterator.remove();
				break;
			}
		}
	}
	
	/**症状是否已选择**/
	public static boolean hasSymptom(String name){
		// Linear scan comparing each entry's name value with the given name; the same non-null
		// rules as removeSymptom apply.
		for(HashMap<String, Object> item : checkedSymptom){
			if(name.equals(item.get("name").toString())){
				return true;
			}
		}
		return false;
	}
	
	/**系统信息**/
	public static final String keys[] = new String[]{
								"ID",
								"CallName",
								"Extra",
								"BHList",
								"bing",
								"Sex",
								"Age",
								"Temperature",
								"BEMI",
								"SD",
								"weight",
								"height",
								"Terminal" };
	
	@Override
	public void onCreate() {
		super.onCreate();
		preferences = getSharedPreferences("config", MODE_PRIVATE);
		// Set before the engine and location setup because initEngineManager and the map listener
		// reach the application through getInstance.
		mInstance = this;
		initEngineManager(this);
		initLocation();
	}
	
	/**问答集**/
	public static HashMap<String, String> questionMapping = new HashMap<String, String>();
	/**压入栈**/
	public static ArrayList<Activity> actStack = new ArrayList<Activity>();
	/**启动类**/
	public static Activity launcher;
	/**当前人员信息**/
	public static Person person = new Person();
	
	/**数据更新入栈**/
	public static void pushStack(Activity act){
		// Duplicates are allowed; nothing checks whether the activity is already tracked.
		actStack.add(act);
	}
	
	/**移除最后一个到数组**/
	public static void removeStack(){
		if(actStack.size()>0){
			removeStack(actStack.size()-1);
		}
	}
	
	/**移除指定位置到数组**/
	public static void removeStack(int index){
		// Out-of-range indexes, including -1, are ignored rather than thrown.
		if(index > -1 && index < actStack.size()){
			actStack.remove(index);
		}
	}
	
	/**当前版本**/
	public static String getVersion(){
		return "Android1.10";
	}
	
	/**关闭缓存下所有ACTIVITY**/
	public static void closeActs(){
		if (actStack != null){
			final int size = actStack.size();
			for (int i = 0; i < size; i++) {
				Activity act = actStack.get(i);
				System.out.println("act" + i + "=" + act.toString());
				act.finish();
			}
			// Clearing after finishing drops the references to every finished activity.
			actStack.clear();
		}
	}
	
	/**天气温度和湿度**/
	public static String weatherTem = "20";
	public static String weatherHum = "0";
	
	/**关闭缓存下除当前和名称含actName以外的ACTIVITY，之后只保留当前**/
	public static void closeActs_other(String actName, Activity me){
		Log.e("tag", "closeActs_other");
		if (actStack != null){
			final int size = actStack.size();
			Log.e("tag", "actStack_size="+String.valueOf(size));
			for (int i = 0; i < size; i++) {
				Activity act = actStack.get(i);
				String toStr =act.toString(); 
				// Activities are told apart by their toString text, so one is spared when it is me
				// or when its text contains actName.
				if(!toStr.equals(me.toString()) && toStr.indexOf(actName)==-1 ){
					Log.e("tag", "name=="+toStr);
					Log.e("tag", "act=="+me.toString());
					System.out.println("act" + i + "=" + act.toString());
					act.finish();
				}
			}
			// The stack is emptied and only me is pushed back, so spared activities whose text
			// contains actName stay open but are no longer tracked.
			actStack.clear();
			pushStack(me);
		}
	}
	
	/**初次使用**/
	public boolean isFirst(){
		// Defaults to true when the flag has never been written, so a fresh install counts as
		// first use.
		return preferences.getBoolean("first", true);
	}
	
	/**标记已经使用过**/
	public void markUsed(){
		// Writes only while the flag is still true; commit saves synchronously.
		if(isFirst()){
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("first", false);
			editor.commit();
		}
	}
	
	private Drawable drawable;
	/**主界面背景**/
	public Drawable getMainDrawable(){
		if(drawable == null){
			// Math.random() lies in [0,1), so the cast gives 1 to 4; for example 0.6 gives 3.4,
			// then 3, selecting bg3. The chosen drawable is cached for the life of the
			// application.
			int index = (int) (Math.random() * 4 + 1);
			String bg = "bg" + index;
			int id = LCalabashApp.this.getResources().getIdentifier(bg, "drawable", getPackageName());
			drawable = getResources().getDrawable(id);
		}
		
		return drawable;
	}
	
	/**当前登陆用户**/
	public static AppItem appItem;
	@Override
	public void onTerminate() {
		Log.e("tag","onTerminate==onTerminate");
		// Both services are released and the manager reference is nulled.
		if (mBMapManager != null) {
			mBMapManager.destroy();
			mBMapManager = null;
		}

		if (mLocationClient != null) {
			Log.e("tag","mLocationClient.stop==mLocationClient.stop");
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(myListener); 
		}
		super.onTerminate();
	}
	
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
        
        // init reports failure by returning false, shown as a long toast; later network and
        // permission problems arrive through MyGeneralListener.
        if (!mBMapManager.init(strKey,new MyGeneralListener())) {
        	Toast.makeText(getInstance().getApplicationContext(), 
        			"BMapManager  初始化错\ufffd?", Toast.LENGTH_LONG).show();
        }
	} 
	
	/**
	 * Reports map engine network and permission states as long toasts built from the application
	 * context.
	 */
	public static class MyGeneralListener implements MKGeneralListener {
        
        @Override
        public void onGetNetworkState(int iError) {
            // 2：网络连接错误，3：网络数据错误
            if (iError == 2) {
                Toast.makeText(LCalabashApp.getInstance().getApplicationContext(), "您的网络出错啦！",
                    Toast.LENGTH_LONG).show();
            }
            else if (iError == 3) {
                Toast.makeText(LCalabashApp.getInstance().getApplicationContext(), "输入正确的检索条件！",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onGetPermissionState(int iError) {
        	// 300：授权Key错误
        	if(iError == 300){
        		Toast.makeText(LCalabashApp.getInstance().getApplicationContext(), 
        		"please input right Key",Toast.LENGTH_LONG).show();
        		// Records the rejected key so other code can check m_bKeyRight.
        		LCalabashApp.getInstance().m_bKeyRight = false;
        	}
        }
	}
	
	private static LCalabashApp mInstance = null;

	public static LCalabashApp getInstance() {
		return mInstance;
	}
	
	private void initLocation(){
		// The listener and options are set before start so the first fix reaches myListener.
		mLocationClient = new LocationClient( this );
		mLocationClient.registerLocationListener( myListener );
		setLocationOption(mLocationClient);
		mLocationClient.start();
	}
	
	//后台获取地理位置
	private ILocationBack mLocationBack;
	public void requestLocation(ILocationBack locationBack){
		// Only one callback is held, so a newer request replaces the earlier callback and each
		// later fix goes to the newest one.
		mLocationBack = locationBack;
		mLocationClient.requestLocation();
	}
	
	private void setLocationOption(LocationClient mLocClient){
		// Asks for GPS, bd09ll coordinates, full address details and up to ten points of interest,
		// with caching disabled.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(0);
		option.setPriority(1);
		option.setPoiNumber(10);
		option.setTimeOut(4);
		option.disableCache(true);
		mLocClient.setLocOption(option);
	}
	
	/**
	 * Calls the stored callback if one is set; without one, a fix is only logged.
	 */
	private class MyLocationListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("tag", "定位==="+location.getCity());
			if(mLocationBack != null){
				mLocationBack.receiveLocationBack(location);
			}
		}

		@Override
		public void onReceivePoi(BDLocation location) {}
	}
}
