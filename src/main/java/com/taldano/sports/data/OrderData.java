package com.taldano.sports.data;

import java.util.ArrayList;

/**
 * Data and OrderInfo are non-static inner classes that need an enclosing instance. item starts
 * null, not empty.
 */
public class OrderData {

	public String code;
	public String codeMessage;
	public Data data;
	public class Data{
		public int count;//订单数量
		/**
		 * Unlike count, num and pageNum are Strings and must be parsed before arithmetic.
		 */
		public String num;//每页显示条数
		public String pageNum;//当前多少页
		public ArrayList<OrderInfo> item=null;
		public class OrderInfo{
			public String id;//id
			public String userId;//用户id
			public String eventId;//活动id
			public String teamId;//队伍id
			public String createTime;//订单创建时间
			public String payTime;//支付时间
			public String playTime;//比赛时间
			public String totalNum;//订单数量
			public String discount;//活动折扣
			public String fieldId;//场地id
			public String price;//订单支付价格
			public int payStatus;//支付状态
			public String teamName;//队伍名称
			public String fieldName;//场地名称
			public String eventName;//活动名称
			public String matchType;//比赛类型
			public String orderType;//订单类型
			/**
			 * Order status 0 means failed and 1 means succeeded. Most other codes here are
			 * Strings, but this one and payStatus are ints.
			 */
			public int orderStatus;//订单状态 0未成功 1成功
			public String payWay;//支付方式
			public String cardType;//位置类型/卡类型
			public String cardName;//位置名称/卡名称
			public String scheduleItemId;//位置id
		}
	}	
}
