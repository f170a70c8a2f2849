/*
 * Turns JSON text from the server into plain Maps and Lists, using one shared Gson instance to
 * bind each payload to a model class and then copying chosen fields out under fixed string keys.
 * Most parse methods follow the same path: read the paging block (totalRecords, page, rows), walk
 * the entity list building one HashMap per item, then return a result map holding the paging
 * numbers plus the item list. Each method keeps its working list and result map in instance fields
 * that are replaced on every call, so a map returned earlier keeps its own list after later calls.
 * Two methods also compute a whole-meter distance from a point to each shop with the Baidu map
 * SDK, and the two GosnTest methods only print a parsed payload to standard output.
 */
package com.zaldero.tools;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldero.gson.BBS_Main_Article_Comment;
import com.zaldero.gson.BBS_Main_Article_Zan;
import com.zaldero.gson.Experts_BBS;
import com.zaldero.gson.Limit_Time_Preferential;
import com.zaldero.gson.My_Collection;
import com.zaldero.gson.My_Message;
import com.zaldero.gson.My_Preferential;
import com.zaldero.gson.Order_Details;
import com.zaldero.gson.Preferential_List;
import com.zaldero.gson.ShaiTu_List;
import com.zaldero.gson.ShaiTu_Main_Article_Comment;
import com.zaldero.gson.Shops_Goods_Comment;
import com.zaldero.gson.Shops_Goods_List;
import com.zaldero.gson.Shops_List_Area;
import com.zaldero.gson.Shops_List_Near;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 将JSON格式数据字符串转化成Map对象
 */
public class JsonMsgClass {
   
	/**
	 * Shared by every parse method; it holds no per-call data, so one instance serves all payload
	 * types.
	 */
	Gson gson=new Gson();
	
	
	/**
	 * Prints each stage of a Limit_Time_Preferential payload to standard output: the raw text, the
	 * bound object, its paging block, and each entity's id and about. Gson leaves fields absent
	 * from the JSON as null, and jqpage and entity are used here without checks, so both must be
	 * present.
	 */
	public void GosnTest(String json){
		
		System.out.println("json="+json);
		Limit_Time_Preferential ltp=gson.fromJson(json, Limit_Time_Preferential.class);
		System.out.println("ltp="+ltp);
		System.out.println("-------------------------------------");
		Limit_Time_Preferential.Limit_Time_Preferential_jqpage jqpage=ltp.jqpage;
		System.out.println("jqpage="+jqpage);
		System.out.println(jqpage.getPage());
		System.out.println(jqpage.getRows());
		System.out.println("-------------------------------------");
		List<Limit_Time_Preferential.Limit_Time_Preferential_entity> entity=ltp.entity;
		System.out.println("entity="+entity);
		System.out.println("-------------------------------------");
		Limit_Time_Preferential.Limit_Time_Preferential_entity entityonly;
		for(Iterator it=entity.iterator();it.hasNext();){
			entityonly=(Limit_Time_Preferential.Limit_Time_Preferential_entity)it.next();
			System.out.println(entityonly.getId());
			System.out.println(entityonly.getAbout());
		 
			System.out.println("-------------------------------------");
		}
	  
	}
	
	/**
	 * Same print-out for a Shops_List_Near payload, showing each entry's shop id and title and,
	 * only when the entry has a hot item, that item's id, about and description.
	 */
	public void GosnTestShopsList(String json){
		
		System.out.println("json="+json);
		Shops_List_Near sln=gson.fromJson(json, Shops_List_Near.class);
		System.out.println("sln="+sln);
		System.out.println("-------------------------------------");
		Shops_List_Near.Shops_List_Near_jqpage jqpage=sln.jqpage;
		System.out.println("jqpage="+jqpage);
		System.out.println(jqpage.getPage());
		System.out.println(jqpage.getRows());
		System.out.println("-------------------------------------");
		List<Shops_List_Near.Shops_List_Near_entity> entity=sln.entity;
		System.out.println("entity="+entity);
		System.out.println("-------------------------------------");
		Shops_List_Near.Shops_List_Near_entity entityonly;
		for(Iterator it=entity.iterator();it.hasNext();){
			entityonly=(Shops_List_Near.Shops_List_Near_entity)it.next();
			// The shop is read without a null check, unlike hot below, so each entity here is
			// expected to carry a shop.
			System.out.println(entityonly.getShop().getId());
			System.out.println(entityonly.getShop().getTitle());
			if(entityonly.getHot()!=null){
				System.out.println(entityonly.getHot().getId());
				System.out.println(entityonly.getHot().getAbout());
				System.out.println(entityonly.getHot().getDescription()+"");
			}
			System.out.println("-------------------------------------");
		}
	  
	}
	
