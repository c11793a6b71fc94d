/*
 * Parses one portfolio JSON object into this holder, and convert2DetailData then copies it into a
 * PortfolioDetailDataV3 for the detail page. The constructor reads isRisk first. When it is true,
 * the constructor pulls the user's own portfolio fields and writes the truncated risk score to
 * SettingManager. It then branches on isInvest: the recommended branch fills the scalar fields
 * plus itemDataList from fundList and typeAndProportionDataList from typeAndProportionArr. The
 * proposal branch fills itemDataList from proposalArr and themePicDataList from themePicList. The
 * nested classes are inner classes, so they are created from within an instance.
 */
package com.taldano.sports.data;

import com.taldano.sports.utils.Methods;
import com.taldano.sports.utils.SettingManager;
import com.meltavex.mobile.android.json.JsonArray;
import com.meltavex.mobile.android.json.JsonObject;

import java.util.ArrayList;

/**
 * Parsed from one JSON object. Which fields get filled depends on isRisk and on whether the
 * "isInvest" key is present and true. Fields that are not read keep Java defaults: 0, false or null.
 */
public class PortfolioDataV3 {
	public boolean isRisk;
	/***历史收益率*/
	public double historyRate;
	public double historyIncome;

	public boolean canRestart;
	/**已买组合--历史收益率**/
	public double myHistoryIncome;
	/**已买组合--融易投ID*/
	public long myPortfolioId;
	/**已买组合--风险评估 分数*/
	public double myRiskScore;
	/**已买组合--本人是否已经开户*/
	public boolean isOpenAccount;

	public boolean isInvest;//是否为推荐投资组合
	public String name;
	/**top主页的投资组合评语*/
	public String comment;
	public String notice;
	public long portfolioId;
	public int riskScore;//风险评级

	public double userIncome; //用户收益率，有realIncomeRate字段返回就用它，没有的话就是historyIncome字段
	public long buyDate;//购入日期

	/**
	 * Filled only in the proposal branch; it starts as an empty list, so it is empty rather than
	 * null for recommended portfolios.
	 */
	public ArrayList<themePicData> themePicDataList=new ArrayList<themePicData>();
	/**组合类型，仓位占比，饼图*/
	public ArrayList<TypeAndProportionData> typeAndProportionDataList=new ArrayList<TypeAndProportionData>();

	/**针对该属性的典型用法：为下面PortfolioDetailDataV3做转换之前的过渡*/
	public ArrayList<ItemData> itemDataList=new ArrayList<ItemData>();

	/**
	 * Inner class, not static, so the no-argument constructor needs an enclosing instance, e.g.
	 * pData.new TypeAndProportionData(); the JSON constructor derives color from the type string
	 * through Methods.getFundColorByType.
	 */
	public class TypeAndProportionData {
		public int color;
		public String type;
		public double proportion;//占比

		public TypeAndProportionData(){}

		public TypeAndProportionData(JsonObject itemObject){
			type=itemObject.getString("type");
			proportion=(double) itemObject.getNumDouble("proportion");
			color = Methods.getFundColorByType(type);
		}

	}

	/**fundList数据，投资基金类型列表(isInvest为true) 或 proposalList(isInvest为false)*/
	public class ItemData {
		public int color;
		public boolean isInvest;
		public String name;

		//推荐组合特有
		public double proportion;//占比
		public String investType;//组合类别
		public long id;//基金或者其他投资项

		public String code;

		//提议组合特有
		public String comment;
		public long portfolioId;
		public int size;
		/**历史收益率*/
		public double itemHistoryRate;

		public ItemData(){}

