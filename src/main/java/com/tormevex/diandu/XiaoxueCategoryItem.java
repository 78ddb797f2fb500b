/*
 * Holds a category and a title; only the title has a setter.
 */
package com.tormevex.diandu;

public class XiaoxueCategoryItem {
	private String category;
	private String title;

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
