/*
 * Holds the details of one goods item as public fields with read-only getters: both prices as
 * doubles, the rating as an int, and paths for a full and a small image.
 */
package com.zaldero.gson;

/**
 * 商品详情
 */
public class Shops_Goods_PersonalData {
	public String name;
	public double discountPrice;
	public double price;
	public String about;
	public String description;
	public int evaluate;
	public String img;
	public String litimg;
	public String getName() {
		return name;
	}
	public double getDiscountPrice() {
		return discountPrice;
	}
	public double getPrice() {
		return price;
	}
	public String getAbout() {
		return about;
	}
	public String getDescription() {
		return description;
	}
	public int getEvaluate() {
		return evaluate;
	}
	public String getImg() {
		return img;
	}
	public String getLitimg() {
		return litimg;
	}
}
