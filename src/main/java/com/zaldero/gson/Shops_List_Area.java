/*
 * Describes one shop with its owner user id, contact, city, rating and images, and keeps the
 * coordinate as a plain string that any reader must parse itself. Its thirteen fields match those
 * of shopMsgSer one for one, so a row can be copied into that serializable form field by field.
 */
package com.zaldero.gson;

/**
 * 区域/搜索店铺列表中的一项（返回的 JSON 顶层为数组）
 */
public class Shops_List_Area {
	public int id;
	public String title;
	public String content;
	public String img;
	public int type;
	public String address;
	public String phone;
	public String coordinate;
	public String city;
	public int usersId;
	public String litimg;
	public int evaluate;
	public String about;
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getImg() {
		return img;
	}
	public int getType() {
		return type;
	}
	public String getAddress() {
		return address;
	}
	public String getPhone() {
		return phone;
	}
	public String getCoordinate() {
		return coordinate;
	}
	public String getCity() {
		return city;
	}
	public int getUsersId() {
		return usersId;
	}
	public String getLitimg() {
		return litimg;
	}
	public int getEvaluate() {
		return evaluate;
	}
	public String getAbout() {
		return about;
	}
}
