package com.tormevex.diandu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One sentence on a page: its texts, its audio and its area on the page picture, given as
 * fractions of the picture's width and height.
 */
public class DianDuLine implements Serializable {
	private int id;
	private int pageId;
	private String enText;
	private String cnText;
	private String mp3;
	private int speakTime;
	private float left, top, right, bottom;
	private List<String> cnTexts = new ArrayList<String>();

	public int getId() {
		return id;
	}

	public int getPageId() {
		return pageId;
	}

	public String getEnText() {
		return enText;
	}

	public int getSpeakTime() {
		return speakTime;
	}

	public float getLeft() {
		return left;
	}

	public float getTop() {
		return top;
	}

	public float getRight() {
		return right;
	}

	public float getBottom() {
		return bottom;
	}

	public List<String> toMp3Url() {
		List<String> urls = new ArrayList<String>();
		if (mp3 != null && mp3.length() > 0) {
			urls.add(URLS.FILESYSTEM_URL + "audio/" + mp3);
		}
		return urls;
	}

	public String toEnTextStr() {
		return enText == null ? "" : enText;
	}

	/** Splits the Chinese text into its sentences. */
	public List<String> toCnTexts() {
		cnTexts.clear();
		if (cnText != null) {
			for (String s : cnText.split("(?<=[。！？])")) {
				if (s.trim().length() > 0) {
					cnTexts.add(s.trim());
				}
			}
		}
		return cnTexts;
	}

	public String toCnTextStr() {
		StringBuilder sb = new StringBuilder();
		for (String s : toCnTexts()) {
			sb.append(s);
		}
		return sb.toString();
	}
}
