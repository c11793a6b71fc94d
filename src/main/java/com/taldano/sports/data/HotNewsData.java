/*
 * Code, message and a page of news items; unlike HotEventData, the nested classes are static, so
 * they can be created without an outer instance.
 */
package com.taldano.sports.data;

import java.util.List;

public class HotNewsData {
	
	public int code;
	public String codeMessage;
	public Data data;
	
	public static class Data {
		
		public List<NewsData> newsList;
		public int index;
		public int pageTotal;
		
		public static class NewsData {
			
			public String h5RUL;	//跳转html
			public int id;			//资讯id
			public String img;		//图片地址
			public String title;
			public String create_date;
		}
		
	}

}