	/**
	 * Working state for parsJsonShopsList; the list and result map are replaced on each call, and
	 * the paging ints hold the values from the last parsed payload.
	 */
	Map<String,Object> shops_SetMap;
	List<Map<String,Object>> shops_list;
	List<Map<String,Object>> shops_list_count = new ArrayList<Map<String,Object>>();
	int shops_totalRecords,shops_page,shops_rows,shops_counNumber;
	/**
	 * Flattens a paged list of nearby shops into one map per entry and returns a map with
	 * totalRecords, page, rows and list. An entry with no shop gets no shop keys and no distance,
	 * and one with no hot item gets no hot_ keys, so an item map is empty if both parts are
	 * missing. currentLatLng goes straight into the distance call, so callers must supply a point.
	 */
	public Map<String,Object> parsJsonShopsList(String json,LatLng currentLatLng){
		shops_list=new ArrayList<Map<String,Object>>();
		Shops_List_Near sln=gson.fromJson(json, Shops_List_Near.class);
		Shops_List_Near.Shops_List_Near_jqpage jqpage=sln.getJqpage();
		shops_totalRecords=jqpage.getTotalRecords();
		shops_page=jqpage.getPage();
		shops_rows=jqpage.getRows();
		List<Shops_List_Near.Shops_List_Near_entity> entity=sln.entity;
		Shops_List_Near.Shops_List_Near_entity entityonly;
		Shops_List_Near.Shops_List_Near_entity.Shops_List_Near_entity_shop shop;
		Shops_List_Near.Shops_List_Near_entity.Shops_List_Near_entity_hot hot;
		Map<String,Object> map;
		// An empty entity list still returns the paging numbers, with an empty list under "list".
		for(Iterator it=entity.iterator();it.hasNext();){
			entityonly=(Shops_List_Near.Shops_List_Near_entity)it.next();
			map=new HashMap<String,Object>();
			if(entityonly.getShop()!=null){
				shop=entityonly.getShop();
				map.put("id",shop.getId());
				// Appending "" turns each text field into a String; a null value becomes the text
				// "null", not an empty string. Id and evaluate keep whatever type their getters
				// return.
				map.put("image", shop.getImg()+"");
				map.put("title", shop.getTitle()+"");
				map.put("evaluate", shop.getEvaluate());
				map.put("about", shop.getAbout()+"");
				map.put("address", shop.getAddress()+"");
				map.put("litimg", shop.getLitimg()+"");
				
				//得到商户距中心坐标距离，单位：米
				System.out.println();
				// The coordinate text is read as "longitude,latitude": index 1 goes to the LatLng
				// latitude and index 0 to longitude, so "116.40,39.90" gives LatLng(39.90,
				// 116.40). The distance in meters is turned into text and cut at the first dot to
				// keep whole meters, so 1523.87 is stored as "1523". There is no null guard here
				// on the coordinate or the point, unlike parsJsonMyCollect.
				map.put("distance", String.valueOf(DistanceUtil.getDistance(currentLatLng,
				       			new LatLng(Double.valueOf(shop.getCoordinate().split(",")[1]),Double.valueOf(shop.getCoordinate().split(",")[0])))).split("\\.")[0] );
				 
			}
			if(entityonly.getHot()!=null){
				hot=entityonly.getHot();
				map.put("hot_discountPrice", hot.getDiscountPrice()+"");
				map.put("hot_name", hot.getName()+"");
				map.put("hot_price", hot.getPrice()+"");
			}
			shops_list.add(map);
		}
		// A new result map is made on each call, so a map returned earlier still holds its own
		// list.
		shops_SetMap = new HashMap<String,Object>();
		// The int paging fields are boxed to Integer when put into the map.
		shops_SetMap.put("totalRecords", shops_totalRecords);
		shops_SetMap.put("page", shops_page);
		shops_SetMap.put("rows", shops_rows);
		shops_SetMap.put("list",shops_list);
		return shops_SetMap;
	}

	/**
	 * Holds the last result of parsJsonShopsListArea; rebuilt on every call.
	 */
	Map<String,Object> shops_area_SetMap;
	List<shopMsgSer> shops_area_list;
	/**
	 * Parses a JSON array of shops, with no paging block, into shopMsgSer objects and returns a
	 * map holding only "list". Text fields go through +"" so nulls become "null"; id, type,
	 * usersId and evaluate are copied as their getters return them.
	 */
	public Map<String,Object> parsJsonShopsListArea(String json){
		shops_area_list=new ArrayList<shopMsgSer>();
 
		// A TypeToken is needed because a class literal cannot carry the element type of a List;
		// Gson uses the captured generic type to build Shops_List_Area elements rather than
		// generic maps. The JSON here must be a top-level array, not an object.
		List<Shops_List_Area> slns=gson.fromJson(json,new TypeToken<List<Shops_List_Area>>(){}.getType());
		
		Shops_List_Area sln;
		for(Iterator<Shops_List_Area> it=slns.iterator();it.hasNext();){
			sln = it.next();
			shopMsgSer sms=new shopMsgSer();
			sms.setId(sln.getId());
			sms.setTitle(sln.getTitle()+"");
			sms.setContent(sln.getContent()+"");
			sms.setImg(sln.getImg()+"");
			sms.setType(sln.getType());
			sms.setAddress(sln.getAddress()+"");
			sms.setPhone(sln.getPhone()+"");
			sms.setCoordinate(sln.getCoordinate()+"");
			sms.setCity(sln.getCity()+"");
			sms.setUsersId(sln.getUsersId());
			sms.setLitimg(sln.getLitimg()+"");
			sms.setEvaluate(sln.getEvaluate());
			sms.setAbout(sln.getAbout()+"");
			shops_area_list.add(sms);
		}
		shops_area_SetMap = new HashMap<String,Object>();
		shops_area_SetMap.put("list",shops_area_list);
		return shops_area_SetMap;
	}
	
