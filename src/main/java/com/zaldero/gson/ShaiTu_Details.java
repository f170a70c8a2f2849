/*
 * Holds one photo post as show, with its content text and image name; the getters return these
 * fields unchanged.
 */
package com.zaldero.gson;

/**
 * 晒图详情
 */
public class ShaiTu_Details {

	public static class ShaiTu_Details_show {
		public String content;
		public String img;
		public String getContent() {
			return content;
		}
		public String getImg() {
			return img;
		}
	}
	public ShaiTu_Details_show show;
	public ShaiTu_Details_show getShow() {
		return show;
	}
}
