/*
 * Runs a chat session over HTTP long polling with XML body nodes. onBeginConnection first sends a
 * build node to get a session id and an auth challenge, then answers the challenge, and then
 * blocks in startPoll. startPoll sends poll requests in a loop, waiting between them on kPollLock.
 * The wait ends on an AlarmManager broadcast (mPollReceiver), on a timeout, or on an interrupt.
 * Outgoing messages go through sendText on a separate, short-lived client, while polls reuse
 * mHttpClient. mRid, mSid and mPollSpaceTime are shared by both paths, and mIsQuit together with
 * interrupt() ends the loop.
 */
package com.meltavex.mobile.android.network.talk.messagecenter;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.meltavex.mobile.android.network.talk.TalkManager;
import com.meltavex.mobile.android.network.talk.eventhandler.IMessage;
import com.meltavex.mobile.android.network.talk.utils.Config;
import com.meltavex.mobile.android.network.talk.utils.Md5;
import com.meltavex.mobile.android.network.talk.utils.SystemService;
import com.meltavex.mobile.android.network.talk.utils.T;
import com.meltavex.mobile.android.network.talk.xmpp.XMPPNode;
import com.meltavex.mobile.android.network.talk.xmpp.node.Body;
import com.meltavex.mobile.android.network.talk.xmpp.node.Message;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpConnection extends Connection {

	/**
	 * 轮询请求类型
	 */
	public static final int POLL = 1;

	/**
	 * 消息发送请求类型
	 */
	public static final int CHAT = 2;

	/**
	 * Keys into NODE_STR_MAP, which stores its templates under the literals 1 to 4, so these
	 * values must stay in step with it.
	 */
	private static final int AUTH_NODE = 1;
	private static final int BUILD_NODE = 2;
	private static final int POLL_NODE = 3;
	private static final int CLOSE_NODE = 4;

	/**
	 * String.format templates used by getNodeStr. Argument order: auth takes sid, rid, login-type
	 * attribute text and hashed answer; build takes user id, rid and wait; poll and close take sid
	 * and rid.
	 */
	static final SparseArray<String> NODE_STR_MAP = new SparseArray<String>() {
		{
			put(1, "<body sid='%s' rid='%s' "
					+ "to='chat.server.example' from='chat.server.example' "
					+ "xmlns='http://jabber.org/protocol/httpbind'>" + ""
					+ "<response mechanism='SECRET_KEY' %s >" + "%s"
					+ "</response>" + "</body>");
			put(2,
			"<body from='%s@chat.server.example' hold='1' rid='%s' wait='%d' "
					+
					" />");
			put(3, "<body sid='%s' rid='%s' "
					+
					" to='chat.server.example'/>");
			put(4, "<body sid='%s' rid='%s'" + ">"
					+ "<presence type='unavailable'>" + "</presence>" + "</body>");
		}

	};

	/**
	 * 5 minutes, or 300000 ms, the upper bound of the poll backoff in startPoll.
	 */
	static final long MAX_WAITING_TIME = (int) TimeUnit.MINUTES.toMillis(5);

	/**
	 * 3 minutes, expressed in milliseconds.
	 */
	static final int SCREEN_OFF_TIME = (int) TimeUnit.MINUTES.toMillis(3);

	private static final String ACTION = TalkManager.INSTANCE.getContext()
			.getPackageName()
			+ ".network.poll";

	private static final Intent POLL_INTENT = new Intent(ACTION);
	private static final IntentFilter POLL_FILTER = new IntentFilter(ACTION);

	/**
	 * A single alarm broadcast shared by every instance, so each setPollAtTime call replaces any
	 * alarm still pending for it.
	 */
	private static final PendingIntent PENDING_INTENT = PendingIntent
			.getBroadcast(TalkManager.INSTANCE.getContext(), 0, POLL_INTENT, 0);

	private ConnectionArgs.HttpArgs httpArgs;

	/**
	 * Request id, seeded in onBeginConnection and incremented by getPost for every POLL-type
	 * request.
	 */
	private int mRid;

	private final AtomicBoolean mIsQuit = new AtomicBoolean(false);

	protected HttpClient mHttpClient;
	protected String mSid = "";

	/**
	 * Monitor that startPoll waits on and that mPollReceiver notifies.
	 */
	private final Object kPollLock = new Object();

	private final BroadcastReceiver mPollReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The wake lock is taken before notifying, so the device stays awake until the poll
			// loop finishes its request and releases the lock.
			synchronized (kPollLock) {
				kWakeLock.acquire();
				kPollLock.notifyAll();
			}

		}
	};

	/**
	 * Milliseconds to wait before the next poll. Any value of 0 or less makes startPoll send at
	 * once.
	 */
	private long mPollSpaceTime;

	private final PowerManager.WakeLock kWakeLock;

	public HttpConnection(ConnectionArgs args) {
		super(args);
		TalkManager.INSTANCE.getContext().registerReceiver(mPollReceiver,
				POLL_FILTER);

		mPollSpaceTime = httpArgs.getValue(1);

		kWakeLock = ((PowerManager) TalkManager.INSTANCE.getContext()
				.getSystemService(Context.POWER_SERVICE)).newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "rrtalk");
	}

	/**
	 * ELAPSED_REALTIME_WAKEUP fires even while the device sleeps, and mPollReceiver then wakes the
	 * waiting loop.
	 */
	private void setPollAtTime(long spaceTime) {
		SystemService.getAlarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + spaceTime, PENDING_INTENT);
	}

	private void cancelPollAtTime() {
		SystemService.getAlarmManager().cancel(PENDING_INTENT);
	}

	private HttpPost getPost(final String requestStr, final int type)
			throws UnsupportedEncodingException {
		if (TextUtils.isEmpty(Config.HTTP_SEND_URL)
				|| TextUtils.isEmpty(Config.HTTP_TALK_URL)) {
			Config.initTalkURL();
		}

		HttpPost post = null;
		switch (type) {
		// POLL increments mRid and falls through into default to use the talk URL. Because
		// requestStr is already formatted, the body carries the rid from before this increment.
		case POLL:
			mRid++;

		default:
			T.v("url:%s", Config.HTTP_TALK_URL);
			post = new HttpPost(Config.HTTP_TALK_URL);
			break;
		case CHAT:
			T.v("url:%s", Config.HTTP_SEND_URL);
			post = new HttpPost(Config.HTTP_SEND_URL);
			break;
		}

		post.addHeader("Connection", "Keep-Alive");
		post.addHeader("Host", Config.HOST_NAME);
		post.addHeader("accept-charset", "utf-8");
		post.addHeader("accept-encoding", "utf-8");
		post.addHeader("User-Agent", "Mozilla/5.0");
		post.removeHeaders("Expect");
		if (Config.IS_ADD_XONLINEHOST) {
			T.v("add X-Online-Host:%s", Config.HOST_NAME + ":"
					+ Config.HTTP_DEFAULT_PORT);
			post.addHeader("X-Online-Host", Config.HOST_NAME + ":"
					+ Config.HTTP_DEFAULT_PORT);
		}
		// The request body is sent as UTF-8 text/xml.
		StringEntity se = new StringEntity(requestStr, HTTP.UTF_8);
		se.setContentType("text/xml");
		post.setEntity(se);
		return post;
	}

	/**
	 * 发出轮询
	 * 
	 * @param nodeIndex
	 *            节点类型
	 * @param args
	 *            节点格式化参数
	 * @return 返回响应内容
	 */
	protected final Body sendPollText(int nodeIndex, Object... args)
			throws Exception {
		String requestStr = getNodeStr(nodeIndex, args);
		return sendText(requestStr, POLL);
	}

	/**
	 * 发出指令
	 * 
	 * @param type
	 *            发送类型 POLL CHAT
	 * @return 返回响应内容，两次尝试都失败时为 null
	 */
	protected final Body sendText(final String requestStr, final int type)
			throws Exception {

		int tryC = 0;
		Body body = null;
		// CHAT gets a client of its own that the finally block shuts down, while POLL reuses the
		// shared mHttpClient.
		HttpClient client = mHttpClient;
		if (type == CHAT) {
			client = Utils.createHttpClient(httpArgs.getValue(2));
		}
		try {
		// The post is built once, so a retry resends the identical body and mRid advances only
		// once per call.
		HttpPost post = getPost(requestStr, type);

		// At most two attempts: tryC is 0, then 1, and the loop stops when it reaches 2.
		while (tryC++ < 2) {
			final long startTime = System.currentTimeMillis();

			T.net("send:|" + requestStr + "|");

			final HttpResponse httpResponse = client.execute(post);

			final String response = EntityUtils.toString(httpResponse
					.getEntity());

			T.net(String.format("recv:(%6d)|%s|",
					System.currentTimeMillis() - startTime, response));

			// A response with no '<', or one that starts with an HTML page, is not a body node, so
			// the code waits 5 s and tries again.
			if (!response.contains("<")
					|| response.trim().startsWith("<html>")) {
				Utils.waitTimeWithoutInterrupt(5000L);
				T.v("recv some other msg");
				continue;
			}

			// A response that cannot be parsed into a Body is retried the same way.
			body = Utils.parseString(response, Body.class);
			if (body != null) {
				break;
			} else {
				Utils.waitTimeWithoutInterrupt(5000L);
				T.v("recv msg form wap gate(cannot get body node)");
			}
		}
		} finally {
			if (type == CHAT) {
				client.getConnectionManager().shutdown();
			}
		}

		// Null when both attempts gave no parsable body.
		return body;
	}

	@Override
	protected void onBeginConnection() {
		// Seeds rid in the range 1000000 to 1999999.
		mRid = 1000000 + (int) (Math.random() * 1000000);

		try {
			// Example: with a seed R, the build node carries R. getPost then makes mRid R+1, the
			// auth node carries R+1, and the first poll carries R+2.
			Body body = sendPollText(BUILD_NODE, TalkManager.INSTANCE.getUserId(),
					mRid, httpArgs.getValue(0));
			if (body == null || body.auth == null) {
				throw new LoginErrorException(2, 3);// 连接错误
			}

			final String authStr = body.auth.getValue();

			T.v("auth str:%s", authStr);

			mSid = body.sid;

			// The challenge answer is the MD5 of the server's auth string concatenated with the
			// user secret.
			body = sendPollText(AUTH_NODE, mSid, mRid, TalkManager.getLoginType(),
					Md5.toMD5(authStr + TalkManager.INSTANCE.getUserSecret()));

			if (body == null || body.success == null) {
				throw new LoginErrorException(1, 1);// 登陆错误
			}

			onConnectReady();

			// The quit flag is cleared only after authentication succeeds, just before the loop
			// starts.
			mIsQuit.set(false);

			// Blocks this thread until mIsQuit is set. Any earlier exception is reported through
			// onConnectionLost.
			startPoll();
		} catch (Exception e) {
			onConnectionLost(e);
		}
	}

	/**
	 * 发送消息
	 */
	@Override
	protected void onSendMessageToNet(List<IMessage> messages) {

		if (messages == null || messages.isEmpty()) {
			return;
		}

		Iterator<IMessage> it = messages.iterator();

		while (it.hasNext()) {
			IMessage message = it.next();
			try {

				Body body = sendText("<body sid=\"" + mSid + "\">"
						+ message.getContent() + "</body>", CHAT);

				// If sendText returned null, reading mChilds throws, and the message lands in the
				// failure branch below.
				onRecvMessage(body.mChilds);

				body.mChilds.clear();

				message.sendWithStatus(4);

			} catch (Exception e) {
				// On the first failure, this message and every one still unsent are marked 3,
				// those that allow it are re-queued in sMessageTasks, the connection is reported
				// lost, and sending stops.
				message.sendWithStatus(3);
				if (message.needRetry()) {
					sMessageTasks.add(message);
				}

				while (it.hasNext()) {
					IMessage rMessage = it.next();
					rMessage.sendWithStatus(3);
					if (rMessage.needRetry()) {
						sMessageTasks.add(rMessage);
					}
				}
				onConnectionLost(e);
				return;
			}
		}
	}

	@Override
	public void onForeground() {
		super.onForeground();
		T.v("onForeground");
		// -1 makes the next loop pass skip the wait and poll at once.
		mPollSpaceTime = -1;
		interrupt();
	}

	@Deprecated
	private boolean needResetPollSpaceTime(Body body) {
		if (body == null || body.mChilds.isEmpty()) {
			return false;
		}

		for (XMPPNode node : body.mChilds) {
			if (!(node instanceof Message)) {
				continue;
			}

			final String msgType = ((Message) node).type;
			if (!TextUtils.isEmpty(msgType)
					&& (msgType.toLowerCase().startsWith("chat") || msgType
							.toLowerCase().startsWith("muc"))) {
				T.v("get message node!!! need reset poll space time");
				return true;
			}
		}
		return false;
	}

	private void startPoll() {

		while (true) {

			if (mIsQuit.get()) {
				break;
			}

			T.v("poll wait time:%d, screenOn:%b, appForeground:%b",
					mPollSpaceTime, ConnectionManager.isScreenOn,
					Utils.isForeground());

			/**
			 * 释放alarm带来的锁
			 */
			if (kWakeLock.isHeld()) {
				// Releases the lock taken by the previous alarm wake-up before waiting again.
				kWakeLock.release();
			}

			if (mPollSpaceTime > 0) {
				setPollAtTime(mPollSpaceTime);
				synchronized (kPollLock) {
					try {
						// The wait ends on notify from the alarm, on a timeout, or on an
						// interrupt.
						kPollLock.wait(mPollSpaceTime);
					} catch (InterruptedException e) {
						T.v("onInterrupt");
						// The pending alarm is dropped. Unless the connection is quitting, the
						// loop goes on to poll immediately.
						cancelPollAtTime();
						if (mIsQuit.get()) {
							/**
							 * 释放alarm带来的锁
							 */
							if (kWakeLock.isHeld()) {
								kWakeLock.release();
							}
							return;
						}
					}
				}
			}

			try {
				final Body body = sendPollText(POLL_NODE, mSid, mRid);

				if (body == null) {
					throw new ConnectionException(1);
				} else if ("terminate".equals(body.type)) {
					throw new ConnectionException(2);
				}

				// When in the foreground with the screen on, polling is immediate. Otherwise the
				// interval doubles, at least 10 s and at most 5 min, e.g. -1 becomes 10000, then
				// 20000, 40000, 80000, 160000 and finally 300000.
				final boolean needReset = Utils.isForeground()
						&& ConnectionManager.isScreenOn;
				if (needReset) {
					mPollSpaceTime = -1;
				} else {
					mPollSpaceTime = Math.min(MAX_WAITING_TIME, Math.max(
							mPollSpaceTime * 2, TimeUnit.SECONDS.toMillis(10)));
				}

				onRecvMessage(body.mChilds);

				body.mChilds.clear();

			} catch (Exception e) {
				// A failed poll is reported, but the loop keeps running until mIsQuit is set.
				onConnectionLost(e);
			} finally {
				/**
				 * 释放alarm带来的锁
				 */
				if (kWakeLock.isHeld()) {
					kWakeLock.release();
				}
			}
		}
	}

	@Override
	public void onDisconnect(boolean isLogout) {
		T.v("===============http onDisconnect");
		// The flag is set before interrupt() so the interrupted wait in startPoll sees it and
		// returns.
		mIsQuit.set(true);
		interrupt();
		try {
			TalkManager.INSTANCE.getContext().unregisterReceiver(mPollReceiver);
		} catch (Throwable e) {
		}
	}

	@Override
	protected String getNodeStr(int nodeType, Object... args) {
		// An unknown node type formats the empty string.
		String tmpStr = NODE_STR_MAP.get(nodeType, "");
		if (nodeType == BUILD_NODE) {
			// Replaces the template's trailing " />" with sCommonBuildString before closing the
			// tag.
			tmpStr = tmpStr.substring(0, tmpStr.length() - 3)
					+ sCommonBuildString + "/>";
		}
		return String.format(tmpStr, args);
	}

	@Override
	protected void initConnectionArgs(ConnectionArgs args) {
		mType = 16;
		httpArgs = args.mHttpArgs;
		mHttpClient = Utils.createHttpClient(httpArgs.getValue(2));
		// Turns on the JVM-wide keep-alive property for HTTP connections.
		System.setProperty("http.keepAlive", "true");
	}
}
