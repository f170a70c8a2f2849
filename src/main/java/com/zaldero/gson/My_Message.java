/*
 * Holds a paged list of messages, each with an id, a title, a usersId and an inTime. inTime is a
 * long, so values beyond int range are kept whole. The getters return the public fields unchanged.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 我的消息列表
 */
public class My_Message {

	public static class My_Message_jqpage extends Jqpage {
	}

	public static class My_Message_entity {
		public int id;
		public String title;
		public long inTime;
		public int usersId;
		public int getId() {
			return id;
		}
		public String getTitle() {
			return title;
		}
		public long getInTime() {
			return inTime;
		}
		public int getUsersId() {
			return usersId;
		}
	}
	public My_Message_jqpage jqpage;
	public List<My_Message_entity> entity;
	public My_Message_jqpage getJqpage() {
		return jqpage;
	}
	public List<My_Message_entity> getEntity() {
		return entity;
	}
}
