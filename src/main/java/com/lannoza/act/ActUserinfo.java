/*
 * Collects a new person's birthday, gender, height and weight with wheel pickers and starts
 * ActNickname with them. Each value is chosen in an inline panel that showOne reveals; wheel
 * listeners copy the chosen value into a text view, and the panel's OK button fills in a default
 * if that view is still empty. On "next", check reads those text views into fields and returns a
 * code: 1 leads to showNext, which builds a fresh Person in LCalabashApp.person from those fields,
 * and 2 to 4 show a message dialog. initViews must run before the picker setup, because the wheel
 * listeners write to the text views it finds.
 */
package com.lannoza.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvero.hululi.R;
import com.lannoza.LCalabashApp;
import com.lannoza.adapters.wheel.ArrayWheelAdapter;
import com.lannoza.base.AnimationBaseActivity;
import com.lannoza.base.Person;
import com.lannoza.widget.wheel.OnWheelChangedListener;
import com.lannoza.widget.wheel.WheelView;

import java.util.Calendar;

/**
 * 
 * 
 * 用户基本信息
 * 
 */
public class ActUserinfo extends AnimationBaseActivity implements View.OnClickListener {

	/**
	 * Created lazily on the first successful "next" and reused for later ones.
	 */
	private Intent nextIntent;
	private LinearLayout mDateGroup;
	private LinearLayout mGenderGroup;
	private LinearLayout mHeightGroup;
	private LinearLayout mWeightGroup;

	private View dlgDate;
	private View dlgHeight;
	private View dlgWeight;

	private RadioGroup userGender;

	private TextView tvYear;
	private TextView tvMonth;
	private TextView tvDay;
	private TextView tvHeight;
	private TextView tvWeight;

	private int startYear;
	/**
	 * Each default is computed to equal the value at the wheel position set during setup, so OK
	 * with an untouched wheel stores the number the wheel shows.
	 */
	private int defaultYear;
	private int defaultHeight;
	private int defaultWeight;

	private String dayLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater mInflater = LayoutInflater.from(this);
		View mViewRoot = mInflater.inflate(R.layout.act_userinfo, null);
		setContentView(mViewRoot);

