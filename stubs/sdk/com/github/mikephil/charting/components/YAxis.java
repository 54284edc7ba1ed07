// Stand-in for MPAndroidChart (not served at the version with XAxis/YAxis): a value axis and its label count.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
	private int mLabelCount = 6;

	public void setLabelCount(int count) {
		mLabelCount = count;
	}

	public int getLabelCount() {
		return mLabelCount;
	}
}
