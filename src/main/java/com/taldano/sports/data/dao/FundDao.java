/*
 * Reads and writes fund records in the table behind FundModel's content URI through static methods
 * that take a Context for its ContentResolver. CreateContentValues turns a FundDbInfo into column
 * values for insert and update, and both query methods map cursor rows back by the same column
 * names, so a column added in one place must be added in the others. Rows are matched on their id
 * column, which holds the fund id, not on the provider's _id. The class holds no fields, so no
 * state carries between calls.
 */
package com.taldano.sports.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taldano.sports.data.FundDbInfo;
import com.taldano.sports.data.model.FundModel;
import com.meltavex.mobile.android.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FundDao {

	public static FundDbInfo parseFundInfo(JsonObject jsonObj){
		FundDbInfo model=new FundDbInfo();

		return model;
	}


	/**
	 * Adds a row without looking for an existing one with the same fund id.
	 */
	public static void insertFund(Context context, FundDbInfo model) {
		ContentValues contentValues = CreateContentValues(model);
		context.getContentResolver().insert(FundModel.getInstance().getUri(), contentValues);
	}

	/**
	 * Calls insertFund once per element in list order, so each element goes through insert, never
	 * update; an empty list makes no provider call.
	 */
	public static void updateFundList(Context context, List<FundDbInfo> newsList) {
		for (FundDbInfo model : newsList) {
			insertFund(context, model);
		}
	}

	/**
	 * Rewrites every column of the rows whose id equals model.getFundId(), id included with its
	 * same value; nothing is added when no row matches.
	 */
	public static void updateFund(Context context, FundDbInfo model) {
		String where = "id=?";
		String[] selectionArgs = new String[]{String.valueOf(model.getFundId())};
		ContentValues contentValues = CreateContentValues(model);

		context.getContentResolver().update(FundModel.getInstance().getUri(), contentValues, where, selectionArgs);
	}

	/**
	 * Maps all 23 fields; createDate, startDate and updateDate are read back with getLong, and the
	 * rest with getString.
	 */
	private static ContentValues CreateContentValues(FundDbInfo model) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", model.getFundId());
		contentValues.put("bank", model.getBank());
		contentValues.put("code", model.getCode());
		contentValues.put("company", model.getCompany());
		contentValues.put("createDate", model.getCreateDate());
		contentValues.put("exchangeStatus", model.getExchangeStatus());
		contentValues.put("fullname", model.getFullname());
		contentValues.put("fundType", model.getFundType());
		contentValues.put("investGain", model.getInvestGain());
		contentValues.put("investGoal", model.getInvestGoal());
		contentValues.put("investPlan", model.getInvestPlan());
		contentValues.put("investRange", model.getInvestRange());
		contentValues.put("investRisk", model.getInvestRisk());
		contentValues.put("manager", model.getManager());
		contentValues.put("mountNew", model.getMountNew());
		contentValues.put("rateHold", model.getRateHold());
		contentValues.put("rateManage", model.getRateManage());
		contentValues.put("scaleFirst", model.getScaleFirst());
		contentValues.put("scaleNew", model.getScaleNew());
		contentValues.put("startDate", model.getStartDate());
		contentValues.put("statusDesc", model.getStatusDesc());
		contentValues.put("updateDate", model.getUpdateDate());
		contentValues.put("fundTag", model.getFundTag());
		
		return contentValues;
	}

	/**
	 * Returns the first row whose id matches, or null when none does.
	 */
	public static FundDbInfo queryFundInfoByFundId(Context context , long id){
		FundDbInfo model = null;

		String where = "id=?";
		String[] selectionArgs = new String[]{String.valueOf(id)};
		// The query runs outside the try, so a provider exception here reaches the caller, while
		// read errors below are only printed.
		Cursor cursor = context.getContentResolver().query(FundModel.getInstance().getUri(),null, where, selectionArgs,null);

		try {
			if(cursor!=null && cursor.moveToFirst()){
				// model is assigned before its fields are read, so if a read throws, the partly
				// filled object is still returned.
				model=new FundDbInfo();
				model.setFundId(cursor.getLong(cursor.getColumnIndex("id")));
				model.setBank(cursor.getString(cursor.getColumnIndex("bank")));
				model.setCode(cursor.getString(cursor.getColumnIndex("code")));
				model.setCompany(cursor.getString(cursor.getColumnIndex("company")));
				model.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
				model.setExchangeStatus(cursor.getString(cursor.getColumnIndex("exchangeStatus")));
				model.setFullname(cursor.getString(cursor.getColumnIndex("fullname")));
				model.setFundType(cursor.getString(cursor.getColumnIndex("fundType")));
				model.setInvestGain(cursor.getString(cursor.getColumnIndex("investGain")));
				model.setInvestGoal(cursor.getString(cursor.getColumnIndex("investGoal")));
				model.setInvestPlan(cursor.getString(cursor.getColumnIndex("investPlan")));
				model.setInvestRange(cursor.getString(cursor.getColumnIndex("investRange")));
				model.setInvestRisk(cursor.getString(cursor.getColumnIndex("investRisk")));
				model.setManager(cursor.getString(cursor.getColumnIndex("manager")));
				model.setMountNew(cursor.getString(cursor.getColumnIndex("mountNew")));
				model.setRateHold(cursor.getString(cursor.getColumnIndex("rateHold")));
				model.setRateManage(cursor.getString(cursor.getColumnIndex("rateManage")));
				model.setScaleFirst(cursor.getString(cursor.getColumnIndex("scaleFirst")));
				model.setScaleNew(cursor.getString(cursor.getColumnIndex("scaleNew")));
				model.setStartDate(cursor.getLong(cursor.getColumnIndex("startDate")));
				model.setStatusDesc(cursor.getString(cursor.getColumnIndex("statusDesc")));
				model.setUpdateDate(cursor.getLong(cursor.getColumnIndex("updateDate")));
				model.setFundTag(cursor.getString(cursor.getColumnIndex("fundTag")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return model;
	}
	
	/**
	 * 查询基金列表
	 */
	public static List<FundDbInfo> queryFundList(Context context, String selection,
			String[] selectionArgs) {
		// Never returns null: the list is empty when the cursor is null or has no rows, and keeps
		// the rows already read if a read throws.
		List<FundDbInfo> newsList=new ArrayList<FundDbInfo>();
		// Sorting by _id DESC lists the highest _id first, and a null selection returns every row.
		Cursor cursor = context.getContentResolver().query(
				FundModel.getInstance().getUri(), null, selection,
				selectionArgs, "_id DESC");
		try {
			if (cursor != null)
				if (cursor.moveToFirst()) {
					do {
						FundDbInfo model=new FundDbInfo();
						model.setFundId(cursor.getLong(cursor.getColumnIndex("id")));
						model.setBank(cursor.getString(cursor.getColumnIndex("bank")));
						model.setCode(cursor.getString(cursor.getColumnIndex("code")));
						model.setCompany(cursor.getString(cursor.getColumnIndex("company")));
						model.setCreateDate(cursor.getLong(cursor.getColumnIndex("createDate")));
						model.setExchangeStatus(cursor.getString(cursor.getColumnIndex("exchangeStatus")));
						model.setFullname(cursor.getString(cursor.getColumnIndex("fullname")));
						model.setFundType(cursor.getString(cursor.getColumnIndex("fundType")));
						model.setInvestGain(cursor.getString(cursor.getColumnIndex("investGain")));
						model.setInvestGoal(cursor.getString(cursor.getColumnIndex("investGoal")));
						model.setInvestPlan(cursor.getString(cursor.getColumnIndex("investPlan")));
						model.setInvestRange(cursor.getString(cursor.getColumnIndex("investRange")));
						model.setInvestRisk(cursor.getString(cursor.getColumnIndex("investRisk")));
						model.setManager(cursor.getString(cursor.getColumnIndex("manager")));
						model.setMountNew(cursor.getString(cursor.getColumnIndex("mountNew")));
						model.setRateHold(cursor.getString(cursor.getColumnIndex("rateHold")));
						model.setRateManage(cursor.getString(cursor.getColumnIndex("rateManage")));
						model.setScaleFirst(cursor.getString(cursor.getColumnIndex("scaleFirst")));
						model.setScaleNew(cursor.getString(cursor.getColumnIndex("scaleNew")));
						model.setStartDate(cursor.getLong(cursor.getColumnIndex("startDate")));
						model.setStatusDesc(cursor.getString(cursor.getColumnIndex("statusDesc")));
						model.setUpdateDate(cursor.getLong(cursor.getColumnIndex("updateDate")));
						model.setFundTag(cursor.getString(cursor.getColumnIndex("fundTag")));
						newsList.add(model);
					} while (cursor.moveToNext());
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return newsList;
	}
	
	/**
	 * 按 id 删除基金记录
	 */
	public static void deleteNewsByFeedId(Context context, long newsId) {
		// Deletes by the fund id column, so every row carrying that id is removed.
		String where = "id=?";
		String[] selectionArgs = new String[] { String.valueOf(newsId) };

		context.getContentResolver().delete(FundModel.getInstance().getUri(),
				where, selectionArgs);
	}
	
	/**
	 * 删除全部基金记录
	 */
	public static void deleteAllNews(Context context) {
		// A null where clause removes every row in the fund table.
		context.getContentResolver().delete(FundModel.getInstance().getUri(),
				null, null);
	}

}
