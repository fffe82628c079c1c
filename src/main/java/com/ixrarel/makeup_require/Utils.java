package com.ixrarel.makeup_require;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

//从网络加载图片
public class Utils {
	public interface OnLoadImageListener {
		void OnLoadImage(Bitmap bitmap, String bitmapPath);
	}

	// Loads the picture off the main thread and calls back on it; a null URL or a failed load
	// calls back with a null bitmap.
	public static void onLoadImage(final URL bitmapUrl, final OnLoadImageListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				if (bitmapUrl != null) {
					try {
						// The URI constructor quotes what a request line may not hold, such as "||"
						InputStream in = new URI(bitmapUrl.getProtocol(), bitmapUrl.getAuthority(),
								bitmapUrl.getPath(), bitmapUrl.getQuery(), null).toURL().openStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (IOException | URISyntaxException e) {
						e.printStackTrace();
					}
				}
				final Bitmap loaded = bitmap;
				handler.post(new Runnable() {
					public void run() {
						listener.OnLoadImage(loaded, bitmapUrl == null ? null : bitmapUrl.toString());
					}
				});
			}
		}.start();
	}
}
