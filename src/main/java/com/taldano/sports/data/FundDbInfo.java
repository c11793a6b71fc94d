/*
 * Holds one fund record as a mutable bean whose getters and setters store and return values
 * exactly as given, with no checks or conversion. The fund id and the three dates are primitive
 * longs, so an unset one reads as 0, while every String field reads as null until set. Values such
 * as rateHold, rateManage, scaleFirst, scaleNew and mountNew are kept as Strings, so any parsing
 * or arithmetic on them is left to callers.
 */
package com.taldano.sports.data;

public class FundDbInfo {

	private String bank;
	private String code;		//基金代码
	private String company;		//所属公司
	/**
	 * A primitive long, so 0 stands for a date that was never set; this class does not fix its
	 * unit.
	 */
	private long createDate;	//创建时间
	private String exchangeStatus;
	/**
	 * Kept as a long while code is a String, and nothing here keeps the two in step with each
	 * other.
	 */
	private long fundId;
	private String fullname;	//基金全称
	private String fundType;	//基金类型名称
	private String investGain;	//收益对象
	private String investGoal;
	private String investPlan;
	private String investRange;	
	private String investRisk;
	private String manager;		//基金经理
	private String mountNew;
	private String rateHold;
	private String rateManage;
	private String scaleFirst;
	private String scaleNew;
	/**
	 * Like createDate and updateDate, a raw long that this class never compares or orders against
	 * the other dates.
	 */
	private long startDate;
	private String statusDesc;	//时间状态说明
	/**
	 * No setter here refreshes this value, so callers that change other fields must also set it
	 * themselves.
	 */
	private long updateDate;	//修改时间
	private String fundTag;		// 基金标签
	
	public long getFundId() {
		return fundId;
	}
	/**
	 * Accepts any long, including 0 or a negative value, with no uniqueness check.
	 */
	public void setFundId(long fundId) {
		this.fundId = fundId;
	}
	public String getBank() {
		return bank;
	}
	public void setBank(String bank) {
		this.bank = bank;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	public String getExchangeStatus() {
		return exchangeStatus;
	}
	public void setExchangeStatus(String exchangeStatus) {
		this.exchangeStatus = exchangeStatus;
	}
	public String getFullname() {
		return fullname;
	}
	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String getFundType() {
		return fundType;
	}
	public void setFundType(String fundType) {
		this.fundType = fundType;
	}
	public String getInvestGain() {
		return investGain;
	}
	public void setInvestGain(String investGain) {
		this.investGain = investGain;
	}
	public String getInvestGoal() {
		return investGoal;
	}
	public void setInvestGoal(String investGoal) {
		this.investGoal = investGoal;
	}
	public String getInvestPlan() {
		return investPlan;
	}
	public void setInvestPlan(String investPlan) {
		this.investPlan = investPlan;
	}
	public String getInvestRange() {
		return investRange;
	}
	public void setInvestRange(String investRange) {
		this.investRange = investRange;
	}
	public String getInvestRisk() {
		return investRisk;
	}
	public void setInvestRisk(String investRisk) {
		this.investRisk = investRisk;
	}
	public String getManager() {
		return manager;
	}
	public void setManager(String manager) {
		this.manager = manager;
	}
	public String getMountNew() {
		return mountNew;
	}
	public void setMountNew(String mountNew) {
		this.mountNew = mountNew;
	}
	public String getRateHold() {
		return rateHold;
	}
	public void setRateHold(String rateHold) {
		this.rateHold = rateHold;
	}
	public String getRateManage() {
		return rateManage;
	}
	public void setRateManage(String rateManage) {
		this.rateManage = rateManage;
	}
	public String getScaleFirst() {
		return scaleFirst;
	}
	public void setScaleFirst(String scaleFirst) {
		this.scaleFirst = scaleFirst;
	}
	public String getScaleNew() {
		return scaleNew;
	}
	public void setScaleNew(String scaleNew) {
		this.scaleNew = scaleNew;
	}
	public long getStartDate() {
		return startDate;
	}
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
	public String getStatusDesc() {
		return statusDesc;
	}
	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}
	public long getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}
	public String getFundTag() {
		return fundTag;
	}
	public void setFundTag(String fundTag) {
		this.fundTag = fundTag;
	}
	
}
