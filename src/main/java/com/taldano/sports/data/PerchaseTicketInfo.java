package com.taldano.sports.data;

/**
 * Data and its OrderInfo carry the same field set. Keep the two in step when adding a field.
 */
public class PerchaseTicketInfo {

	public String code;						//错误码
	public String codeMessage;				//错误信息
	public Data data;

	public class Data {

		public int id;						//订单id
		public int userId;					//用户id
		public int eventId;					//活动id
		public int teamId;				//队伍id
		/**
		 * With SimpleDateFormat, hh is the 1–12 hour field and HH the 0–23 one.
		 */
		public String payTime;				//支付时间 "yyyy-MM-dd hh:mm:ss"
		public String createTime;			//创建时间
		public String playTime;				//比赛时间
		public int totalNum;				//订单数量
		public int discount;				//活动折扣
		public int fieldId;					//场地id
		/**
		 * Price is a String while the counts are ints, so parse it before any arithmetic.
		 */
		public String price;					//活动支付价格
		public int payStatus;				//支付状态
		public String teamName;				//队伍名称
		public String fieldName;			//场地名称
		public String eventName;			//活动名称
		public int orderType;				//订单类型  0-场地订单 1-预定记录 2-活动订单
		public int orderStatus;				//订单状态 0 失败 1 成功
		public int payWay;					//支付方式 1微信 2支付宝
		/**
		 * The cardType codes here are 0–4 ints, not the four-digit String codes used in
		 * OrderDetilData.
		 */
		public int cardType;				//0小场地卡,1大场地普通座位卡,2大场地vip座位卡,3 门票,4门票+门票
		public String cardName;				//票种名称
		public int scheduleItemId;			//场次id
		public OrderInfo orderInfo;
		
		public class OrderInfo {
			public int id;					//信息id
			public int userId;				//用户id
			public int eventId;				//活动id
			public int teamId;			//队伍id
			public String payTime;			//支付时间 "yyyy-MM-dd hh:mm:ss"
			public String createTime;			//创建时间
			public String playTime;			//比赛时间
			public int totalNum;			//订单数量
			public int discount;			//活动折扣
			public int fieldId;				//场地id
			public String price;				//活动支付价格
			public int payStatus;			//支付状态
			public String teamName;			//队伍名称
			public String fieldName;		//场地名称
			public String eventName;		//活动名
			public int orderType;			//订单类型  0-场地订单 1-预定记录 2-活动订单
			public int orderStatus;			//订单状态 0 失败 1 成功
			public int payWay;				//支付方式 1微信 2支付宝
			public int cardType;			//0小场地卡,1大场地普通座位卡,2大场地vip座位卡,3 门票,4门票+门票
			public String cardName;			//票种名称
			public int scheduleItemId;		//场次id
			
		}

	}

}