	/**
	 * Working state for parsJsonLunTanList, replaced on each call like the shop fields above.
	 */
	Map<String,Object> luntan_SetMap;
	List<Map<String,Object>> luntan_list;
	List<Map<String,Object>> luntan_list_count = new ArrayList<Map<String,Object>>();
	int luntan_totalRecords,luntan_page,luntan_rows,luntan_counNumber;
	/**
	 * Builds the forum post list: one map per entity with id, image, title and content, plus like
	 * and reply counts, together with the paging numbers.
	 */
	public Map<String,Object> parsJsonLunTanList(String json,LatLng currentLatLng){
		luntan_list=new ArrayList<Map<String,Object>>();
		Experts_BBS ebbs=gson.fromJson(json, Experts_BBS.class);
		Experts_BBS.Experts_BBS_jqpage jqpage=ebbs.jqpage;
		luntan_totalRecords=jqpage.getTotalRecords();
		luntan_page=jqpage.getPage();
		luntan_rows=jqpage.getRows();
		List<Experts_BBS.Experts_BBS_entity> entity=ebbs.entity;
		Experts_BBS.Experts_BBS_entity entityonly;
		Map<String,Object> map;
		for(Iterator it=entity.iterator();it.hasNext();){
			entityonly=(Experts_BBS.Experts_BBS_entity)it.next();
			map=new HashMap<String,Object>();
			
			map.put("id",entityonly.getId());
			map.put("img", entityonly.getImg()+"");
			map.put("title", entityonly.getTitle()+"");
			map.put("content", entityonly.getContent()+"");
			// Counts are stored as text, so a zan sum of 12 becomes "12" and readers of this map
			// must parse it back to a number.
			map.put("zansum", entityonly.getZanSum()+"");
			map.put("replaysum", entityonly.getReplaySum()+"");
			luntan_list.add(map);
		}
		luntan_SetMap = new HashMap<String,Object>();
		luntan_SetMap.put("totalRecords", luntan_totalRecords);
		luntan_SetMap.put("page", luntan_page);
		luntan_SetMap.put("rows", luntan_rows);
		luntan_SetMap.put("list",luntan_list);
		return luntan_SetMap;
	}
	
	/**
	 * Working state for parsJsonShaiTuList; list and result map are replaced on each call.
	 */
	Map<String,Object> shaitu_SetMap;
	List<Map<String,Object>> shaitu_list;
	int shaitu_totalRecords,shaitu_page,shaitu_rows,shaitu_counNumber;
	/**
	 * Builds the picture-post list. Each map may hold show_ keys (post id, image, text, like
	 * count) and customer_ keys (poster image and name), each set only when that part is present,
	 * plus the caller's F5DateTime copied unchanged into every item and an isFirst flag.
	 */
	public Map<String,Object> parsJsonShaiTuList(String json,String F5DateTime){
		shaitu_list=new ArrayList<Map<String,Object>>();
		ShaiTu_List stl=gson.fromJson(json, ShaiTu_List.class);
		ShaiTu_List.ShaiTu_List_jqpage jqpage=stl.jqpage;
		shaitu_totalRecords=jqpage.getTotalRecords();
		shaitu_page=jqpage.getPage();
		shaitu_rows=jqpage.getRows();
		List<ShaiTu_List.ShaiTu_List_entity> entity=stl.entity;
		ShaiTu_List.ShaiTu_List_entity entityonly;
		ShaiTu_List.ShaiTu_List_entity.ShaiTu_List_entity_show show;
		ShaiTu_List.ShaiTu_List_entity.ShaiTu_List_entity_customer customer;
		Map<String,Object> map;
		int index=0;
		// index counts items from 0 and is used only for isFirst; for three entities the flags
		// come out 0, 1, 1, and an empty entity list yields no items at all.
		for(Iterator it=entity.iterator();it.hasNext();index++){
			entityonly=(ShaiTu_List.ShaiTu_List_entity)it.next();
			map=new HashMap<String,Object>();
			if(entityonly.getShow()!=null){
				show = entityonly.getShow();
				map.put("show_id", show.getId());
				map.put("show_img", show.getImg()+"");
				map.put("show_content", show.getContent()+"");
				map.put("show_zansum", show.getZanSum()+"");
			}
			if(entityonly.getCustomer()!=null){
				customer=entityonly.getCustomer();
				map.put("customer_img", customer.getImg()+"");
				map.put("customer_username", customer.getUsername()+"");
			}
			
			// Every item of one call carries the same F5DateTime string given by the caller.
			map.put("F5DateTime", F5DateTime);
			//第一项标记为0，其余为1
			if(index==0)
				map.put("isFirst", 0);
			else
				map.put("isFirst", 1);
			shaitu_list.add(map);
		}
		shaitu_SetMap = new HashMap<String,Object>();
		shaitu_SetMap.put("totalRecords",shaitu_totalRecords);
		shaitu_SetMap.put("page", shaitu_page);
		shaitu_SetMap.put("rows", shaitu_rows);
		shaitu_SetMap.put("list",shaitu_list);
		return shaitu_SetMap;
	}
	
