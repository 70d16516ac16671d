/*
 * Serializable value holding one diagnosis history entry; every field is set only in the
 * constructor and read through getters.
 */
package com.lannoza.base;

import java.io.Serializable;

/**
 * 一条诊断历史记录，flag为true表示已加入收藏
 */
public class History implements Serializable {
	/**
	 * Fixed, so serialized entries still read back after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private int uId;
	private String date;
	private boolean flag;
	private String info;

	public History(int id, int uId, String date, boolean flag, String info) {
		this.id = id;
		this.uId = uId;
		this.date = date;
		this.flag = flag;
		this.info = info;
	}

	public int getuId() {
		return uId;
	}

	public String getDate() {
		return date;
	}

	public boolean isFlag() {
		return flag;
	}

	public String getInfo() {
		return info;
	}
}
