/*
 * Holds a paged list of article likes: jqpage carries the paging counts inherited from Jqpage, and
 * each entity pairs a zan holding only its id with a customer whose img and username come from
 * Customer. The getters return the public fields unchanged.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 专家文章赞列表：赞 zan 与点赞者 customer
 */
public class BBS_Main_Article_Zan {

	public static class BBS_Main_Article_Zan_jqpage extends Jqpage {
	}

	public static class BBS_Main_Article_Zan_entity {

		public static class BBS_Main_Article_Zan_entity_zan {
			public int id;
		}

		public static class BBS_Main_Article_Zan_entity_customer extends Customer {
		}
		public BBS_Main_Article_Zan_entity_zan zan;
		public BBS_Main_Article_Zan_entity_customer customer;
		public BBS_Main_Article_Zan_entity_zan getZan() {
			return zan;
		}
		public BBS_Main_Article_Zan_entity_customer getCustomer() {
			return customer;
		}
	}
	public BBS_Main_Article_Zan_jqpage jqpage;
	public List<BBS_Main_Article_Zan_entity> entity;
	public BBS_Main_Article_Zan_jqpage getJqpage() {
		return jqpage;
	}
	public List<BBS_Main_Article_Zan_entity> getEntity() {
		return entity;
	}
}
