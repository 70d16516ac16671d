/*
 * Formats a date as its lunar year in the sixty-year cycle, its lunar month and its lunar day in
 * Chinese. setCalendar must run first: it builds the ICU calendar in the same time zone at the
 * same instant, and getYearandDay reads all fields from it.
 */
package com.lannoza.utils;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import java.util.Calendar;

/**
 * 农历：干支年、月、日，例如“丙午年冬月初八”
 */
public class ChineseCalendarGB {
	private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
	private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };
	private static final String[] DAY_TENS = { "初", "十", "廿" };
	private static final String DIGITS = "一二三四五六七八九十";

	private ChineseCalendar lunar;

	public void setCalendar(Calendar calendar) {
		lunar = new ChineseCalendar(TimeZone.getTimeZone(calendar.getTimeZone().getID()));
		lunar.setTimeInMillis(calendar.getTimeInMillis());
	}

	public String getYearandDay() {
		// ICU's YEAR counts 1 to 60 within the cycle; YEAR 43 gives 42, so 丙 (42 % 10 = 2) and 午
		// (42 % 12 = 6).
		int cycleYear = lunar.get(ChineseCalendar.YEAR) - 1;
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		StringBuilder sb = new StringBuilder();
		sb.append(STEMS.charAt(cycleYear % 10)).append(BRANCHES.charAt(cycleYear % 12)).append("年");
		if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
			sb.append("闰");
		}
		// MONTH is zero-based, so index 0 is 正 and 11 is 腊.
		sb.append(MONTHS[lunar.get(ChineseCalendar.MONTH)]).append("月");
		if (day == 20 || day == 30) {
			sb.append(DIGITS.charAt(day / 10 - 1)).append("十");
		} else {
			// Days 1–9 get 初, 10 gets 初十, 11–19 get 十 and 21–29 get 廿; day 18 gives 十 plus
			// DIGITS[7], 八.
			sb.append(DAY_TENS[day / 10 == 1 && day % 10 == 0 ? 0 : day / 10]).append(DIGITS.charAt((day - 1) % 10));
		}
		return sb.toString();
	}
}
