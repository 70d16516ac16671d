/*
 * Lets the user pick symptoms by body region and keeps the picks in the shared
 * LCalabashApp.checkedSymptom list. A region button calls showAllPart, which loads names from
 * SQLiteUtils.getSymptom into the multi-choice symtomList, and the search box fills searchResult
 * from SQLiteUtils.search. Each row tap in MyArrayAdapter adds or removes a name in
 * checkedSymptom, and the lists, the dialog 0 grid and the cancel handler take their checks from
 * that list. okType records which screen the select_ok button returns to, and dialog 1 offers a
 * jump to ActDisease.
 */
package com.lannoza.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.base.AnimationBaseActivity;
import com.lannoza.base.AnimationsContainer;
import com.lannoza.utils.SQLiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActMale extends AnimationBaseActivity implements View.OnClickListener {

	private TextView title;

	private View actionBar;
	private Button back;
	private Button cancel;

	private Handler handler;

	// part1: animation druing onclick Male body
	private ImageView head;
	/**
	 * The five head sub-region buttons inside childContent2; hideHead and showHead always switch
	 * all five together.
	 */
	private Button part21, part22, part23, part24, part25;

	// part2: select bar druing onclick part Button
	private FrameLayout selectBar, partSelected;
	private TextView selectTitle;
	private Button symptomSelect;
	private ListView symtomList;
	private ListView searchResult;
	private EditText content;
	private View childContent1, childContent2;
	private SelectAdapter gridAdapter;
	private Resources mResources;
	/**
	 * True while dialog 0 is open from symptom_select; select_close and back press clear it, and
	 * onResume dismisses dialog 0 while it is set.
	 */
	private boolean hasDlg;

	// control
	// 0: childContent1 visible 1: childContent2 visible ,selectedBar visible
	// 2: back to childContent2
	private int okType;

	private SQLiteUtils sqLiteUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.act_male, null);

		setContentView(contentView);

		mResources = getResources();

		childContent2 = contentView.findViewById(R.id.child_content_2);
		childContent1 = contentView.findViewById(R.id.child_content_1);

		sqLiteUtils = SQLiteUtils.getInstance(this);
		head = (ImageView) childContent2.findViewById(R.id.animation_head);

		part21 = (Button) childContent2.findViewById(R.id.part_2_1);
		part22 = (Button) childContent2.findViewById(R.id.part_2_2);
		part23 = (Button) childContent2.findViewById(R.id.part_2_3);
		part24 = (Button) childContent2.findViewById(R.id.part_2_4);
		part25 = (Button) childContent2.findViewById(R.id.part_2_5);
		part21.setOnClickListener(this);
		part22.setOnClickListener(this);
		part23.setOnClickListener(this);
		part24.setOnClickListener(this);
		part25.setOnClickListener(this);

		childContent1.findViewById(R.id.part_3_1).setOnClickListener(this);
		childContent1.findViewById(R.id.part_3_2).setOnClickListener(this);
		childContent1.findViewById(R.id.part_3_3).setOnClickListener(this);
		childContent1.findViewById(R.id.part_3_4).setOnClickListener(this);
		childContent1.findViewById(R.id.part_3_5).setOnClickListener(this);

		selectBar = (FrameLayout) contentView.findViewById(R.id.select_bar);
		partSelected = (FrameLayout) contentView
				.findViewById(R.id.part_selected);
		selectTitle = (TextView) selectBar.findViewById(R.id.select_title);
		symptomSelect = (Button) partSelected
				.findViewById(R.id.symptom_select);
		symtomList = (ListView) partSelected.findViewById(R.id.symptom_list);

		searchResult = (ListView) contentView
				.findViewById(R.id.part_search_result);
		symptomSelect.setOnClickListener(this);

		contentView.findViewById(R.id.select_ok).setOnClickListener(this);

		// ACTION Bar
		actionBar = contentView.findViewById(R.id.action_bar);

		title = (TextView) actionBar.findViewById(R.id.action_bar_title);
		title.setText(R.string.part_select);

		View right = actionBar.findViewById(R.id.action_bar_next);
		right.setBackgroundResource(R.drawable.checkmark);
		right.setOnClickListener(this);

		back = (Button) actionBar.findViewById(R.id.action_bar_back);
		back.setOnClickListener(this);

		cancel = (Button) contentView.findViewById(R.id.search_cancel);

		content = (EditText) contentView.findViewById(R.id.search_content);

		contentView.findViewById(R.id.part_andrology).setOnClickListener(this);
		contentView.findViewById(R.id.part_head).setOnClickListener(this);
		contentView.findViewById(R.id.part_arms_legs).setOnClickListener(this);
		contentView.findViewById(R.id.part_body).setOnClickListener(this);
		cancel.setOnClickListener(this);
		content.setOnClickListener(this);

		content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Any editor action, whatever its actionId, shows searchResult and rebuilds it
				// from the current text.
				searchResult.setVisibility(View.VISIBLE);
				String[] datas=sqLiteUtils.search(content.getText().toString(), true);
				// collect the results that are already checked
				List<Integer> indexs=new ArrayList<Integer>();
				// For each result the inner loop stops at the first checked entry with the same
				// name, so each index is added at most once; e.g. results [a,b,c] with b checked
				// give indexs [1].
				for (int i = 0; i < datas.length; i++) {
					for (HashMap<String, Object> map : LCalabashApp.checkedSymptom) {
						if(map.get("name").equals(datas[i])){
							indexs.add(i);
							break;
						}
					}
				}
				// The adapter is set before the checks because a new adapter leaves the list with
				// no checked rows; flag false makes row taps update searchResult rather than
				// symtomList.
				searchResult
						.setAdapter(new MyArrayAdapter<String>(ActMale.this,
								R.layout.simple_list_item_checked,datas,false));
				for (Integer integer : indexs) {
					searchResult.setItemChecked(integer, true);
				}
				return true;
			}
		});

		content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (cancel.getVisibility() != View.VISIBLE) {
						cancel.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		handler = new Handler();
	}

	@Override
	protected void onTips(TextView msg, ImageView icon) {
		msg.setText(R.string.msg_other_tips);
		icon.setImageResource(R.drawable.adr1);
	}


	@Override
	protected void onResume() {
		super.onResume();

		if (hasDlg) {
			dismissDialog(0);
		}

	}

	@Override
	public void finish() {
		super.finish();

		// removeDialog drops the managed dialog 0, and with it the grid built in onCreateDialog,
		// as the activity ends.
		removeDialog(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.search_content:
			if (cancel.getVisibility() != View.VISIBLE) {
				cancel.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.search_cancel:
			searchResult.setVisibility(View.INVISIBLE);
			ListAdapter adapter = symtomList.getAdapter();
			// The checks are set from the shared list, which the search view may have changed. The
			// cast holds because symtomList only ever gets a MyArrayAdapter.
			if (adapter != null) {
				for (int i = 0; i < adapter.getCount(); i++)
					symtomList.setItemChecked(i, LCalabashApp.hasSymptom(adapter.getItem(i).toString()));
				((ArrayAdapter) adapter).notifyDataSetChanged();
			}

			cancel.setVisibility(View.GONE);
			break;

		case R.id.symptom_select:
			// showDialog(0) calls onCreateDialog on first use, so gridAdapter is already set when
			// notifyDataSetChanged refreshes the grid.
			showDialog(0);
			hasDlg = true;

			gridAdapter.notifyDataSetChanged();
			break;

		case R.id.select_ok:
			dispatchOKType(v);
			break;

		case R.id.action_bar_back:
			finish();
			break;

		case R.id.action_bar_next:
			showDialog(1);
			break;

		case R.id.item_close:
			((ViewGroup) v.getParent()).setVisibility(View.INVISIBLE);
			break;

		case R.id.select_close:
			dismissDialog(0);
			hasDlg = false;
			break;

		case R.id.part_head:
			// okType 2 makes the next select_ok leave the head view through case 2 of
			// dispatchOKType and go back to the main screen.
			okType=2;
			hideHead();
			childContent2.setVisibility(View.VISIBLE);
			showTitle(R.string.part_title_head);
			showHead();
			break;

		// Region buttons go through showAllPart, which resets okType to 0 so select_ok returns
		// straight to the main screen; part_body uses a different title string from the name it
		// queries.
		case R.id.part_andrology:
			showAllPart(R.string.part_andrology,
					getString(R.string.part_andrology));
			break;
		case R.id.part_arms_legs:
			showAllPart(R.string.part_arms_legs,
					getString(R.string.part_arms_legs));
			break;
		case R.id.part_body:
			showAllPart(R.string.part_title_other, getString(R.string.part_body));
			break;

		case R.id.part_3_4:
			showAllPart(R.string.part_ys, getString(R.string.part_ys));
			break;

		case R.id.part_3_5:
			showAllPart(R.string.part_dxb, getString(R.string.part_dxb));

			break;
		case R.id.part_3_1:
			showAllPart(R.string.part_jybl, getString(R.string.part_jybl));

			break;
		case R.id.part_3_2:
			showAllPart(R.string.part_xb, getString(R.string.part_xb));

			break;
		case R.id.part_3_3:
			showAllPart(R.string.part_fb, getString(R.string.part_fb));

			break;

		// Head sub-region buttons use displayPart1 with type 1, so select_ok first returns to the
		// head view instead of the main screen.
		case R.id.part_2_1:
			displayPart1(R.string.part_tmb, 1,
					getString(R.string.part_tmb));
			break;

		case R.id.part_2_2:
			displayPart1(R.string.part_wg, 1,getString(R.string.part_wg));
			break;

		case R.id.part_2_3:
			displayPart1(R.string.part_kcjtf, 1,getString(R.string.part_kcjtf));
			break;

		case R.id.part_2_4:
			displayPart1(R.string.part_jssj, 1,getString(R.string.part_jssj));
			break;

		case R.id.part_2_5:
			displayPart1(R.string.part_s, 1,getString(R.string.part_s));
			break;

		// bt1 and bt2 belong to dialog 1; bt1 closes it and opens ActDisease, bt2 only closes it.
		case R.id.bt1:
			dismissDialog(1);
			Intent intent = new Intent(this, ActDisease.class);
			startActivity(intent);
			break;
		case R.id.bt2:
			dismissDialog(1);

			break;

		default:
			break;
		}
	}

	// part1
	private AnimationsContainer.FramesSequenceAnimation setAnimation(
			boolean des) {
		// Builds 24 frame IDs from drawables named malehead0 to malehead23 and hands them with
		// head to AnimationsContainer; when des is true the order runs backwards, so res[0] is
		// malehead23 and res[23] is malehead0. getIdentifier yields 0 for a name with no drawable.
		int[] res = new int[24];
		String name = "malehead";
		String packageName = getPackageName();

		int resID;

		if (des) {
			for (int i = 0; i < 24; i++) {
				resID = mResources.getIdentifier(name + (23 - i), "drawable",
						packageName);
				res[i] = resID;
			}
		} else {
			for (int i = 0; i < 24; i++) {
				resID = mResources.getIdentifier(name + i, "drawable",
						packageName);
				res[i] = resID;
			}
		}
		return AnimationsContainer.getInstance().createAnim(head, res);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hasDlg = false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// showDialog calls this only the first time each id is shown, until removeDialog, so
		// listeners and gridAdapter are wired here once; later showings go through
		// onPrepareDialog.
		Dialog dialog = new Dialog(this,
				R.style.DialogTheme_ActivityDialog);
		switch (id) {

		case 0:

			dialog.setContentView(R.layout.act_selected);

			GridView gridView_zz = (GridView) dialog
					.findViewById(R.id.select_zz);

			dialog.findViewById(R.id.item_close).setOnClickListener(this);
			dialog.findViewById(R.id.select_close).setOnClickListener(this);

			// The grid binds each checkedSymptom map's name value to item_content; the adapter is
			// kept in a field so click handlers and onPrepareDialog can refresh it.
			gridAdapter = new SelectAdapter(this,
					LCalabashApp.checkedSymptom,
					R.layout.item_select, new String[] { "name" },
					new int[] { R.id.item_content });
			gridView_zz.setAdapter(gridAdapter);

			break;
		case 1:
			dialog.setContentView(R.layout.dlg_tips);

			dialog.findViewById(R.id.bt1).setOnClickListener(this);
			dialog.findViewById(R.id.bt2).setOnClickListener(this);
			break;

		default:
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {

		case 0:
			// Runs on every showing of dialog 0, so the grid and the disease row reflect picks
			// made since the last showing; a null checkedDisease hides the row.
			gridAdapter.notifyDataSetChanged();
			
			View group=dialog.findViewById(R.id.item_content_group);
			if(LCalabashApp.checkedDisease==null){
				group.setVisibility(View.GONE);
			}else{
				group.setVisibility(View.VISIBLE);
				((TextView) group.findViewById(R.id.item_content)).setText(LCalabashApp.checkedDisease);
			}
			
			
			break;
			
		default:
			break;
		}
	}

	/**
	 * Grid adapter for dialog 0 whose per-item close button removes one picked symptom from the
	 * shared list and from symtomList's checks.
	 */
	final class SelectAdapter extends SimpleAdapter {

		public SelectAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final View view = super.getView(position, convertView, parent);

			// The listener is reattached on every getView because rows are recycled, and it reads
			// the item text at click time so it acts on whatever name the row now shows.
			view.findViewById(R.id.item_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
							TextView target =(TextView) view.findViewById(R.id.item_content);
							String content=target.getText().toString();
							// Only the first symtomList row with the same name is unchecked; if
							// symtomList has no adapter yet, only the shared list is changed.
							ListAdapter adapter = symtomList.getAdapter();
							if (adapter != null) {
								int count = adapter.getCount();
								for (int i = 0; i < count; i++) {
									if (adapter.getItem(i).toString()
											.equals(content)) {
										symtomList.setItemChecked(i, false);
										break;}
								}
							}
							
							LCalabashApp.removeSymptom(content);
							
							notifyDataSetChanged();
							
						}
					});
			return view;
		}
	}

	/**
	 * Row adapter for the two checkable lists: flag true ties its rows to symtomList, false to
	 * searchResult. Each tap toggles the row and mirrors the change into
	 * LCalabashApp.checkedSymptom.
	 */
	private class MyArrayAdapter<T> extends ArrayAdapter<T> implements
			View.OnClickListener {
		private boolean flag;

		public MyArrayAdapter(Context context, int textViewResourceId,
				T[] objects, boolean flag) {
			super(context, textViewResourceId, objects);
			this.flag = flag;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);

			View text = view.findViewById(android.R.id.text1);
			// onClick reads this tag back from the clicked text1 view, so text1 must be the row
			// view itself and a CheckedTextView for the casts there to hold.
			view.setTag(position);
			text.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			CheckedTextView checkedView = (CheckedTextView) v;
			// toggle flips the view's own check mark first; the list's choice state is then set to
			// match it, so the two stay in step.
			checkedView.toggle();
			int position = (Integer) checkedView.getTag();
			String name = checkedView.getText().toString();
			// One iterator serves whichever branch runs, each scanning checkedSymptom by name from
			// its start.
			Iterator<HashMap<String, Object>> iterator=LCalabashApp.checkedSymptom.iterator();
			if (!checkedView.isChecked()) {
				if (flag) {
					symtomList.setItemChecked(position, false);
				}else {
					searchResult.setItemChecked(position, false);
				}
		

				while (iterator.hasNext())
				{
					HashMap<String, Object> next = iterator.next();
					
					if(next.get("name").toString().equals(name)){
						
						iterator.remove();
						break;
					}
				}
				
			} else {
				if (flag) {
					symtomList.setItemChecked(position, true);
				}else {
					searchResult.setItemChecked(position, true);
				}
				// find means the name is already listed, which keeps checkedSymptom free of duplicates.
				boolean find=false;
				while (iterator.hasNext())
				{
					HashMap<String, Object> next = iterator.next();
					
					if(next.get("name").toString().equals(name)){
						find=true;
						break;
					}
				}
				
				if(!find){
					HashMap<String, Object> item = new HashMap<String, Object>();
					// New entries get position "-1" as a string; showAllPart later overwrites it
					// with the Integer row index when the name appears in a loaded region list.
					item.put("position", "-1");
					item.put("name", name);
					LCalabashApp.checkedSymptom.add(item);
				}
			}
		}

	}

	/**
	 * showAllPart sets okType to 0, so type must be stored after it; with type 1 okType ends at 1.
	 */
	private void displayPart1(int resIDTitle,  int type, String part) {
		showAllPart(resIDTitle, part);
		okType=type;
		
	}

	/**
	 * Moves one step back per select_ok tap. Example: part_head sets 2 and part_2_1 then sets 1;
	 * OK hides the list and sets 2, keeping the head view; a second OK sets 0, hides the head
	 * buttons and returns to the main screen.
	 */
	private void dispatchOKType(View v){
		switch (okType) {
		case 0:
			displayMain();
			break;
		case 1:
			okType=2;
			selectTitle.setText(R.string.part_title_head);
			partSelected.setVisibility(View.INVISIBLE);
			break;
		case 2:
			okType=0;
			hideHead();
			// showTitle shows selectBar, which displayMain then finds visible and swaps back for
			// the action bar.
			showTitle(R.string.part_title_head);
			displayMain();
			break;

		default:
			break;
		}
	} 
	
	/**
	 * The action bar replaces selectBar only when selectBar was showing; the head view and the
	 * symptom panel are hidden either way.
	 */
	private void displayMain(){
		if (selectBar.getVisibility() == View.VISIBLE) {
			actionBar.setVisibility(View.VISIBLE);
			selectBar.setVisibility(View.INVISIBLE);
		}
		if (childContent2.getVisibility() == View.VISIBLE) {
			childContent2.setVisibility(View.INVISIBLE);
		}
		partSelected.setVisibility(View.INVISIBLE);
		
	}
	
	private void hideHead() {
		part21.setVisibility(View.INVISIBLE);
		part22.setVisibility(View.INVISIBLE);
		part23.setVisibility(View.INVISIBLE);
		part24.setVisibility(View.INVISIBLE);
		part25.setVisibility(View.INVISIBLE);

	}

	private void showHead() {
		part21.setVisibility(View.VISIBLE);
		part22.setVisibility(View.VISIBLE);
		part23.setVisibility(View.VISIBLE);
		part24.setVisibility(View.VISIBLE);
		part25.setVisibility(View.VISIBLE);
	}
	
	private void showTitle(int resID){
		
		selectTitle.setText(resID);
		selectBar.setVisibility(View.VISIBLE);
		actionBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Loads the symptom names for part into symtomList and checks every name already in
	 * checkedSymptom. okType is reset to 0 here, so callers that need another value set it
	 * afterwards.
	 */
	private void showAllPart(int resIDTitle, String part) {

		showTitle(resIDTitle);
		
		okType=0;
		
		partSelected.setVisibility(View.VISIBLE);
		symptomSelect.setVisibility(View.VISIBLE);

		// set adapter for symptom list
		String[] datas = sqLiteUtils.getSymptom(part);

		symtomList
				.setAdapter(new MyArrayAdapter<String>(this,
						R.layout.simple_list_item_checked,datas, true));
		symtomList.setItemsCanFocus(false);
		// Multiple choice mode is set before the checks because setItemChecked has no effect while
		// a list is in no-choice mode.
		symtomList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		// For each name the first matching entry is checked and given the row index; e.g. datas
		// [a,b,c] with b picked checks row 1 and stores position 1 in b's map. Picked names not in
		// datas keep their old position.
		for (int i = 0; i < datas.length; i++) {
			for (int j = 0,size=LCalabashApp.checkedSymptom.size(); j < size; j++) {
				HashMap<String, Object> item = LCalabashApp.checkedSymptom.get(j);
				String name=item.get("name").toString();
				if (name.equals(datas[i])) {
					item.put("position", i);
					symtomList.setItemChecked(i, true);
					break;
				}
			}
		}
	}

}
