package com.meltavex.mobile.android.network.talk.actions;

import com.meltavex.mobile.android.network.talk.db.MessageSource;

/**
 * The point in a session from which older history is asked for.
 */
public interface IObtainHistory {

    MessageSource getSource();

    String getSessionId();

    /**
     * Only messages with a smaller key are fetched; "0" means no bound.
     */
    String getMsgkey();

    /**
     * False asks the server even when enough messages are stored locally.
     */
    boolean isValid();
}
