/*
 * Holds a code, a code message and a list of Teaminf records.
 */
package com.taldano.sports.data;

import java.util.List;

public class RemoveTeamInfo {

	public String code;
	public Data data;
	public String codeMessage;

	public class Data {

		public List<Teaminf> teamInfo;
	}

}
