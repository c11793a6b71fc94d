package com.taldano.sports.data;

/**
 * Data and OrderInfo are non-static inner classes, created only through an outer instance.
 */
public class OrderDetilData {
	public String code;
	public String codeMessage;
	public Data data;
	public class Data{
		/**
		 * 1 means the order can be cancelled and 0 means it cannot. An unset value reads 0, which
		 * means not cancellable.
		 */
		public int canBackOrder;//是否可以退订单  1可退订 0不可退订
		public OrderInfo orderInfo;
		public class OrderInfo{
			public String id;//信息id
			public String userId;//用户id
			public String eventId;//活动id
			public String teamId;//队伍id
			public String createTime;//订单创建时间
			public String payTime;//支付时间
			public String playTime;//比赛时间
			public String totalNum;//订单数量
			public String discount;//活动折扣
			public String fieldId;//场地id
			public String price;//活动支付价格
			public int payStatus;//支付状态
			public String teamName;//队伍名称
			public String fieldName;//场地姓名
			public String eventName;//活动名称
			public String matchType;//比赛类型   0小场地6人制 1
			public int orderType;//订单类型  0场地订单 1活动记录  2活动订单
			public int orderStatus;//订单状态 0未成功 1成功
			public int payWay;//支付方式 1微信 2支付宝
			/**
			 * Card codes are kept as String values such as "2001", so compare them with equals.
			 */
			public String cardType;//卡类型 小场地卡=2001大场地卡=1001普通座位卡=3001贵宾座位卡=4001
			public String cardName;//卡名称
			public String discountInfo;//优惠折扣等次
			public String scheduleItemId;//场次id
		}
	}
}
