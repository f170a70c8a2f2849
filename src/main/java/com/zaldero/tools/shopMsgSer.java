/*
 * Carries one shop's thirteen fields in a Serializable form so they can travel in a Bundle or
 * Intent. Every field has a setter, but only id, title, address, coordinate and litimg have
 * getters, so the other fields can be written but not read back through this class.
 */
package com.zaldero.tools;

import java.io.Serializable;

/**
 * 地图上店铺标记携带的店铺信息（可序列化，放入 Bundle）
 */
public class shopMsgSer implements Serializable {
	/**
	 * Fixed at 1, so data serialized earlier still reads back after edits to the class. Changing
	 * it makes Java deserialization of older data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private String img;
	private int type;
	private String address;
	private String phone;
	private String coordinate;
	private String city;
	private int usersId;
	private String litimg;
	private int evaluate;
	private String about;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCoordinate() {
		return coordinate;
	}
	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setUsersId(int usersId) {
		this.usersId = usersId;
	}
	public String getLitimg() {
		return litimg;
	}
	public void setLitimg(String litimg) {
		this.litimg = litimg;
	}
	public void setEvaluate(int evaluate) {
		this.evaluate = evaluate;
	}
	public void setAbout(String about) {
		this.about = about;
	}
}
