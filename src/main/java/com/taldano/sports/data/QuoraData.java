/*
 * Holds a title, a position and a list of strings.
 */
package com.taldano.sports.data;

import java.util.ArrayList;

public class QuoraData {
	public int position;
	public String quoraTitle;
	public ArrayList<String> quoraList=new ArrayList<String>();
}
