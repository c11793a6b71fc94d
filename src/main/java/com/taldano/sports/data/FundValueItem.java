package com.taldano.sports.data;

public class FundValueItem {
	
	/**
	 * The str* fields are the display-text forms and the unprefixed ones are numeric.
	 * strTotalNetValue is already a float, unlike the other str fields.
	 */
	public String strCreateTime;	//创建时间
	public String strUniNetValue;	//单位净值
	public String strUniProfitRate;	//日增长率
	public String strUniProfitValue;	//日增长
	public float strTotalNetValue;	//累计净值
	
	public long createTime;	//创建时间
	public float uniNetValue;	//最新净值
	public float uniProfitRate;	//日涨跌幅
	public float uniProfitValue;	//日涨跌幅
	public float totalNetValue;	//累计净值

}
