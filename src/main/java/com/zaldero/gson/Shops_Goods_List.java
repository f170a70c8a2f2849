/*
 * Holds one reply of a shop's goods list. jqpage carries the page record that the nested type
 * inherits unchanged from Jqpage, and entity carries the goods rows, each with its prices, rating,
 * small image path and owning shop id.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 店铺商品列表
 */
public class Shops_Goods_List {

	/**
	 * Adds nothing to Jqpage; it only gives this reply's page record a type of its own.
	 */
	public static class Shops_Goods_List_jqpage extends Jqpage {
	}

	public static class Shops_Goods_List_entity {
		public int id;
		public String about;
		public String description;
		public double discountPrice;
		public int evaluate;
		public String name;
		public double price;
		public String litimg;
		public int shopsId;
		public int getId() {
			return id;
		}
		public String getAbout() {
			return about;
		}
		public String getDescription() {
			return description;
		}
		public double getDiscountPrice() {
			return discountPrice;
		}
		public int getEvaluate() {
			return evaluate;
		}
		public String getName() {
			return name;
		}
		public double getPrice() {
			return price;
		}
		public String getLitimg() {
			return litimg;
		}
		public int getShopsId() {
			return shopsId;
		}
	}
	public Shops_Goods_List_jqpage jqpage;
	public List<Shops_Goods_List_entity> entity;
}
