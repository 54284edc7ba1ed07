/*
 * Image view for banner and topic pictures. The constructor used from code stretches the image
 * with FIT_XY, while the XML one keeps the scale type set in the layout.
 */
package com.rallario.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 广告（轮播、专题）图片，按 URL 加载。
 */
public class AdImageView extends ImageViewEx {

	/** 代码中创建的轮播图铺满整个广告位 */
	public AdImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
