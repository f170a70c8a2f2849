/*
 * Holds a paged list of orders, where each entity groups three parts. custom has only a username
 * and no getter. order has an id, buildTime and orderTime as longs, and an integer state. products
 * is a single object, not a list, with an id, a name, the thumbnail litimg, and price and
 * discountPrice as doubles. All three nested parts are static classes, so each can be built
 * without an outer instance, and the getters return the public fields unchanged.
 */
package com.zaldero.gson;

import java.util.List;

/**
 * 订单列表：每项含顾客 custom、订单 order 与商品 products
 */
public class Order_Details {

	public static class Order_Details_jqpage extends Jqpage {
	}

	public static class Order_Details_entity {

		public static class Order_Details_entity_custom {
			public String username;
		}

		public static class Order_Details_entity_order {
			public int id;
			public long buildTime;
			public long orderTime;
			public int state;
			public int getId() {
				return id;
			}
			public long getBuildTime() {
				return buildTime;
			}
			public long getOrderTime() {
				return orderTime;
			}
			public int getState() {
				return state;
			}
		}

		public static class Order_Details_entity_products {
			public int id;
			public double discountPrice;
			public double price;
			public String litimg;
			public String name;
			public int getId() {
				return id;
			}
			public double getDiscountPrice() {
				return discountPrice;
			}
			public double getPrice() {
				return price;
			}
			public String getLitimg() {
				return litimg;
			}
			public String getName() {
				return name;
			}
		}
		public Order_Details_entity_custom custom;
		public Order_Details_entity_order order;
		public Order_Details_entity_products products;
		public Order_Details_entity_custom getCustom() {
			return custom;
		}
		public Order_Details_entity_order getOrder() {
			return order;
		}
		public Order_Details_entity_products getProducts() {
			return products;
		}
	}
	public Order_Details_jqpage jqpage;
	public List<Order_Details_entity> entity;
	public Order_Details_jqpage getJqpage() {
		return jqpage;
	}
	public List<Order_Details_entity> getEntity() {
		return entity;
	}
}
