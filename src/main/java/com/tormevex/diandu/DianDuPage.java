package com.tormevex.diandu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of a book: its picture and the lines that can be tapped on it.
 */
public class DianDuPage implements Serializable {
	private int id;
	private String imgUrl;
	private List<DianDuLine> lines = new ArrayList<DianDuLine>();

	public int getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public List<DianDuLine> getLines() {
		return lines;
	}
}
