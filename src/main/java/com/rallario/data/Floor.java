/*
 * Home-page floors: Results holds FloorResult entries, and TotalNumOfRecords holds the server's
 * count.
 */
package com.rallario.data;

import com.rallario.results.FloorResult;

/**
 * 首页楼层
 */
public class Floor extends ResultsData<FloorResult> {

	int TotalNumOfRecords;

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

}
