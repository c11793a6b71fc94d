package com.meltavex.mobile.android.network.talk.actions;

import com.meltavex.mobile.android.network.talk.db.module.MessageHistory;

import java.util.List;

/**
 * Result of {@link MessageUtils#getHistoryMessage(IObtainHistory, int, IGetHistoryMessage, int)}.
 */
public interface IGetHistoryMessage {

    void onGetMessageHistory(List<MessageHistory> messages);

    void onGetFailed(int count);
}
