package com.tormevex.diandu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A click-read book. diandus holds the books that follow it in the same shelf row; it is never
 * filled from the server.
 */
public class DianDu implements Serializable {
	private int id;
	private String title;
	private String imgUrl;
	private String typeLabel;
	private List<DianDuPage> pages = new ArrayList<DianDuPage>();
	public List<DianDu> diandus = new ArrayList<DianDu>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getTypeLabel() {
		return typeLabel;
	}

	public List<DianDuPage> getPages() {
		return pages;
	}
}
