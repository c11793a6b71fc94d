package com.taldano.sports.data;

import java.util.List;

public class InformationItemData {

	/**
	 * code and codeMessage start as "", not null, so they stay non-null unless explicitly set to
	 * null.
	 */
	public String code = "";			//错误码
	public String codeMessage = "";		//错误内容
	public Data data;
	
	public static class Data {
		
		public List<InformationItem> newsList;
		public int index;			//分页索引
		public int pageTotal;		//数据总数
		
	}
	
	public static class InformationItem {
		
		public String h5URL;		//h5链接
		/**
		 * This field shares its type's name. Java resolves the field and the type separately, so
		 * both still compile.
		 */
		public News News;
		
	}
	
	/**
	 * Every field here is a String, including the 0/1 flags. Test them with "1".equals(isHot), not
	 * with ==.
	 */
	public static class News {
		
		public String id;			//唯一标识ID
		public String title;		//标题
		public String subject;		//主题
		public String source;		//来源
		public String content;		//内容
		public String isHot;		//是否是热点, 0：不是热点, 1：是热点
		public String isDelete;		//是否删除, 0：未删除, 1：删除
		public String isPublish;	//是否发布
		/**
		 * image and activity are alternatives chosen by type, so expect one of them to be null.
		 */
		public InformationImage image;		//类型为0才有的对象字段，图片数据
		public InformationActivity activity; //类型为1才有的对象字段，活动数据
		public String createDate;	//创建时间
		public String modifyDate;	//最后修改时间
		public String publishDate;	//发布时间
		
	}
	
	public static class InformationImage {
		
		public String id;			//唯一标识ID
		public String imgName;		//图片名称
		public String createDate;	//创建时间
		public String modifyDate;	//最后修改时间
		
	}
	
	public static class InformationActivity {
		
		public String id;			//唯一标识ID
		public String title;		//标题
		public String details;		//活动详情
		public String status;		//状态
		public String sign_uper;	//参加人数
		public String image;		//图片
		public String update_date;	//最后修改时间
		public String activity_type;	//活动类型0：线下，1：线上，2：比赛
		public String create_date;	//创建时间
		public String sign_up_desc;	//描述
		public String begin_date;	//开始时间
		public String addr;			//地址
		public String hot;			//hot
		
	}
	
}
