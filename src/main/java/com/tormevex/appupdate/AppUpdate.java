/*
 * Holds the newest version's code, download URL, title and remark, which Gson fills in
 * AppUpdateDataMan.
 */
package com.tormevex.appupdate;

/**
 * The newest version the server offers.
 */
public class AppUpdate {
	private int verCode;
	private String url;
	private String title;
	private String remark;

	public int getVerCode() {
		return verCode;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
	}
}
