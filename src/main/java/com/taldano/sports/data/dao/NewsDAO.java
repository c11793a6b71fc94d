/*
 * Maps news rows between NewsModel objects and the news table behind NewsDBModel's content URI,
 * going through the ContentResolver for every read and write. Writes copy the same twelve columns
 * field by field, and reads rebuild NewsModel objects from a cursor that is closed in a finally
 * block. Lookups and targeted updates match rows on feed_id, while the count and max-id queries
 * aggregate over the whole table. Listing news also registers unread feed ids with
 * NewsDataManager, so reading the list changes that shared state.
 */
package com.taldano.sports.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.taldano.sports.data.model.NewsDBModel;
import com.taldano.sports.fragment.news.NewsDataManager;
import com.taldano.sports.fragment.news.NewsModel;

import java.util.ArrayList;
import java.util.List;

public class NewsDAO {

	/**
	 * Inserts one row holding every mapped field of the model; whether a row with the same feed_id
	 * already present is replaced or duplicated depends on the table's constraints, which this
	 * method does not check.
	 */
	public static void insertNews(Context context, NewsModel news) {
		ContentValues values = new ContentValues();
		values.put("feed_id", news.mFeedId);
		values.put("feed_type", news.mFeedType);
		values.put("feed_bg_image_url",
				news.mFeedBgImageUrl);
		values.put("feed_sys_bg_id",
				news.mFeedSysBgId);
		values.put("feed_content",
				news.mFeedContent);
		values.put("feed_voice_length",
				news.mFeedVoiceLength);
		values.put("last_notify_id",
				news.mLastNotifyId);
		values.put("last_notify_time",
				news.mLastNotifyTime);
		values.put("notify_count",
				news.mNotifyCount);
		values.put("notify_type",
				news.mNotifyType);
		values.put("is_read", news.mIsRead);
		values.put("comment_id",
				news.mCommentId);

		context.getContentResolver().insert(
				NewsDBModel.getInstance().getUri(),
				values);
	}

	/**
	 * 更新数据库的通知列表
	 * 
	 * @param context
	 * @param notifyList
	 */
	public static void updateNewsList(Context context,
			List<NewsModel> notifyList) {
		// Each model is inserted separately, one resolver call per item, with no transaction
		// around the loop; an empty list writes nothing.
		for (NewsModel news : notifyList) {
			insertNews(context, news);
		}
	}

	/**
	 * Overwrites every mapped column of the rows whose feed_id equals news.mFeedId, feed_id
	 * included with its same value; if no row matches, nothing is written and no row is created.
	 */
	public static void updateNews(Context context,
			NewsModel news) {
		ContentValues values = new ContentValues();
		String selection = "feed_id=?";
		String[] selectionArgs = {String.valueOf(news.mFeedId)};

		values.put("feed_id", news.mFeedId);
		values.put("feed_type", news.mFeedType);
		values.put("feed_bg_image_url",
				news.mFeedBgImageUrl);
		values.put("feed_sys_bg_id",
				news.mFeedSysBgId);
		values.put("feed_content",
				news.mFeedContent);
		values.put("feed_voice_length",
				news.mFeedVoiceLength);
		values.put("last_notify_id",
				news.mLastNotifyId);
		values.put("last_notify_time",
				news.mLastNotifyTime);
		values.put("notify_count",
				news.mNotifyCount);
		values.put("notify_type",
				news.mNotifyType);
		values.put("is_read", news.mIsRead);
		values.put("comment_id",
				news.mCommentId);

		context.getContentResolver().update(NewsDBModel.getInstance()
				.getUri(), values, selection, selectionArgs);
	}

