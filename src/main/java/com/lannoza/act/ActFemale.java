/*
 * Lets the user pick symptoms by body region. Region buttons load that region's symptom names from
 * SQLiteUtils into a multi-choice list, and the search box fills a second list from
 * SQLiteUtils.search. Both lists read and write the shared LCalabashApp.checkedSymptom list of
 * name maps, so a check made in one shows in the other once that list is rebuilt or re-synced. The
 * head region adds a middle step of five sub-part buttons, and okType tracks this to decide where
 * the OK button leads. Dialog 0 shows the chosen symptoms in a grid where each can be removed, and
 * the action bar checkmark opens ActDisease.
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
import com.lannoza.utils.SQLiteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActFemale extends AnimationBaseActivity implements View.OnClickListener {
	private Resources mResources;
	private View childContent1;
	private View childContent2;
	private FrameLayout selectBar;
	private Button back;
	private Button symptomSelect;
	private FrameLayout partSelected;
	private TextView selectTitle;
	private ListView symtomList;
	private ListView searchResult;
	private ImageView head;
	private Button part21, part22, part23, part24, part25;
	private View actionBar;
	private TextView title;
	private Button cancel;
	private EditText content;
	/**
	 * Value 0 means OK returns to the main screen. Value 1 means a head sub-part's list is open
	 * and OK goes back to the sub-part buttons. Value 2 means the sub-part buttons are showing and
	 * OK returns to the main screen.
	 */
	private int okType;//0 default,1,2
	/**
	 * Built only in onCreateDialog, so it stays null until dialog 0 has been shown once.
	 */
	private SelectAdapter gridAdapter;
	private SQLiteUtils sqLiteUtils;
	private Handler handler;
	/**
	 * Set when the symptom button opens dialog 0, and cleared by select_close or back; onResume
	 * reads it to dismiss the dialog on return.
	 */
	private boolean hasDlg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View parent = LayoutInflater.from(this).inflate(R.layout.act_female, null);
		setContentView(parent);
		//
		mResources = getResources();
		//
		childContent2 = parent.findViewById(R.id.child_content_2);
		childContent1 = parent.findViewById(R.id.child_content_1);
		//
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
		//
		childContent1.findViewById(R.id.part_3_1).setOnClickListener(this);
		childContent1.findViewById(R.id.part_3_2).setOnClickListener(this);
		childContent1.findViewById(R.id.part_3_3).setOnClickListener(this);
		childContent1.findViewById(R.id.part_3_4).setOnClickListener(this);
		childContent1.findViewById(R.id.part_3_5).setOnClickListener(this);
		//
		selectBar = (FrameLayout) parent.findViewById(R.id.select_bar);
		partSelected = (FrameLayout) parent.findViewById(R.id.part_selected);
		selectTitle = (TextView) selectBar.findViewById(R.id.select_title);
		symptomSelect = (Button) partSelected.findViewById(R.id.symptom_select);
		symtomList = (ListView) partSelected.findViewById(R.id.symptom_list);
		searchResult = (ListView) parent.findViewById(R.id.part_search_result);
		symptomSelect.setOnClickListener(this);
		parent.findViewById(R.id.select_ok).setOnClickListener(this);
		//
		actionBar = parent.findViewById(R.id.action_bar);
		title = (TextView) actionBar.findViewById(R.id.action_bar_title);
		title.setText(R.string.part_select);
		View next = actionBar.findViewById(R.id.action_bar_next);
		next.setBackgroundResource(R.drawable.checkmark);
		next.setOnClickListener(this);
		back = (Button) actionBar.findViewById(R.id.action_bar_back);
		back.setOnClickListener(this);
		//
		cancel = (Button) parent.findViewById(R.id.search_cancel);
		content = (EditText) parent.findViewById(R.id.search_content);
		parent.findViewById(R.id.part_andrology).setOnClickListener(this);
		parent.findViewById(R.id.part_head).setOnClickListener(this);
		parent.findViewById(R.id.part_arms_legs).setOnClickListener(this);
		parent.findViewById(R.id.part_body).setOnClickListener(this);
		cancel.setOnClickListener(this);
		content.setOnClickListener(this);
		// Runs for any editor action, whatever the actionId, and rebuilds the result list each
		// time with flag false so taps on it update searchResult rather than symtomList.
		content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				searchResult.setVisibility(View.VISIBLE);
				String[] data = sqLiteUtils.search(content.getText().toString(), true);
				// Holds the indices of results already in the shared list, e.g. results
				// {"A","B","C"} with "B" chosen give [1]. They are checked only after setAdapter
				// because ListView clears its check states when an adapter is set.
				List<Integer> indexs = new ArrayList<Integer>();
				for (int i = 0; i < data.length; i++) {
					for (HashMap<String, Object> map : LCalabashApp.checkedSymptom) {
						if (map.get("name").equals(data[i])) {
							indexs.add(i);
							break;
						}
					}
				}
				searchResult.setAdapter(new MyArrayAdapter<Object>(ActFemale.this,
						R.layout.simple_list_item_checked, data, false));
				for (Integer integer : indexs) {
					searchResult.setItemChecked(integer, true);
				}
				return true;
			}
		});
		// Shows cancel when the search box gains focus; only search_cancel hides it again.
		content.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (cancel.getVisibility() != View.VISIBLE)
						cancel.setVisibility(View.VISIBLE);
				}
			}
		});
		//
		handler = new Handler();
	}

	/**
	 * Overrides the base activity's tip hook, filling the given views with this screen's message
	 * and icon.
	 */
	@Override
	protected void onTips(TextView msg, ImageView icon) {
		msg.setText(R.string.msg_other_tips);
		icon.setImageResource(R.drawable.adr1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A dialog left open when the activity was paused is closed on return.
		if (hasDlg) {
			dismissDialog(0);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Drops the managed dialog 0 instead of leaving it to be restored.
		removeDialog(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_cancel:
			searchResult.setVisibility(View.INVISIBLE);
			// The search view may have changed the shared checked list, so the part list's checks are
			// set from it again before its rows are redrawn. The cast holds because symtomList only
			// ever gets a MyArrayAdapter.
			ListAdapter adapter = symtomList.getAdapter();
			if (adapter != null) {
				for (int i = 0; i < adapter.getCount(); i++)
					symtomList.setItemChecked(i, LCalabashApp.hasSymptom(adapter.getItem(i).toString()));
				((ArrayAdapter) adapter).notifyDataSetChanged();
			}
			cancel.setVisibility(View.GONE);
			break;
		// A tap also shows cancel, which covers a box that already has focus and so gets no
		// focus-change event.
		case R.id.search_content:
			if (cancel.getVisibility() != View.VISIBLE)
				cancel.setVisibility(View.VISIBLE);
			break;
		case R.id.symptom_select:
			// On first use showDialog runs onCreateDialog, which builds gridAdapter, so the notify
			// call below finds it set.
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
			Intent intent = new Intent(this, ActDisease.class);
			startActivity(intent);
			break;
		// This is the item_close found in the dialog layout by onCreateDialog; it hides its parent
		// group. The grid rows' close buttons get their own listener in SelectAdapter.
		case R.id.item_close:
			((ViewGroup) v.getParent()).setVisibility(View.INVISIBLE);
			break;
		case R.id.select_close:
			dismissDialog(0);
			hasDlg = false;
			break;
		case R.id.part_head:
			//show head detail info,and go next step
			okType = 2;
			hideHead();
			childContent2.setVisibility(View.VISIBLE);
			showTitle(R.string.part_title_head);
			showHead();
			break;
		case R.id.part_andrology:
			//其他 >> 妇科
			showAllPart(R.string.part_gynaecology,
					mResources.getString(R.string.part_gynaecology));
			break;
		case R.id.part_arms_legs:
			//show arms_legs detail info,and go next step
			showAllPart(R.string.part_arms_legs,
					mResources.getString(R.string.part_arms_legs));
			break;
		case R.id.part_body:
			//show body detail info,and go next step
			showAllPart(R.string.part_title_other,
					mResources.getString(R.string.part_body));
			break;
		// 头部==========================================================
		case R.id.part_2_1:
			// displayPart1 passes type 1, so OK on this list returns to the head sub-part buttons.
			displayPart1(R.string.part_tmb, 1,
					mResources.getString(R.string.part_tmb));
			break;
		case R.id.part_2_2:
			displayPart1(R.string.part_wg, 1,
					mResources.getString(R.string.part_wg));
			break;
		case R.id.part_2_3:
			displayPart1(R.string.part_kcjtf, 1,
					mResources.getString(R.string.part_kcjtf));
			break;
		case R.id.part_2_4:
			displayPart1(R.string.part_jssj, 1,
					mResources.getString(R.string.part_jssj));
			break;
		case R.id.part_2_5:
			displayPart1(R.string.part_s, 1,
					mResources.getString(R.string.part_s));
			break;
		case R.id.part_3_1:
			showAllPart(R.string.part_jybl,
					mResources.getString(R.string.part_jybl));
			break;
		case R.id.part_3_2:
			showAllPart(R.string.part_xb,
					mResources.getString(R.string.part_xb));
			break;
		case R.id.part_3_3:
			showAllPart(R.string.part_fb,
					mResources.getString(R.string.part_fb));
			break;
		case R.id.part_3_4:
			showAllPart(R.string.part_ys,
					mResources.getString(R.string.part_ys));
			break;
		case R.id.part_3_5:
			showAllPart(R.string.part_dxb,
					mResources.getString(R.string.part_dxb));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clearing the flag keeps a later onResume from dismissing dialog 0 again.
		hasDlg = false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The Activity calls this once per id; later showDialog calls reuse the dialog and go
		// through onPrepareDialog.
		Dialog dialog = new Dialog(this, R.style.DialogTheme_ActivityDialog);
		dialog.setContentView(R.layout.act_selected);
		GridView gridView_zz = (GridView) dialog.findViewById(R.id.select_zz);
		dialog.findViewById(R.id.item_close).setOnClickListener(this);
		dialog.findViewById(R.id.select_close).setOnClickListener(this);
		// SimpleAdapter keeps the shared list itself, so notifyDataSetChanged picks up additions
		// and removals made by the symptom lists.
		gridAdapter = new SelectAdapter(ActFemale.this, LCalabashApp.checkedSymptom,
				R.layout.item_select, new String[] { "name" },
				new int[] { R.id.item_content });
		gridView_zz.setAdapter(gridAdapter);
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Runs on every showDialog, so the grid and the disease line are refreshed each time the
		// dialog opens.
		gridAdapter.notifyDataSetChanged();
		View group = dialog.findViewById(R.id.item_content_group);
		// With no disease chosen, the disease row is hidden.
		if (LCalabashApp.checkedDisease == null) {
			group.setVisibility(View.GONE);
		} else {
			group.setVisibility(View.VISIBLE);
			((TextView) dialog.findViewById(R.id.item_content))
					.setText(LCalabashApp.checkedDisease);
		}
	}

	/**
	 * Renders each chosen symptom as a grid cell whose close button removes that symptom
	 * everywhere.
	 */
	final class SelectAdapter extends SimpleAdapter {

		public SelectAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// The listener is bound again on every getView because rows are recycled. It reads the
			// row text when clicked, so it removes whatever the row shows at that moment.
			view.findViewById(R.id.item_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView textView = (TextView) view
									.findViewById(R.id.item_content);
							final String text = textView.getText().toString();
							// The matching row in the part list is unchecked first so the visible
							// list agrees after removal. Only the first row with that name is
							// unchecked.
							ListAdapter adapter = symtomList.getAdapter();
							if (adapter != null) {
								int count = adapter.getCount();
								for (int i = 0; i < count; i++) {
									Object item = adapter.getItem(i);
									if (item.toString().equals(text)) {
										symtomList.setItemChecked(i, false);
										break;
									}
								}
							}
							// Afterwards the grid is redrawn from the shortened shared list.
							LCalabashApp.removeSymptom(text);
							SelectAdapter.this.notifyDataSetChanged();
						}
					});
			return view;
		}
	}

	/**
	 * Checked-text rows whose taps update both the owning ListView and the shared list. flag true
	 * means the rows belong to symtomList, false means searchResult.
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
			// The position tag goes on the row but is read back from the clicked text1 view, so
			// this relies on text1 being the row's root CheckedTextView.
			view.setTag(position);
			text.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			CheckedTextView checkedView = (CheckedTextView) v;
			// The view is toggled first, so isChecked below already holds the new state.
			checkedView.toggle();
			int position = (Integer) checkedView.getTag();
			String name = checkedView.getText().toString();
			Iterator<HashMap<String, Object>> iterator = LCalabashApp.checkedSymptom.iterator();
			if (!checkedView.isChecked()) {// 当前项未选中，从已选症状中删除；flag=true 时在部位症状表内，否则在搜索表内
				if (flag) {
					symtomList.setItemChecked(position, false);
				} else {
					searchResult.setItemChecked(position, false);
				}
				// Only the first entry with the same name is removed.
				while (iterator.hasNext()) {
					HashMap<String, Object> map = iterator.next();
					String itemName = map.get("name").toString();
					if (itemName.equals(name)) {
						iterator.remove();
						break;
					}
				}
			} else {// 选中当前项
				if (flag) {
					symtomList.setItemChecked(position, true);
				} else {
					searchResult.setItemChecked(position, true);
				}
				// If the name is already present, nothing is added, so repeated checks never
				// create duplicate entries.
				boolean find = false;
				while (iterator.hasNext()) {
					HashMap<String, Object> map = iterator.next();
					String itemName = map.get("name").toString();
					if (itemName.equals(name)) {
						find = true;
						break;
					}
				}
				if (!find) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					// New entries get position "-1"; showAllPart later stores the row index once
					// the name appears in a part list.
					item.put("position", "-1");
					item.put("name", name);
					LCalabashApp.checkedSymptom.add(item);
				}
			}
		}
	}

	/** 选择部分病症数据 */
	private void displayPart1(int titleSource, int type, String part) {
		// showAllPart resets okType to 0, so type must be stored after the call.
		showAllPart(titleSource, part);
		okType = type;
	}

	/** 处理OK按钮，根据行为不同 */
	private void dispatchOKType(View view) {
		// For example, opening a head sub-part sets 1, the first OK sets 2 and shows the sub-part
		// buttons, and the second OK sets 0 and returns to main.
		switch (okType) {
		case 0:
			displayMain();
			break;
		case 1:
			okType = 2;
			selectTitle.setText(R.string.part_title_head);
			partSelected.setVisibility(View.INVISIBLE);
			break;
		case 2:
			// showTitle makes the select bar visible, so the check in displayMain passes and the
			// action bar comes back.
			okType = 0;
			hideHead();
			showTitle(R.string.part_title_head);
			displayMain();
			break;
		}
	}

	/** 返回主界面 */
	private void displayMain() {
		// The bars are swapped only while the select bar is showing, so the action bar is never
		// turned on without the select bar going off.
		if (selectBar.getVisibility() == View.VISIBLE) {
			actionBar.setVisibility(View.VISIBLE);
			selectBar.setVisibility(View.INVISIBLE);
		}
		if (childContent2.getVisibility() == View.VISIBLE) {
			childContent2.setVisibility(View.INVISIBLE);
		}
		partSelected.setVisibility(View.INVISIBLE);
	}

	/** 隐藏头部信息 */
	private void hideHead() {
		// Only the five sub-part buttons are hidden; the head image and childContent2 keep their
		// visibility.
		part21.setVisibility(View.INVISIBLE);
		part22.setVisibility(View.INVISIBLE);
		part23.setVisibility(View.INVISIBLE);
		part24.setVisibility(View.INVISIBLE);
		part25.setVisibility(View.INVISIBLE);
	}

	/** 显示头部信息 */
	private void showHead() {
		part21.setVisibility(View.VISIBLE);
		part22.setVisibility(View.VISIBLE);
		part23.setVisibility(View.VISIBLE);
		part24.setVisibility(View.VISIBLE);
		part25.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示标题栏
	 *
	 * @param titleSource
	 *            标题的String的id
	 * */
	private void showTitle(int titleSource) {
		// The select bar with its title replaces the action bar while a part is being chosen.
		selectTitle.setText(titleSource);
		selectBar.setVisibility(View.VISIBLE);
		actionBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示所有部位病症数据
	 * */
	private void showAllPart(int titleSource, String part) {
		// okType is set to 0 here; displayPart1 overrides it afterwards for head sub-parts.
		showTitle(titleSource);
		okType = 0;
		partSelected.setVisibility(View.VISIBLE);
		symptomSelect.setVisibility(View.VISIBLE);
		String[] datas = sqLiteUtils.getSymptom(part);
		symtomList
				.setAdapter(new MyArrayAdapter<Object>(this,
						R.layout.simple_list_item_checked, datas, true));
		// Rows must not take focus, so taps reach the text1 listeners set in MyArrayAdapter.
		symtomList.setItemsCanFocus(false);
		symtomList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Each symptom is matched against the shared list, and a match records its row index and
		// checks that row. For example, if "B" is chosen and datas is {"A","B"}, the "B" entry
		// gets position 1 and row 1 is checked.
		for (int i = 0; i < datas.length; i++) {
			boolean find = false;
			int size = LCalabashApp.checkedSymptom.size();
			for (int j = 0; j < size; j++) {
				HashMap<String, Object> item = LCalabashApp.checkedSymptom.get(j);
				String name = item.get("name").toString();
				if (name.equals(datas[i])) {
					find = true;
					item.put("position", i);
					break;
				}
			}
			if (find) {
				symtomList.setItemChecked(i, true);
			}
		}
	}
}
