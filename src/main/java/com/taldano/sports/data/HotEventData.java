/*
 * Same shape as HomeHotData: code, message and a page of items with id, type, title and image, in
 * non-static inner classes.
 */
package com.taldano.sports.data;

import java.util.List;

public class HotEventData {
	
	public int code;
	public String codeMessage;
	public Data data;
	
	public class Data {
		
		public List<EVentData> data;
		public int index;
		public int pageTotal;
		
		public class EVentData {

			public int id;			//活动id
			public int type;		//活动类型 0 线下活动 1 线上活动 2 比赛
			public String title;	//标题
			public String img;		//图片地址
			
		}
		
	}
	
}
