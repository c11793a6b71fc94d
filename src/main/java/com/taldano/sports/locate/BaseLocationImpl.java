/*
 * Requests a position from a bound LocationService and reports it to a LocateStatusListener.
 * checkLocationUnSynchronized runs on the main thread and may answer from LocationCache. Otherwise
 * it binds the service, waits on bindingNoticeObj until onServiceConnected notifies, and then
 * calls checkLocation. checkLocation hands the service a new LocateHandler, which turns each reply
 * code into a listener callback. Results are compared with the "old_position" text in
 * SharedPreferences. onCreate must run first because it sets sp, which setLocationTimeOut,
 * isSamePosition and handleLocation use. onStop and onDestroy unbind and stop the service.
 */
package com.taldano.sports.locate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.meltavex.mobile.android.json.JsonObject;
import com.meltavex.mobile.android.json.JsonParser;
import com.meltavex.mobile.android.json.JsonValue;

import org.json.JSONObject;

public class BaseLocationImpl implements BaseLocation {
	/**
	 * 300000 ms is five minutes.
	 */
	public final static Long DEFAULT_TIME_SCOPE = 300000L;// in milliseconds
	/**
	 * onCreate replaces this with the stored "edittimeout" value and setLocationTimeOut changes
	 * it; checkLocation sends it with every request.
	 */
	protected int locationTimeOut = GPS_AND_NETWORK_TIMEOUT;
	
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, one hour.
	 */
	private static final int GET_LBS_NOTICE_INTERVAL = 60 * 60 * 1000;// 获取LBS通知的时间间隔（毫秒）

	private Context mContext;
	protected boolean isActivityVisibile;

	/**
	 * Both handlers use the main looper, so the request runnables, and the LocateHandler created
	 * inside them, run on the UI thread.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	private Handler placeHandelr = new Handler(Looper.getMainLooper());

	/**
	 * When false, checkLocationUnSynchronized does nothing and bindLocateService does not bind, so
	 * no listener callback ever arrives.
	 */
	private boolean enableLocate = true;//默认可以执行定位服务
	/**
	 * When true, onStart binds early, and checkLocation passes its negation to checkPosition.
	 */
	private boolean continueLocating = false;//是否启用后台定位功能
	private boolean enableGps = false;//是否启用GPS定位
	private String tag = "current";//基类tag(默认为current)用于识别需求

	public boolean isActivityVisibile() {
		return isActivityVisibile;
	}

	public void setActivityVisibile(boolean isActivityVisibile) {
		this.isActivityVisibile = isActivityVisibile;
	}

	/**
	 * locationStatusListener处理定位结果的回调函数
	 */
	public static interface LocateStatusListener {
		/** 当定位成功时调用 */
		public void onLocateSuccess(long latCache, long lonCache, JsonObject latlonCache, int need2deflectCache,
                                    boolean useCacheFlagCache, boolean isReLocation, Long locateTime);

		/** 当定位被取消或定位服务未连接时调用 */
		public void onLocateCancel();

		/** 当定位失败时调用 */
		void onLocateFail();

		/** 保存定位结果 **/
		void saveLocation();

	}

	/**
	 * Set when bindService is called and cleared only in onServiceConnected, so repeated requests
	 * during a pending bind do not bind twice.
	 */
	private boolean bindingService = false;
	/***
	 * 等待定位服务绑定完成所用的同步锁
	 */
	private final Object bindingNoticeObj = "a";

	/**
	 * Non-null only between onServiceConnected and a disconnect, onStop or onDestroy; while null,
	 * requests wait for a bind and handler messages become onLocateCancel.
	 */
	protected LocationService _boundService;
	protected boolean needWaitFlag = false;
	protected boolean shuaPaoFlag = true;
	private boolean needWait = false;
	/**
	 * While true, a code-4 reply is only stored in the cache fields below and no callback is made;
	 * once false, code 4 is delivered like code 1.
	 */
	private boolean requestFlag = true;// 定位请求没有返回结果的标志

	private boolean locationFlag = false;// 定位请求成功的标志
	private boolean locationOutTimeFlag = false; // 定位请求超时标志
	/**
	 * Monitor that LocateHandler holds, through getLock, while it updates the flags and caches for
	 * codes 4 and 6.
	 */
	private final byte[] lock = new byte[0];// 线程同步锁
	protected SharedPreferences sp;
	/**
	 * These cache fields are written by code-4 replies while requestFlag is true: the sentinel
	 * coordinates, the parsed JSON, need2deflect 1 and useCache false.
	 */
	protected long lonGpsCache = LATLONDEFAULT;
	protected long latGpsCache = LATLONDEFAULT;
	private JsonObject latlonCache = null;

