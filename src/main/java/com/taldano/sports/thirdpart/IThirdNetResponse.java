/*
 * Callbacks for a network task's background result, final result, and exceptions or error text.
 */
package com.taldano.sports.thirdpart;

public interface IThirdNetResponse {
	public void doInBackground(String obj);
	public void onPostExecute(String obj);
	public void onException(Exception e);
	public void onException(String e);

}