		// Panels and text views are looked up here first; the three picker setups below depend on
		// them.
		initViews(mViewRoot);
		initDlgHeight(mViewRoot);
		initDlgWeight(mViewRoot);
		initDlgDate();
	}

	private void initViews(View contentView) {
		TextView actionTitle = (TextView) contentView.findViewById(R.id.action_bar_title);
		actionTitle.setText(R.string.symptom_baseinfo);

		mDateGroup = (LinearLayout) contentView.findViewById(R.id.baseinfor_date);
		mGenderGroup = (LinearLayout) contentView.findViewById(R.id.baseinfor_gender);
		mHeightGroup = (LinearLayout) contentView.findViewById(R.id.baseinfor_height);
		mWeightGroup = (LinearLayout) contentView.findViewById(R.id.baseinfor_weight);

		mDateGroup.setOnClickListener(this);
		mGenderGroup.setOnClickListener(this);
		mHeightGroup.setOnClickListener(this);
		mWeightGroup.setOnClickListener(this);

		dlgDate = contentView.findViewById(R.id.child_date);
		dlgHeight = contentView.findViewById(R.id.child_height);
		dlgWeight = contentView.findViewById(R.id.child_weight);

		dlgDate.findViewById(R.id.child_date_ok).setOnClickListener(this);
		dlgHeight.findViewById(R.id.child_height_ok).setOnClickListener(this);
		dlgWeight.findViewById(R.id.child_weight_ok).setOnClickListener(this);

		tvYear = (TextView) contentView.findViewById(R.id.year_value);
		tvMonth = (TextView) contentView.findViewById(R.id.month_value);
		tvDay = (TextView) contentView.findViewById(R.id.day_value);
		tvHeight = (TextView) contentView.findViewById(R.id.height_value);
		tvWeight = (TextView) contentView.findViewById(R.id.weight_value);

		contentView.findViewById(R.id.action_bar_back).setOnClickListener(this);
		contentView.findViewById(R.id.action_bar_next).setOnClickListener(this);

		userGender = (RadioGroup) contentView.findViewById(R.id.user_gender);
		// The male option starts checked, so gender always has a value and check() never has to
		// test it.
		userGender.check(R.id.gender_m);
	}

	/**
	 * 提示消息
	 */
	@Override
	protected void onTips(TextView msgView, ImageView advImageView) {
		msgView.setText(R.string.msg_symptom_baseinfo);
		advImageView.setImageResource(R.drawable.adr2);
	}

	private void initDlgHeight(View contentView) {
		final String[] values;
		final String unit = getString(R.string.symptom_baseinfo_cm);
		int ulength = unit.length();
		// Range bounds come from string resources and are parsed as integers, so those strings
		// must hold plain numbers or parseInt throws.
		int start = Integer.parseInt(getString(R.string.sys_start_height));
		int end = Integer.parseInt(getString(R.string.sys_end_height));
		int count = (end - start + 1);
		// An empty range leaves the wheel without an adapter and defaultHeight at 0.
		if (count < 1) {
			return;
		}

		values = new String[count];
		for (int i = 0; i < count; i++) {
			// Each entry is the number followed by the unit, e.g. start 100 gives "100" plus unit
			// at index 0.
			values[i] = (start + i) + unit;
		}

		WheelView view = (WheelView) contentView.findViewById(R.id.child_height_view);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String value = values[newValue];
				// 去掉单位，只显示数值
				tvHeight.setText(value.substring(0, value.length() - ulength));
			}
		};

		ArrayWheelAdapter<String> heightAdapter = new ArrayWheelAdapter<String>(this, values, R.layout.wheel_item);

		view.setViewAdapter(heightAdapter);
		// The preset position is 15 items before the middle. For a range of 50 to 200 (count 151),
		// the index is 60 and the value is 110.
		view.setCurrentItem(count / 2 - 15);
		
		// Equals the value at the preset index: start + (count / 2 - 15).
		defaultHeight = count / 2 + start - 15;

		// The listener is attached after the preset position, so setting up the wheel does not
		// fill the height text.
		view.addChangingListener(listener);
	}

	private void initDlgWeight(View contentView) {
		final String[] values;
		final String unit = getString(R.string.symptom_baseinfo_kg);
		int ulength = unit.length();
		int start = Integer.parseInt(getString(R.string.sys_start_weight));
		int end = Integer.parseInt(getString(R.string.sys_end_weight));
		int count = (end - start + 1);
		if (count < 1) {
			return;
		}

		values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = (start + i) + unit;
		}

		WheelView view = (WheelView) contentView.findViewById(R.id.child_weight_view);
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String value = values[newValue];
				// 去掉单位，只显示数值
				tvWeight.setText(value.substring(0, value.length() - ulength));
			}
		};

		ArrayWheelAdapter<String> weightAdapter = new ArrayWheelAdapter<String>(this, values, R.layout.wheel_item);

		view.setViewAdapter(weightAdapter);
		// Same scheme as height, but 35 items before the middle of the weight range.
		view.setCurrentItem(count / 2 - 35);
		
		defaultWeight = count / 2 + start - 35;

		view.addChangingListener(listener);
	}

	private void initDlgDate() {
		final String yearLabel = getString(R.string.symptom_baseinfo_year);
		dayLabel = getString(R.string.symptom_baseinfo_day);
		startYear = Integer.parseInt(getString(R.string.sys_start_year));

		Calendar calendar = Calendar.getInstance();

		// Looked up on the activity, which works because setContentView has already run.
		final WheelView month = (WheelView) findViewById(R.id.month);
		final WheelView year = (WheelView) findViewById(R.id.year);
		final WheelView day = (WheelView) findViewById(R.id.day);
		final OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A change on any of the three wheels rebuilds the day wheel and rewrites the
				// year, month and day texts together.
				updateDays(year, month, day, true);
			}
		};
		// year
		int curYear = calendar.get(Calendar.YEAR);
		// Years run from sys_start_year up to the current year inclusive; a start after the
		// current year leaves all three date wheels unset.
		int count = (curYear - startYear + 1);
		if (count < 1) {
			return;
		}

		String[] years = new String[count];
		for (int i = 0; i < count; i++) {
			years[i] = (startYear + i) + yearLabel;
		}

		ArrayWheelAdapter<String> yearAdapter = new ArrayWheelAdapter<String>(this, years, R.layout.wheel_item);

		year.setViewAdapter(yearAdapter);
		// The preset is 8 items after the middle of the year range, and defaultYear below is
		// computed to match it.
		year.setCurrentItem(count / 2 + 8);
		year.addChangingListener(listener);

		defaultYear = startYear + count / 2 + 8;

		// month
		String[] months = getResources().getStringArray(R.array.sys_monthes);
		month.setViewAdapter(new ArrayWheelAdapter<String>(this, months, R.layout.wheel_item));
		// Index 5 is the sixth month and index 14 below is day 15, which is why the date OK button
		// fills in "6" and "15".
		month.setCurrentItem(5);
		month.addChangingListener(listener);

		// days
		updateDays(year, month, day, false);
		day.setCurrentItem(14);
		day.addChangingListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_back:
			finish();
			break;
		case R.id.action_bar_next:
			// Discards the cached dialog 1 so onCreateDialog builds it again for the message
			// chosen below.
			removeDialog(1);
			switch (check()) {
			case 1:
				showNext();
				break;
			case 2:
				Bundle bundle1 = new Bundle();
				bundle1.putString("msg", getString(R.string.msg_baseinfor_add_1));
				showDialog(1, bundle1);
				break;
			case 3:
				Bundle bundle2 = new Bundle();
				bundle2.putString("msg", getString(R.string.msg_baseinfor_add_2));
				showDialog(1, bundle2);
				break;
			case 4:
				Bundle bundle3 = new Bundle();
				bundle3.putString("msg", getString(R.string.msg_baseinfor_add_3));
				showDialog(1, bundle3);
				break;
			default:
				break;
			}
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
		case R.id.child_date_ok:
			// An empty year text means no date wheel was moved, since any date wheel change fills
			// all three texts.
			if (tvYear.getText().toString().trim().equals("")) {
				tvYear.setText(String.valueOf(defaultYear));
				tvMonth.setText("6");
				tvDay.setText("15");
			}
			dlgDate.setVisibility(View.GONE);
			break;
		case R.id.child_height_ok:
			if (tvHeight.getText().toString().trim().equals("")) {
				tvHeight.setText(String.valueOf(defaultHeight));
			}
			dlgHeight.setVisibility(View.GONE);
			break;
		case R.id.child_weight_ok:
			if (tvWeight.getText().toString().trim().equals("")) {
				tvWeight.setText(String.valueOf(defaultWeight));
			}
			dlgWeight.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void showNext() {
		if (nextIntent == null) {
			nextIntent = new Intent(this, ActNickname.class);
		}

		// A new document starts from a new person, not the one chosen last.
		LCalabashApp.person = new Person();
		LCalabashApp.person.setName(getString(R.string.person_wmmyh));
		// Month and day pass through parseInt, so the birthday is built as e.g. "1990-6-15".
		LCalabashApp.person.setBirthday(yearValue + "-" + Integer.parseInt(monthValue) + "-" + Integer.parseInt(dayValue));
		// Stored as true only when the gender_m button is the checked one.
		LCalabashApp.person.setGender(userGender.getCheckedRadioButtonId() == R.id.gender_m);
		LCalabashApp.person.setHeight(Integer.parseInt(heightValue));
		LCalabashApp.person.setWeight(Integer.parseInt(weightValue));

		startActivity(nextIntent);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// One builder serves every dialog id; onPrepareDialog sets the message from the args
		// bundle each time the dialog is shown.
		Dialog dlg = new Dialog(this, R.style.DialogTheme);
		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.dlg_text, null);
		view.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the dialog with the same id it was created for.
				dismissDialog(id);
			}
		});
		dlg.setContentView(view);
		return dlg;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		TextView tv = (TextView) dialog.findViewById(R.id.dlg_content);
		// The message string is parsed as HTML, so markup in msg_baseinfor_add_* resources is
		// rendered.
		tv.setText(Html.fromHtml(args.getString("msg")));
	}

	private void showOne(int type) {
		// Hides any open panel before showing the requested one, so at most one picker panel is
		// visible; an unknown type leaves all of them hidden.
		if (dlgHeight.getVisibility() == View.VISIBLE) {
			dlgHeight.setVisibility(View.INVISIBLE);
		}
		if (dlgWeight.getVisibility() == View.VISIBLE) {
			dlgWeight.setVisibility(View.INVISIBLE);
		}
		if (dlgDate.getVisibility() == View.VISIBLE) {
			dlgDate.setVisibility(View.INVISIBLE);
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
		}
	}

	/**
	 * Written by check() and read by showNext, so check must run first.
	 */
	private String yearValue;
	private String monthValue;
	private String dayValue;
	private String heightValue;
	private String weightValue;

	/**
	 * Tests the birthday first, then height, then weight, so only the first missing value is
	 * reported.
	 */
	private int check() {
		yearValue = tvYear.getText().toString().trim();
		monthValue = tvMonth.getText().toString().trim();
		dayValue = tvDay.getText().toString().trim();
		heightValue = tvHeight.getText().toString().trim();
		weightValue = tvWeight.getText().toString().trim();
		if (yearValue.equals("") || monthValue.equals("") || dayValue.equals("")) {
			// 生日错误
			return 2;
		}
		if (heightValue.equals("")) {
			// 身高
			return 3;
		}
		if (weightValue.equals("")) {
			// 体重
			return 4;
		}
		return 1;
	}

	private void updateDays(WheelView year, WheelView month, WheelView day, boolean isShow) {
		Calendar calendar = Calendar.getInstance();
		// 先置为1号，避免切换到天数较少的月份时日期溢出到下个月
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, startYear + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// The month's real length for that year, e.g. 29 for February in a leap year and 28
		// otherwise.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] days = new String[maxDays];
		for (int i = 0; i < maxDays; i++) {
			days[i] = (i + 1) + dayLabel;
		}
		day.setViewAdapter(new ArrayWheelAdapter<String>(this, days, R.layout.wheel_item));
		// Keeps the previous day where it exists: if day 31 was chosen and the month becomes a
		// 30-day one, curDay is min(30, 31) = 30.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		if (isShow) {
			// Month is stored zero-based in Calendar, so 1 is added to show 1 to 12.
			tvYear.setText(String.valueOf(calendar.get(Calendar.YEAR)));
			tvMonth.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));
			tvDay.setText(String.valueOf(curDay));
		}
	}
}
