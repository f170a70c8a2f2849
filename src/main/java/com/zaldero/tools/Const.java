package com.zaldero.tools;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.model.LatLng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.CookieStore;

public class Const {
	//记录当前的activity
	public static boolean isActivity5Create=false;
	//当前屏幕的实际分辨率
	public static int screenWidth=0;
	public static int screenHeight=0;
	//登陆注册的时候使用
	public static boolean isLoginSuccess=false;
	/**
	 * Static and unsynchronized, so these flags are shared by every screen in the process and go
	 * back to false when the process restarts.
	 */
	public static boolean isLogging=false;
	/**
	 * The user fields start as empty strings rather than null, so string methods can be called on
	 * them before any login data is stored.
	 */
	public static String userId="";//用户的ID
	public static String userName="";//用户的姓名
	public static String userPhone="";//用户的手机
	public static String userEmail="";//用户的邮箱
	public static String userImgUrl="";//用户的头像
	public static String duoNaPhone="";//客服电话
	/**
	 * Null until assigned; being static, whatever store is assigned is shared process-wide.
	 */
	public static CookieStore cookieStore=null;//cookieStore
	/**
	 * Default city code used until replaced; the shop list builders take the code as an argument
	 * rather than reading this field.
	 */
	public static String cityCode="131";//当前城市码
	/**
	 * Baidu LatLng takes latitude first, so this default is latitude 39.969265, longitude
	 * 116.331140, while the URL builders send longitude first.
	 */
	public static LatLng currentLatLng=new LatLng(39.969265,116.331140);//当前的默认位置
	/**
	 * Read once when the class is initialised: the zaldero.server system property if set,
	 * otherwise the fixed fallback address; setting the property later does not change this value.
	 */
	static String zalderoServerIp=System.getProperty("zaldero.server", "203.0.113.10");
	
