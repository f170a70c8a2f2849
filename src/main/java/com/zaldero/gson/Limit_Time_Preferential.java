/*
 * Holds a paged list whose entries keep only an id and an about text; jqpage and entity are plain
 * public fields with no getters.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 限时优惠列表（调试打印用）
 */
public class Limit_Time_Preferential {

	public static class Limit_Time_Preferential_jqpage extends Jqpage {
	}

	public static class Limit_Time_Preferential_entity {
		public int id;
		public String about;
		public int getId() {
			return id;
		}
		public String getAbout() {
			return about;
		}
	}
	public Limit_Time_Preferential_jqpage jqpage;
	public List<Limit_Time_Preferential_entity> entity;
}
