/*
 * Mutable profile record with a getter and setter per field; ActSelectPerson puts the chosen one
 * into LCalabashApp.person for later screens. The no-argument constructor leaves every field at
 * null, 0 or false for the setters to fill; the full constructor takes the values in declaration
 * order.
 */
package com.lannoza.base;

import android.graphics.Bitmap;

/**
 * 人员档案，gender为true表示男
 */
public class Person {
	private int id;
	private String name;
	/**
	 * Stored by reference: the constructor and setIcon keep the caller's Bitmap object.
	 */
	private Bitmap icon;
	private String birthday;
	private int height;
	private int weight;
	private String province;
	private boolean gender;

	public Person() {
	}

	public Person(int id, String name, Bitmap icon, String birthday, int height, int weight, String province,
			boolean gender) {
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.birthday = birthday;
		this.height = height;
		this.weight = weight;
		this.province = province;
		this.gender = gender;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public boolean isGender() {
		return gender;
	}

	public void setGender(boolean gender) {
		this.gender = gender;
	}
}
