/*
 * Status code and message around one page of items; the nested classes are non-static inner
 * classes, so each needs an enclosing instance.
 */
package com.taldano.sports.data;

import java.util.List;

public class HomeHotData {
	
	public int code;
	public String codeMessage;
	public Data data;
	
	public class Data {
		public List<EVentData> data;
		public int index;
		public int pageTotal;
		
		public class EVentData {
			public String img;	//图片地址
			public int type;	//资讯类型 0：资讯 1：活动
			public String title;
			public int id;		// 资讯id
		}
	}

}
