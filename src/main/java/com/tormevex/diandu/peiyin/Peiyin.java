/*
 * Holds one follow-read take: the line id it is keyed by, the full content type, the target id,
 * the recording's file path and the recogniser's text. Its fields match the columns of the peiyin
 * table.
 */
package com.tormevex.diandu.peiyin;

/** A kept follow-read recording of one line and what the recogniser heard in it. */
public class Peiyin {
	private String lineId;
	private String contentType;
	private String targetId;
	private String path;
	private String translateText;

	public Peiyin(String lineId, String contentType, String targetId, String path, String translateText) {
		this.lineId = lineId;
		this.contentType = contentType;
		this.targetId = targetId;
		this.path = path;
		this.translateText = translateText;
	}

	public String getLineId() {
		return lineId;
	}

	public String getContentType() {
		return contentType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getPath() {
		return path;
	}

	public String getTranslateText() {
		return translateText;
	}
}
