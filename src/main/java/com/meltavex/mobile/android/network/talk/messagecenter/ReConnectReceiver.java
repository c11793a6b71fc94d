/*
 * Broadcast receiver that restarts the connection through ConnectionManager.start whenever it
 * fires, unless TalkManager reports that the user has logged out. It uses the shared static
 * instance and passes the static connectionArgs along unchanged.
 */
package com.meltavex.mobile.android.network.talk.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.utils.T;

public final class ReConnectReceiver extends BroadcastReceiver {
	
	static final ReConnectReceiver instance = new ReConnectReceiver();
	
	private static ConnectionArgs connectionArgs = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		T.v("ReconntionReceiver onReceiver");
		// After a logout, the broadcast is only logged and no connection is started.
		if (!TalkManager.INSTANCE.isLogout()) {
			T.v("ReConnecionReceiver start connecion");
			ConnectionManager.start(TalkManager.INSTANCE.getContext(),
					connectionArgs);
		} else {
			T.v("ReConnecionReceiver do not restart connecion.");
		}
	}
}
