/*
 * Holds a paged list of the user's coupons, where each entity wraps one coupon. A coupon has an
 * id, a name, a description, a shopsId, an image name, and startTime and endTime as longs. Both
 * times are stored as given, since the class does no comparison. The getters return the public
 * fields unchanged.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 我的优惠列表
 */
public class My_Preferential {

	public static class My_Preferential_jqpage extends Jqpage {
	}

	public static class My_Preferential_entity {

		public static class My_Preferential_entity_coupon {
			public int id;
			public String name;
			public String description;
			public int shopsId;
			public long startTime;
			public long endTime;
			public String img;
			public int getId() {
				return id;
			}
			public String getName() {
				return name;
			}
			public String getDescription() {
				return description;
			}
			public int getShopsId() {
				return shopsId;
			}
			public long getStartTime() {
				return startTime;
			}
			public long getEndTime() {
				return endTime;
			}
			public String getImg() {
				return img;
			}
		}
		public My_Preferential_entity_coupon coupon;
		public My_Preferential_entity_coupon getCoupon() {
			return coupon;
		}
	}
	public My_Preferential_jqpage jqpage;
	public List<My_Preferential_entity> entity;
	public My_Preferential_jqpage getJqpage() {
		return jqpage;
	}
	public List<My_Preferential_entity> getEntity() {
		return entity;
	}
}
