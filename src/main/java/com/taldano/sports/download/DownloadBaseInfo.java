/*
 * Serializable description of a downloadable file: URL, name and md5, each starting as an empty
 * string rather than null.
 */
package com.taldano.sports.download;

import java.io.Serializable;

public class DownloadBaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String downloadUrl;
	public String name;
	public String md5;
	
	public DownloadBaseInfo() {
		
		this.downloadUrl = "";
		
		this.name = "";
		
		this.md5 = "";
	}
}
