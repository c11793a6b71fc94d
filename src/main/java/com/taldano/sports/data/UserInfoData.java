/*
 * Holds a code, a message, a token kept outside the data block, and a user profile; every profile
 * field is a String except hobby, which is a String array.
 */
package com.taldano.sports.data;

public class UserInfoData {

	public String code;
	public String codeMessage;
	public UserInfo data;
	public String token;

	public class UserInfo {
		public String nickName;
		public String mobile;
		public String birthday;
		public String realName;
		public String headUrl;
		public String address;
		public String type;
		public String state;
		public String createTime;
		public String password;
		public String height;
		public String subscribe;
		public String weight;
		public String passport;
		public String idCardNum;
		public String city;
		public String id;
		public String country;
		public String age;
		public String sex;
		public String[] hobby;
		public String province;
	}
}
