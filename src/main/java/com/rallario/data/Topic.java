/*
 * Adds a total record count to a results list of TopicResult items.
 */
package com.rallario.data;

import com.rallario.results.TopicResult;

public class Topic extends ResultsData<TopicResult> {
	int TotalNumOfRecords;

	public int getTotalNumOfRecords() {
		return TotalNumOfRecords;
	}

}
