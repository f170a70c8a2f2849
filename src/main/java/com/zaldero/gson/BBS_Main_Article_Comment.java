/*
 * Holds a paged list of article comments: jqpage carries the paging counts inherited from Jqpage,
 * and each entity pairs a replay (its id and content) with a customer (img and username from
 * Customer). The nested classes are static, so each can be created without an outer instance.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 专家文章评论列表：评论 replay 与评论者 customer
 */
public class BBS_Main_Article_Comment {

	public static class BBS_Main_Article_Comment_jqpage extends Jqpage {
	}

	public static class BBS_Main_Article_Comment_entity {

		public static class BBS_Main_Article_Comment_entity_replay {
			public int id;
			public String content;
		}

		public static class BBS_Main_Article_Comment_entity_customer extends Customer {
		}
		public BBS_Main_Article_Comment_entity_replay replay;
		public BBS_Main_Article_Comment_entity_customer customer;
		public BBS_Main_Article_Comment_entity_replay getReplay() {
			return replay;
		}
		public BBS_Main_Article_Comment_entity_customer getCustomer() {
			return customer;
		}
	}
	public BBS_Main_Article_Comment_jqpage jqpage;
	public List<BBS_Main_Article_Comment_entity> entity;
	public BBS_Main_Article_Comment_jqpage getJqpage() {
		return jqpage;
	}
	public List<BBS_Main_Article_Comment_entity> getEntity() {
		return entity;
	}
}
