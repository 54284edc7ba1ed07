// Stand-in for MPAndroidChart (not served at the version with XAxis/YAxis): x labels and the line drawn over them.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {
	private List<String> mXVals;
	private LineDataSet mDataSet;

	public LineData(List<String> xVals, LineDataSet dataSet) {
		mXVals = xVals;
		mDataSet = dataSet;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	/** The stand-in holds one data set: index 0. */
	public LineDataSet getDataSetByIndex(int index) {
		return index == 0 ? mDataSet : null;
	}
}