	/**
	 * Working state for parsJsonShopGoodsList; list and result map are replaced on each call.
	 */
	Map<String,Object> shop_goods_SetMap;
	List<Map<String,Object>> shop_goods_list;
	List<Map<String,Object>> shop_goods_list_count = new ArrayList<Map<String,Object>>();
	int shop_goods_totalRecords,shop_goods_page,shop_goods_rows,shop_goods_counNumber;
	/**
	 * Builds one page of a shop's goods. Each map keeps id, evaluate and shopsId as their getters
	 * return them, while about, description, name, prices and image go through +"" and are always
	 * Strings.
	 */
	public Map<String,Object> parsJsonShopGoodsList(String json){
		shop_goods_list=new ArrayList<Map<String,Object>>();
		Shops_Goods_List sgl=gson.fromJson(json, Shops_Goods_List.class);
		Shops_Goods_List.Shops_Goods_List_jqpage jqpage=sgl.jqpage;
		shop_goods_totalRecords=jqpage.getTotalRecords();
		shop_goods_page=jqpage.getPage();
		shop_goods_rows=jqpage.getRows();
		List<Shops_Goods_List.Shops_Goods_List_entity> entity=sgl.entity;
		Shops_Goods_List.Shops_Goods_List_entity entityonly;
		Map<String,Object> map;
		for(Iterator it=entity.iterator();it.hasNext();){
			entityonly=(Shops_Goods_List.Shops_Goods_List_entity)it.next();
			map=new HashMap<String,Object>();
			
			map.put("id",entityonly.getId());
			map.put("about", entityonly.getAbout()+"");
			map.put("description", entityonly.getDescription()+"");
			map.put("discountPrice", entityonly.getDiscountPrice()+"");
			map.put("evaluate", entityonly.getEvaluate());
			map.put("name", entityonly.getName()+"");
			map.put("price", entityonly.getPrice()+"");
			map.put("litimg", entityonly.getLitimg()+"");
			map.put("shopsId", entityonly.getShopsId());
			shop_goods_list.add(map);
		}
		shop_goods_SetMap = new HashMap<String,Object>();
		shop_goods_SetMap.put("totalRecords", shop_goods_totalRecords);
		shop_goods_SetMap.put("page", shop_goods_page);
		shop_goods_SetMap.put("rows", shop_goods_rows);
		shop_goods_SetMap.put("list",shop_goods_list);
		return shop_goods_SetMap;
	}
	
	/**
	 * Working state for parsJsonShopGoodsCommentList, with one list per part of the payload.
	 */
	Map<String,Object> shop_goods_comment_SetMap;
	List<Map<String,Object>> shop_goods_comment_listPerson,shop_goods_comment_listContent;
	int shop_goods_comment_totalRecords,shop_goods_comment_page,shop_goods_comment_rows,shop_goods_comment_counNumber;
	/**
	 * Parses goods comments into two lists: listperson from entity (each comment's ids, score,
	 * title, content and userId) and listcontent from entityC (user records with name, email,
	 * phone, image and userId). The two lists are filled independently and are not matched up
	 * here; each entry in both carries a userId. Both entity and entityC are iterated without null
	 * checks, so both must be present in the JSON.
	 */
	public Map<String,Object> parsJsonShopGoodsCommentList(String json){
		shop_goods_comment_listPerson=new ArrayList<Map<String,Object>>();
		shop_goods_comment_listContent=new ArrayList<Map<String,Object>>();
		Shops_Goods_Comment sgc=gson.fromJson(json, Shops_Goods_Comment.class);
		Shops_Goods_Comment.Shops_Goods_Comment_jqpage jqpage=sgc.jqpage;
		shop_goods_comment_totalRecords=jqpage.getTotalRecords();
		shop_goods_comment_page=jqpage.getPage();
		shop_goods_comment_rows=jqpage.getRows();
 
		List<Shops_Goods_Comment.Shops_Goods_Comment_entity> entity=sgc.entity;
		Shops_Goods_Comment.Shops_Goods_Comment_entity entityonly;
		Map<String,Object> map;
		for(Iterator it=entity.iterator();it.hasNext();){
			entityonly=(Shops_Goods_Comment.Shops_Goods_Comment_entity)it.next();
			map=new HashMap<String,Object>();
			
			map.put("id",entityonly.getId());
			map.put("productId", entityonly.getProductId());
			map.put("orderId", entityonly.getOrderId());
			map.put("score", entityonly.getScore());
			map.put("title", entityonly.getTitle()+"");
			map.put("content", entityonly.getContent()+"");
			map.put("userId", entityonly.getUserId());
			shop_goods_comment_listPerson.add(map);
		}
		List<Shops_Goods_Comment.Shops_Goods_Comment_entityC> entityc=sgc.entityC;
		Shops_Goods_Comment.Shops_Goods_Comment_entityC entityconly;
		Map<String,Object> map2;
		for(Iterator<Shops_Goods_Comment.Shops_Goods_Comment_entityC> it=entityc.iterator();it.hasNext();){
			entityconly= it.next();
			map2=new HashMap<String,Object>();
			
			map2.put("id",entityconly.getId());
			map2.put("username", entityconly.getUsername()+"");
			map2.put("email", entityconly.getEmail()+"");
			map2.put("phone", entityconly.getPhone()+"");
			map2.put("img", entityconly.getImg()+"");
			map2.put("userId", entityconly.getUserId());
			shop_goods_comment_listContent.add(map2);
		}
		
		shop_goods_comment_SetMap = new HashMap<String,Object>();
		shop_goods_comment_SetMap.put("totalRecords", shop_goods_comment_totalRecords);
		shop_goods_comment_SetMap.put("page", shop_goods_comment_page);
		shop_goods_comment_SetMap.put("rows", shop_goods_comment_rows);
		shop_goods_comment_SetMap.put("listperson",shop_goods_comment_listPerson);
		shop_goods_comment_SetMap.put("listcontent",shop_goods_comment_listContent);
		return shop_goods_comment_SetMap;
	}
	
