// Stand-in for MPAndroidChart (not served at the version with XAxis/YAxis): a View that keeps the LineData and
// settings it is given and draws them plainly (a polyline with its points); no touch zoom, no animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
	private LineData mData;
	private String mDescription = "Description";
	private float mDescTextSize = 8f;
	private float mDescX = Float.NaN, mDescY = Float.NaN;
	private String mNoDataTextDescription;
	private boolean mDrawGridBackground = true;
	/**
	 * Stored but never read: this view has no touch handling, so nothing zooms, unlike
	 * MPAndroidChart, which zooms by pinch and double tap while these are on.
	 */
	private boolean mScaleEnabled = true;
	private boolean mDoubleTapToZoomEnabled = true;
	private XAxis mXAxis = new XAxis();
	private YAxis mAxisLeft = new YAxis();
	private YAxis mAxisRight = new YAxis();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		mData = data;
		invalidate();
	}

	public LineData getData() {
		return mData;
	}

	public void setDescription(String desc) {
		mDescription = desc;
	}

	/** size in dp */
	public void setDescriptionTextSize(float size) {
		mDescTextSize = size;
	}

	/** position in pixels: the description is centred on x, its baseline at y */
	public void setDescriptionPosition(float x, float y) {
		mDescX = x;
		mDescY = y;
	}

	public void setNoDataTextDescription(String text) {
		mNoDataTextDescription = text;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		mScaleEnabled = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		mDoubleTapToZoomEnabled = enabled;
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mAxisLeft;
	}

	public YAxis getAxisRight() {
		return mAxisRight;
	}

	/** The stand-in does not animate: the data is drawn at once. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float dp = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(10 * dp);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.DKGRAY);
		// Only the first data set is drawn, in one fixed colour, unlike MPAndroidChart, which
		// draws every data set of the LineData.
		LineDataSet set = mData == null ? null : mData.getDataSetByIndex(0);
		List<Entry> entries = set == null ? null : set.getYVals();
		if (entries == null || entries.isEmpty()) {
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
			if (mNoDataTextDescription != null)
				canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + 14 * dp, mPaint);
			return;
		}

		float left = 40 * dp, top = 20 * dp, right = getWidth() - 15 * dp, bottom = getHeight() - 20 * dp;
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (Entry e : entries) {
			min = Math.min(min, e.getVal());
			max = Math.max(max, e.getVal());
		}
		if (max == min) {
			max += 1;
			min -= 1;
		}
		int count = Math.max(mData.getXVals().size(), 2);
		float stepX = (right - left) / (count - 1);
		float scaleY = (bottom - top) / (max - min);

		if (mDrawGridBackground) {
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(left, top, right, bottom, mPaint);
		}
		mPaint.setColor(Color.DKGRAY);
		mPaint.setStrokeWidth(dp);
		if (mXAxis.isDrawAxisLineEnabled())
			canvas.drawLine(left, bottom, right, bottom, mPaint);
		if (mAxisLeft.isDrawAxisLineEnabled())
			canvas.drawLine(left, top, left, bottom, mPaint);
		if (mAxisRight.isDrawAxisLineEnabled())
			canvas.drawLine(right, top, right, bottom, mPaint);
		if (mAxisLeft.isDrawLabelsEnabled() && mAxisLeft.getLabelCount() > 1) {
			mPaint.setTextAlign(Paint.Align.RIGHT);
			int n = mAxisLeft.getLabelCount();
			for (int i = 0; i < n; i++) {
				float v = min + (max - min) * i / (n - 1);
				canvas.drawText(String.format("%.1f", v), left - 4 * dp, bottom - (v - min) * scaleY, mPaint);
			}
		}
		// X labels always go under the plot whatever XAxis.getPosition() says, and grid lines and
		// right-axis labels are never drawn. MPAndroidChart places the labels by position, top by
		// default, and draws both.
		if (mXAxis.isDrawLabelsEnabled()) {
			mPaint.setTextAlign(Paint.Align.CENTER);
			List<String> xVals = mData.getXVals();
			for (int i = 0; i < xVals.size(); i++)
				canvas.drawText(xVals.get(i), left + i * stepX, bottom + 14 * dp, mPaint);
		}

		Path line = new Path();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float x = left + e.getXIndex() * stepX, y = bottom - (e.getVal() - min) * scaleY;
			if (i == 0)
				line.moveTo(x, y);
			else
				line.lineTo(x, y);
		}
		if (set.isDrawFilledEnabled()) {
			Path fill = new Path(line);
			fill.lineTo(left + entries.get(entries.size() - 1).getXIndex() * stepX, bottom);
			fill.lineTo(left + entries.get(0).getXIndex() * stepX, bottom);
			fill.close();
			mPaint.setColor(Color.argb(85, 140, 234, 255));
			canvas.drawPath(fill, mPaint);
		}
		mPaint.setColor(Color.rgb(140, 234, 255));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(set.getLineWidth() * dp);
		canvas.drawPath(line, mPaint);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (Entry e : entries) {
			float x = left + e.getXIndex() * stepX, y = bottom - (e.getVal() - min) * scaleY;
			mPaint.setColor(Color.rgb(140, 234, 255));
			canvas.drawCircle(x, y, set.getCircleSize() * dp, mPaint);
			if (set.isDrawValuesEnabled()) {
				mPaint.setColor(Color.DKGRAY);
				canvas.drawText(String.valueOf(e.getVal()), x, y - (set.getCircleSize() + 3) * dp, mPaint);
			}
		}

		if (mDescription != null) {
			mPaint.setColor(Color.DKGRAY);
			mPaint.setTextSize(mDescTextSize * dp);
			if (Float.isNaN(mDescX)) {
				mPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(mDescription, right, getHeight() - 4 * dp, mPaint);
			} else {
				mPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(mDescription, mDescX, mDescY, mPaint);
			}
		}
	}
}
