/*
 * Shows the final result of a test run. onCreate makes sure the current person has a stored user
 * id, saves the "result" extra as a history row, and parses it into parallel group and child lists
 * that are shown fully expanded. The same two lists feed getResultStr, which builds plain text,
 * and create_jpg, which renders an image, when sharing. The home button goes through the tip
 * overlay: onClick sets canClose, and onAnimationViewRemoving then calls finish, which clears the
 * selection held in LCalabashApp. The favourite button marks the saved history row once, using
 * historyID from onCreate.
 */
package com.lannoza.act;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvero.hululi.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.lannoza.LCalabashApp;
import com.lannoza.base.AnimationBaseActivity;
import com.lannoza.base.History;
import com.lannoza.base.ResultAdapter;
import com.lannoza.utils.ParseHelper;
import com.lannoza.utils.SQLiteUtils;
import com.lannoza.utils.UserInfo;
import com.lannoza.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 该Act是显示最终测试结果的
 * 为了保证“退出”效果能够达到使用体验
 * 所有写了onTips, 将退出的逻辑放在onAnimationViewRemoving中
 */
public class ActSuggest extends AnimationBaseActivity implements View.OnClickListener {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";//APP_ID是自己申请的
	/**
	 * Raw result string from the launching intent; when it is null no history row is written.
	 */
	private String result;

	private IWXAPI api;

	private ExpandableListView expandableListView;
	private ArrayList<HashMap<String, String>> groups;
	private ArrayList<ArrayList<HashMap<String, String>>> children;

	private SQLiteUtils sqLiteUtils;
	/**
	 * canClose is set only by the home button, so that removing the tip overlay finishes the
	 * activity; favsuccess stops the same history row being added to favourites twice.
	 */
	private boolean canClose, favsuccess;
	/**
	 * Row id returned by insertHistory; it stays -1 when there was no result, and the favourite
	 * button then shows an error.
	 */
	private int historyID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("tag", "actsuggest-create");
		super.onCreate(savedInstanceState);

		LCalabashApp.closeActs_other("ActLauncher", this);

		result = getIntent().getStringExtra("result");

		sqLiteUtils = SQLiteUtils.getInstance(this);
		// A person with no name is stored under a default string resource, so searchUserisExist
		// and insertUser get that name instead of null.
		if (LCalabashApp.person.getName()==null) {
			LCalabashApp.person.setName(getString(R.string.person_wmmyh));
		}
		boolean isExist = sqLiteUtils.searchUserisExist(LCalabashApp.person.getName());
		int id = LCalabashApp.person.getId();
		// A known user takes the stored id of that name (the one in memory may be 0 after a
		// restart, or another person's). A new user takes the id returned by insertUser. The
		// history row is linked to that id.
		if (isExist) {
			// If several stored users share the name, the last one in the list wins.
			for (UserInfo stored : sqLiteUtils.searchUsers()) {
				if (LCalabashApp.person.getName().equals(stored.name)) {
					id = stored.id;
				}
			}
		}else{
			id = sqLiteUtils.insertUser(LCalabashApp.person);
		}
		LCalabashApp.person.setId(id);
		if (result!=null) {
			// Month and day are written without zero padding; hours, minutes and seconds are
			// padded to two digits.
			historyID = sqLiteUtils.insertHistory(new History(-1, id, new SimpleDateFormat("yyyy-M-d:HH:mm:ss").format(new Date()), false, result));
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.act_suggest, null);
		setContentView(view);
		((TextView)view.findViewById(R.id.action_bar_title)).setText(R.string.suggest_title);
		view.findViewById(R.id.action_bar_home).setOnClickListener(this);
		expandableListView=(ExpandableListView)view.findViewById(R.id.suggest_result);
		view.findViewById(R.id.suggest_fav).setOnClickListener(this);
		TextView suggest_title=(TextView)view.findViewById(R.id.suggust_title);