	/**
	 * Working state for parsJsonOrderList; list and result map are replaced on each call.
	 */
	Map<String,Object> order_SetMap;
	List<Map<String,Object>> order_list;
	int order_totalRecords,order_page,order_rows,order_counNumber;
	/**
	 * Builds the order list, merging fields from each entity's order part (id, buildTime,
	 * orderTime, state) and products part (id, prices, image, name) into one flat map. Both parts
	 * are read without null checks, so every entity needs an order and a products object.
	 */
	public Map<String,Object> parsJsonOrderList(String json){
		order_list=new ArrayList<Map<String,Object>>();
		Order_Details od=gson.fromJson(json, Order_Details.class);
		Order_Details.Order_Details_jqpage jqpage=od.getJqpage();
		order_totalRecords = jqpage.getTotalRecords();
		order_page = jqpage.getPage();
		order_rows = jqpage.getRows();
		List<Order_Details.Order_Details_entity> entitys = od.getEntity();
		Order_Details.Order_Details_entity entity;
		Order_Details.Order_Details_entity.Order_Details_entity_order order;
		Order_Details.Order_Details_entity.Order_Details_entity_products products;
		Map<String,Object> map;
		for(Iterator<Order_Details.Order_Details_entity> it=entitys.iterator();it.hasNext();){
			entity=it.next();
			map=new HashMap<String,Object>();
			entity.getCustom();
			order=entity.getOrder();
			products=entity.getProducts();
			map.put("orderId", order.getId());
			map.put("productsId", products.getId());
			map.put("products_discountPrice", products.getDiscountPrice()+"");
			map.put("products_price", products.getPrice()+"");
			map.put("buildTime", order.getBuildTime());
			map.put("orderTime", order.getOrderTime());
			map.put("products_litimg", products.getLitimg()+"");
			map.put("state", order.getState());
			map.put("name", products.getName()+"");
			order_list.add(map);
		}
		order_SetMap = new HashMap<String,Object>();
		order_SetMap.put("totalRecords", order_totalRecords);
		order_SetMap.put("page", order_page);
		order_SetMap.put("rows", order_rows);
		order_SetMap.put("list",order_list);
		return order_SetMap;
	}
	
