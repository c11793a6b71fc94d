package com.meltavex.mobile.android.network.talk.actions;

import com.meltavex.mobile.android.network.talk.db.MessageSource;

/**
 * A chat session opened on screen, and how often it was opened since the last connect.
 */
public class OpenedSession {

    public String id = "";

    public MessageSource source;

    public int openCount = 0;

    public OpenedSession() {
    }

    public OpenedSession(String id, MessageSource source) {
        this.id = id;
        this.source = source;
    }

    @Override
    public String toString() {
        return "OpenedSession{id='" + id + "', source=" + source + ", openCount=" + openCount + "}";
    }
}