	private boolean useCacheFlagCache;
	private int need2deflectCache;

	public BaseLocationImpl(Context context) {
		this.mContext = context;
	}

	public BaseLocationImpl(Context context, String tag) {
		this.mContext = context;
		this.tag = tag;
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public void setSp(SharedPreferences sp) {
		this.sp = sp;
	}

	@Override
	public void setLocateProperty(boolean enableGps, boolean continueLocating) {
		this.continueLocating = continueLocating;
		this.enableGps = enableGps;
	}

	@Override
	public void setLocateProperty(boolean enableLocate) {
		this.enableLocate = enableLocate;
	}

	@Override
	public void setShuaPao(boolean flag) {
		shuaPaoFlag = flag;
	}

	/**
	 * 设置loction的超时时间并保存
	 * */
	@Override
	public void setLocationTimeOut(int timeOut) {
		locationTimeOut = timeOut;
		// sp must already be set by onCreate or setSp; if it is null, this throws
		// NullPointerException after locationTimeOut has been changed.
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("edittimeout", timeOut);
		editor.commit();
	}

	private void checkLocation(boolean useCache, BaseLocationImpl.LocateStatusListener locateStatusListener, boolean twiceRequest) {
		// A new handler per request ties each reply to the listener of that request; if no service
		// is bound, nothing is sent and the listener is never called.
		LocateHandler handler = new LocateHandler(locateStatusListener, getLock(), getClass().getName());
		handler.setNeedTwiceRequest(twiceRequest);
		if (_boundService != null) {
			_boundService.checkPosition(handler, locationTimeOut, enableGps, !continueLocating);
		}
	}

	/**
	 * 定位接口，此接口将不对调用序列进行保护
	 */
	@Override
	public void checkLocationUnSynchronized(boolean useCache, BaseLocationImpl.LocateStatusListener locateStatusListener, Long timeScope) {
		// Defaults twiceRequest to true.
		checkLocationUnSynchronized(useCache, locateStatusListener, true, timeScope);
	}

	@Override
	public void checkLocationUnSynchronized(boolean useCache, BaseLocationImpl.LocateStatusListener locateStatusListener, boolean twiceRequest, Long timeScope) {
		if (enableLocate) {
			// Posting at the front of the main queue runs the request before other pending UI
			// work, even when called from another thread.
			placeHandelr.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					// A valid cache answers at once with null JSON, useCache false and
					// isReLocation true, and the service is not contacted.
					if (useCache) {
						LocationCache cache = LocationCache.getPreferenceCache(mContext, timeScope);
						if (cache.isValid) {
							locateStatusListener.onLocateSuccess(cache.lat, cache.lon, null, cache.need2deflect, false, true, cache.locateTime);
							return;
						}
					}
					synchronized (BaseLocationImpl.this.bindingNoticeObj) {
						if (_boundService == null) {
							// If a bind is already pending or enableLocate is false, no new bind
							// starts, and the waiter below depends on an earlier bind completing.
							bindLocateService();
							// The wait runs on a separate thread because onServiceConnected is
							// delivered on the main thread and could never run while the main
							// thread waits.
							new Thread() {
								@Override
								public void run() {
									try {
										// Checks again, under the monitor that
										// onServiceConnected notifies on, so a connection that
										// completed in the meantime does not leave this thread
										// waiting.
										synchronized (bindingNoticeObj) {
											if (_boundService == null) {
												// This wait has no timeout, so if the service never
												// connects, the thread stays blocked. After an
												// interrupt it still posts checkLocation, which does
												// nothing while the service is null.
												bindingNoticeObj.wait();
											}
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									// Returns to the main thread so that checkLocation creates its
									// LocateHandler on the main looper.
									uiHandler.post(new Runnable() {
										@Override
										public void run() {
											checkLocation(false, locateStatusListener, twiceRequest);
										}
									});
								}
							}.start();
						} else {
							checkLocation(false, locateStatusListener, twiceRequest);
						}
					}
				}
			});
		}

	}

	@Override
	public void onServiceConnectSuccess() {
	}

	/**
	 * Receives the service's reply codes on the main looper. Codes 0, 1, 2, 4, 6 and 7 are handled
	 * and any other code is ignored.
	 */
	class LocateHandler extends Handler {

		private boolean resultReady = false;
		private boolean resultTimeout = false;
		private boolean resultTwoSecondReady = false;
		private boolean resultAfterTwoSecondReady = false;
		/**
		 * checkLocation sets this from its twiceRequest argument.
		 */
		private boolean needTwiceRequest = true;
		private String name;// debug
		private LocateStatusListener locationStatusListener;