	/**
	 * Working state for parsJsonBBS_Main_Article_Pinglun; list and result map are replaced on each
	 * call.
	 */
	Map<String,Object> BBS_comment_SetMap;
	List<Map<String,Object>> BBS_comment_list;
	int BBS_comment_totalRecords,BBS_comment_page,BBS_comment_rows,BBS_comment_counNumber;
	/**
	 * Turns a forum article's comment list into maps holding only the commenter's image and
	 * username, plus the paging numbers; each entity needs a customer, which is read without a
	 * check.
	 */
	public Map<String,Object> parsJsonBBS_Main_Article_Pinglun(String json){
		BBS_comment_list=new ArrayList<Map<String,Object>>();
		BBS_Main_Article_Comment bmac=gson.fromJson(json, BBS_Main_Article_Comment.class);
		BBS_Main_Article_Comment.BBS_Main_Article_Comment_jqpage jqpage=bmac.getJqpage();
		BBS_comment_totalRecords = jqpage.getTotalRecords();
		BBS_comment_page = jqpage.getPage();
		BBS_comment_rows = jqpage.getRows();
		List<BBS_Main_Article_Comment.BBS_Main_Article_Comment_entity> entitys = bmac.getEntity();
		BBS_Main_Article_Comment.BBS_Main_Article_Comment_entity entity;
		BBS_Main_Article_Comment.BBS_Main_Article_Comment_entity.BBS_Main_Article_Comment_entity_customer customer;
		Map<String,Object> map;
		for(Iterator<BBS_Main_Article_Comment.BBS_Main_Article_Comment_entity> it=entitys.iterator();it.hasNext();){
			entity=it.next();
			map=new HashMap<String,Object>();
			entity.getReplay();
			customer=entity.getCustomer();
			map.put("customer_img", customer.getImg()+"");
			map.put("customer_name", customer.getUsername()+"");
			BBS_comment_list.add(map);
		}
		BBS_comment_SetMap = new HashMap<String,Object>();
		BBS_comment_SetMap.put("totalRecords", BBS_comment_totalRecords);
		BBS_comment_SetMap.put("page", BBS_comment_page);
		BBS_comment_SetMap.put("rows", BBS_comment_rows);
		BBS_comment_SetMap.put("list",BBS_comment_list);
		return BBS_comment_SetMap;
	}
	
	/**
	 * Working state for parsJsonBBS_Main_Article_Zan; list and result map are replaced on each
	 * call.
	 */
	Map<String,Object> BBS_zan_SetMap;
	List<Map<String,Object>> BBS_zan_list;
	int BBS_zan_totalRecords,BBS_zan_page,BBS_zan_rows,BBS_zan_counNumber;
	/**
	 * Same shape as the comment parser, for the users who liked the article: each map keeps only
	 * the liker's image and name, and each entity needs a customer.
	 */
	public Map<String,Object> parsJsonBBS_Main_Article_Zan(String json){
		BBS_zan_list=new ArrayList<Map<String,Object>>();
		BBS_Main_Article_Zan bmaz = gson.fromJson(json, BBS_Main_Article_Zan.class);
		BBS_Main_Article_Zan.BBS_Main_Article_Zan_jqpage jqpage=bmaz.getJqpage();
		BBS_zan_totalRecords = jqpage.getTotalRecords();
		BBS_zan_page = jqpage.getPage();
		BBS_zan_rows = jqpage.getRows();
		List<BBS_Main_Article_Zan.BBS_Main_Article_Zan_entity> entitys = bmaz.getEntity();
		BBS_Main_Article_Zan.BBS_Main_Article_Zan_entity entity;
		BBS_Main_Article_Zan.BBS_Main_Article_Zan_entity.BBS_Main_Article_Zan_entity_customer customer;
		Map<String,Object> map;
		for(Iterator<BBS_Main_Article_Zan.BBS_Main_Article_Zan_entity> it=entitys.iterator();it.hasNext();){
			entity=it.next();
			map=new HashMap<String,Object>();
			entity.getZan();
			customer=entity.getCustomer();
			map.put("customer_img", customer.getImg()+"");
			map.put("customer_name", customer.getUsername()+"");
			BBS_zan_list.add(map);
		}
		BBS_zan_SetMap = new HashMap<String,Object>();
		BBS_zan_SetMap.put("totalRecords", BBS_zan_totalRecords);
		BBS_zan_SetMap.put("page", BBS_zan_page);
		BBS_zan_SetMap.put("rows", BBS_zan_rows);
		BBS_zan_SetMap.put("list",BBS_zan_list);
		return BBS_zan_SetMap;
	}
	
	/**
	 * Working state for parsJsonTime_Preferential; list and result map are replaced on each call.
	 */
	Map<String,Object> time_preferential_SetMap;
	List<Map<String,Object>> time_preferential_list;
	int time_preferential_totalRecords,time_preferential_page,time_preferential_rows,time_preferential_counNumber;
	/**
	 * Builds the time-limited offer list. Id and evaluate keep their getter types while image,
	 * text and price fields become Strings; the image is stored under "image", not "img".
	 */
	public Map<String,Object> parsJsonTime_Preferential(String json){
		time_preferential_list=new ArrayList<Map<String,Object>>();
		Preferential_List pfl = gson.fromJson(json, Preferential_List.class);
		Preferential_List.Preferential_List_jqpage jqpage=pfl.getJqpage();
		time_preferential_totalRecords = jqpage.getTotalRecords();
		time_preferential_page = jqpage.getPage();
		time_preferential_rows = jqpage.getRows();
		List<Preferential_List.Preferential_List_entity> entitys = pfl.getEntity();
		Preferential_List.Preferential_List_entity entity;
		Map<String,Object> map;
		for(Iterator<Preferential_List.Preferential_List_entity> it=entitys.iterator();it.hasNext();){
			entity=it.next();
			map=new HashMap<String,Object>();
	
			map.put("id", entity.getId());
			map.put("image", entity.getImg()+"");
			map.put("evaluate", entity.getEvaluate());
			map.put("about", entity.getAbout()+"");
			map.put("litimg", entity.getLitimg()+"");
			map.put("discountPrice", entity.getDiscountPrice()+"");
			map.put("price", entity.getPrice()+"");
			map.put("name", entity.getName()+"");
			map.put("description", entity.getDescription()+"");
			time_preferential_list.add(map);
		}
		time_preferential_SetMap = new HashMap<String,Object>();
		time_preferential_SetMap.put("totalRecords", time_preferential_totalRecords);
		time_preferential_SetMap.put("page", time_preferential_page);
		time_preferential_SetMap.put("rows", time_preferential_rows);
		time_preferential_SetMap.put("list",time_preferential_list);
		return time_preferential_SetMap;
	}
	
