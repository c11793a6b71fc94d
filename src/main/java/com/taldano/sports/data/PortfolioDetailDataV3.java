/*
 * Holds the data for a portfolio detail page. It is either filled field by field by
 * PortfolioDataV3.convert2DetailData through the empty constructor, or parsed directly from a JSON
 * object. The JSON constructor reads every scalar key whatever isInvest is. It then fills
 * fundDataList from fundList and typeAndProportionDataList from typeAndProportionArr, deriving
 * each entry's color from its type string. The nested classes are static, so outside code can
 * create them directly.
 */
package com.taldano.sports.data;

import com.taldano.sports.utils.Methods;
import com.meltavex.mobile.android.json.JsonArray;
import com.meltavex.mobile.android.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public class PortfolioDetailDataV3 {

	public boolean isRisk;
	public boolean isInvest;//是否为投资组合
	public boolean canRestart;//是否显示再度申购按钮

	public boolean isOpenAccount;//是否已经开户

	public int riskScore;//风险评级
	public double historyIncome;//历史收益率
	public double userIncome; //用户收益率
	public String combinationName;
	public String comment;

	public long portfolioId;
	public long buyDate;//购入日期
	public String notice;

	public ArrayList<TypeAndProportionData> typeAndProportionDataList=new ArrayList<TypeAndProportionData>();

	private HashMap<String, Integer> colorMap = new HashMap<String, Integer>();

	/**投资组合 和 推介组合 投资基金列表
	 */
	public ArrayList<FundItem> fundDataList=new ArrayList<FundItem>();

	public static class FundItem{
		public int color;

		public String name;//基金名称
		public String investType;//投资类型
		public double proportion;//投资占比

		public String code;
		public long id;

		public FundItem(){}

		public FundItem(JsonObject itemObject){
			name=itemObject.getString("name");
			investType=itemObject.getString("investType");
			proportion=(double) itemObject.getNumDouble("proportion");
			id=itemObject.getNum("id");
			code=itemObject.getString("code");

			color = Methods.getFundColorByType(investType);
		}
	}

	/**组合类型，仓位占比，饼图
	 */
	public static class TypeAndProportionData {
		public int color;
		public String type;
		public double proportion;

		public TypeAndProportionData(){}

		public TypeAndProportionData(JsonObject itemObject){

			type=itemObject.getString("type");
			proportion=(double) itemObject.getNumDouble("proportion");
			color = Methods.getFundColorByType(type);
		}
	}

	/**
	 * Leaves both lists empty and every scalar at its default; convert2DetailData relies on this
	 * and assigns each field itself.
	 */
	public PortfolioDetailDataV3(){}

	public PortfolioDetailDataV3(JsonObject itemObject){
		this.isRisk=itemObject.getBool("isRisk");
		// Read with getBool directly, whereas PortfolioDataV3 checks containsKey before reading
		// the same key.
		this.isInvest=itemObject.getBool("isInvest");
		this.canRestart=itemObject.getBool("canRestart");
		this.isOpenAccount=itemObject.getBool("isOpenAccount");
		
		
		
		this.buyDate = itemObject.getNum("buyDate");
		this.riskScore=(int) itemObject.getNum("riskScore");
		
		//只有投资组合才读取realIncomeRate，否则用户收益率取历史收益率
		
		this.historyIncome = itemObject.getNumDouble("historyIncome");
		if(isInvest && itemObject.containsKey("realIncomeRate"))
		{
			this.userIncome=Methods.parseDouble(itemObject.getString("realIncomeRate"));
		}
		else
		{
			this.userIncome=historyIncome;
		}
		this.notice=itemObject.getString("notice");
		this.notice=Methods.convertChineseCommas(this.notice);
		this.combinationName=itemObject.getString("name");
		this.comment = itemObject.getString("comment");
		
		this.portfolioId=itemObject.getNum("portfolioId");


		JsonArray fundList=itemObject.getJsonArray("fundList");
		if(fundList!=null && fundList.size()>0)
		{
			for(int i=0; i<fundList.size(); i++)
			{
				// Each fund's color comes from its investType, not from its position in the list.
				FundItem itemData=new FundItem((JsonObject)fundList.get(i));
				this.fundDataList.add(itemData);
			}
		}

		JsonArray typeAndProportionList=itemObject.getJsonArray("typeAndProportionArr");
		if(typeAndProportionList!=null && typeAndProportionList.size()>0)
		{
			for(int i=0; i<typeAndProportionList.size(); i++)
			{
				TypeAndProportionData itemData=new TypeAndProportionData((JsonObject)typeAndProportionList.get(i));
				this.typeAndProportionDataList.add(itemData);
			}
		}
	}
}
