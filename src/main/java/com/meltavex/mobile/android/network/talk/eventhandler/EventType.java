/*
 * Lists the event kinds, each paired with the one AbstractEvent instance that handles it; a
 * constant's ordinal becomes the what of messages built by EventHandlerThread.getMessage.
 */
package com.meltavex.mobile.android.network.talk.eventhandler;

import com.meltavex.mobile.android.network.talk.eventhandler.actions.ActionEvent;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.ConnectionEvent;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.DBEvent;
import com.meltavex.mobile.android.network.talk.eventhandler.actions.DirectEvent;

public enum EventType {
    // 线程间直接传递IMessage对象，根据IMessage.setXX。
    DIRECT(new DirectEvent()),
    // 传递NODE，由对应的Action处理。
    ACTION(new ActionEvent()),
    // 查询、更新、删除等执行数据库操作。
    DB(new DBEvent()),
    //链接状态
    CONNECTION(new ConnectionEvent());
    /**
     * One shared handler instance per constant, created when the enum class loads.
     */
    final AbstractEvent mEvent;

    private EventType(AbstractEvent event) {
        mEvent = event;
    }

}
