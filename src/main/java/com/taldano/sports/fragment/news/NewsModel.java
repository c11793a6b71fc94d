package com.taldano.sports.fragment.news;

/**
 * One row of the per-user "news" table (NewsDAO): a feed and the latest notification about it.
 */
public class NewsModel {
	public long mFeedId;
	public int mFeedType;
	public String mFeedBgImageUrl;
	public int mFeedSysBgId;
	public String mFeedContent;
	public int mFeedVoiceLength;
	public long mLastNotifyId;
	public long mLastNotifyTime;
	public int mNotifyCount;
	public int mNotifyType;
	/** 0 unread, 1 read. */
	public int mIsRead;
	public long mCommentId;

	public NewsModel() {
	}
}
