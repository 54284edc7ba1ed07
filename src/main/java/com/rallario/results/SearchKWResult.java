/*
 * Pairs a search keyword with a category id; both are read-only.
 */
package com.rallario.results;

public class SearchKWResult {

	int CategoryId;

	String Keyword;

	public int getCategoryId() {
		return CategoryId;
	}

	public String getKeyword() {
		return Keyword;
	}

}
