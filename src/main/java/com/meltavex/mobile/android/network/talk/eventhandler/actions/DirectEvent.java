/*
 * Handles DIRECT events: status 2 sends the message through ConnectionManager and then reports
 * status 2, statuses 3 and 4 are only reported, and others are ignored.
 */
package com.meltavex.mobile.android.network.talk.eventhandler.actions;

import android.os.Message;

import com.meltavex.mobile.android.network.talk.eventhandler.AbstractEvent;
import com.meltavex.mobile.android.network.talk.eventhandler.IMessage;
import com.meltavex.mobile.android.network.talk.messagecenter.ConnectionManager;

public class DirectEvent extends AbstractEvent {

    @Override
    public void handlerMessage(Message msg) {
        IMessage message = ((IMessage) msg.obj);
        switch (msg.arg1) {
        case 2:
            ConnectionManager.sendMessage(message);
            // 发送后继续更新状态
        case 3:
        case 4:
            message.setStatus(msg.arg1);
            break;
        }
    }
}
