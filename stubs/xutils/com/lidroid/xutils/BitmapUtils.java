/*
 * Stand-in for xUtils' BitmapUtils, which no registry here serves: only the members that the
 * app calls. It hands the work on to Volley: fetches the image at the address, decodes it
 * within the configured max size and sets it on the ImageView on the main thread.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapUtils {

	private final RequestQueue queue;

	public BitmapUtils(Context context) {
		queue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public void display(final ImageView imageView, String uri, BitmapDisplayConfig config) {
		BitmapSize size = config.getBitmapMaxSize();
		// Unlike xUtils, failures set nothing; older loads on this view aren't cancelled.
		queue.add(new ImageRequest(uri, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}, size.getWidth(), size.getHeight(), Bitmap.Config.RGB_565, null));
	}

	/** Empties the images cached so far. */
	public void clearCache() {
		queue.getCache().clear();
	}
}
