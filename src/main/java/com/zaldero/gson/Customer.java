package com.zaldero.gson;

/**
 * The writer part of a post, comment or like reply; each model names its own subclass, as its
 * callers do.
 */
public class Customer {
	public String img;
	public String username;
	public String getImg() {
		return img;
	}
	public String getUsername() {
		return username;
	}
}
