/*
 * Stand-in for the afinal library's FinalBitmap, which no registry serves: the called members only.
 * Shows a picture from a URL in a view: the loading image at once, then the picture, loaded off the
 * main thread (or the failure image when it can't be had).
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalBitmap {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	/** The URL each view waits for, so that a reused view shows only its latest picture. */
	private final Map<View, String> pending = new WeakHashMap<View, String>();
	/** Pictures kept for reuse when they are not to be recycled at once. */
	private final Map<String, Bitmap> memory = new HashMap<String, Bitmap>();
	private int loadingImage;
	private int loadfailImage;
	private boolean recycleImmediately = true;
	private int threadSize = 2;
	private String diskCachePath;
	private long diskCacheSize;
	private ExecutorService loader;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void configLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configLoadfailImage(int resId) {
		loadfailImage = resId;
	}

	/** false keeps each loaded picture in memory for the next display of its URL. */
	public void configRecycleImmediately(boolean recycleImmediately) {
		this.recycleImmediately = recycleImmediately;
	}

	public void configBitmapLoadThreadSize(int size) {
		threadSize = size;
	}

	public void configDiskCachePath(String path) {
		diskCachePath = path;
	}

	public void configDiskCacheSize(int size) {
		diskCacheSize = size;
	}

	public void display(View view, String uri) {
		display(view, uri, resource(loadingImage), resource(loadfailImage));
	}

	public void display(final View view, final String uri, Bitmap loadingBitmap, final Bitmap loadfailBitmap) {
		Bitmap kept = memory.get(uri);
		if (kept != null) {
			pending.remove(view);
			show(view, kept);
			return;
		}
		show(view, loadingBitmap);
		pending.put(view, uri);
		loader().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && !recycleImmediately) {
							memory.put(uri, bitmap);
						}
						if (TextUtils.equals(uri, pending.get(view))) {
							pending.remove(view);
							show(view, bitmap != null ? bitmap : loadfailBitmap);
						}
					}
				});
			}
		});
	}

	private synchronized ExecutorService loader() {
		if (loader == null) {
			loader = Executors.newFixedThreadPool(Math.max(1, threadSize), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "FinalBitmap");
					t.setDaemon(true);
					return t;
				}
			});
		}
		return loader;
	}

	private Bitmap resource(int resId) {
		return resId == 0 ? null : BitmapFactory.decodeResource(context.getResources(), resId);
	}

	private static void show(View view, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	/** The picture at uri, from the disk cache when it holds it; null when it can't be had. */
	private Bitmap load(String uri) {
		try {
			File cached = diskCachePath == null ? null : new File(diskCachePath, Integer.toHexString(uri.hashCode()));
			byte[] bytes;
			if (cached != null && cached.exists()) {
				bytes = read(new FileInputStream(cached));
			} else {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				try {
					bytes = read(conn.getInputStream());
				} finally {
					conn.disconnect();
				}
				if (cached != null && cacheUsed(cached.getParentFile()) + bytes.length <= diskCacheSize) {
					OutputStream out = new FileOutputStream(cached);
					out.write(bytes);
					out.close();
				}
			}
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IOException e) {
			return null;
		}
	}

	private static long cacheUsed(File dir) {
		dir.mkdirs();
		long used = 0;
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			used += files[i].length();
		}
		return used;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
