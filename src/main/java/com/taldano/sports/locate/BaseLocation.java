/*
 * Declares the locating contract: asynchronous position requests reported through
 * BaseLocationImpl.LocateStatusListener, switches that enable locating and GPS, and a settable
 * timeout passed to the service.
 */
package com.taldano.sports.locate;

public interface BaseLocation {

	/**
	 * gps和网络定位的timeout都统一为20s
	 * */
	public static final int GPS_AND_NETWORK_TIMEOUT = 20;
	public static final int CELLID_TIMEOUT = 20;

	/**
	 * Passed in place of latitude and longitude when a result carries only the JSON position, so
	 * listeners must test for it.
	 */
	public static final long LATLONDEFAULT = 255000000l;


	void checkLocationUnSynchronized(boolean useCache, BaseLocationImpl.LocateStatusListener locateStatusListener, Long timeScope);

	public void checkLocationUnSynchronized(boolean useCache, BaseLocationImpl.LocateStatusListener locateStatusListener, boolean needTwiceRequest, Long timeScope);
	public void setLocateProperty(boolean enableLocate);
	public void setLocateProperty(boolean enableGps, boolean continueLocating);
	public void onServiceConnectSuccess();
	void setShuaPao(boolean flag);
	void setLocationTimeOut(int timeOut);

}
