/*
 * Loads a picture from a URL or an absolute file path into the view. setImageURL serves a hit from
 * a memory cache shared by all instances; otherwise it shows the default drawable and queues the
 * load on a three-thread pool. The worker decodes the picture, caches it if it came from the
 * network, and posts back to the main thread. There the bitmap is shown only if mUrl still names
 * the same request.
 */
package com.rallario.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按 URL 显示网络图片（或以 / 开头的本机图片文件）的 ImageView：在后台线程下载、解码，回到主线程显示。
 * 加载完成前（以及 URL 为空时）显示布局里原有的图片。
 */
public class ImageViewEx extends ImageView {

	/**
	 * At most three loads run at once across all views; later ones wait in the pool's queue.
	 */
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
	// 已下载的图片，列表复用行时不必重新下载
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Sizes are in bytes to match the limit of one eighth of the heap: a 512 MB heap
			// allows 64 MB of bitmaps before the least recently used ones are evicted.
			return value.getByteCount();
		}
	};

	private final Drawable mDefault;
	private String mUrl;
	private boolean mShowAnimate = true;
	private boolean mSquare;

	public ImageViewEx(Context context) {
		super(context);
		// A view built in code has no drawable yet, so mDefault is null and pending or empty URLs
		// show nothing.
		mDefault = getDrawable();
	}

	public ImageViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read after super has applied the layout's src, so the layout's picture becomes the
		// placeholder.
		mDefault = getDrawable();
	}

	/** 显示 url 处的图片；url 为空时恢复默认图片 */
	public void setImageURL(final String url) {
		mUrl = url;
		if (TextUtils.isEmpty(url)) {
			setImageDrawable(mDefault);
			return;
		}
		Bitmap cached = CACHE.get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		// Set before queuing, so a recycled row does not keep showing its previous picture while
		// the new one loads.
		setImageDrawable(mDefault);
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// Failed loads leave the default in place and are not cached, so the next call for
				// that URL tries again.
				if (bitmap == null) {
					return;
				}
				if (!url.startsWith("/")) { // a file on the device may be rewritten in place
					CACHE.put(url, bitmap);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// 期间已换了别的 url（列表复用）则不显示
						if (url.equals(mUrl)) {
							setImageBitmap(bitmap);
							if (mShowAnimate) {
								AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
								fadeIn.setDuration(300);
								startAnimation(fadeIn);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Returns null on any failure. Paths starting with "/" go to decodeFile; anything else is
	 * fetched over HTTP with a 10 s connect timeout and a 20 s read timeout.
	 */
	private static Bitmap download(String url) {
		if (url.startsWith("/")) { // a picture on the device, such as a logo just cropped
			return BitmapFactory.decodeFile(url);
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.w("ImageViewEx", "load image failed: " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 图片加载完成时是否淡入显示 */
	public void isShowImageAnimate(boolean show) {
		mShowAnimate = show;
	}

	/** 高度随宽度，显示为正方形（网格中的商品图） */
	public void setWAndH() {
		mSquare = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The square uses the measured width for both sides and ignores the height spec.
		if (mSquare) {
			setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
		}
	}
}
