/*
 * Shows a past test result again. onCreate reads a serialized History and a title from the intent,
 * then parses the history's stored info into parallel group and child lists. The lists are shown
 * fully expanded, with a heading when parseResult returns one. Unlike ActSuggest, it writes
 * nothing to the database and handles no favourite button, and back finishes at once instead of
 * going through the tip overlay. The share helpers use the same lists: getResultStr builds text,
 * create_jpg renders an image, and setShare combines them in a chooser.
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

import com.galvero.hululi.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.lannoza.base.AnimationBaseActivity;
import com.lannoza.base.History;
import com.lannoza.base.ResultAdapter;
import com.lannoza.utils.ParseHelper;
import com.lannoza.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ActSuggestHistory extends AnimationBaseActivity implements View.OnClickListener {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";//APP_ID是自己申请的
	/**
	 * Entry passed by the caller as the "history" extra; its info string is what gets parsed.
	 */
	private History history;

	private IWXAPI api;

	private ExpandableListView expandableListView;
	/**
	 * Filled in step by parseResult in onCreate, so children.get(i) lists the lines under
	 * groups.get(i).
	 */
	ArrayList<HashMap<String, String>> groups = new ArrayList<HashMap<String,String>>();
	ArrayList<ArrayList<HashMap<String, String>>> children = new ArrayList<ArrayList<HashMap<String,String>>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.act_suggest_history, null);
		setContentView(view);

		// The "history" extra is a precondition: its info is parsed on the next line.
		history=(History) getIntent().getSerializableExtra("history");

		String title=ParseHelper.parseResult(history.getInfo(),getResources().getStringArray(R.array.suggest_labels), getString(R.string.suggest_bz_title),groups,children);
		((TextView)view.findViewById(R.id.action_bar_title)).setText(getIntent().getStringExtra("title"));
		Button back = (Button) view.findViewById(R.id.action_bar_home);
		// The home button gets the back drawable, and onClick finishes directly when it is
		// pressed.
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);

		expandableListView=(ExpandableListView)view.findViewById(R.id.suggest_result);
		expandableListView.setAdapter(new ResultAdapter(this, groups, R.layout.item_expandlistview_group, 
				new String[]{"name"}, new int[]{R.id.text1}, children, R.layout.item_expandlistview_child, 
				new String[]{"name"}, new int[]{android.R.id.text1}));
		// All groups are expanded so every saved line shows at once.
		int len=groups.size();
		for (int i = 0; i < len; i++) {
			expandableListView.expandGroup(i);
		}
		
		Button button_share = (Button)view.findViewById(R.id.button_share);
		button_share.setOnClickListener(this);

		// The heading replaces the layout text only when parseResult returned a non-empty title.
		if(!title.equals("")){
			((TextView)view.findViewById(R.id.suggust_title)).setText(getString(R.string.suggest_bz, title));
		}

		// Registers the share client that ShareWX sends through.
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);

	}

	@Override
	protected void onTips(TextView tipText, ImageView imageView) {
		tipText.setText(R.string.msg_suggest_tips);
		imageView.setImageResource(R.drawable.adr0);
	}

	/**
	 * Request id: the type followed by the current milliseconds, or just the milliseconds when
	 * type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Builds a web-page message with the app icon as its thumbnail and sends it to a single chat.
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
	 * Makes one targeted ACTION_SEND intent for each app that accepts plain text; the image is
	 * rendered once and shared by every app that gets an attachment.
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

			// The list is non-empty because resInfo was. Its first intent leads the chooser, and
			// the rest become EXTRA_INITIAL_INTENTS.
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
	 * Draws the groups and their lines on a white 480x720 bitmap and writes it as a JPEG. Long
	 * lines wrap every 30 characters, so a 45-character line becomes pieces 0-30 and 30-45.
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
			int x=10,y=20,y_s=40;
			for (int i = 0; i < len; i++) {//绘制疾病名称和描述
				canvas.drawText(groups.get(i).get("name"), x, y, paint);
				ArrayList<HashMap<String, String>> local_info=children.get(i);
				for (int j = 0,len_=local_info.size(); j < len_; j++) {//绘制疾病相关属性
					y+=20;
					String child_str=local_info.get(j).get("name");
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
	 * Plain-text form of the result: each group name plus ":" and CRLF, then each of its child
	 * lines ending in CRLF.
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
			case R.id.action_bar_home:
				// Back leaves at once; unlike ActSuggest.finish, nothing held in LCalabashApp is
				// cleared here.
				finish();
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
