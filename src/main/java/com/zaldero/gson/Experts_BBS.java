/*
 * Holds one page of forum articles, where each entity has an id, an image, a title, content, and
 * like and reply counts. jqpage and entity have no getters and are read as public fields.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 专家论坛列表
 */
public class Experts_BBS {

	public static class Experts_BBS_jqpage extends Jqpage {
	}

	public static class Experts_BBS_entity {
		public int id;
		public String img;
		public String title;
		public String content;
		public int zanSum;
		public int replaySum;
		public int getId() {
			return id;
		}
		public String getImg() {
			return img;
		}
		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public int getZanSum() {
			return zanSum;
		}
		public int getReplaySum() {
			return replaySum;
		}
	}
	public Experts_BBS_jqpage jqpage;
	public List<Experts_BBS_entity> entity;
}
