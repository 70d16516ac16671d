/*
 * Holds one TB_User row as public fields. The cursor constructor copies columns 0–7 by position,
 * so the cursor must list columns in create order, as searchUsers' select-all does.
 */
package com.lannoza.utils;

import android.database.Cursor;

public class UserInfo{
	public int id;
	public String name;
	public byte[] icon;
	public boolean gender;
	public String location;
	public String birthday;
	public int height;
	public int weight;
	
	public UserInfo(){}
	
	public UserInfo(Cursor cursor){
		this.id = cursor.getInt(0);
		this.name = cursor.getString(1);
		this.icon = cursor.getBlob(2);
		this.gender = cursor.getInt(3)>0?true:false;
		this.location = cursor.getString(4);
		this.birthday = cursor.getString(5);
		this.height = cursor.getInt(6);
		this.weight = cursor.getInt(7);
	}
}
