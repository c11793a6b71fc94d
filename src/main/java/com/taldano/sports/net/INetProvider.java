package com.taldano.sports.net;

/**
 * Accepts network requests with optional priority and synchronous flag, and can cancel or stop all
 * pending work.
 */
public interface INetProvider {
	public void addRequest(INetRequest request);
	
	public void addRequest(INetRequest request, boolean syncEnable);
	
	public void addRequest(INetRequest request, int priority);

	public void addRequest(INetRequest request, int priority, boolean syncEnable);

	public void cancel();
	
	public void stop();
}
