/*
 * Six integer fields per team, shared by several response holders.
 */
package com.taldano.sports.data;

public class Teaminf {

	public int teamId;
	public int eventId;
	public int memberType;
	public int teamNum;
	public int maxNum;
	public int minNum;
}