	/**
	 * Working state for parsJsonShaiTu_Main_Article_Pinglun; list and result map are replaced on
	 * each call.
	 */
	Map<String,Object> shaitu_comment_SetMap;
	List<Map<String,Object>> shaitu_comment_list;
	int shaitu_comment_totalRecords,shaitu_comment_page,shaitu_comment_rows,shaitu_comment_counNumber;
	/**
	 * Turns a picture post's comment list into maps with the commenter's image and name only, in
	 * the same shape as the forum comment parser; each entity needs a customer.
	 */
	public Map<String,Object> parsJsonShaiTu_Main_Article_Pinglun(String json){
		shaitu_comment_list=new ArrayList<Map<String,Object>>();
		ShaiTu_Main_Article_Comment smac=gson.fromJson(json, ShaiTu_Main_Article_Comment.class);
		ShaiTu_Main_Article_Comment.ShaiTu_Main_Article_Comment_jqpage jqpage=smac.getJqpage();
		shaitu_comment_totalRecords = jqpage.getTotalRecords();
		shaitu_comment_page = jqpage.getPage();
		shaitu_comment_rows = jqpage.getRows();
		List<ShaiTu_Main_Article_Comment.ShaiTu_Main_Article_Comment_entity> entitys = smac.getEntity();
		ShaiTu_Main_Article_Comment.ShaiTu_Main_Article_Comment_entity entity;
		ShaiTu_Main_Article_Comment.ShaiTu_Main_Article_Comment_entity.ShaiTu_Main_Article_Comment_entity_customer customer;
		Map<String,Object> map;
		for(Iterator<ShaiTu_Main_Article_Comment.ShaiTu_Main_Article_Comment_entity> it=entitys.iterator();it.hasNext();){
			entity=it.next();
			map=new HashMap<String,Object>();
			entity.getReplay();
			customer=entity.getCustomer();
			map.put("customer_img", customer.getImg()+"");
			map.put("customer_name", customer.getUsername()+"");
			shaitu_comment_list.add(map);
		}
		shaitu_comment_SetMap = new HashMap<String,Object>();
		shaitu_comment_SetMap.put("totalRecords", shaitu_comment_totalRecords);
		shaitu_comment_SetMap.put("page", shaitu_comment_page);
		shaitu_comment_SetMap.put("rows", shaitu_comment_rows);
		shaitu_comment_SetMap.put("list",shaitu_comment_list);
		return shaitu_comment_SetMap;
	}
	
	/**
	 * Working state for parsJsonMyCollect; list and result map are replaced on each call.
	 */
	Map<String,Object> my_collect_SetMap;
	List<Map<String,Object>> my_collect_list;
	int my_collect_totalRecords,my_collect_page,my_collect_rows,my_collect_counNumber;
	/**
	 * Builds the user's saved shops with the same keys as the nearby list minus image and the hot_
	 * keys. The distance is measured from the global Const.currentLatLng, not from a parameter.
	 */
	public Map<String,Object> parsJsonMyCollect(String json){
		my_collect_list=new ArrayList<Map<String,Object>>();
		My_Collection mct = gson.fromJson(json, My_Collection.class);
		My_Collection.My_Collection_jqpage jqpage = mct.getJqpage();
		my_collect_totalRecords = jqpage.getTotalRecords();
		my_collect_page = jqpage.getPage();
		my_collect_rows = jqpage.getRows();
		List<My_Collection.My_Collection_entity> entitys = mct.getEntity();
		My_Collection.My_Collection_entity entity;
		My_Collection.My_Collection_entity.My_Collection_entity_shop shop; 
		Map<String,Object> map;
		for(Iterator<My_Collection.My_Collection_entity> it=entitys.iterator();it.hasNext();){
			entity=it.next();
			map=new HashMap<String,Object>();
			// Each entity needs a shop. When Const.currentLatLng is null the distance is the empty
			// string. Otherwise the coordinate gets +"" before splitting, is read as longitude
			// then latitude, and the result is cut to whole meters, so 803.4 gives "803".
			shop=entity.getShop();
			
			map.put("id", shop.getId());
			map.put("title", shop.getTitle()+"");
			map.put("evaluate", shop.getEvaluate());
			map.put("about", shop.getAbout()+"");
			map.put("address", shop.getAddress()+"");
			map.put("litimg", shop.getLitimg()+"");
			
			//得到商户距中心坐标距离，单位：米
			if(Const.currentLatLng==null)
				map.put("distance", "");
			else
				map.put("distance", String.valueOf(DistanceUtil.getDistance(Const.currentLatLng,
				       			new LatLng(Double.valueOf((shop.getCoordinate()+"").split(",")[1]),
				       			           Double.valueOf((shop.getCoordinate()+"").split(",")[0]))))
				       			           .split("\\.")[0] );
			
			my_collect_list.add(map);
		}
		my_collect_SetMap = new HashMap<String,Object>();
		my_collect_SetMap.put("totalRecords", my_collect_totalRecords);
		my_collect_SetMap.put("page", my_collect_page);
		my_collect_SetMap.put("rows", my_collect_rows);
		my_collect_SetMap.put("list", my_collect_list);
		return my_collect_SetMap;
	}
	