	//检查网络
	public static boolean haveNetworkConnection(final Activity act) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getAllNetworkInfo lists every network type the device knows, connected or not, so each
		// entry is checked for a live connection.
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			// Type names are matched case-insensitively, so "wifi" and "WIFI" both count.
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}
	
	//通过城市的名字来获取到城市编码
	public static String getCityCode(String msg){
		String ContentUrl=null;
		// If encoding throws, ContentUrl stays null and null is returned; UTF-8 is a charset every
		// Java runtime must support, so in practice the encoded URL comes back. Example: name "New
		// York" becomes name=New+York.
		try {
			//城市名字
			ContentUrl= "http://"+zalderoServerIp+"/android/citylistByName.do?name="+URLEncoder.encode(msg,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println(ContentUrl);
		return ContentUrl;
	}
	
	//获取到管理员信息专用url
	public static String getZaldeRoPersonalData(){
		String ContentUrl= "http://"+zalderoServerIp+"/android/adminInfo.do";
		System.out.println(ContentUrl);
		return ContentUrl;
	}
	
	//获取到服务器图片地址
	public static String getServerImgCode(String msg){
		String ContentUrl= "http://"+zalderoServerIp+"/uploadimg/"+msg;
		System.out.println(ContentUrl);
		return ContentUrl;
	}
	
	
	//获得单店列表数据url
	public static String getShopsListMsg(int getType,double longitude,double latitude,String cityCode){
		// Example: getShopsListMsg(2, 116.33114, 39.969265, "131") gives
		// ...?type=2&coordinate=116.33114,39.969265&cityCode=131&rows=5&page=1, longitude before
		// latitude.
		String ContentUrl= "http://"+zalderoServerIp+"/android/shopsListForRecommendProductBydistanceAndTypeAndCityCode.do?type="+getType+"&coordinate="+longitude+","+latitude+"&cityCode="+cityCode+"&rows=5&page=1";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//获得单店列表数据url
	public static String getUpdateShopsListMsg(int getType,double longitude,double latitude,String cityCode,String page){
		// Same query as getShopsListMsg, with the page supplied by the caller as text and inserted
		// as given.
		String ContentUrl= "http://"+zalderoServerIp+"/android/shopsListForRecommendProductBydistanceAndTypeAndCityCode.do?type="+getType+"&coordinate="+longitude+","+latitude+"&cityCode="+cityCode+"&rows=5&page="+page;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//浏览区域的店铺列表
	public static String getShopsListAreaMsg(LatLng centerLatLng,LatLng leftLatLng,LatLng rightLatLng,String cityCode){
		// Each corner is sent as longitude,latitude, the reverse of LatLng's constructor order;
		// the parameter names leftbttom and righttop are sent exactly as written here.
		String ContentUrl= "http://"+zalderoServerIp+"/android/shopsListByCoordinateAndCityCode.do?center="+centerLatLng.longitude+","+centerLatLng.latitude+"&leftbttom="+leftLatLng.longitude+","+leftLatLng.latitude+"&righttop="+rightLatLng.longitude+","+rightLatLng.latitude+"&cityCode="+cityCode;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//关键词搜索数据获取的URL
	public static String getShopsListTextConditionsMsg(String msg){
		String ContentUrl= "http://"+zalderoServerIp+"/android/shopsListBySearch.do?keyWords="+msg;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//登陆的时候数据所用的地址
	public static String getLogin(){
		String ContentUrl= "http://"+zalderoServerIp+"/android/androidloginCustomer.do";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//登陆之后所需要的个人资料的URL
	public static String getLoginAfterPersonMsg(){
		String ContentUrl= "http://"+zalderoServerIp+"/android/customersBySession.do";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//注册的时候用的地址
	public static String getRegistered(){
		String ContentUrl= "http://"+zalderoServerIp+"/android/androidRegisterCustomer.do";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//领取优惠的url
	public static String getReceive_Preferential(String msg){
		String ContentUrl= "http://"+zalderoServerIp+"/android/couponsToMyCollect.do?couponsId="+msg;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//提交订单评价的url
	public static String getSubmit_Order_Comment(int getProductsId,int getOrderId,String com_lv,String com_Name,String com_conent){
		// Title and content are URL-encoded; product id, order id and score go in as given.
		// Example: ids 7 and 12, score "5", title "Good job" give
		// productId=7&orderId=12&score=5&title=Good+job&content=...
		String ContentUrl= "http://"+zalderoServerIp+"/android/evaluationsByCustomer.do?productId="+getProductsId+"&orderId="+getOrderId+"&score="+com_lv+"&title="+encode(com_Name)+"&content="+encode(com_conent);
		System.out.println(ContentUrl);
		return ContentUrl;
	}
	
	public static String getLunTanListMsg(int getType){
		// First page of 8 entries, requested sorted by id descending; getUpdateLunTanListMsg
		// builds the same query for a caller-chosen page.
		String ContentUrl= "http://"+zalderoServerIp+"/android/expertShowByJqpageAndType.do?sort=id&order=desc&rows=8&page=1&type="+getType;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	public static String getUpdateLunTanListMsg(String page,int getType){
		String ContentUrl= "http://"+zalderoServerIp+"/android/expertShowByJqpageAndType.do?sort=id&order=desc&rows=8&page="+page+"&type="+getType;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//商家入住
	public static String getShopRuZhu(String phone,String title,String username){
		// All three values are URL-encoded, so characters such as & or spaces in a shop title
		// cannot split the query.
		String ContentUrl= "http://"+zalderoServerIp+"/android/registerShop.do?phone="+encode(phone)+"&title="+encode(title)+"&username="+encode(username);
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//服务预定的url
	public static String getShopGoodsBooking(String userId,String productId,String orderTime,String phone){
		// The userId parameter shadows the static field of the same name, so the value passed in,
		// not Const.userId, is placed in usersId; only phone is URL-encoded.
		String ContentUrl= "http://"+zalderoServerIp+"/android/orderAdd.do?usersId="+userId+"&productId="+productId+"&orderTime="+orderTime+"&phone="+encode(phone);
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//晒图的URL
	public static String getShaiTu(){
		String ContentUrl= "http://"+zalderoServerIp+"/android/customersShowByJqpage.do?sort=id&order=desc&rows=8&page=1";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//上传图片的URL
	public static String getShai_Upload_TuPian(){
		// Upload target sits under /background rather than /android and carries no query
		// parameters.
		String ContentUrl= "http://"+zalderoServerIp+"/background/imgUpload.do";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//上传晒图名字和内容的URL
	public static String getShai_Upload_Name_Content(String title,String imageName,String content){
		// Title and content are URL-encoded; imageName is inserted as given.
		String ContentUrl= "http://"+zalderoServerIp+"/android/customersShowEditAdd.do?title="+encode(title)+"&img="+imageName+"&content="+encode(content);
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//店铺的详细信息
	public static String getShop_Personal_Details(String id){
		String ContentUrl= "http://"+zalderoServerIp+"/android/shopsById.do?id="+id;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//添加店铺收藏的URL
	public static String getAdd_Collec_Shop(String id){
		String ContentUrl= "http://"+zalderoServerIp+"/android/shopsToMyCollect.do?shopsId="+id;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//店铺商品列表的URL
	public static String getShop_Goods_List(String id){
		// First page of five products; getUpdate_Shop_Goods builds the same query for any page.
		String ContentUrl= "http://"+zalderoServerIp+"/android/productsListByShopid.do?shopid="+id+"&page=1&rows=5";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//店铺商品列表更新的URL
	public static String getUpdate_Shop_Goods(String id,int page){
		String ContentUrl= "http://"+zalderoServerIp+"/android/productsListByShopid.do?shopid="+id+"&page="+page+"&rows=5";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//商品详情的URL
	public static String getGoods_Details(String receiveId){
		String ContentUrl= "http://"+zalderoServerIp+"/productsById.do?id="+receiveId;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//商品评论列表的URL
	public static String getShop_Goods_Comment_List(String receiveId){
		// Five reviews per page, first page only; the update variant takes the page as an int.
		String ContentUrl= "http://"+zalderoServerIp+"/android/evaluationsByJqgridAndProductId.do?rows=5&page=1&productId="+receiveId;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	// 商品评论列表更新的URL
	public static String getUpdata_Shop_Goods_Comment_List(int page,String receiveId){
		String ContentUrl= "http://"+zalderoServerIp+"/android/evaluationsByJqgridAndProductId.do?rows=5&page="+page+"&productId="+receiveId;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//订单列表的URL
	public static String getOrder_List(int state){
		// state selects which orders are listed and is passed as a number; page is fixed to 1 with
		// five rows.
		String ContentUrl= "http://"+zalderoServerIp+"/android/ordersByJqpageAndUseridAndState.do?state="+state+"&page=1&rows=5";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//订单列表更新页数的URL 获得更多订单
	public static String getUpdate_Order_List(int state,int page){
		String ContentUrl= "http://"+zalderoServerIp+"/android/ordersByJqpageAndUserIdAndState.do?state="+state+"&page="+page+"&rows=5";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	
	//主要页面的文章信息数据显示
	public static String getBBS_Main_Article_Msg(int showId){
		String ContentUrl= "http://"+zalderoServerIp+"/android/expertShowById.do?id="+showId;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	//主要页面的评论数据
	public static String getBBS_Main_Article_Pinglun(int showId){
		// Comments on a post, eight per page, first page only.
		String ContentUrl= "http://"+zalderoServerIp+"/android/expertShowReplayByJqpageAndShowId.do?rows=8&page=1&showId="+showId;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//主要页面的赞数据
	public static String getBBS_Main_Article_Zan(int showId){
		// Users who liked the post, five per page, first page only.
		String ContentUrl= "http://"+zalderoServerIp+"/android/expertShowZanedUsers.do?page=1&rows=5&showId="+showId;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//发布评论的链接
	public static String getBBS_Main_Article_Sub_Pinglun(int showId,String pinglun_content){
		// Score is fixed at 5 and only the comment text is URL-encoded.
		String ContentUrl= "http://"+zalderoServerIp+"/android/expertShowReplayEditAdd.do?showId="+showId+"&score=5&content="+encode(pinglun_content);
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//赞的链接
	public static String getBBS_Main_Article_Sub_Zan(int showId){
		// Only the post id is placed in the URL; no user id is included.
		String ContentUrl= "http://"+zalderoServerIp+"/android/expertShowDianZan.do?showId="+showId;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//限时优惠链接
	public static String getTime_Preferential(){
		String ContentUrl= "http://"+zalderoServerIp+"/android/productsList.do?page=1&rows=5";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//限时优惠更多页的链接
	public static String getUpdate_Time_Preferential(String page){
		String ContentUrl= "http://"+zalderoServerIp+"/android/productsList.do?page="+page+"&rows=5";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//消息中心的消息列表链接
	public static String getMyMessage(){
		String ContentUrl= "http://"+zalderoServerIp+"/android/messagesByJqgrid.do?rows=5&page=1";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//更多消息列表获取的链接
	public static String getUpdateMyMessage(int page){
		String ContentUrl= "http://"+zalderoServerIp+"/android/messagesByJqgrid.do?rows=5&page="+page;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//消息列表详情的链接
	public static String getMyMessageDetailed(int id){
		String ContentUrl= "http://"+zalderoServerIp+"/android/messagesById.do?id="+id;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//获取我的店铺收藏的链接
	public static String getMyCollect(){
		String ContentUrl= "http://"+zalderoServerIp+"/android/collectShopsByJqpageAndUserId.do?rows=5&page=1";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//获取我的店铺收藏更多的链接
	public static String getUpdateMyCollect(int page){
		String ContentUrl= "http://"+zalderoServerIp+"/android/collectShopsByJqpageAndUserId.do?rows=5&page="+page;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//获取我的优惠收藏的链接
	public static String getMyPreferen(){
		String ContentUrl= "http://"+zalderoServerIp+"/android/collectCouponsByJqpageAndUserId.do?rows=5&page=1";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//获取我的优惠收藏多页的链接
	public static String getUpdateMyPreferen(int page){
		String ContentUrl= "http://"+zalderoServerIp+"/android/collectCouponsByJqpageAndUserId.do?rows=5&page="+page;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//获取店铺的优惠列表
	public static String getShopPreferen(int shopId){
		// shopId is an int here, whereas the shop detail and goods builders take the id as a
		// String.
		String ContentUrl= "http://"+zalderoServerIp+"/android/couponsByShopId.do?shopid="+shopId+"&rows=5&page=1";
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//获取店铺的更多优惠列表
	public static String getUpdateShopPreferen(int shopId,int page){
		String ContentUrl= "http://"+zalderoServerIp+"/android/couponsByShopId.do?shopid="+shopId+"&rows=5&page="+page;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//展开晒图，按ID获取晒图的详情
	public static String getShaiTuDetailed(int showId){
		String ContentUrl= "http://"+zalderoServerIp+"/android/customersShowById.do?id="+showId;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//展开晒图，获取晒图的评论列表
	public static String getShaiTuDetailed_Main_PingLun(int showId){
		String ContentUrl= "http://"+zalderoServerIp+"/android/customersShowReplayByJqpageAndShowId.do?rows=8&page=1&showId="+showId;
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//发布晒图评论
	public static String getShaiTu_Main_Article_Sub_Pinglun(int showId,String pinglun_content){
		// Same shape as getBBS_Main_Article_Sub_Pinglun but against the customer-show endpoint,
		// with score fixed at 5.
		String ContentUrl= "http://"+zalderoServerIp+"/android/customersShowReplayEditAdd.do?showId="+showId+"&score=5&content="+encode(pinglun_content);
		System.out.println(ContentUrl);
		return ContentUrl; 
	}
	
	//用户输入的文字按utf-8编码后放进url
	private static String encode(String msg){
		try {
			return URLEncoder.encode(msg,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return msg;
		}
	}
	
}
