/*
 * Holds one page of photo posts, where each entity pairs show (id, image, content and the like
 * count zanSum) with customer, whose img and username come from Customer. jqpage and entity have
 * no getters and are read as public fields, while the nested parts do have getters.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 晒图列表：entity 中每项含晒图 show 与发布者 customer
 */
public class ShaiTu_List {

	public static class ShaiTu_List_jqpage extends Jqpage {
	}

	public static class ShaiTu_List_entity {

		public static class ShaiTu_List_entity_show {
			public int id;
			public String img;
			public String content;
			public int zanSum;
			public int getId() {
				return id;
			}
			public String getImg() {
				return img;
			}
			public String getContent() {
				return content;
			}
			public int getZanSum() {
				return zanSum;
			}
		}

		public static class ShaiTu_List_entity_customer extends Customer {
		}
		public ShaiTu_List_entity_show show;
		public ShaiTu_List_entity_customer customer;
		public ShaiTu_List_entity_show getShow() {
			return show;
		}
		public ShaiTu_List_entity_customer getCustomer() {
			return customer;
		}
	}
	public ShaiTu_List_jqpage jqpage;
	public List<ShaiTu_List_entity> entity;
}