	/**
	 * Working state for parsJsonMyPreferen; list and result map are replaced on each call.
	 */
	Map<String,Object> my_preferen_SetMap;
	List<Map<String,Object>> my_preferen_list;
	int my_preferen_totalRecords,my_preferen_page,my_preferen_rows,my_preferen_counNumber;
	/**
	 * Builds the user's coupon list from each entity's coupon part. Every value, ids and times
	 * included, goes through +"", so each item holds only Strings and a null start time becomes
	 * "null"; each entity needs a coupon.
	 */
	public Map<String,Object> parsJsonMyPreferen(String json){
		my_preferen_list=new ArrayList<Map<String,Object>>();
		My_Preferential mpt = gson.fromJson(json, My_Preferential.class);
		My_Preferential.My_Preferential_jqpage jqpage=mpt.getJqpage();
		my_preferen_totalRecords = jqpage.getTotalRecords();
		my_preferen_page = jqpage.getPage();
		my_preferen_rows = jqpage.getRows();
		List<My_Preferential.My_Preferential_entity> entitys = mpt.getEntity();
		My_Preferential.My_Preferential_entity entity;
		Map<String,Object> map;
		for(Iterator<My_Preferential.My_Preferential_entity> it=entitys.iterator();it.hasNext();){
			entity=it.next();
			My_Preferential.My_Preferential_entity.My_Preferential_entity_coupon coupon;
			map=new HashMap<String,Object>();
			coupon=entity.getCoupon();
			map.put("id", coupon.getId()+"");
			map.put("name", coupon.getName()+"");
			map.put("description", coupon.getDescription()+"");
			map.put("shopsId", coupon.getShopsId()+"");
			map.put("startTime", coupon.getStartTime()+"");
			map.put("endTime", coupon.getEndTime()+"");
			map.put("img", coupon.getImg()+"");
			my_preferen_list.add(map);
		}
		my_preferen_SetMap = new HashMap<String,Object>();
		my_preferen_SetMap.put("totalRecords", my_preferen_totalRecords);
		my_preferen_SetMap.put("page", my_preferen_page);
		my_preferen_SetMap.put("rows", my_preferen_rows);
		my_preferen_SetMap.put("list", my_preferen_list);
		return my_preferen_SetMap;
	}
	
	/**
	 * Working state for parsJsonMyMessage; list and result map are replaced on each call.
	 */
	Map<String,Object> my_message_SetMap;
	List<Map<String,Object>> my_message_list;
	int my_message_totalRecords,my_message_page,my_message_rows,my_message_counNumber;
	/**
	 * Builds the message list; like the coupon parser it stores every field as a String, here id,
	 * title, inTime and usersId, together with the paging numbers.
	 */
	public Map<String,Object> parsJsonMyMessage(String json){
		my_message_list=new ArrayList<Map<String,Object>>();
		My_Message mm = gson.fromJson(json, My_Message.class);
		My_Message.My_Message_jqpage jqpage=mm.getJqpage();
		my_message_totalRecords = jqpage.getTotalRecords();
		my_message_page = jqpage.getPage();
		my_message_rows = jqpage.getRows();
		List<My_Message.My_Message_entity> entitys = mm.getEntity();
		My_Message.My_Message_entity entity;
		Map<String,Object> map;
		for(Iterator<My_Message.My_Message_entity> it=entitys.iterator();it.hasNext();){
			entity=it.next();
			map=new HashMap<String,Object>();
			
			map.put("id", entity.getId()+"");
			map.put("title", entity.getTitle()+"");
			map.put("inTime", entity.getInTime()+"");
			map.put("usersId", entity.getUsersId()+"");
			
			my_message_list.add(map);
		}
		my_message_SetMap = new HashMap<String,Object>();
		my_message_SetMap.put("totalRecords", my_message_totalRecords);
		my_message_SetMap.put("page", my_message_page);
		my_message_SetMap.put("rows", my_message_rows);
		my_message_SetMap.put("list", my_message_list);
		return my_message_SetMap;
	}
	
}
