/*
 * Home-page navigation: Results holds NavigationResult entries, and TotalNumOfRecords holds the
 * server's count.
 */
package com.rallario.data;

import com.rallario.results.NavigationResult;

/**
 * 首页导航
 */
public class Navigation extends ResultsData<NavigationResult> {

	int TotalNumOfRecords;

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

}