		/**
		 * Each branch reads its own set of keys, and the other branch's fields stay at 0 or null;
		 * the proposal branch leaves color at 0, and the enclosing constructor sets it afterwards
		 * by list position.
		 */
		public ItemData(JsonObject itemObject, boolean isInvest){
			this.isInvest=isInvest;
			if(isInvest){//推介组合
				name=itemObject.getString("name");
				investType=itemObject.getString("investType");
				proportion=(double) itemObject.getNumDouble("proportion");
				id=itemObject.getNum("id");
				code=itemObject.getString("code");

				color = Methods.getFundColorByType(investType);
			}
			else{
				name=itemObject.getString("name");
				comment=itemObject.getString("comment");
				portfolioId=itemObject.getNum("portfolioId");
				// The value from getNum is narrowed to int here, while id and portfolioId keep the
				// full long.
				size=(int) itemObject.getNum("size");
				itemHistoryRate = itemObject.getNumDouble("itemHistoryRate");
			}
		}
	}

	/**
	 * Built only from proposal-branch JSON; each field maps to the JSON key of the same name, and
	 * numeric values are narrowed to int where the field is declared int.
	 */
	public class themePicData {
		public String backImageUrl;
		public String createTime;
		public String headerImageUrl;
		public String html5Url;
		public long id;
		public int investorCount;
		public String lastUpdateTime;
		public String listImageUrl;
		public String name;
		public int posType;
		public int status;
		public String summary;
		public int themePageType;
		public String thumbImageUrl;

		public themePicData(JsonObject itemObject){
			backImageUrl=itemObject.getString("backImageUrl");
			createTime=itemObject.getString("createTime");
			headerImageUrl=itemObject.getString("headerImageUrl");
			html5Url=itemObject.getString("html5Url");
			id=(long) itemObject.getNum("id");
			investorCount=(int) itemObject.getNum("investorCount");
			lastUpdateTime=itemObject.getString("lastUpdateTime");
			listImageUrl=itemObject.getString("listImageUrl");
			name=itemObject.getString("name");
			posType=(int) itemObject.getNum("posType");
			status=(int) itemObject.getNum("status");
			summary=itemObject.getString("summary");
			themePageType=(int) itemObject.getNum("themePageType");
			thumbImageUrl=itemObject.getString("thumbImageUrl");
		}


	}

