/*
 * Lets the user view and edit a stored person. onCreate loads the record by the Intent's "id" and
 * setDates copies it into text views. Four hidden wheel panels (date, height, weight, province)
 * write their picks back into those views. The action bar checkbox switches between read-only and
 * editable states, and showOne reveals one panel at a time. The action bar back button parses the
 * text views into the Person, saves it through SQLiteUtils and publishes it as
 * LCalabashApp.person. The text views are therefore what gets saved.
 */
package com.lannoza.act;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.adapters.wheel.ArrayWheelAdapter;
import com.lannoza.base.AnimationBaseActivity;
import com.lannoza.base.Person;
import com.lannoza.utils.SQLiteUtils;
import com.lannoza.widget.wheel.OnWheelChangedListener;
import com.lannoza.widget.wheel.WheelView;

import java.util.Calendar;

public class ActPersonModify extends AnimationBaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView icon;
	/**
	 * Avatar bitmap that is saved. It starts as the stored icon from setDates and is replaced by
	 * the avatar picker's result in onActivityResult.
	 */
	private Bitmap icon_btm;
	private TextView name, gender, tvProvince;
	private LinearLayout mDateGroup, mHeightGroup, mWeightGroup;
	private Resources mResources;

	private Person person;

	// dlg
	private View dlgDate, dlgWeight, dlgHeight, dlgProvince;
	/**
	 * Plain-number text views whose contents the save step in onClick parses; setDates and the
	 * wheel listeners both write them.
	 */
	private TextView tvDay, tvMonth, tvYear, tvHeight, tvWeight;

	/**
	 * Suffix appended to each day wheel item; it is set in initDlgDate before updateDays first
	 * builds the day list.
	 */
	private String dayLabel;
	/**
	 * startYear is the year at year-wheel index 0. The default values are the middle wheel
	 * positions, used when an OK button finds its field empty.
	 */
	private int defaultHeight, defaultWeight, startYear, defaultYear;

	private Dialog dialog;
	
	// 从选择头像界面返回时不播放动画
	private boolean hasAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View parent = LayoutInflater.from(this).inflate(R.layout.act_person_modify,
				null);
		setContentView(parent);

		mResources = getResources();
		int id = getIntent().getIntExtra("id", 0);
		// The id is 0 when the extra is missing. If no person is found, setDates throws from
		// initViews.
		person = SQLiteUtils.getInstance(this).searchUserInfo(id);
		
		// initViews must run first, because it binds the text views that the wheel listeners write
		// and fills them from the stored person.
		initViews(parent);
		initDlgHeight(parent);
		initDlgWeight(parent);
		initDlgProvince(parent);
		initDlgDate();

	}

	private void initViews(View parent) {

		// base info
		((TextView) parent.findViewById(R.id.action_bar_title))
				.setText(R.string.person_info);

		mDateGroup = ((LinearLayout) parent.findViewById(R.id.baseinfor_date));
		mHeightGroup = ((LinearLayout) parent.findViewById(R.id.baseinfor_height));
		mWeightGroup = ((LinearLayout) parent.findViewById(R.id.baseinfor_weight));

		mDateGroup.setOnClickListener(this);
		mHeightGroup.setOnClickListener(this);
		mWeightGroup.setOnClickListener(this);

		// Dlg
		dlgDate = parent.findViewById(R.id.child_date);
		dlgHeight = parent.findViewById(R.id.child_height);
		dlgWeight = parent.findViewById(R.id.child_weight);
		dlgProvince = parent.findViewById(R.id.child_province);

		dlgDate.findViewById(R.id.child_date_ok).setOnClickListener(this);
		dlgHeight.findViewById(R.id.child_height_ok).setOnClickListener(this);
		dlgWeight.findViewById(R.id.child_weight_ok).setOnClickListener(this);
		dlgProvince.findViewById(R.id.child_province_ok)
				.setOnClickListener(this);

		tvYear = (TextView) parent.findViewById(R.id.year_value);
		tvMonth = (TextView) parent.findViewById(R.id.month_value);
		tvDay = (TextView) parent.findViewById(R.id.day_value);
		tvHeight = (TextView) parent.findViewById(R.id.height_value);
		tvWeight = (TextView) parent.findViewById(R.id.weight_value);

		name = (TextView) parent.findViewById(R.id.person_modify_name);
		gender = (TextView) parent.findViewById(R.id.person_modify_gender);
		gender.setOnClickListener(this);
		tvProvince = (TextView) parent.findViewById(R.id.person_modify_province);
		tvProvince.setOnClickListener(this);
		// Province and gender stay inert until the edit checkbox is checked.
		tvProvince.setClickable(false);
		gender.setClickable(false);
		
		parent.findViewById(R.id.action_bar_back).setOnClickListener(this);

		// Avatar
		icon = (ImageView) parent.findViewById(R.id.person_modify_icon);
		icon.setOnClickListener(this);

		((CheckBox) parent.findViewById(R.id.action_bar_next))
				.setOnCheckedChangeListener(this);

		setDates();
		// Starts read-only: the groups and the avatar ignore clicks, and the value backgrounds are
		// white.
		setValueClickable(false,mResources.getColor(android.R.color.white));
		// The entry animation plays on the first resume; onActivityResult clears this flag.
		hasAnimation=true;
	}

	/**
	 * Expects the birthday as year-month-day with two '-' separators, e.g. "1985-6-15" fills year
	 * "1985", month "6" and day "15".
	 */
	private void setDates() throws NullPointerException {
		if (person == null)
			throw new NullPointerException();

		// dates
		String birthday = person.getBirthday();
		int pos = birthday.indexOf('-');
		tvYear.setText(birthday.substring(0, pos));
		int pos1 = birthday.indexOf('-', pos + 1);
		tvMonth.setText(birthday.substring(pos + 1, pos1));
		tvDay.setText(birthday.substring(pos1 + 1));

		// height weight
		tvHeight.setText(String.valueOf(person.getHeight()));
		tvWeight.setText(String.valueOf(person.getWeight()));

		// name & gender
		name.setText(getString(R.string.person_modify_name, person.getName()));
		gender.setText(getString(R.string.person_modify_gender,
				getString(person.isGender()?R.string.symptom_baseinfo_m:R.string.symptom_baseinfo_f)));

		// province
		String province = person.getProvince();
		// Without a stored province, falls back to the "province" value saved in the "weather"
		// preferences. When that is empty too, a placeholder string is shown.
		if (province == null) {
			province = getSharedPreferences("weather", MODE_PRIVATE)
					.getString("province", "");
			if (province.equals("")) {
				tvProvince.setText(R.string.person_modify_province_value);
			} else {
				tvProvince.setText(getString(R.string.person_modify_province,
						province));
			}
		} else {
			tvProvince.setText(getString(R.string.person_modify_province,
					province));
		}

		// icon
		if ((icon_btm = person.getIcon()) != null) {
			icon.setImageBitmap(icon_btm);
		}
	}

	@Override
	protected void onTips(TextView msg, ImageView icon) {
		msg.setText(R.string.msg_symptom_baseinfo);
		icon.setImageResource(R.drawable.adr2);
	}
	
	@Override
	protected void onResume() {
		// When returning from a started activity, onActivityResult runs before onResume, so after
		// any result this resumes without the animation. Nothing sets the flag back to true
		// afterwards.
		if(hasAnimation)
			super.onResume();
		else
			super.onResumeWithoutAnimation();
	}

	// wheels
	private void initDlgHeight(View parent) {

		// height
		final String unit = getString(R.string.symptom_baseinfo_cm);
		// Used to strip the unit suffix, so tvHeight holds only digits for Integer.parseInt on
		// save.
		final int ulength = unit.length();

		final int start = Integer
				.parseInt(getString(R.string.sys_start_height));
		final int end = Integer.parseInt(getString(R.string.sys_end_height));

		// The range is inclusive: start 140 and end 200 give 61 items, the wheel opens at index 30
		// and defaultHeight is 170. A reversed range returns early and leaves the wheel without an
		// adapter.
		int count = end - start + 1;
		if (count < 1) {
			return;
		}
		final String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = start + i + unit;
		}

		WheelView view = (WheelView) parent.findViewById(R.id.child_height_view);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				String value = values[newValue];
				// newValue indexes values, so an item such as "170cm" becomes "170" when the unit
				// string is "cm".
				tvHeight.setText(value.substring(0, value.length() - ulength));
			}
		};
		ArrayWheelAdapter<String> heightAdapter = new ArrayWheelAdapter<String>(
				this, values, R.layout.wheel_item);
		view.setViewAdapter(heightAdapter);
		view.setCurrentItem(count / 2);
		defaultHeight = count / 2 + start;
		view.addChangingListener(listener);
	}
	
	private void initDlgWeight(View parent) {

		// weight
		final String unit = getString(R.string.symptom_baseinfo_kg);
		final int ulength = unit.length();

		final int start = Integer
				.parseInt(getString(R.string.sys_start_weight));
		final int end = Integer.parseInt(getString(R.string.sys_end_weight));

		// Same scheme as height: an inclusive start-to-end list, with the default at the middle
		// index, count/2 + start.
		int count = end - start + 1;
		if (count < 1) {
			return;
		}
		final String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = start + i + unit;
		}

		WheelView view = (WheelView) parent.findViewById(R.id.child_weight_view);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				String value = values[newValue];
				tvWeight.setText(value.substring(0, value.length() - ulength));
			}
		};
		ArrayWheelAdapter<String> weightAdapter = new ArrayWheelAdapter<String>(
				this, values, R.layout.wheel_item);
		view.setViewAdapter(weightAdapter);
		view.setCurrentItem(count / 2);
		defaultWeight = count / 2 + start;
		view.addChangingListener(listener);
	}

	// province
	private void initDlgProvince(View parent) {

		// Comma-separated resource list. Picking an entry shows it through the
		// person_modify_province format.
		final String[] values = getString(R.string.sys_province).split(",");

		WheelView view = (WheelView) parent.findViewById(R.id.child_province_view);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				tvProvince.setText(getString(R.string.person_modify_province,
						values[newValue]));
			}
		};
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
				this, values, R.layout.wheel_item);
		view.setViewAdapter(adapter);
		// No starting item is set, so the province text changes only when the wheel moves.
		view.addChangingListener(listener);
	}

	// date
	private void initDlgDate() {

		final String yearLabel = getString(R.string.symptom_baseinfo_year);
		dayLabel = getString(R.string.symptom_baseinfo_day);

		startYear = Integer.parseInt(getString(R.string.sys_start_year));

		// WheelView
		Calendar calendar = Calendar.getInstance();
		final WheelView month = (WheelView) findViewById(R.id.month);
		final WheelView year = (WheelView) findViewById(R.id.year);
		final WheelView day = (WheelView) findViewById(R.id.day);

		// Any change on the three wheels rebuilds the day list for the chosen year and month and
		// copies all three values into the text views.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day, true);
			}
		};

		// year
		int curYear = calendar.get(Calendar.YEAR);

		// Years run from startYear to the current year inclusive. If startYear is 60 years back,
		// count is 61, the wheel opens at index 30 and defaultYear is startYear + 30.
		int count = curYear - startYear + 1;
		if (count < 1) {
			return;
		}
		final String[] years = new String[count];
		for (int i = 0; i < count; i++) {
			years[i] = startYear + i + yearLabel;
		}
		ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(
				this, years, R.layout.wheel_item);
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(count / 2);
		year.addChangingListener(listener);
		defaultYear = startYear + count / 2;

		// month
		String[] months = getResources().getStringArray(R.array.sys_monthes);
		month.setViewAdapter(new ArrayWheelAdapter<String>(this, months,
				R.layout.wheel_item));
		// Index 5 is June, because updateDays treats the index as a 0-based Calendar month.
		// Together with day index 14 (the 15th) below, this matches the 6/15 fallback in onClick.
		month.setCurrentItem(5);
		month.addChangingListener(listener);

		// full days
		updateDays(year, month, day, false);
		day.setCurrentItem(/* 15-1 */14);
		day.addChangingListener(listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			// Request code 1 is the avatar picker started from the icon click. A null "icon" extra
			// keeps the current bitmap.
			switch (requestCode) {
			case 1:
				Bitmap icon_back = data.getParcelableExtra("icon");
				if (icon_back != null) {
					icon_btm = icon_back;
					icon.setImageBitmap(icon_btm);
				}
				break;
			}

		}
		// Set for every result, including a cancel, so the next onResume skips the animation.
		hasAnimation=false;
	}

	/**
	 * One handler for the value groups, the panel OK buttons, the avatar, gender and the save on
	 * the back button.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.person_modify_province:
			showOne(3);
			break;
		case R.id.baseinfor_date:
			showOne(0);
			break;
		case R.id.baseinfor_height:
			showOne(1);
			break;
		case R.id.baseinfor_weight:
			showOne(2);
			break;
		case R.id.action_bar_home:
			finish();
			break;
		case R.id.action_bar_back:

			// Rebuilds the birthday in the same year-month-day form setDates parses. Height and
			// weight must be plain digits, or parseInt throws NumberFormatException.
			SQLiteUtils sUtils=SQLiteUtils.getInstance(this);
			
			// 日期
			String birthday = tvYear.getText().toString() + "-"
					+ tvMonth.getText().toString() + "-"
					+ tvDay.getText().toString();
			// 省份
			String temp = tvProvince.getText().toString();
			// Takes the text after the first full-width colon. indexOf returns -1 when there is
			// none, so the +1 gives 0 and the whole text is stored.
			String province = temp.substring(temp.indexOf("：") + 1);

			// All edits, including a gender toggled earlier, live only in this in-memory person
			// until updateUserInfo writes it.
			this.person.setIcon(icon_btm);
			person.setBirthday(birthday);
			person.setHeight(Integer.parseInt(tvHeight.getText().toString()));
			person.setWeight(Integer.parseInt(tvWeight.getText().toString()));
			person.setProvince(province);

			sUtils.updateUserInfo(person.getId(), person);
			// The next check (ActPersonItem's 重新自查) starts from the saved values.
			LCalabashApp.person = person;
			finish();
			break;
		case R.id.child_date_ok:
			// An empty year falls back to the wheels' opening position: defaultYear, month 6, day
			// 15.
			if (tvYear.getText().toString().trim().equals("")) {

				tvYear.setText(String.valueOf(defaultYear));
				tvMonth.setText("6");
				tvDay.setText("15");

			}
			dlgDate.setVisibility(View.GONE);
			break;
		case R.id.child_height_ok:
			// An empty field gets the middle value the height wheel opened at.
			if (tvHeight.getText().toString().trim().equals("")) {
				tvHeight.setText(String.valueOf(defaultHeight));
			}
			dlgHeight.setVisibility(View.GONE);
			break;
		case R.id.child_province_ok:
			dlgProvince.setVisibility(View.GONE);
			break;
		case R.id.child_weight_ok:
			if (tvWeight.getText().toString().trim().equals("")) {
				tvWeight.setText(String.valueOf(defaultWeight));
			}
			dlgWeight.setVisibility(View.GONE);
			break;
		case R.id.person_modify_icon:
			Intent intent = new Intent(this, ActModifyIcon.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
			break;
		case R.id.person_modify_gender:
			// Flips the gender in memory only; the database sees the change on save.
			person.setGender(!person.isGender());
			gender.setText(getString(R.string.person_modify_gender,
					getString(person.isGender()?R.string.symptom_baseinfo_m:R.string.symptom_baseinfo_f)));
			break;
		}
	}

	@Override
	protected void onPause() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		super.onPause();
	}

	/**
	 * Hides whichever panel is visible, then shows the one for type: 0 date, 1 height, 2 weight, 3
	 * province. Other values leave all panels hidden. INVISIBLE keeps the hidden panels' layout
	 * space, unlike the GONE used by the OK buttons.
	 */
	private void showOne(int type) {

		if (dlgHeight.getVisibility() == View.VISIBLE)
			dlgHeight.setVisibility(View.INVISIBLE);
		if (dlgWeight.getVisibility() == View.VISIBLE)
			dlgWeight.setVisibility(View.INVISIBLE);
		if (dlgDate.getVisibility() == View.VISIBLE)
			dlgDate.setVisibility(View.INVISIBLE);
		if (dlgProvince.getVisibility() == View.VISIBLE) {
			dlgProvince.setVisibility(View.INVISIBLE);
		}

		switch (type) {
		case 0:
			dlgDate.setVisibility(View.VISIBLE);
			break;
		case 1:
			dlgHeight.setVisibility(View.VISIBLE);
			break;
		case 2:
			dlgWeight.setVisibility(View.VISIBLE);
			break;
		case 3:
			dlgProvince.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void updateDays(WheelView year, WheelView month, WheelView day,
			boolean isShow) {
		Calendar calendar = Calendar.getInstance();
		// The year wheel index is an offset from startYear. Calendar months are 0-based, so the
		// month index maps directly.
		// 先置为1号，避免切换到天数较少的月份时日期溢出到下个月
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, startYear + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// Counts the days of the chosen month, e.g. 29 for February of a leap year.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] days = new String[maxDays];
		for (int i = 0; i < maxDays; i++) {
			days[i] = (i + 1) + dayLabel;
		}
		ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(
				this, days, R.layout.wheel_item);
		day.setViewAdapter(dayAdapter);

		// Clamps the day position to the new month's length. With the 31st selected and a switch
		// to a 30-day month, min(30, 31) gives 30 and the wheel moves to index 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		if (isShow) {
			// The year is written from Calendar as a plain number without the year label, and the
			// month is converted to 1-based.
			tvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
			tvMonth.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
			tvDay.setText(String.valueOf(curDay));
		}
	}
	
	/**
	 * isflag turns clicks on or off for the three groups and the avatar, and color becomes the
	 * background of the five value views.
	 */
	private void setValueClickable(boolean isflag,int color){
		this.tvYear.setBackgroundColor(color);
		this.tvMonth.setBackgroundColor(color);
		this.tvDay.setBackgroundColor(color);
		this.tvHeight.setBackgroundColor(color);
		this.tvWeight.setBackgroundColor(color);
		this.mDateGroup.setClickable(isflag);
		this.mHeightGroup.setClickable(isflag);
		this.mWeightGroup.setClickable(isflag);
		this.icon.setClickable(isflag);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Checked enters edit mode with text_color1 backgrounds; unchecked restores the read-only
		// state set at startup.
		if(isChecked){
			this.tvProvince.setClickable(true);
			this.gender.setClickable(true);
			setValueClickable(true,mResources.getColor(R.color.text_color1));
		}else{
			this.tvProvince.setClickable(false);
			this.gender.setClickable(false);
			setValueClickable(false,mResources.getColor(android.R.color.white));
		}
	}

}
