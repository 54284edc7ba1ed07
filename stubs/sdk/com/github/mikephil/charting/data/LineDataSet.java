// Stand-in for MPAndroidChart (not served at the version with XAxis/YAxis): the points of one line and its look.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet {
	private List<Entry> mYVals;
	private String mLabel;
	private float mLineWidth = 1f;
	private float mCircleSize = 4f;
	private int mHighLightColor;
	private boolean mDrawValues = true;
	private boolean mDrawFilled = false;

	public LineDataSet(List<Entry> yVals, String label) {
		mYVals = yVals;
		mLabel = label;
	}

	public List<Entry> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	/** width in dp */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	/** radius in dp */
	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	public void setDrawValues(boolean enabled) {
		mDrawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return mDrawValues;
	}

	public void setDrawFilled(boolean filled) {
		mDrawFilled = filled;
	}

	public boolean isDrawFilledEnabled() {
		return mDrawFilled;
	}
}
