package com.taldano.sports.fragment.news;

import android.content.Context;
import android.util.Log;

import com.taldano.sports.data.dao.NewsDAO;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.service.ServiceProvider;
import com.taldano.sports.utils.ServiceError;
import com.taldano.sports.utils.UserInfo;
import com.meltavex.mobile.android.json.JsonArray;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The logged-in user's feed notifications: loads the ones newer than the newest stored into the
 * per-user "news" table (NewsDAO) and keeps the ids of the unread feeds in memory.
 */
public class NewsDataManager {

	private static final String TAG = "NewsDataManager";

	/**
	 * Server path of the feed notifications newer than lastNotifyId. Reply:
	 * data.newsList[{feed_id, feed_type, feed_bg_image_url, feed_sys_bg_id, feed_content,
	 * feed_voice_length, last_notify_id, last_notify_time, notify_count, notify_type, comment_id}].
	 */
	public static final String NEWS_NOTIFY_PATH = "/news/notifyList.do";

	private static NewsDataManager sInstance;

	private final Set<Long> mUnReadNews = new HashSet<Long>();

	public static synchronized NewsDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new NewsDataManager();
		}
		return sInstance;
	}

	private NewsDataManager() {
	}

	public void addUnReadNews(long feedId) {
		synchronized (mUnReadNews) {
			mUnReadNews.add(feedId);
		}
	}

	/**
	 * Forgets the unread feeds held in memory (logout). The stored rows stay in the user's database.
	 */
	public void clearData() {
		synchronized (mUnReadNews) {
			mUnReadNews.clear();
		}
	}

	/**
	 * Asks the server for the notifications newer than the newest stored one and stores them as
	 * unread. Nothing happens while logged out. showError: show the server's error as a toast.
	 */
	public void loadNewsFromNet(final boolean showError) {
		if (!UserInfo.getInstance().isLogin()) {
			return;
		}
		final Context context = AppInfo.getAppContext();
		JsonObject params = new JsonObject();
		params.put("lastNotifyId", String.valueOf(NewsDAO.queryMaxNotifyId(context)));
		ServiceProvider.sendGetRequest(NEWS_NOTIFY_PATH, params, new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue value) {
				if (!(value instanceof JsonObject) || !ServiceError.noError((JsonObject) value, showError)) {
					return;
				}
				JsonObject data = ((JsonObject) value).getJsonObject("data");
				JsonArray list = data == null ? null : data.getJsonArray("newsList");
				if (list == null || !UserInfo.getInstance().isLogin()) {
					return;
				}
				List<NewsModel> newsList = new ArrayList<NewsModel>();
				for (int i = 0; i < list.size(); i++) {
					if (!(list.get(i) instanceof JsonObject)) {
						continue;
					}
					JsonObject item = (JsonObject) list.get(i);
					NewsModel news = new NewsModel();
					news.mFeedId = item.getNum("feed_id");
					news.mFeedType = (int) item.getNum("feed_type");
					news.mFeedBgImageUrl = item.getString("feed_bg_image_url");
					news.mFeedSysBgId = (int) item.getNum("feed_sys_bg_id");
					news.mFeedContent = item.getString("feed_content");
					news.mFeedVoiceLength = (int) item.getNum("feed_voice_length");
					news.mLastNotifyId = item.getNum("last_notify_id");
					news.mLastNotifyTime = item.getNum("last_notify_time");
					news.mNotifyCount = (int) item.getNum("notify_count");
					news.mNotifyType = (int) item.getNum("notify_type");
					news.mCommentId = item.getNum("comment_id");
					news.mIsRead = 0;
					newsList.add(news);
					addUnReadNews(news.mFeedId);
				}
				Log.d(TAG, "loaded " + newsList.size() + " news");
				NewsDAO.updateNewsList(context, newsList);
			}
		});
	}
}
