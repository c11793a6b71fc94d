/*
 * Parses a risk-score JSON object and stores the score in SettingManager as a side effect. Each
 * fundList entry is read once into FundItemData and turned into both a pie-chart slice and a
 * carousel item. Both use the same index, so entry i lands at position i in both lists with the
 * same color. The history and expected values may each be a JSON object or a JSON array, and each
 * shape goes to its own ChartUtil initializer.
 */
package com.taldano.sports.data;

import com.taldano.sports.utils.ChartUtil;
import com.taldano.sports.utils.LogUtils;
import com.taldano.sports.utils.SettingManager;
import com.meltavex.mobile.android.json.JsonArray;
import com.meltavex.mobile.android.json.JsonObject;

import java.util.ArrayList;

public class RiskScoreData {
	public boolean isInvest; //组合是否可以申购
	public boolean isRisk;//是否进行过风险测评
	public boolean canRestart;//组合是否可以申购
	public long riskScore;//得分
	public long portfolioProductId;//融易投ID，组合产品ID
	public double defaultMoney;//默认投入金额
	public double minInvestAmount;

	public ArrayList<BasePieChartData> fundList=new ArrayList<BasePieChartData>();
	public ArrayList<CarouselItemData> carouselList=new ArrayList<CarouselItemData>();

	public JsonObject futureData=null;

	public LineChartConfig historyLineConfig = null;
	public LineChartConfig expectedConfig = null;

	public RiskScoreData(){}

	public RiskScoreData(JsonObject riskScoreData){
		this.isInvest=riskScoreData.getBool("isInvest");
		this.isRisk=riskScoreData.getBool("isRisk");
		this.canRestart=riskScoreData.getBool("canRestart");
		this.riskScore=riskScoreData.getNum("riskScore");
        // Overwrites the shared score on every parse; the long is narrowed to int.
        SettingManager.getInstance().setQuoraScore((int)riskScore);
		this.portfolioProductId=riskScoreData.getNum("portfolioProductId");
		this.defaultMoney=riskScoreData.getNumDouble("defaultMoney");
        this.minInvestAmount=riskScoreData.getNumDouble("minInvestAmount");

		JsonArray tmpList=riskScoreData.getJsonArray("fundList");
		if(tmpList!=null && tmpList.size()>0)
		{
			for(int i=0; i<tmpList.size(); i++){
				// fundList may hold no more entries than TestData.LIBERTY_COLORS, because both
				// converters index that array with i.
				FundItemData itemData=new FundItemData((JsonObject)tmpList.get(i));
				fundList.add(fundItem2PieData(itemData, i));
				carouselList.add(fundItem2CarouselData(itemData, defaultMoney, i));
			}
		}
		LogUtils.logInfo("RiskScoreData", "fundList size: " + fundList.size());
		
		// instanceof is false for null, so a missing key or a value of another type leaves
		// historyLineConfig null.
		if(riskScoreData.getJsonValue("history") instanceof JsonObject ){
			historyLineConfig = ChartUtil.initJsonObjectConfig(riskScoreData.getJsonObject("history"));
		}else if(riskScoreData.getJsonValue("history") instanceof JsonArray ){
			historyLineConfig = ChartUtil.initJsonArrayConfig(riskScoreData.getJsonArray("history"));
		}
		
		// Same rule as history: expectedConfig stays null unless the value is an object or an
		// array.
		if(riskScoreData.getJsonValue("expected") instanceof JsonObject ){
			expectedConfig = ChartUtil.initJsonObjectConfig(riskScoreData.getJsonObject("expected"));
		}else if(riskScoreData.getJsonValue("expected") instanceof JsonArray ){
			expectedConfig = ChartUtil.initJsonArrayConfig(riskScoreData.getJsonArray("expected"));
		}
	}

	/**
	 * Inner class, so it needs an enclosing RiskScoreData; the JSON key "name" maps to fundName
	 * and "id" to fundId.
	 */
	public class FundItemData{
		public String investType;
		public String fundName;
		public double proportion;//占比
		public long  fundId;//基金ID

		public FundItemData(JsonObject itemObject){
			this.investType=itemObject.getString("investType");
			this.fundName=itemObject.getString("name");
			this.proportion=itemObject.getNumDouble("proportion");
			this.fundId=itemObject.getNum("id");
		}
	}

	public static BasePieChartData fundItem2PieData(
			FundItemData fundItemData, int i) {
		BasePieChartData data = new BasePieChartData();
		data.itemColor = TestData.LIBERTY_COLORS[i];
		// proportion is narrowed from double to float for the chart.
		data.itemPercent = (float) fundItemData.proportion;
		data.itemName = fundItemData.fundName;
		data.fundId = fundItemData.fundId;
		return data;
	}

	public static CarouselItemData fundItem2CarouselData(
			FundItemData fundItemData, double defaultMoney, int i) {
		CarouselItemData data = new CarouselItemData();
		data.bgColor = TestData.LIBERTY_COLORS[i];
		data.fundName = fundItemData.fundName;
		data.percent = (float) fundItemData.proportion;
		// Amount is the proportion times defaultMoney, e.g. proportion 0.25 with defaultMoney
		// 10000 gives 2500.
		data.fundMoney = fundItemData.proportion * defaultMoney;
		data.type = fundItemData.investType;
		return data;
	}
}
