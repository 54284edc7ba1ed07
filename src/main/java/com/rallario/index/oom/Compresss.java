/*
 * Scales a bitmap down to fit the screen while keeping its aspect ratio. It returns the input
 * unchanged if the image already fits or scaling runs out of memory.
 */
package com.rallario.index.oom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * 把大于屏幕的图片按比例缩小到屏幕以内，释放原图以节省内存。
 */
public class Compresss {

	public static Bitmap comp(Activity activity, Bitmap image) {
		if (image == null)
			return null;
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = image.getWidth();
		int height = image.getHeight();
		// Example: on a 1080x1920 screen a 2160x1920 image gives min(0.5, 1.0) = 0.5, so the
		// output is 1080x960. A scale of 1 or more returns the same object.
		float scale = Math.min((float) dm.widthPixels / width,
				(float) dm.heightPixels / height);
		if (scale >= 1)
			return image;
		try {
			Bitmap result = Bitmap.createScaledBitmap(image,
					Math.max(1, Math.round(width * scale)),
					Math.max(1, Math.round(height * scale)), true);
			// After a successful scale the input bitmap is recycled, so callers must use only the
			// returned one.
			if (result != image)
				image.recycle();
			return result;
		} catch (OutOfMemoryError e) {
			return image;
		}
	}
}
