/*
 * Sorts Wi-Fi scan results by descending signal level; a null result compares equal to anything.
 */
package com.taldano.sports.locate;

import android.net.wifi.ScanResult;

import java.util.Comparator;

public class WifiComparator implements Comparator<ScanResult> {

	@Override
	public int compare(ScanResult sr1, ScanResult sr2) {
		int iRet = 0;
		
		if (sr1 != null && sr2 != null) {
			iRet = -(new Integer(sr1.level)).compareTo(new Integer(sr2.level));
		}
		
		return iRet;
	}

}
