/*
 * Holds one article view in two parts: expert, with the writer's username and image, and show,
 * with the article's content, like count and image. Each getter returns its public field
 * unchanged, so both forms read the same value.
 */
package com.zaldero.gson;

/**
 * 专家正文：专家 expert 与文章 show
 */
public class Experts_BBS_Details {

	public static class Experts_BBS_Details_expert {
		public String username;
		public String img;
		public String getUsername() {
			return username;
		}
		public String getImg() {
			return img;
		}
	}

	public static class Experts_BBS_Details_show {
		public String content;
		public int zanSum;
		public String img;
		public String getContent() {
			return content;
		}
		public int getZanSum() {
			return zanSum;
		}
		public String getImg() {
			return img;
		}
	}
	public Experts_BBS_Details_expert expert;
	public Experts_BBS_Details_show show;
	public Experts_BBS_Details_expert getExpert() {
		return expert;
	}
	public Experts_BBS_Details_show getShow() {
		return show;
	}
}
