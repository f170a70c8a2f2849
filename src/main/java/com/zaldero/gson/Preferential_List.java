/*
 * Holds a paged list of discounted goods. Each entity carries an id, a name, about and description
 * texts, two image names (img and litimg), an integer evaluate score, and price and discountPrice
 * as doubles. The fields are public and each getter returns its field unchanged; jqpage adds
 * nothing to the Jqpage paging counts.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 限时优惠商品列表
 */
public class Preferential_List {

	public static class Preferential_List_jqpage extends Jqpage {
	}

	public static class Preferential_List_entity {
		public int id;
		public String img;
		public int evaluate;
		public String about;
		public String litimg;
		public double discountPrice;
		public double price;
		public String name;
		public String description;
		public int getId() {
			return id;
		}
		public String getImg() {
			return img;
		}
		public int getEvaluate() {
			return evaluate;
		}
		public String getAbout() {
			return about;
		}
		public String getLitimg() {
			return litimg;
		}
		public double getDiscountPrice() {
			return discountPrice;
		}
		public double getPrice() {
			return price;
		}
		public String getName() {
			return name;
		}
		public String getDescription() {
			return description;
		}
	}
	public Preferential_List_jqpage jqpage;
	public List<Preferential_List_entity> entity;
	public Preferential_List_jqpage getJqpage() {
		return jqpage;
	}
	public List<Preferential_List_entity> getEntity() {
		return entity;
	}
}
