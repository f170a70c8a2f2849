/*
 * Holds one page of nearby shops. jqpage is the page record and entity holds the rows, each
 * pairing a shop with one popular goods item. Unlike the goods list reply, the outer fields here
 * also have getters. The shop part keeps its coordinate as a string and has no phone or city, and
 * the hot part has prices but no rating or image.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 附近店铺列表：jqpage 分页信息和 entity 列表（店铺 shop 与热门商品 hot）
 */
public class Shops_List_Near {

	/**
	 * Adds nothing to Jqpage; it is a distinct type for this reply's page record.
	 */
	public static class Shops_List_Near_jqpage extends Jqpage {
	}

	public static class Shops_List_Near_entity {

		/**
		 * The shop as the nearby list shows it, with both a full and a small image path.
		 */
		public static class Shops_List_Near_entity_shop {
			public int id;
			public String img;
			public String title;
			public int evaluate;
			public String about;
			public String address;
			public String litimg;
			public String coordinate;
			public int getId() {
				return id;
			}
			public String getImg() {
				return img;
			}
			public String getTitle() {
				return title;
			}
			public int getEvaluate() {
				return evaluate;
			}
			public String getAbout() {
				return about;
			}
			public String getAddress() {
				return address;
			}
			public String getLitimg() {
				return litimg;
			}
			public String getCoordinate() {
				return coordinate;
			}
		}

		public static class Shops_List_Near_entity_hot {
			public int id;
			public String about;
			public String description;
			public double discountPrice;
			public String name;
			public double price;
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
			public String getName() {
				return name;
			}
			public double getPrice() {
				return price;
			}
		}
		public Shops_List_Near_entity_shop shop;
		public Shops_List_Near_entity_hot hot;
		public Shops_List_Near_entity_shop getShop() {
			return shop;
		}
		public Shops_List_Near_entity_hot getHot() {
			return hot;
		}
	}
	public Shops_List_Near_jqpage jqpage;
	public List<Shops_List_Near_entity> entity;
	public Shops_List_Near_jqpage getJqpage() {
		return jqpage;
	}
	public List<Shops_List_Near_entity> getEntity() {
		return entity;
	}
}