	/**
	 * Returns the first row with the given feed_id as a NewsModel, or null when the cursor is null
	 * or empty. If a column is missing, getColumnIndex yields -1 and the getter throws; the
	 * exception is printed and the partly filled model built so far is still returned.
	 */
	public static NewsModel queryNewsByFeedId(Context context, long feedId) {
		NewsModel news = null;
		String selection = "feed_id=?";
		String[] selectionArgs = {String.valueOf(feedId)};
		Cursor cursor = context.getContentResolver().query(NewsDBModel.getInstance().getUri(),
				null, selection, selectionArgs, null);
		try {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					news = new NewsModel();
					news.mFeedId = cursor.getLong(cursor.getColumnIndex("feed_id"));
					news.mFeedType = cursor.getInt(cursor
							.getColumnIndex("feed_type"));
					news.mFeedBgImageUrl = cursor
							.getString(cursor
									.getColumnIndex("feed_bg_image_url"));
					news.mFeedSysBgId = cursor
							.getInt(cursor
									.getColumnIndex("feed_sys_bg_id"));
					news.mFeedContent = cursor
							.getString(cursor
									.getColumnIndex("feed_content"));
					news.mFeedVoiceLength = cursor
							.getInt(cursor
									.getColumnIndex("feed_voice_length"));
					news.mLastNotifyId = cursor
							.getLong(cursor
									.getColumnIndex("last_notify_id"));
					news.mLastNotifyTime = cursor
							.getLong(cursor
									.getColumnIndex("last_notify_time"));
					news.mNotifyCount = cursor
							.getInt(cursor
									.getColumnIndex("notify_count"));
					news.mNotifyType = cursor.getInt(cursor
							.getColumnIndex("notify_type"));
					news.mIsRead = cursor.getInt(cursor
							.getColumnIndex("is_read"));
					news.mCommentId = cursor
							.getLong(cursor
									.getColumnIndex("comment_id"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on every path, including after a caught
			// exception.
			if (cursor != null) {
				cursor.close();
			}
		}
		return news;
	}

	/**
	 * Runs the caller's selection with the newest last_notify_time first and turns each row into a
	 * NewsModel. The result is never null: it is empty when nothing matches, and holds only the
	 * rows read before the failure if an exception interrupts the loop.
	 */
	public static List<NewsModel> queryNewsList(Context context,
												String selection, String[] selectionArgs) {
		List<NewsModel> notifyList = new ArrayList<NewsModel>();
		Cursor cursor = context.getContentResolver().query(NewsDBModel.getInstance().getUri(),
				null, selection, selectionArgs, "last_notify_time DESC");
		try {
			if (cursor != null && cursor.moveToFirst()) {
				do {
					NewsModel news = new NewsModel();
					news.mFeedId = cursor
							.getLong(cursor
									.getColumnIndex("feed_id"));
					news.mFeedType = cursor.getInt(cursor
							.getColumnIndex("feed_type"));
					news.mFeedBgImageUrl = cursor
							.getString(cursor
									.getColumnIndex("feed_bg_image_url"));
					news.mFeedSysBgId = cursor
							.getInt(cursor
									.getColumnIndex("feed_sys_bg_id"));
					news.mFeedContent = cursor
							.getString(cursor
									.getColumnIndex("feed_content"));
					news.mFeedVoiceLength = cursor
							.getInt(cursor
									.getColumnIndex("feed_voice_length"));
					news.mLastNotifyId = cursor
							.getLong(cursor
									.getColumnIndex("last_notify_id"));
					news.mLastNotifyTime = cursor
							.getLong(cursor
									.getColumnIndex("last_notify_time"));
					news.mNotifyCount = cursor
							.getInt(cursor
									.getColumnIndex("notify_count"));
					news.mNotifyType = cursor.getInt(cursor
							.getColumnIndex("notify_type"));
					news.mIsRead = cursor.getInt(cursor
							.getColumnIndex("is_read"));
					news.mCommentId = cursor
							.getLong(cursor
									.getColumnIndex("comment_id"));

					// 未读加入内存
					if (news.mIsRead == 0) {
						// This runs on every call, so each repeated query hands the same unread
						// feed ids to NewsDataManager again.
						NewsDataManager.getInstance().addUnReadNews(
								news.mFeedId);
					}

					notifyList.add(news);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return notifyList;
	}

	/**
	 * Builds the full list in two passes on is_read, first rows with 0 and then rows with 1, each
	 * pass ordered by last_notify_time descending, so every unread item comes before every read
	 * item. Example: unread rows with times 5 and 9 and a read row with time 7 give the order 9,
	 * 5, 7. Rows whose is_read is neither 0 nor 1 are left out.
	 */
	public static List<NewsModel> queryNewsList(Context context) {
		List<NewsModel> notifyList = new ArrayList<NewsModel>();
		// The same selection is reused for both passes; only the argument changes.
		String selection = "is_read"
				+ "=?";
		String[] unReadArgs = {"0"};
		List<NewsModel> unReadNotifyList = queryNewsList(context, selection, unReadArgs);

		if (unReadNotifyList != null && unReadNotifyList.size() > 0) {
			notifyList.addAll(unReadNotifyList);
		}

		String[] readArgs = {"1"};
		List<NewsModel> readNewsList = queryNewsList(context, selection, readArgs);
		if (readNewsList != null && readNewsList.size() > 0) {
			notifyList.addAll(readNewsList);
		}

		return notifyList;
	}

	/**
	 * 获取通知总数
	 */
	public static int queryNotifyCount(Context context) {
		int count = 0;
		// The sum covers the whole table, and an aggregate with no GROUP BY returns a single row
		// even when the table is empty; count stays 0 if the cursor is null or reading fails.
		Cursor cursor = context.getContentResolver().query(NewsDBModel.getInstance().getUri(),
				new String[]{"sum(notify_count)"},
				null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				int c = cursor.getInt(0);
				count += c;
			}
		} catch (Exception e) {
			// 出错时返回当前已读到的值
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 置空所有新鲜事未读状态
	 * @param context
	 */
	public static void clearAllNotifyCount(Context context) {
		ContentValues values = new ContentValues();
		values.put("notify_count", 0);

		// Only notify_count is set to 0, on every row because the selection is null; is_read and
		// the other columns keep their values.
		context.getContentResolver().update(NewsDBModel.getInstance().getUri(), values, null, null);
	}

	/**
	 * 获取数据库中最大的通知id
	 */
	public static long queryMaxNotifyId(Context context){
		long mid = 0;
		// Takes the largest last_notify_id across all rows; 0 is returned when the cursor is null
		// or reading fails.
		Cursor cursor = context.getContentResolver().query(NewsDBModel.getInstance().getUri(),
				new String[]{"max(last_notify_id)"},
				null, null, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				mid += id;
			}
		} catch (Exception e) {
			// 出错时返回当前已读到的值
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return mid;
	}

	/**
	 * 置空新鲜事未读状态
	 * 
	 * @param feedId
	 */
	public static void setNewsIsRead(Context context, long feedId) {
		String where = "feed_id=?";
		String sWhere[] = {String.valueOf(feedId)};
		ContentValues values = new ContentValues();
		// Besides marking the feed read, this zeroes notify_type, notify_count and comment_id for
		// the matched rows, so they stop adding to queryNotifyCount's sum.
		values.put("is_read", 1);
		values.put("notify_type", 0);
		values.put("notify_count", 0);
		values.put("comment_id", 0);

		context.getContentResolver().update(NewsDBModel.getInstance().getUri(), values, where, sWhere);
	}

	public static void deleteNewsByFeedId(Context context, long feedId) {
		String where = "feed_id=?";
		String sWhere[] = {String.valueOf(feedId)};
		// Removes every row whose feed_id matches; a feed id with no row deletes nothing.
		context.getContentResolver().delete(NewsDBModel.getInstance().getUri(), where, sWhere);
	}

	public static void deleteAllNews(Context context) {
		// A null selection deletes every row in the table.
		context.getContentResolver().delete(NewsDBModel.getInstance().getUri(), null, null);
	}
}
