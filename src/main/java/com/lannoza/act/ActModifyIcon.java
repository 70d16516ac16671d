/*
 * Lets the user choose an avatar image from seven bundled drawables, the camera or the gallery.
 * Each source ends by decoding a Bitmap into icon and showing it as the show_icon button's
 * background with its text cleared, so the latest choice wins. The home button returns RESULT_OK
 * with icon as the "icon" extra, or with no extra if nothing was chosen.
 */
package com.lannoza.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class ActModifyIcon extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private Bitmap icon;

	private Button showIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.act_modify_icon, null);

		setContentView(contentView);

		((TextView) contentView.findViewById(R.id.action_bar_title))
				.setText(R.string.symptom_addname_tjtx);

		Button home = (Button) contentView.findViewById(R.id.action_bar_home);
		home.setBackgroundResource(R.drawable.back);
		home.setOnClickListener(this);

		showIcon = (Button) findViewById(R.id.show_icon);

		// 准备要添加的数据条目
		ArrayList<HashMap<String, Integer>> items = initData();

		GridView gridView = (GridView) contentView.findViewById(R.id.addicon_icons);
		SimpleAdapter sAdapter = new SimpleAdapter(this, items,
				R.layout.item_icon, new String[] { "id" },
				new int[] { R.id.item_icon });
		gridView.setAdapter(sAdapter);
		gridView.setOnItemClickListener(this);
		showIcon.setOnClickListener(this);
	}

	/**
	 * Builds one map per drawable named head0_n to head6_n, keyed "id" for the grid's
	 * SimpleAdapter; getIdentifier gives 0 for any missing name.
	 */
	private ArrayList<HashMap<String, Integer>> initData() {
		ArrayList<HashMap<String, Integer>> items = new ArrayList<HashMap<String, Integer>>();
		for (int i = 0; i < 7; i++) {
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put(
					"id",
					this.getResources().getIdentifier(
							"head" + i + "_n", "drawable",
							this.getPackageName()));
			items.add(map);
		}

		return items;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_icon:
			showDialog();
			break;
		case R.id.action_bar_home:
			Intent prepareIcon = new Intent();
			// The Bitmap is put in the result Intent itself, not saved to a file.
			if (icon != null) {
				prepareIcon.putExtra("icon", icon);
			}
			setResult(RESULT_OK, prepareIcon);
			finish();
			break;

		default:
			break;
		}

	}

	private void showDialog(){
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);		
		mBuilder.setTitle(R.string.icon_select);
		mBuilder.setIcon(android.R.drawable.ic_dialog_info);
		mBuilder.setNegativeButton(R.string.icon_select_cancle, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	
		// Item 0 starts selected; picking an item dismisses the dialog and starts the camera
		// (request 1) or the gallery picker (request 2), whose results arrive in onActivityResult.
		mBuilder.setSingleChoiceItems(new String[] {getString(R.string.icon_select_one),getString(R.string.icon_select_two) }, 0,
				new DialogInterface.OnClickListener() {
 
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent;
						switch (which) {
						case 0:
							intent= new Intent("android.media.action.IMAGE_CAPTURE");  
							ActModifyIcon.this.startActivityForResult(intent, 1);   
							
							break;
						case 1:
							Intent i = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(i, 2);
																			
							break;
 
						default:
							break;
						}
						
					}
				});
		mBuilder.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, so a cancelled camera or picker leaves icon and the button
		// unchanged; requestCode then picks the source.
		switch (resultCode) {

		case RESULT_OK:
			if (requestCode == 1) { // 照相获取图片  
				 // The camera's "data" extra is a small thumbnail Bitmap, used only when external
				 // storage reports mounted; otherwise the only effect is a log line.
				 if (Environment.getExternalStorageState().equals(  
		                    Environment.MEDIA_MOUNTED)) {  
		                icon = (Bitmap) data.getExtras().get("data");
		                showIcon.setBackgroundDrawable(new BitmapDrawable(icon));  
		                showIcon.setText("");   
		            } else {  
		                Log.v("TestFile", "SD card is not avaiable/writeable right now.");  
		            }  
			}else if (requestCode == 2) { // 从相册中获取图片  
				Uri originalUri = data.getData(); // 获得图片的uri  
				
				// The picked URI is queried for its DATA column to get a file path, read from the
				// first row.
				Cursor cursor = this.getContentResolver().query(originalUri, null, null, null, null);
				cursor.moveToFirst();
				
				// 最后根据索引值获取图片路径  
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();
				
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds =false;
				
				// inSampleSize 10 decodes at roughly a tenth of each dimension, so a 3000 by 2000
				// photo comes out a few hundred pixels across, keeping memory low.
				options.inSampleSize =10;
				
				icon = BitmapFactory.decodeFile(path, options);
				
				showIcon.setBackgroundDrawable(new BitmapDrawable(icon));
				showIcon.setText("");
			}  
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each grid item is a map from initData, so "id" is the drawable resource decoded into
		// icon.
		HashMap<String, Integer> item = (HashMap<String, Integer>) parent
				.getAdapter().getItem(position);
		Log.e("tag", "item.get=="+String.valueOf(item.get("id")));
		icon = BitmapFactory.decodeResource(getResources(), item.get("id"));
		Log.e("tag", "icon=="+icon);
		showIcon.setBackgroundDrawable(new BitmapDrawable(icon));
		showIcon.setText("");
	}
}
