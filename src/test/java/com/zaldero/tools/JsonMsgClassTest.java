/*
 * Runs each JsonMsgClass parser on real replies fetched from the backend started in @BeforeClass
 * and checks paging fields, row order and field values. The get helper fetches an address as text,
 * list and column pull rows and fields out of a parsed map, and assertPage checks the four paging
 * numbers at once. Login goes through one Apache DefaultHttpClient, which keeps the session cookie
 * for the later per-user requests. The last test captures System.out to check what the print
 * helpers write.
 */
package com.zaldero.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

/** JsonMsgClass parsers on replies from the backend stand-in. */
@SuppressWarnings("unchecked")
public class JsonMsgClassTest {

	@BeforeClass
	public static void server() {
		// The server must be up and the property set before any test touches Const.
		StandIn.start();
	}

	static String get(String url) throws Exception {
		// The \A delimiter makes the whole stream a single token. An empty body would make next()
		// throw.
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return s.useDelimiter("\\A").next();
		}
	}

	static List<Map<String, Object>> list(Map<String, Object> m, String key) {
		// This is an unchecked cast, so a key that holds no list fails only when its rows are
		// used.
		return (List<Map<String, Object>>) m.get(key);
	}

	/**
	 * The values keep the rows' order, and a row that lacks the key adds null.
	 */
	static List<Object> column(List<Map<String, Object>> rows, String key) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> r : rows)
			l.add(r.get(key));
		return l;
	}

	static void assertPage(Map<String, Object> m, int totalRecords, int page, int rows, int size) {
		// The values are compared as lists of boxed Integers, so the parser must store Integer,
		// not Long or String. One list comparison reports all four numbers on a failure.
		assertEquals(Arrays.asList(totalRecords, page, rows, size), Arrays.asList(m.get("totalRecords"), m.get("page"), m.get("rows"), list(m, "list").size()));
	}

	@Test
	public void shopListsFilterPageAndMeasure() throws Exception {
		JsonMsgClass j = new JsonMsgClass();
		// Distances are measured from the position held in Const.currentLatLng.
		double lng = Const.currentLatLng.longitude, lat = Const.currentLatLng.latitude;
		// beauty shops (type 1) in Beijing, nearest first: five on page 1, the sixth on page 2
		Map<String, Object> m = j.parsJsonShopsList(get(Const.getShopsListMsg(1, lng, lat, "131")), Const.currentLatLng);
		assertPage(m, 6, 1, 5, 5);
		List<Map<String, Object>> rows = list(m, "list");
		// The ids come in order of distance, not id, so shop 3 comes last.
		assertEquals(Arrays.<Object>asList(1, 2, 4, 5, 3), column(rows, "id"));
		// The distance is stored as a String, not a number.
		assertEquals("109", rows.get(0).get("distance"));
		assertEquals("深层清洁护理", rows.get(0).get("hot_name"));
		// Page 2 holds only shop 6, whose row has no hot_name key at all, rather than a null
		// value.
		m = j.parsJsonShopsList(get(Const.getUpdateShopsListMsg(1, lng, lat, "131", "2")), Const.currentLatLng);
		assertPage(m, 6, 2, 5, 1);
		assertEquals(6, list(m, "list").get(0).get("id"));
		assertFalse(list(m, "list").get(0).containsKey("hot_name"));
		// Another position and city code return only shop 12, so the city code filters the list.
		m = j.parsJsonShopsList(get(Const.getShopsListMsg(1, 121.47, 31.23, "289")), Const.currentLatLng);
		assertEquals(Arrays.<Object>asList(12), column(list(m, "list"), "id"));

		// The keyword is URL-encoded as UTF-8 before Const builds the address. This parser returns
		// shopMsgSer objects, not maps.
		List<shopMsgSer> found = (List<shopMsgSer>) j.parsJsonShopsListArea(get(Const.getShopsListTextConditionsMsg(URLEncoder.encode("美甲", "utf-8")))).get("list");
		assertEquals(1, found.size());
		assertEquals(8, found.get(0).getId());
		assertEquals("116.337,39.993", found.get(0).getCoordinate());
		// The two corners are given as latitude then longitude, and the three shops inside come
		// back in this order.
		found = (List<shopMsgSer>) j.parsJsonShopsListArea(get(Const.getShopsListAreaMsg(Const.currentLatLng,
				new com.baidu.mapapi.model.LatLng(39.96, 116.32), new com.baidu.mapapi.model.LatLng(39.98, 116.34), "131"))).get("list");
		assertEquals(Arrays.asList("丽人美容会所", "明眸美睫", "纤姿瘦身馆"), Arrays.asList(found.get(0).getTitle(), found.get(1).getTitle(), found.get(2).getTitle()));
	}

	@Test
	public void postListsAndTheirComments() throws Exception {
		JsonMsgClass j = new JsonMsgClass();
		Map<String, Object> m = j.parsJsonLunTanList(get(Const.getLunTanListMsg(1)), Const.currentLatLng);
		// There are nine posts, eight to a page, with the highest id first.
		assertPage(m, 9, 1, 8, 8);
		assertEquals(9, list(m, "list").get(0).get("id"));
		m = j.parsJsonLunTanList(get(Const.getUpdateLunTanListMsg("2", 1)), Const.currentLatLng);
		assertEquals("春季护肤要点", list(m, "list").get(0).get("title"));
		// The reply count is checked as a lower bound, not an exact number.
		assertTrue(Integer.parseInt((String) list(m, "list").get(0).get("replaysum")) >= 2);

		// The second argument is copied into every row's F5DateTime. Only the first row gets
		// isFirst 0, and the rest get 1.
		m = j.parsJsonShaiTuList(get(Const.getShaiTu()), "2015-06-01 10:00");
		List<Map<String, Object>> rows = list(m, "list");
		assertEquals(8, rows.size());
		assertEquals(0, rows.get(0).get("isFirst"));
		for (Map<String, Object> r : rows.subList(1, rows.size()))
			assertEquals(1, r.get("isFirst"));
		for (Map<String, Object> r : rows)
			assertEquals("2015-06-01 10:00", r.get("F5DateTime"));

		m = j.parsJsonBBS_Main_Article_Pinglun(get(Const.getBBS_Main_Article_Pinglun(1)));
		assertEquals(Arrays.<Object>asList("lina", "wangfang"), column(list(m, "list"), "customer_name").subList(0, 2));
		// The image name keeps its JSON quote marks.
		assertEquals("\"face1.png\"", list(m, "list").get(0).get("customer_img"));
		m = j.parsJsonBBS_Main_Article_Zan(get(Const.getBBS_Main_Article_Zan(1)));
		assertEquals("wangfang", list(m, "list").get(0).get("customer_name"));
		m = j.parsJsonShaiTu_Main_Article_Pinglun(get(Const.getShaiTuDetailed_Main_PingLun(9)));
		assertEquals(Arrays.<Object>asList("wangfang", "lina"), column(list(m, "list"), "customer_name").subList(0, 2));
	}

	@Test
	public void goodsOffersAndComments() throws Exception {
		JsonMsgClass j = new JsonMsgClass();
		Map<String, Object> m = j.parsJsonShopGoodsList(get(Const.getShop_Goods_List("1")));
		assertPage(m, 6, 1, 5, 5);
		assertEquals("168.0", list(m, "list").get(0).get("discountPrice"));
		m = j.parsJsonTime_Preferential(get(Const.getTime_Preferential()));
		assertPage(m, 12, 1, 5, 5);
		assertEquals(Arrays.<Object>asList(1, 2, 4, 5, 6), column(list(m, "list"), "id"));

		// page 1 of product 1's comments: five comments by two customers, a customer a comment
		m = j.parsJsonShopGoodsCommentList(get(Const.getShop_Goods_Comment_List("1")));
		// The comment reply has no total. Its rows are split into two parallel lists whose userId
		// columns match index by index.
		assertEquals(Arrays.asList(1, 5), Arrays.asList(m.get("page"), m.get("rows")));
		List<Map<String, Object>> person = list(m, "listperson"), content = list(m, "listcontent");
		assertEquals(Arrays.<Object>asList(1, 2, 3, 4, 5), column(person, "id"));
		assertEquals(Arrays.<Object>asList(1, 2, 2, 1, 2), column(person, "userId"));
		assertEquals(Arrays.<Object>asList("lina", "wangfang", "wangfang", "lina", "wangfang"), column(content, "username"));
		assertEquals(Arrays.<Object>asList(1, 2, 2, 1, 2), column(content, "userId"));
	}

	@Test
	public void loginFormAndTheUsersLists() throws Exception {
		// The same client is used for every call, so the session cookie set at login goes with
		// each later request.
		DefaultHttpClient client = new DefaultHttpClient();
		assertEquals("用户名或密码错误", login(client, "wangfang", "wrong"));
		// A failed login leaves the cookie store empty.
		assertTrue(client.getCookieStore().getCookies().isEmpty());
		assertEquals("success", login(client, "wangfang", "654321"));
		Cookie c = client.getCookieStore().getCookies().get(0);
		assertEquals("JSESSIONID", c.getName());
		String s = fetch(client, Const.getLoginAfterPersonMsg());
		// The reply is parsed from its first brace, which skips any text before the JSON.
		JSONObject me = new JSONObject(s.substring(s.indexOf("{")));
		assertEquals(Arrays.<Object>asList(2, "wangfang"), Arrays.<Object>asList(me.getInt("userId"), me.getString("username")));

		JsonMsgClass j = new JsonMsgClass();
		Map<String, Object> m = j.parsJsonOrderList(fetch(client, Const.getOrder_List(3)));
		// With the state set to 3, the orders come newest first, 7 then 6.
		assertEquals(Arrays.<Object>asList(7, 6), column(list(m, "list"), "orderId").subList(0, 2));
		assertEquals(3, list(m, "list").get(0).get("state"));
		m = j.parsJsonMyCollect(fetch(client, Const.getMyCollect()));
		assertEquals("109", list(m, "list").get(0).get("distance"));
		m = j.parsJsonMyPreferen(fetch(client, Const.getMyPreferen()));
		// Here ids and times come back as Strings, with the start time in epoch milliseconds.
		assertEquals("1", list(m, "list").get(0).get("id"));
		assertEquals("1420070400000", list(m, "list").get(0).get("startTime"));
		m = j.parsJsonMyMessage(fetch(client, Const.getMyMessage()));
		assertPage(m, 1, 1, 5, 1);
		assertEquals("2", list(m, "list").get(0).get("usersId"));
	}

	/**
	 * This posts the two form fields UTF-8 encoded and returns the reply body as text.
	 */
	static String login(DefaultHttpClient client, String username, String password) throws Exception {
		HttpPost request = new HttpPost(Const.getLogin());
		request.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("username", username), new BasicNameValuePair("password", password)), "UTF-8"));
		return EntityUtils.toString(client.execute(request).getEntity());
	}

	static String fetch(DefaultHttpClient client, String url) throws Exception {
		return EntityUtils.toString(client.execute(new HttpGet(url)).getEntity());
	}

	@Test
	public void printHelpersPrintAPage() throws Exception {
		// Both replies are fetched before System.out is swapped, so only the helpers' output is
		// captured.
		String offers = get(Const.getTime_Preferential()), shops = get(Const.getShopsListMsg(1, 116.33114, 39.969265, "131"));
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The autoflushing UTF-8 stream lets the non-ASCII text be decoded back. The finally block
		// restores the real stream even when a helper throws.
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			new JsonMsgClass().GosnTest(offers);
			new JsonMsgClass().GosnTestShopsList(shops);
		} finally {
			System.setOut(out);
		}
		String printed = buf.toString("UTF-8");
		// GosnTest prints the raw input after a json= prefix.
		assertTrue(printed.contains("json=" + offers));
		assertTrue(printed.contains("去除毛孔污垢")); // an offer's about
		assertTrue(printed.contains("丽人美容会所")); // a shop's title
		assertTrue(printed.contains("悦容SPA"));
		assertTrue(printed.contains("<p>清洁、去角质、面膜三步护理，约60分钟。</p>")); // the hot item's description
	}
}
