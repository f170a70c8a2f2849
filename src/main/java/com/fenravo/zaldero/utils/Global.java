/*
 * Shared static state: a category list, a category source address, and save paths that build on
 * the external storage root, each using the one above. Also a helper that turns a "yyyy-MM-dd
 * HH:mm" timestamp into elapsed hours.
 */
package com.fenravo.zaldero.utils;

import android.os.Environment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class Global{	
	public static List<Map<String,String>> newsCatList;
    public static String URL_BASE = "http://zhbj.qianlong.com/static/api/news/categories.json";
    public static String SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String SAVE_PATH = SDCardRoot+"/newsav";
    public static String SAVE_PATH_CAT = SAVE_PATH + "/newscat.txt";
    public static String SAVE_PATH_NEWSLIST = SAVE_PATH+"/newslist";
    
    // Returns the number of whole hours elapsed since the given date
    public static long getDeltaTime(String strDate){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	long millionSeconds = 0;
		try {
			// If parsing fails, the trace is printed and millionSeconds stays 0, so the result
			// counts hours since the epoch.
			millionSeconds = sdf.parse(strDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}//毫秒
    	
    	long currentTime = System.currentTimeMillis();
    	// Integer division truncates at each step: 5,400,000 ms becomes 5400 s, then 1 hour.
    	long deltaTime = (currentTime - millionSeconds)/1000/3600;
    	
    	return deltaTime;
    }
}
