/*
 * Lets the user pick an avatar for the person being created, from built-in head drawables, a
 * camera snapshot or a gallery image. Each source ends by setting the chosen image as the
 * background of the showIcon button, which serves as the preview. The next button copies that
 * background bitmap into LCalabashApp.person and opens ActCommon. The dialog's two choices start
 * the camera or the gallery, and onActivityResult handles the results.
 */
package com.lannoza.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.lannoza.LCalabashApp;
import com.lannoza.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加自定义图标
 */
public class ActAddicon extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private Button showIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.act_addicon, null);
		setContentView(view);
		
		TextView title = (TextView) view.findViewById(R.id.action_bar_title);
		title.setText(R.string.symptom_addname_tjtx);
		Button back = (Button) view.findViewById(R.id.action_bar_back);
		View next = view.findViewById(R.id.action_bar_next);
		
		next.setOnClickListener(this);
		back.setBackgroundResource(R.drawable.back);
		back.setOnClickListener(this);
		
		// Looked up on the activity rather than the inflated view; both find it because the view
		// is already the content view.
		showIcon = (Button) findViewById(R.id.show_icon);
		
		GridView gridView = (GridView) view.findViewById(R.id.addicon_icons);
		SimpleAdapter adapter = new SimpleAdapter(this, initData(), 
				R.layout.item_icon, new String[]{"id"}, new int[]{R.id.item_icon});
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		showIcon.setOnClickListener(this);
	}
	
	/**系统默认图标**/
	private ArrayList<HashMap<String, Integer>> initData(){
		// Seven built-in icons, named head0 through head6.
		int count = 7;
		int id ;
		String iconName;
		ArrayList<HashMap<String, Integer>> lists = new ArrayList<HashMap<String,Integer>>();
		for (int i = 0; i < count; i++) {
			iconName = "head"+i;
			// getIdentifier returns 0 when no drawable of that name exists, and that 0 is still
			// added to the list.
			id = this.getResources().getIdentifier(iconName, "drawable", getPackageName());
			HashMap<String, Integer> map = new HashMap<String, Integer>();
			map.put("id", id);
			lists.add(map);
		}
		
		return lists;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.action_bar_next:
			// The preview's background is the source chosen last; if nothing was chosen, it is the
			// background the layout gives the button.
			Drawable drawable = showIcon.getBackground();
			if(drawable != null){
				// mutate keeps later changes from reaching other users of the same drawable, and
				// getCurrent unwraps container drawables; the cast then needs a bitmap-backed
				// drawable.
				drawable = drawable.mutate().getCurrent();
				LCalabashApp.person.setIcon(((BitmapDrawable)drawable).getBitmap());
			}
			// ActCommon opens whether or not an icon was stored.
			Intent intent = new Intent(this, ActCommon.class);
			startActivity(intent);
			break;
			
		case R.id.show_icon:
			Log.e("tag", "dianji...");
			showDialog();
			break;
		}
	}
	
	
	private void showDialog(){
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(R.string.icon_select);
		mBuilder.setIcon(android.R.drawable.ic_dialog_info);
		mBuilder.setNegativeButton(R.string.icon_select_cancle,new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	              dialog.dismiss();
	        }  
		});
		
		// Item 0 starts the camera with request code 1 and item 1 starts the gallery picker with
		// request code 2; onActivityResult branches on these codes.
		mBuilder.setSingleChoiceItems(new String[]{getString(R.string.icon_select_one),
													getString(R.string.icon_select_two)}, 0
				, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					startActivityForResult(intent, 1); 
					break;
					
				case 1:
					Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);   
				    startActivityForResult(i , 2); 
					break;
				}
			}
		});
		
		mBuilder.create().show();
	}
	
	private Bitmap icon;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bm = null;
		// Cancelled or failed results leave the preview unchanged.
		switch (resultCode) {
			case RESULT_OK:
				if(requestCode == 1){
					// 判断SD卡是否可用
					String storageState = Environment.getExternalStorageState();
					if (storageState.equals(Environment.MEDIA_MOUNTED)) {
						// With no output location given, the camera returns a small thumbnail
						// bitmap in the data extra.
						icon = (Bitmap)data.getExtras().get("data");
						showIcon.setBackgroundDrawable(new BitmapDrawable(icon));
						showIcon.setText("");
					} else {
						Log.v("TestFile"
								,"SD card is not avaiable/writeable right now.");
					}
				}else if(requestCode == 2){
					Uri uri = data.getData(); 
	                // The picked image is resolved to a file path through the media store's DATA
	                // column of the first row.
	                Cursor cursor = getContentResolver().query(uri, null, null, null,null);
	                cursor.moveToFirst(); 
	                // Reads the file path column of the first row.
	                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));  
	                cursor.close();
					
	            	BitmapFactory.Options opts=new BitmapFactory.Options();//获取缩略图显示到屏幕上
		            opts.inJustDecodeBounds=false;
		            // Subsampling decodes a much smaller bitmap than the source file, which keeps
		            // memory low for the preview.
		            opts.inSampleSize=10;
		            bm = BitmapFactory.decodeFile(path,opts);
					
		            
		            showIcon.setBackgroundDrawable(new BitmapDrawable(bm));
		            icon = bm;
		            showIcon.setText("");
				}
				
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos,
			long itemId) {
		// Rows come from initData, so each item is a map whose id is a drawable resource id.
		HashMap<String, Integer> map = (HashMap<String, Integer>) parent.getAdapter().getItem(pos);
		int id = map.get("id");
		showIcon.setBackgroundResource(id);
		showIcon.setText("");
	}

	
}
