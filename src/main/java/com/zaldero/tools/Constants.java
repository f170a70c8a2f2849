/*
 * Fixed settings for a two-column picture list: pictures per load and in total, plus a handler
 * message code and delay.
 */
package com.zaldero.tools;

public class Constants {

	/**
	 * 页面上的列数
	 * 
	 */
	public static final int COLUMN_COUNT = 2;

	/**
	 * 每次从Web服务器加载的图片的数量
	 * 
	 */
	public static final int PICTURE_COUNT_PER_LOAD = 30;

	/**
	 * 该APP可以从Web服务器上加载的图片的总数
	 * 
	 */
	public static final int PICTURE_TOTAL_COUNT = 10000;

	/**
	 * 消息处理器的 HANDLER_WHAT
	 * 
	 */
	public static final int HANDLER_WHAT = 0x001;

	/**
	 * 消息处理的延时
	 * 
	 */
	public static final int MESSAGE_DELAY = 200;
}