	public PortfolioDataV3(JsonObject itemObject){
		// isRisk is read first because it gates the user-specific fields below; historyRate is
		// read for every portfolio.
		isRisk=itemObject.getBool("isRisk");
		historyRate = itemObject.getNumDouble("historyRate");

		if(isRisk){
            myPortfolioId=itemObject.getNum("myPortfolioId");
			myRiskScore =  itemObject.getNumDouble("myRiskScore");
			// Side effect on a shared singleton: each isRisk portfolio parsed overwrites the
			// stored score, and the cast truncates, so 72.9 is stored as 72.
			SettingManager.getInstance().setQuoraScore((int)myRiskScore);
			myHistoryIncome = itemObject.getNumDouble("myHistoryIncome");
			isOpenAccount = itemObject.getBool("isOpenAccount");
		}
		// True only when the key exists and its boolean value is true, so "isInvest": false takes
		// the proposal branch, matching how PortfolioDetailDataV3 reads the value.
		isInvest=itemObject.containsKey("isInvest") && itemObject.getBool("isInvest");
		if(isInvest){//投资推荐组合
			this.name=itemObject.getString("name");
			this.comment=itemObject.getString("comment");
			this.notice=itemObject.getString("notice");
			// Normalized the same way as in PortfolioDetailDataV3, so both parsing paths hold
			// matching notice text.
			this.notice=Methods.convertChineseCommas(this.notice);
			this.portfolioId=itemObject.getNum("portfolioId");

			this.riskScore=(int) itemObject.getNum("riskScore");
			// Must be read before the realIncomeRate check, because the else branch copies it into
			// userIncome.
			this.historyIncome = itemObject.getNumDouble("historyIncome");
			if(itemObject.containsKey("realIncomeRate"))
			{
				// realIncomeRate is read as a string and parsed with Methods.parseDouble, unlike
				// the numeric getters used for the other rates.
				this.userIncome=Methods.parseDouble(itemObject.getString("realIncomeRate"));
			}
			else
			{
				this.userIncome=historyIncome;
			}
			
			this.buyDate=itemObject.getNum("buyDate");

			JsonArray fundList=itemObject.getJsonArray("fundList");
			if(fundList!=null && fundList.size()>0)
			{
				for(int i=0; i<fundList.size(); i++)
				{
					// isInvest is true here, so each entry takes ItemData's recommended branch and
					// gets its color from investType.
					ItemData itemData=new ItemData((JsonObject)fundList.get(i), isInvest);
					this.itemDataList.add(itemData);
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
		else{//投资提议组合
			JsonArray proposalList=itemObject.getJsonArray("proposalArr");
			if(proposalList!=null && proposalList.size()>0)
			{
				for(int i=0; i<proposalList.size(); i++)
				{
					ItemData itemData=new ItemData((JsonObject)proposalList.get(i), isInvest);
					// Colors come from position, not type: entry i gets
					// MAIN_TAB_COMBINATION_COLORS[i], so proposalArr may hold no more entries than
					// that array, or the index throws ArrayIndexOutOfBoundsException.
					itemData.color= TestData.MAIN_TAB_COMBINATION_COLORS[i];
					this.itemDataList.add(itemData);
				}
			}

			JsonArray themePicList=itemObject.getJsonArray("themePicList");
			if(themePicList!=null && themePicList.size()>0)
			{
				for(int i=0; i<themePicList.size(); i++)
				{
					themePicData itemData=new themePicData((JsonObject)themePicList.get(i));
					this.themePicDataList.add(itemData);
				}
			}
		}
	}

	/**转换为组合详情页面的数据*/
	public static PortfolioDetailDataV3 convert2DetailData(PortfolioDataV3 pData){
		// Builds a fresh detail object by copying the scalar fields and creating a new nested
		// entry for each list element, so later changes to the detail lists leave pData's lists
		// untouched. name goes into combinationName. themePicDataList and the my* fields are not
		// copied. For proposal items only color and name carry meaning, while comment,
		// portfolioId, size and itemHistoryRate are dropped.
		PortfolioDetailDataV3 pDetailDataV3 = new PortfolioDetailDataV3();
		pDetailDataV3.isRisk = pData.isRisk;
		pDetailDataV3.isInvest =  pData.isInvest;
		pDetailDataV3.canRestart =  pData.canRestart;
		pDetailDataV3.isOpenAccount = pData.isOpenAccount;
		pDetailDataV3.riskScore = pData.riskScore;
		pDetailDataV3.historyIncome = pData.historyIncome;
		pDetailDataV3.userIncome = pData.userIncome;
		pDetailDataV3.combinationName = pData.name;
		pDetailDataV3.comment = pData.comment;
		pDetailDataV3.portfolioId = pData.portfolioId;
		pDetailDataV3.buyDate = pData.buyDate;
		pDetailDataV3.notice = pData.notice;

		for(int i=0; i<pData.typeAndProportionDataList.size();i++)
		{
			TypeAndProportionData tpData = pData.typeAndProportionDataList.get(i);
			PortfolioDetailDataV3.TypeAndProportionData tpDetailData = new PortfolioDetailDataV3.TypeAndProportionData();
			tpDetailData.color = tpData.color;
			tpDetailData.type = tpData.type;
			tpDetailData.proportion = tpData.proportion;
			pDetailDataV3.typeAndProportionDataList.add(tpDetailData);
		}

		for(int i=0; i<pData.itemDataList.size();i++)
		{
			ItemData tpData = pData.itemDataList.get(i);
			// FundItem is a static nested class, so it is created without an enclosing
			// PortfolioDetailDataV3.
			PortfolioDetailDataV3.FundItem fDetailData = new PortfolioDetailDataV3.FundItem();
			fDetailData.color = tpData.color;
			fDetailData.name = tpData.name;
			fDetailData.investType = tpData.investType;
			fDetailData.proportion = tpData.proportion;
			fDetailData.code = tpData.code;
			fDetailData.id = tpData.id;
			pDetailDataV3.fundDataList.add(fDetailData);
		}

		return pDetailDataV3;
	}
}
