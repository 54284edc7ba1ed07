/*
 * Draws an ImageViewEx image clipped to a circle, for avatars.
 */
package com.rallario.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * 圆形显示的网络图片（头像）。
 */
public class RoundImageView extends ImageViewEx {

	private final Path mClip = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示 url 处的图片 */
	public void setImageUrl(String url) {
		setImageURL(url);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 裁成以视图中心为圆心、短边为直径的圆
		int w = getWidth(), h = getHeight();
		// Rebuilt each frame from the current size: a 200×120 view gets centre (100, 60) and
		// radius 60.
		mClip.reset();
		mClip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// The save and restore pair limits the clip to this view's own drawing.
		canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
