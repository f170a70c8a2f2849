/*
 * Holds a paged list of photo post comments: jqpage carries totalRecords, page and rows from
 * Jqpage, and each entity pairs replay (an id and content, with no getters) with customer, whose
 * img and username come from Customer. The nested classes are static, so each can be created
 * without an outer instance.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 晒图评论列表：评论 replay 与评论者 customer
 */
public class ShaiTu_Main_Article_Comment {

	public static class ShaiTu_Main_Article_Comment_jqpage extends Jqpage {
	}

	public static class ShaiTu_Main_Article_Comment_entity {

		public static class ShaiTu_Main_Article_Comment_entity_replay {
			public int id;
			public String content;
		}

		public static class ShaiTu_Main_Article_Comment_entity_customer extends Customer {
		}
		public ShaiTu_Main_Article_Comment_entity_replay replay;
		public ShaiTu_Main_Article_Comment_entity_customer customer;
		public ShaiTu_Main_Article_Comment_entity_replay getReplay() {
			return replay;
		}
		public ShaiTu_Main_Article_Comment_entity_customer getCustomer() {
			return customer;
		}
	}
	public ShaiTu_Main_Article_Comment_jqpage jqpage;
	public List<ShaiTu_Main_Article_Comment_entity> entity;
	public ShaiTu_Main_Article_Comment_jqpage getJqpage() {
		return jqpage;
	}
	public List<ShaiTu_Main_Article_Comment_entity> getEntity() {
		return entity;
	}
}
