package com.taldano.sports.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.taldano.sports.R;
import com.taldano.sports.fragment.login.LoginStatusListener;
import com.taldano.sports.net.INetRequest;
import com.taldano.sports.net.INetResponse;
import com.taldano.sports.net.http.HttpProviderWrapper;
import com.taldano.sports.utils.ServiceError;
import com.meltavex.mobile.android.json.JsonArray;
import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonValue;
import com.meltavex.mobile.android.utils.AppInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests through ServiceProvider against the stand-in server (stubs/server/sports_server.py),
 * started on a free port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceProviderTest {
	private Process server;
	private String oldDeployment;

	@Before
	public void startServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (AppInfo.getAppContext() == null) {
			AppInfo.init(app);
		}
		int port;
		ServerSocket probe = new ServerSocket(0);
		port = probe.getLocalPort();
		probe.close();
		File log = File.createTempFile("sports_server", ".log");
		log.deleteOnExit();
		server = new ProcessBuilder("python3", "stubs/server/sports_server.py", "--port", String.valueOf(port))
				.directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true)
				.redirectOutput(log).start();
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (IOException e) {
				assertTrue("stand-in server did not start", System.currentTimeMillis() < deadline && server.isAlive());
				Thread.sleep(100);
			}
		}
		oldDeployment = ServiceProvider.DEPLOYMENT;
		ServiceProvider.DEPLOYMENT = "http://127.0.0.1:" + port;
	}

	@After
	public void stopServer() throws Exception {
		ServiceProvider.DEPLOYMENT = oldDeployment;
		server.destroy();
		server.waitFor(5, TimeUnit.SECONDS);
	}

	/** Collects one reply and the thread it came on. */
	private static class Reply implements INetResponse {
		final CountDownLatch done = new CountDownLatch(1);
		volatile JsonValue value;
		volatile Thread thread;

		@Override
		public void response(INetRequest request, JsonValue value) {
			this.value = value;
			this.thread = Thread.currentThread();
			done.countDown();
		}

		JsonObject await() throws InterruptedException {
			assertTrue("no reply", done.await(10, TimeUnit.SECONDS));
			assertTrue(value instanceof JsonObject);
			return (JsonObject) value;
		}
	}

	@Test
	public void requestCarriesItsParamsAndTheReplyComesBackOnAWorkerThread() throws Exception {
		Reply page = new Reply();
		ServiceProvider.getEventsList(2, 2, page);
		JsonObject reply = page.await();
		assertTrue(ServiceError.noError(reply, false));
		JsonObject data = reply.getJsonObject("data");
		assertEquals(2, data.getNum("index"));
		JsonArray events = data.getJsonArray("data");
		assertEquals(2, events.size());
		assertEquals(3, ((JsonObject) events.get(0)).getNum("id"));
		assertNotSame(Looper.getMainLooper().getThread(), page.thread);

		// a POST changes the server's data, and a later GET sees the change
		Reply follow = new Reply();
		ServiceProvider.attentDo(4, 1, 2, "45", follow);
		assertEquals(200, follow.await().getJsonObject("data").getNum("code"));
		Reply list = new Reply();
		ServiceProvider.getAttentList("45", list);
		JsonArray followed = list.await().getJsonArray("data");
		boolean found = false;
		for (int i = 0; i < followed.size(); i++) {
			found |= ((JsonObject) followed.get(i)).getNum("id") == 4;
		}
		assertTrue(found);
	}

	@Test
	public void offlineGivesMinus98AtOnceAndServerErrorsKeepTheirCodeAndMessage() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Reply offline = new Reply();
		ServiceProvider.getHotNewsList(offline);
		assertEquals("the -98 reply comes before the call returns", 0, offline.done.getCount());
		JsonObject error = (JsonObject) offline.value;
		assertEquals(-98, error.getNum("code"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_unavaiable), error.getString("codeMessage"));
		assertFalse(ServiceError.noError(error, false));

		shadowOf(cm).setActiveNetworkInfo(connected);
		final AtomicReference<String> failure = new AtomicReference<String>();
		final CountDownLatch done = new CountDownLatch(1);
		ServiceProvider.login("13800000001", "wrong-password", new LoginStatusListener() {
			@Override
			public void onLoginSuccess() {
				done.countDown();
			}

			@Override
			public void onLoginFailed(long code, String message, String ticket) {
				failure.set(code + " " + message);
				done.countDown();
			}

			@Override
			public void onLoginResponse() {
			}
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals("1002 密码错误", failure.get());
	}

	@Test
	public void stopDropsTheRequestsInFlight() throws Exception {
		// a server that takes the request and never answers
		final ServerSocket silent = new ServerSocket();
		silent.bind(new InetSocketAddress("127.0.0.1", 0));
		final AtomicReference<Socket> accepted = new AtomicReference<Socket>();
		final CountDownLatch connected = new CountDownLatch(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					accepted.set(silent.accept());
					connected.countDown();
				} catch (IOException ignored) {
				}
			}
		}).start();
		String live = ServiceProvider.DEPLOYMENT;
		ServiceProvider.DEPLOYMENT = "http://127.0.0.1:" + silent.getLocalPort();
		Reply stuck = new Reply();
		ServiceProvider.getHotEventsList(stuck);
		assertTrue(connected.await(10, TimeUnit.SECONDS));

		HttpProviderWrapper.getInstance().stop();

		// the client drops the connection at once instead of waiting for the read timeout
		Socket socket = accepted.get();
		socket.setSoTimeout(5000);
		InputStream in = socket.getInputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			while ((n = in.read(buffer)) != -1) {
				assertTrue(n > 0);
			}
		} catch (SocketTimeoutException e) {
			fail("the request in flight was not dropped");
		} catch (IOException reset) {
			// a reset counts as dropped too
		}
		assertFalse("a stopped request must not answer its caller", stuck.done.await(1, TimeUnit.SECONDS));
		assertNull(stuck.value);
		socket.close();
		silent.close();

		// later requests go out as usual
		ServiceProvider.DEPLOYMENT = live;
		Reply after = new Reply();
		ServiceProvider.getHotEventsList(after);
		assertNotNull(after.await().getJsonObject("data"));
	}
}
