/*
 * Stand-in for the afinal library's FinalHttp, which no registry serves: the called members only.
 * Each request runs on its own thread over HttpURLConnection; the callbacks run on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.PreferencesCookieStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
	private final Handler main = new Handler(Looper.getMainLooper());
	private PreferencesCookieStore cookieStore;
	private int retryCount;
	private int timeout = 30 * 1000;

	public void configCookieStore(PreferencesCookieStore cookieStore) {
		this.cookieStore = cookieStore;
	}

	/** How many more times a request that got no reply is sent again. */
	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = count;
	}

	/** Milliseconds, for the connection and for reading the reply. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** GET with the params as the query string. */
	public void get(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
		String query = params == null ? "" : params.toString();
		send(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null, callBack);
	}

	/** POST with the params as a form body. */
	public void post(String url, AjaxParams params, AjaxCallBack<Object> callBack) {
		send(url, params == null ? "" : params.toString(), callBack);
	}

	private void send(final String url, final String body, final AjaxCallBack<Object> callBack) {
		callBack.onStart();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				IOException failure = null;
				for (int i = 0; i <= retryCount; i++) {
					try {
						deliver(request(url, body), callBack);
						return;
					} catch (HttpError e) {
						fail(callBack, e, e.code);
						return;
					} catch (IOException e) {
						failure = e;
					}
				}
				fail(callBack, failure, 0);
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private String request(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			String cookies = cookieStore == null ? null : cookieStore.header();
			if (cookies != null) {
				conn.setRequestProperty("Cookie", cookies);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (cookieStore != null) {
				cookieStore.save(conn.getHeaderFields().get("Set-Cookie"));
			}
			if (code >= 400) {
				throw new HttpError(code, conn.getResponseMessage());
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}

	private void deliver(final String result, final AjaxCallBack<Object> callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				long length = result.length();
				// Progress is reported once, after the whole body is read, with count equal to
				// current; afinal reports it while the body is still being read.
				callBack.onLoading(length, length);
				callBack.onSuccess(result);
			}
		});
	}

	private void fail(final AjaxCallBack<Object> callBack, final IOException e, final int code) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, code, e.getMessage());
			}
		});
	}

	private static class HttpError extends IOException {
		final int code;

		HttpError(int code, String message) {
			super(code + " " + message);
			this.code = code;
		}
	}
}