		public LocateHandler(LocateStatusListener locateStatusListener, Object lock, String name) {
			this.locationStatusListener = locateStatusListener;
			this.name = name;
		}


		public boolean isNeedTwiceRequest() {
			return needTwiceRequest;
		}

		public void setNeedTwiceRequest(boolean needTwiceRequest) {
			this.needTwiceRequest = needTwiceRequest;
		}

		public boolean isResultReady() {
			return resultReady;
		}

		public void setResultReady(boolean resultReady) {
			this.resultReady = resultReady;
		}

		public boolean isResultTimeout() {
			return resultTimeout;
		}

		public void setResultTimeout(boolean resultTimeout) {
			this.resultTimeout = resultTimeout;
		}

		public boolean isResultTwoSecondReady() {
			return resultTwoSecondReady;
		}

		public void setResultTwoSecondReady(boolean resultTwoSecondReady) {
			this.resultTwoSecondReady = resultTwoSecondReady;
		}

		public boolean isResultAfterTwoSecondReady() {
			return resultAfterTwoSecondReady;
		}

		public void setResultAfterTwoSecondReady(boolean resultAfterTwoSecondReady) {
			this.resultAfterTwoSecondReady = resultAfterTwoSecondReady;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public void handleMessage(Message msg) {

			if (_boundService != null) {
				// The position is read before dispatch for every code, including fail and cancel,
				// which ignore it.
				JSONObject location = _boundService.getPosition();
				switch (msg.what) {
				case 0:
					if (locationStatusListener != null) {
						locationStatusListener.onLocateFail();
					}
					break;
				case 1: {
					handleLocation(location,false);
				}
				break;
				case 2:
					if (locationStatusListener != null) {
						locationStatusListener.onLocateCancel();
					}
					break;

				// The lock keeps this check of requestFlag and the cache writes together with
				// code-6 updates.
				case 4: {
					synchronized (getLock()) {
						setLocationFlag(true);
						if (isRequestFlag()) {
							if (location != null) {
								String latlonString = location.toString();
								JsonObject latlon = null;
								if (latlonString != null) {
									JsonValue value = JsonParser.parse(latlonString);
									if (value instanceof JsonObject) {
										latlon = (JsonObject) value;
									}
								}
								lonGpsCache = LATLONDEFAULT;
								latGpsCache = LATLONDEFAULT;
								setNeed2deflectCache(1);
								setLatlonCache(latlon);
								setUseCacheFlagCache(false);
							}
						} else {
							handleLocation(location,false);
						}
					}
					break;
				}

				// A timeout only sets both flags and calls the dimissLoading hook; the listener is
				// not notified.
				case 6: {
					// 定位超时
					synchronized (getLock()) {
						setLocationFlag(true);
						setLocationOutTimeFlag(true);
						dimissLoading();
					}
					break;
				}
				case 7:{
					// Same as code 1 except that true reaches onLocateSuccess in the
					// useCacheFlagCache position.
					handleLocation(location,true);
					break;
				}
				}
			} else {
				if (locationStatusListener != null) {
					locationStatusListener.onLocateCancel();
				}
			}
		}

		//处理定位成功后的数据
		private void handleLocation(JSONObject data ,boolean needWait) {
			// A null data, null sp or parse failure throws here; the exception is caught and
			// printed, and the listener may get no callback.
			try {
				if (locationStatusListener != null) {
					String latlonString = data.toString();
					JsonObject latlon = null;
					if (latlonString != null) {
						JsonValue value = JsonParser.parse(latlonString);
						if (value instanceof JsonObject) {
							latlon = (JsonObject) value;
						}
					}
					// Example: the first result with text X finds old_position empty, so it
					// delivers the JSON with sentinel coordinates and locateTime 0, then stores X.
					// A later result with the same text X answers from LocationCache instead.
					boolean isSame = isSamePosition(data);
					if (isSame) {
						LocationCache cache = LocationCache.getPreferenceCache(mContext, null);
						cache.locateTime = System.currentTimeMillis();
						// Saves the cache again with the current time as its locate time, then
						// reports it with isReLocation true.
						LocationCache.savePreferenceCache(cache, BaseLocationImpl.this.mContext, false);
						locationStatusListener.onLocateSuccess(cache.lat, cache.lon, null, cache.need2deflect, false, true, cache.locateTime);
					} else {
						locationStatusListener.onLocateSuccess(LATLONDEFAULT, LATLONDEFAULT, latlon, 1, needWait, false,0l);
						// The new text is saved only after the callback, so a callback that throws
						// leaves the old text in place.
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("old_position", data.toString());
						editor.commit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	// 以下为界面各个生命周期时的处理
	protected void dimissLoading() {
	}

	// 比较上次结果
	private boolean isSamePosition(JSONObject position) {
		// Returns false when nothing is stored. The comparison is exact string equality of
		// toString(), so the same data written with different text counts as a new position.
		boolean isSame = false;
		sp.edit();
		String oldPositionStr = sp.getString("old_position", "");
		if (oldPositionStr != null && !oldPositionStr.equals("")) {
			if (oldPositionStr.equals(position.toString())) {
				isSame = true;
			}
		}
		return isSame;
	}

	public void onCreate() {
		// Reads the saved timeout, falling back to GPS_AND_NETWORK_TIMEOUT when none was stored.
		sp = mContext.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE);
		locationTimeOut = sp.getInt("edittimeout", GPS_AND_NETWORK_TIMEOUT);// 读取保存的loction超时时间
	}

	protected void checkLBSNotice() {

	}

	public void onStart() {
		// Binding here lets the first request with continueLocating find the service already
		// connected.
		if (continueLocating) {
			bindLocateService();
		}
		if (enableLocate && shuaPaoFlag) {
			checkLBSNotice();
		}
		isActivityVisibile = true;
	}

	/**
	 * Synchronized on this, separate from bindingNoticeObj; bindingService makes later calls
	 * return until onServiceConnected resets it.
	 */
	private synchronized void bindLocateService() {
		if (!bindingService && enableLocate) {
			Intent intentService = new Intent(mContext, LocationService.class);
			mContext.bindService(intentService, _connection, Context.BIND_AUTO_CREATE);
			bindingService = true;
		}
	}

	public void onStop() {
		try {
			// Unbinds only after a connection exists; otherwise only the visibility flag changes.
			if (_boundService != null && _connection != null) {
				mContext.unbindService(_connection);
				_boundService.stopService(new Intent(mContext, LocationService.class));
				_boundService = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		isActivityVisibile = false;

	}

	public void onDestroy() {

		try {
			if (_boundService != null && _connection != null) {
				mContext.unbindService(_connection);
				_boundService.stopService(new Intent(mContext, LocationService.class));
				_boundService = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		isActivityVisibile = false;
	}

	/**
	 * If getService returns null, bindingService stays true and waiting threads are not woken. On
	 * a disconnect, only the reference is cleared.
	 */
	protected ServiceConnection _connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder) {
			_boundService = ((LocationService.LocationBinder) binder).getService();
			if(_boundService!=null){
				bindingService = false;
				synchronized (bindingNoticeObj) {
					bindingNoticeObj.notifyAll();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			_boundService = null;
		}
	};

	public ServiceConnection getConnection() {
		return _connection;
	}

	/**
	 * onStop and onDestroy unbind the current field, and bindLocateService binds whichever
	 * connection is current when it runs.
	 */
	public void setConnection(ServiceConnection _connection) {
		this._connection = _connection;
	}

	public boolean isLocationFlag() {
		return locationFlag;
	}

	public void setLocationFlag(boolean locationFlag) {
		this.locationFlag = locationFlag;
	}

	public boolean isRequestFlag() {
		return requestFlag;
	}

	public void setRequestFlag(boolean requestFlag) {
		this.requestFlag = requestFlag;
	}

	public boolean isNeedWait() {
		return needWait;
	}

	public void setNeedWait(boolean needWait) {
		this.needWait = needWait;
	}

	public boolean isLocationOutTimeFlag() {
		return locationOutTimeFlag;
	}

	public void setLocationOutTimeFlag(boolean locationOutTimeFlag) {
		this.locationOutTimeFlag = locationOutTimeFlag;
	}

	/**
	 * The same array is held by LocateHandler for codes 4 and 6, so outside readers of the flags
	 * and caches should hold it too.
	 */
	public byte[] getLock() {
		return lock;
	}

	public JsonObject getLatlonCache() {

		return latlonCache;
	}

	public void setLatlonCache(JsonObject latlonCache) {
		this.latlonCache = latlonCache;
	}

	public boolean isUseCacheFlagCache() {
		return useCacheFlagCache;
	}

	public void setUseCacheFlagCache(boolean useCacheFlagCache) {
		this.useCacheFlagCache = useCacheFlagCache;
	}

	public int getNeed2deflectCache() {
		return need2deflectCache;
	}

	public void setNeed2deflectCache(int need2deflectCache) {
		this.need2deflectCache = need2deflectCache;
	}
}
