/*
 * Holds a paged list of saved shops, where each entity wraps one shop instead of holding the
 * shop's fields directly. A shop carries an id, a title, an integer evaluate score, an about text,
 * an address, the thumbnail name litimg, and coordinate, which is kept as a single String. The
 * getters return the public fields unchanged.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 我收藏的店铺列表
 */
public class My_Collection {

	public static class My_Collection_jqpage extends Jqpage {
	}

	public static class My_Collection_entity {

		public static class My_Collection_entity_shop {
			public int id;
			public String title;
			public int evaluate;
			public String about;
			public String address;
			public String litimg;
			public String coordinate;
			public int getId() {
				return id;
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
		public My_Collection_entity_shop shop;
		public My_Collection_entity_shop getShop() {
			return shop;
		}
	}
	public My_Collection_jqpage jqpage;
	public List<My_Collection_entity> entity;
	public My_Collection_jqpage getJqpage() {
		return jqpage;
	}
	public List<My_Collection_entity> getEntity() {
		return entity;
	}
}
