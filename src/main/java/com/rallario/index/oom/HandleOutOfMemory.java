/*
 * Reads the whole stream into memory, probes the image size, then decodes with a power-of-two
 * sample size. The loop stops once halving again would bring both sides below the screen, so each
 * decoded side is under twice the screen size.
 */
package com.rallario.index.oom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 按屏幕大小缩小采样解码图片，避免大图导致内存溢出。
 */
public class HandleOutOfMemory {

	public static Bitmap getBitmap(Context context, InputStream is)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1)
			out.write(buffer, 0, len);
		// On success the caller's stream is closed here and must not be reused.
		is.close();
		byte[] data = out.toByteArray();

		// 先只读尺寸
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		// Data that cannot be decoded leaves non-positive sizes, so null is returned.
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;

		// 大于屏幕的图按 2 的倍数缩小采样
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int sample = 1;
		// Example: a 4000x3000 image on a 1080x1920 screen. 4000/2 = 2000 >= 1080, so sample
		// becomes 2. Then 1000 < 1080 and 750 < 1920, so it stops at 2 and decodes about
		// 2000x1500.
		while (opts.outWidth / (sample * 2) >= dm.widthPixels
				|| opts.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		} catch (OutOfMemoryError e) {
			// Running out of memory returns null just like an undecodable image, so callers cannot
			// tell the two apart.
			return null;
		}
	}
}
