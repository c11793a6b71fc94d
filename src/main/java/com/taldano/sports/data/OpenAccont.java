package com.taldano.sports.data;

/**
 * 开户实体类
 *
 */
public class OpenAccont {
	
	public String name;					//姓名
	public String idCardNum;			//身份证号码
	/**
	 * A primitive, so it defaults to false until set.
	 */
	public boolean isOpen;				//判断是否已经点击 var:T是
	
}