		groups=new ArrayList<HashMap<String,String>>();
		children=new ArrayList<ArrayList<HashMap<String,String>>>();
		// parseResult fills groups and children in step, so children.get(i) holds the lines under
		// groups.get(i); getResultStr and create_jpg rely on that pairing. Its return value is the
		// heading text and may be null or empty.
		String title=ParseHelper.parseResult(result,getResources().getStringArray(R.array.suggest_labels), getString(R.string.suggest_bz_title),groups,children);
		expandableListView.setAdapter(new ResultAdapter(this, groups, R.layout.item_expandlistview_group, 
				new String[]{"name"}, new int[]{R.id.text1}, children, R.layout.item_expandlistview_child, 
				new String[]{"name"}, new int[]{android.R.id.text1}));
		// Every group is expanded so all child lines show without tapping.
		int len=groups.size();
		for (int i = 0; i < len; i++) {
			expandableListView.expandGroup(i);
		}

		// With no heading from parseResult, the layout's own title text is kept.
		if(title!=null && !title.equals("")){
			suggest_title.setText(getString(R.string.suggest_bz, title));
		}

		Button button_share = (Button)view.findViewById(R.id.button_share);
		button_share.setOnClickListener(this);

		// The client has to be created and registered here before ShareWX can call sendReq on it.
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
	}

	@Override
	protected void onTips(TextView tipText, ImageView imageView) {
		tipText.setText(R.string.msg_suggest_tips);
		imageView.setImageResource(R.drawable.adr0);
	}

	@Override
	public void finish() {
		Log.e("tag", "actsuggest-finish");
		super.finish();
		LCalabashApp.checkedDisease = null;
		LCalabashApp.checkedSymptom.clear();
	};

	@Override
	protected void onAnimationViewRemoving() {
		if (canClose) {
			finish();
		}
	}

	/**
	 * Gives each request a distinct id: the type prefix followed by the current time in
	 * milliseconds, or only the time when type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Sends a web-page message, with the app icon as its thumbnail, to a single chat
	 * (WXSceneSession) through the client registered in onCreate.
	 */
	private void ShareWX(){
		Log.e("sharewx", "sharewx");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.baidu.com";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
		msg.description = "WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Builds one targeted ACTION_SEND intent for each app that accepts plain-text sharing and
	 * offers them all in a single chooser.
	 */
	private void setShare(){
		Intent share_Intent = new Intent(Intent.ACTION_SEND);
		share_Intent.setType("text/plain");
		share_Intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_share_title_tips));
		share_Intent.putExtra(Intent.EXTRA_TEXT, getResultStr());

		// gets the list of intents that can be loaded.
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share_Intent, 0);

		if (!resInfo.isEmpty()) {
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			ActivityInfo info ;
			// The image is rendered once, before the loop, and the same file path goes to every
			// app that gets an attachment.
			String path=create_jpg();
			
			Iterator<ResolveInfo> iterator = resInfo.iterator();

			while (iterator.hasNext()) {
				ResolveInfo ri = iterator.next();
				Intent targeted = new Intent(Intent.ACTION_SEND);
				targeted.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_share_title_tips));
				info = ri.activityInfo;
				if (info.packageName.contains("weibo")) {
					targeted.setType("image/*");
					targeted.putExtra(Intent.EXTRA_TEXT, "葫芦李分享");
					targeted.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
				}else if (info.packageName.contains("WBlog")) {
					targeted.setType("text/plain");
					targeted.putExtra(Intent.EXTRA_TEXT, "葫芦李分享");
					targeted.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
				}else{
					targeted.setType("text/plain");
					targeted.putExtra(Intent.EXTRA_TEXT, getResultStr());
				}
				targeted.setPackage(info.packageName);
				targetedShareIntents.add(targeted);
				
			}
			
			// resInfo is not empty, so this list holds at least one intent. The first becomes the
			// chooser's main target, and the rest are passed as EXTRA_INITIAL_INTENTS.
			Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getString(R.string.app_name_simple));
			if (chooserIntent == null) {
				return;
			}
			// Add flags
			chooserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);

			// Convert Intent to array of Parcelable objects
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					targetedShareIntents.toArray(new Parcelable[] {}));

			// Start sharing dialog
			startActivity(chooserIntent);
		}

	}

	/**
	 * Renders the groups and children onto a 480x720 white bitmap, saves it as a JPEG under a
	 * millisecond-stamped name and returns the file path.
	 */
	private String create_jpg(){
		String time=String.valueOf(System.currentTimeMillis()+10);
		final String path_="/sdcard/hululi/jpg_temp/";
		final String path=path_+"hululi_"+time+".jpg";
		File file=new File(path_);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			Bitmap bitmap=Bitmap.createBitmap(480, 720, Config.ARGB_8888);
			Canvas canvas=new Canvas(bitmap);
			Paint paint=new Paint();
			canvas.drawColor(Color.WHITE);
			int len=groups.size();
			// Each group name is drawn at y. Its first child line starts 20 pixels lower, every
			// drawn line adds another 20, and 40 more separate one group from the next.
			int x=10,y=20,y_s=40;
			for (int i = 0; i < len; i++) {//绘制疾病名称和描述
				canvas.drawText(groups.get(i).get("name"), x, y, paint);
				ArrayList<HashMap<String, String>> local_info=children.get(i);
				for (int j = 0,len_=local_info.size(); j < len_; j++) {//绘制疾病相关属性
					y+=20;
					String child_str=local_info.get(j).get("name");
					// Child lines longer than 30 characters are cut into 30-character pieces. A
					// 65-character line gives c_l = 2 and pieces 0-30, 30-60 and 60-65. A
					// 60-character line gives an empty last piece, which the check below skips.
					if (child_str.length()>30) {
						int c_l=child_str.length()/30;
						for (int k = 0; k <= c_l; k++) {
							String child_str_temp="";
							if (c_l-k>0) {
								child_str_temp=child_str.substring(k*30, k*30+30);
							}else{
								child_str_temp=child_str.substring(k*30);
							}
							if (!"".equals(child_str_temp)) {
								canvas.drawText(child_str_temp, x, y, paint);
								y+=20;
							}
						}
					}else{
						canvas.drawText(child_str, x, y, paint);
						y+=20;
					}

				}
				y+=y_s;
			}
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();

			System.out.println(path);
			FileOutputStream out = new FileOutputStream(new File(path));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	/**
	 * Writes each group name followed by ":" and its child lines, each ending in CRLF; a group "A"
	 * with children "x" and "y" gives "A:\r\nx\r\ny\r\n".
	 */
	private String getResultStr(){
		StringBuilder stringBuilder=new StringBuilder();
		int len=groups.size();
		for (int i = 0; i < len; i++) {
			stringBuilder.append(groups.get(i).get("name")+":\r\n");
			ArrayList<HashMap<String, String>> local_info=children.get(i);
			for (int j = 0,len_=local_info.size(); j < len_; j++) {
				stringBuilder.append(local_info.get(j).get("name")+"\r\n");
			}
		}
		return stringBuilder.toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving goes through the tip overlay: setting canClose first makes
		// onAnimationViewRemoving finish the activity once the overlay is removed.
		case R.id.action_bar_home:
			canClose=true;
			setTips(R.string.msg_suggest_home_tips, R.drawable.adr2);
			addAnimationView();
			break;
		case R.id.suggest_fav:

			// A row is added to favourites at most once per screen; with no stored history row
			// (historyID -1), an error toast is shown instead.
			if (favsuccess) {
				Toast.makeText(this, R.string.msg_fav_repeat, Toast.LENGTH_SHORT).show();
			} else {
				if (historyID!=-1) {
					sqLiteUtils.addFav(historyID);
					favsuccess=true;
					Toast.makeText(this, R.string.msg_fav_success, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, R.string.msg_fav_error, Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.button_share:
			Intent intent=new Intent(this, ActShare.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
