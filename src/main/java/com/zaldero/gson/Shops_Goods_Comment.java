/*
 * Holds one page of goods comments as two parallel lists. In entity, each comment carries an id,
 * productId, orderId, an integer score, a title, content and userId. In entityC, each commenter
 * carries an id, username, email, phone, img and userId. The class does not link the two lists;
 * userId is their only shared field, so it is the key a reader can match on. jqpage and both lists
 * have no getters and are read as public fields.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 商品评论列表：评论 entity 与评论者 entityC
 */
public class Shops_Goods_Comment {

	public static class Shops_Goods_Comment_jqpage extends Jqpage {
	}

	public static class Shops_Goods_Comment_entity {
		public int id;
		public int productId;
		public int orderId;
		public int score;
		public String title;
		public String content;
		public int userId;
		public int getId() {
			return id;
		}
		public int getProductId() {
			return productId;
		}
		public int getOrderId() {
			return orderId;
		}
		public int getScore() {
			return score;
		}
		public String getTitle() {
			return title;
		}
		public String getContent() {
			return content;
		}
		public int getUserId() {
			return userId;
		}
	}

	public static class Shops_Goods_Comment_entityC {
		public int id;
		public String username;
		public String email;
		public String phone;
		public String img;
		public int userId;
		public int getId() {
			return id;
		}
		public String getUsername() {
			return username;
		}
		public String getEmail() {
			return email;
		}
		public String getPhone() {
			return phone;
		}
		public String getImg() {
			return img;
		}
		public int getUserId() {
			return userId;
		}
	}
	public List<Shops_Goods_Comment_entityC> entityC;
	public Shops_Goods_Comment_jqpage jqpage;
	public List<Shops_Goods_Comment_entity> entity;
}
