/*
 * Wraps the afinal FinalHttp client so callers can issue GET and POST requests and get each result
 * back as a Message on their Handler. The public get, post and loginPost overloads choose a
 * timeout and dialog text, always ask for JSON handling, and delegate to one of four private
 * senders. Each sender configures a FinalHttp (cookie store, five retries, timeout), checks
 * connectivity, adds the method name to the params and starts the request. With no network, or an
 * exception while setting up, it posts an ERROR_CALLBACK message at once. Otherwise the async
 * callbacks route to doAfninalStart to show the dialog, and to doAfinalFail or doAfinalSuccess,
 * which dismiss the dialog and post a Bundle holding "method" plus either "status"/"data" or
 * "error".
 */
package com.car.pool.base.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.car.pool.base.model.BaseConst;
import com.car.pool.base.view.DialogLoadingView;
import com.car.pool.base.view.DialogLoadingView2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.PreferencesCookieStore;

public class HttpRequest {
	/**
	 * 30,000 ms, the default for overloads that take no timeout argument; it is passed to
	 * configTimeout for both connecting and data transfer.
	 */
	public static final int TIMEOUT = 1000 * 30;

	/**
	 * 上传文件的超时时间
	 */
	public static final int UPLOAD_TIMEOUT = 1000 * 60;

	/**
	 * XUtils tag
	 */
	static String TAG_xUtils = "HttpRequest_Xutils";

	/**
	 * AFinal tag
	 */
	static String TAG_afinal = "HttpRequest_Afinal";

	/**
	 * Shared by every success callback and used only to read the "Flag" field; the handler still
	 * receives the raw response string.
	 */
	private static Gson gson = new Gson();

	static final String ChatRequestSeparator = "#￥^&";

	/**
	 * 取消标记类
	 */
	static class CancleFlag {

		/**
		 * Starts false; it can be read directly as a public field or through the accessors below.
		 */
		public boolean isCancled = false;

		public boolean isCancled() {
			return isCancled;
		}

		public void setCancled(boolean isCancled) {
			this.isCancled = isCancled;

		}
	}

	public HttpRequest() {
	}

	/**
	 * get请求
	 */
	private static void aFinalGet(final Context c, final String methodName,
			final Handler serviceHanlder, AjaxParams params, final String url,
			final boolean alert, final boolean isJson, int timeout) {

		// Declared outside the try so the catch block can reuse it, or build a fresh Message if
		// obtainMessage itself threw.
		Message message = null;
		// Used only for the replies sent synchronously from this method; the async callbacks build
		// their own Message and Bundle because they run later.
		final Bundle b = new Bundle();
		try {
			message = serviceHanlder.obtainMessage();
			final FinalHttp fh = new FinalHttp();
			DialogLoadingView loadingView = null;
			// The dialog exists only when alert is true, and a constructor failure is swallowed,
			// leaving null. doAfinalSuccess and doAfinalFail check for null before dismissing, and
			// doAfninalStart catches the failure of show().
			if (alert) {
				try {
					loadingView = new DialogLoadingView(c);
				} catch (Exception e) {
				}
			}
			// A final copy so the anonymous callback can capture it.
			final DialogLoadingView progressDialog = loadingView;

			b.putString("method", methodName);

			// Every sender here builds its client the same way, so all requests use a
			// PreferencesCookieStore over the given context.
			fh.configCookieStore(new PreferencesCookieStore(c));
			// 设置重试的次数
			fh.configRequestExecutionRetryCount(5);
			// 设置超时时间
			fh.configTimeout(timeout);

			// A null active network goes to the final else branch, which sends the "no network"
			// error without making any request.
			ConnectivityManager cwjManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// With no active network the handler gets an immediate ERROR_CALLBACK reply and no request
			// is made.
			if (cwjManager.getActiveNetworkInfo() != null) {
				// 判断是否有活动的网络
				boolean flag = cwjManager.getActiveNetworkInfo().isAvailable();
				Log.i("jdoe", "是否有活动的网络===" + flag);
				// Network info exists but reports itself unavailable; this leads to the same "no
				// network" error as having no network info.
				if (flag) {
					try {
						// Mutates the caller's AjaxParams, so the method name travels to the
						// server as a request parameter as well as in the reply Bundle. A null
						// params throws here and is reported through the inner catch with the
						// generic failure text.
						params.put("method", methodName);
						Log.i(TAG_afinal, "url:" + url);
						Log.i(TAG_afinal, "params:" + params);
						// Returns without waiting; the outcome arrives later through the callback
						// methods, which reply to serviceHanlder themselves.
						fh.get(url, params, new AjaxCallBack<Object>() {

							@Override
							public void onStart() {
								doAfninalStart(alert, c, progressDialog, fh,
										url);
							}

							// t:请求失败,errorNo:错误码,strMsg:错误描述
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								doAfinalFail(serviceHanlder, strMsg,
										progressDialog, methodName);

							}

							@Override
							public void onLoading(long count, long current) {
								Log.i("asmith", "onLoading##################"
										+ count);

							}

							// t:http响应返回的数据，此处返回的是字符串
							@Override
							public void onSuccess(Object t) {

								doAfinalSuccess(serviceHanlder, methodName,
										isJson, t, progressDialog);

							}
						});
						// Skips the synchronous send below, so a started request gets exactly one
						// reply, and that reply comes from its callbacks.
						return;
					} catch (Exception e1) {
						// Starting the request failed, so control falls through to the synchronous
						// send with the generic "access failed" text.
						e1.printStackTrace();
						message.what = BaseConst.ERROR_CALLBACK;
						b.putString("error", "对不起，访问网络失败，请稍后重试");
					}
				} else {
					message.what = BaseConst.ERROR_CALLBACK;
					b.putString("error",
							"对不起，暂时没有网络可以使用，请确定网络正常后再使用本系统！");
				}
			} else {
				message.what = BaseConst.ERROR_CALLBACK;
				b.putString("error", "对不起，暂时没有网络可以使用，请确定网络正常后再使用本系统！");
			}
			// Reached only on the failure branches above, so this message always carries
			// ERROR_CALLBACK and an "error" string.
			message.setData(b);
			serviceHanlder.sendMessage(message);
		} catch (Exception e) {
			// 网络异常
			Log.e("bkline", "网络访问异常！");
			// obtainMessage threw before message was assigned, so a detached Message is built to
			// carry the error.
			if (message == null) {
				message = new Message();
			}
			message.what = BaseConst.ERROR_CALLBACK;
			b.putString("error", "对不起，访问网络失败，请稍后重试");
			message.setData(b);
			serviceHanlder.sendMessage(message);
		}

	}

	/**
	 * 
	 * @param timeout
	 *            连接超时时间及请求执行数据传输的超时时间
	 */
	private static void aFinalPost(final Context c, final String methodName,
			final Handler serviceHanlder, AjaxParams params, final String url,
			final boolean alert, final boolean isJson, int timeout) {

		// Same flow as aFinalGet; the only difference is that the request goes out through
		// fh.post.
		Message message = null;
		final Bundle b = new Bundle();
		try {
			message = serviceHanlder.obtainMessage();
			final FinalHttp fh = new FinalHttp();
			DialogLoadingView loadingView = null;
			if (alert) {
				try {
					loadingView = new DialogLoadingView(c);
				} catch (Exception e) {
				}
			}
			final DialogLoadingView progressDialog = loadingView;

			b.putString("method", methodName);

			fh.configCookieStore(new PreferencesCookieStore(c));
			// 设置重试的次数
			fh.configRequestExecutionRetryCount(5);
			// 设置连接超时
			fh.configTimeout(timeout);

			ConnectivityManager cwjManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cwjManager.getActiveNetworkInfo() != null) {
				// 判断是否有活动的网络
				boolean flag = cwjManager.getActiveNetworkInfo().isAvailable();
				Log.i("jdoe", "是否有活动的网络===" + flag);
				if (flag) {
					try {
						params.put("method", methodName);
						Log.i(TAG_afinal, "url:" + url);
						Log.i(TAG_afinal, "params:" + params);
						fh.post(url, params, new AjaxCallBack<Object>() {

							@Override
							public void onStart() {
								doAfninalStart(alert, c, progressDialog, fh,
										url);
							}

							// t:请求失败,errorNo:错误码,strMsg:错误描述
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								doAfinalFail(serviceHanlder, strMsg,
										progressDialog, methodName);

							}

							@Override
							public void onLoading(long count, long current) {
								Log.i("asmith", "onLoading##################"
										+ count);

							}

							// t:http响应返回的数据，此处返回的是字符串
							@Override
							public void onSuccess(Object t) {

								doAfinalSuccess(serviceHanlder, methodName,
										isJson, t, progressDialog);

							}
						});
						return;
					} catch (Exception e1) {
						e1.printStackTrace();
						message.what = BaseConst.ERROR_CALLBACK;
						b.putString("error", "对不起，访问网络失败，请稍后重试");
					}
				} else {
					message.what = BaseConst.ERROR_CALLBACK;
					b.putString("error",
							"对不起，暂时没有网络可以使用，请确定网络正常后再使用本系统！");
				}
			} else {
				message.what = BaseConst.ERROR_CALLBACK;
				b.putString("error", "对不起，暂时没有网络可以使用，请确定网络正常后再使用本系统！");
			}
			message.setData(b);
			serviceHanlder.sendMessage(message);
		} catch (Exception e) {
			// 网络异常
			Log.e("bkline", "网络访问异常！");
			if (message == null) {
				message = new Message();
			}
			message.what = BaseConst.ERROR_CALLBACK;
			b.putString("error", "对不起，访问网络失败，请稍后重试");
			message.setData(b);
			serviceHanlder.sendMessage(message);
		}

	}

	/**
	 * Same as the other aFinalPost except that the dialog is built with showText. The public post
	 * overloads choose this one only when the text is non-null.
	 */
	private static void aFinalPost(final Context c, final String methodName,
			final Handler serviceHanlder, AjaxParams params, final String url,
			final boolean alert, final boolean isJson, int timeout, String showText) {

		Message message = null;
		final Bundle b = new Bundle();
		try {
			message = serviceHanlder.obtainMessage();
			final FinalHttp fh = new FinalHttp();
			DialogLoadingView loadingView = null;
			if (alert) {
				try {
					loadingView = new DialogLoadingView(c, showText);
				} catch (Exception e) {
				}
			}
			final DialogLoadingView progressDialog = loadingView;

			b.putString("method", methodName);

			fh.configCookieStore(new PreferencesCookieStore(c));
			// 设置重试的次数
			fh.configRequestExecutionRetryCount(5);
			// 设置连接超时
			fh.configTimeout(timeout);

			ConnectivityManager cwjManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cwjManager.getActiveNetworkInfo() != null) {
				// 判断是否有活动的网络
				boolean flag = cwjManager.getActiveNetworkInfo().isAvailable();
				Log.i("jdoe", "是否有活动的网络===" + flag);
				if (flag) {
					try {
						params.put("method", methodName);
						Log.i(TAG_afinal, "url:" + url);
						Log.i(TAG_afinal, "params:" + params);
						fh.post(url, params, new AjaxCallBack<Object>() {

							@Override
							public void onStart() {
								doAfninalStart(alert, c, progressDialog, fh,
										url);
							}

							// t:请求失败,errorNo:错误码,strMsg:错误描述
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								doAfinalFail(serviceHanlder, strMsg,
										progressDialog, methodName);

							}

							@Override
							public void onLoading(long count, long current) {
								Log.i("asmith", "onLoading##################"
										+ count);

							}

							// t:http响应返回的数据，此处返回的是字符串
							@Override
							public void onSuccess(Object t) {

								doAfinalSuccess(serviceHanlder, methodName,
										isJson, t, progressDialog);

							}
						});
						return;
					} catch (Exception e1) {
						e1.printStackTrace();
						message.what = BaseConst.ERROR_CALLBACK;
						b.putString("error", "对不起，访问网络失败，请稍后重试");
					}
				} else {
					message.what = BaseConst.ERROR_CALLBACK;
					b.putString("error",
							"对不起，暂时没有网络可以使用，请确定网络正常后再使用本系统！");
				}
			} else {
				message.what = BaseConst.ERROR_CALLBACK;
				b.putString("error", "对不起，暂时没有网络可以使用，请确定网络正常后再使用本系统！");
			}
			message.setData(b);
			serviceHanlder.sendMessage(message);
		} catch (Exception e) {
			// 网络异常
			Log.e("bkline", "网络访问异常！");
			if (message == null) {
				message = new Message();
			}
			message.what = BaseConst.ERROR_CALLBACK;
			b.putString("error", "对不起，访问网络失败，请稍后重试");
			message.setData(b);
			serviceHanlder.sendMessage(message);
		}

	}

	/**
	 * Follows the aFinalPost flow but shows a DialogLoadingView2, built with showText when it is
	 * non-null and with the default constructor otherwise.
	 */
	private static void aFinalLoginPost(final Context c,
			final String methodName, final Handler serviceHanlder,
			AjaxParams params, final String url, final boolean alert,
			final boolean isJson, int timeout, String showText) {

		Message message = null;
		final Bundle b = new Bundle();
		try {
			message = serviceHanlder.obtainMessage();
			final FinalHttp fh = new FinalHttp();
			DialogLoadingView2 loadingView = null;
			if (alert) {
				try {
					if (showText != null) {
						loadingView = new DialogLoadingView2(c, showText);
					} else {
						loadingView = new DialogLoadingView2(c);
					}

				} catch (Exception e) {
				}
			}
			final DialogLoadingView2 progressDialog = loadingView;

			b.putString("method", methodName);

			fh.configCookieStore(new PreferencesCookieStore(c));
			// 设置重试的次数
			fh.configRequestExecutionRetryCount(5);
			// 设置连接超时
			fh.configTimeout(timeout);

			ConnectivityManager cwjManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (cwjManager.getActiveNetworkInfo() != null) {
				// 判断是否有活动的网络
				boolean flag = cwjManager.getActiveNetworkInfo().isAvailable();
				Log.i("jdoe", "是否有活动的网络===" + flag);
				if (flag) {
					try {
						params.put("method", methodName);
						Log.i(TAG_afinal, "url:" + url);
						Log.i(TAG_afinal, "params:" + params);
						fh.post(url, params, new AjaxCallBack<Object>() {

							@Override
							public void onStart() {
								doAfninalStart(alert, c, progressDialog, fh,
										url);
							}

							// t:请求失败,errorNo:错误码,strMsg:错误描述
							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								doAfinalFail(serviceHanlder, strMsg,
										progressDialog, methodName);

							}

							@Override
							public void onLoading(long count, long current) {
								Log.i("asmith", "onLoading##################"
										+ count);

							}

							@Override
							public void onSuccess(Object t) {

								doAfinalSuccess(serviceHanlder, methodName,
										isJson, t, progressDialog);

							}
						});
						return;
					} catch (Exception e1) {
						e1.printStackTrace();
						message.what = BaseConst.ERROR_CALLBACK;
						b.putString("error", "对不起，访问网络失败，请稍后重试");
					}
				} else {
					message.what = BaseConst.ERROR_CALLBACK;
					b.putString("error",
							"对不起，暂时没有网络可以使用，请确定网络正常后再使用本系统！");
				}
			} else {
				message.what = BaseConst.ERROR_CALLBACK;
				b.putString("error", "对不起，暂时没有网络可以使用，请确定网络正常后再使用本系统！");
			}
			message.setData(b);
			serviceHanlder.sendMessage(message);
		} catch (Exception e) {
			// 网络异常
			Log.e("bkline", "网络访问异常！");
			if (message == null) {
				message = new Message();
			}
			message.what = BaseConst.ERROR_CALLBACK;
			b.putString("error", "对不起，访问网络失败，请稍后重试");
			message.setData(b);
			serviceHanlder.sendMessage(message);
		}

	}

	/**
	 * 请求成功：整理返回数据，Flag 为 false 时状态为 101，并通知 handler
	 */
	private static void doAfinalSuccess(final Handler serviceHanlder,
			final String methodName, final boolean isJson, Object t,
			Dialog progressDialog) {
		// Called once per successful response. It fills a fresh Message and dismisses the dialog
		// in the finally block before sending.
		Message message;
		Bundle b;
		message = serviceHanlder.obtainMessage();
		b = new Bundle();
		b.putString("method", methodName);

		try {
			// A body that is not a String throws ClassCastException here and is reported like a
			// parse failure, with ERROR_CALLBACK and a generic error text.
			String result = (String) t;
			// Plain-text mode: an empty body becomes "[{}]" with status 100, and a null body
			// becomes ERROR_CALLBACK "请求错误". The public methods here all pass isJson true.
			if (!isJson) // 不要求数据必须是json数据
			{
				if (result != null) {
					if (result.length() == 0) {
						result = "[{}]";
					}

					message.what = BaseConst.SUCCESS_CALLBACK;
					b.putInt("status", 100);
					b.putString("data", result);
				} else {
					message.what = BaseConst.ERROR_CALLBACK;
					b.putString("error", "请求错误");
				}
			} else {
				// 要求服务器返回的数据是json数据
				Log.i(TAG_afinal, "result:" + result);
				// A null result throws a NullPointerException here, which the outer catch turns
				// into ERROR_CALLBACK "服务器连接失败". An empty body is replaced by "[]".
				if (result.equals("")) {
					result = "[]";
				}

				// Set before parsing, so a parse failure still yields a success message; it only
				// affects the status value.
				message.what = BaseConst.SUCCESS_CALLBACK;
				Type type = new TypeToken<Map<String, String>>() {
				}.getType();
				// Parses the body only to read "Flag". Example: {"Flag":"false","Msg":"x"} gives
				// status 101, and {"Flag":"true"} gives 100. A body with no Flag key also gives
				// 100.
				try {
					Map<String, String> map = gson
							.fromJson(result, type);
					// If the body is "[]", any non-object JSON, or an object with nested values,
					// fromJson throws and the catch below sets status 100. A JSON null body makes
					// map null, so containsKey throws into that same catch.
					if (map.containsKey("Flag")) {
						// Boolean.valueOf is true only for "true", ignoring case, so a value such
						// as "1" or "yes" yields status 101.
						boolean flag = Boolean.valueOf(map.get("Flag"))
								.booleanValue();
						if (flag) {
							b.putInt("status", 100);
						} else {
							b.putInt("status", 101);
						}
					} else {
						b.putInt("status", 100);
					}
				} catch (Exception e) {
					b.putInt("status", 100);
				}

				// Callers get the unparsed string and decode it themselves.
				b.putString("data", result);
			}
		} catch (Exception ex) {
			try {
				// 解析异常
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				String error = "服务器连接失败";
				// Any exception in the outer try, such as a non-String body failing the cast, is
				// reported as ERROR_CALLBACK with this fixed text.
				message.what = BaseConst.ERROR_CALLBACK;
				b.putString("error", error);
			} catch (Exception ex1) {
				ex1.printStackTrace();
			}
		} finally {
			// Runs on every path, so the dialog is gone before the handler sees the message.
			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		message.setData(b);
		serviceHanlder.sendMessage(message);
	}

	/**
	 * 请求失败：关闭等待窗口并通知 handler
	 */
	private static void doAfinalFail(Handler serviceHanlder, String strMsg,
			Dialog progressDialog, String methodName) {
		Message message;
		Bundle b;
		// The library's message is only logged; the handler always receives the fixed text below
		// and no "status" key.
		Log.e(TAG_afinal, "error:" + strMsg);

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		String error = "服务器连接失败";
		message = serviceHanlder.obtainMessage();
		b = new Bundle();
		b.putString("method", methodName);
		message.what = BaseConst.ERROR_CALLBACK;
		b.putString("error", error);

		message.setData(b);
		serviceHanlder.sendMessage(message);

	}

	/**
	 * 请求开始：activity 仍存在时显示等待窗口
	 */
	public static void doAfninalStart(boolean alert, Context c,
			Dialog progressDialog, FinalHttp fh, String url) {
		// Does nothing when alert is false; in that case no dialog was built by the senders.
		if (alert) {
			try {
				// Only an Activity context is checked. Showing a dialog on a finishing Activity
				// can fail because its window is going away, so the method returns instead.
				if (c instanceof Activity) {
					Activity activity = (Activity) c;
					if (activity.isFinishing()) {
						Log.i("bkline", "对应的activity 已经销毁或者不存在了！");
						return;
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			try {
				// progressDialog is null if its constructor failed in the sender; the resulting
				// exception is caught and only printed.
				progressDialog.show();
			} catch (Exception e) {
				try {
					e.printStackTrace();
				} catch (Exception e1) {
					Log.e("bkline", e1.getMessage());
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * POST方式请求
	 * 
	 * @param c
	 *            上下文
	 * @param methodName
	 *            服务器方法名
	 * @param serviceHanlder
	 *            回调接口
	 * @param params
	 *            参数
	 * @param url
	 * @param alert
	 *            是否显示等待提示窗口
	 * @param timeout
	 *            连接超时及数据传输超时时间
	 */
	public static void post(Context c, String methodName,
			Handler serviceHanlder, AjaxParams params, String url,
			boolean alert, int timeout) {
		// Passes isJson true, so the response goes through the Flag check in doAfinalSuccess.
		aFinalPost(c, methodName, serviceHanlder, params, url, alert, true,
				timeout);
	}

	public static void post(Context c, String methodName,
			Handler serviceHanlder, AjaxParams params, String url,
			boolean alert, int timeout, String showText) {
		// A null text falls back to the overload that builds the dialog with its default
		// constructor.
		if (null != showText) {
			aFinalPost(c, methodName, serviceHanlder, params, url, alert, true,
					timeout, showText);
		} else {
			aFinalPost(c, methodName, serviceHanlder, params, url, alert, true,
					timeout);
		}
	}

	/**
	 * POST方式请求
	 * 
	 * @param c
	 *            上下文
	 * @param methodName
	 *            服务器方法名
	 * @param serviceHanlder
	 *            回调接口
	 * @param params
	 *            参数
	 * @param url
	 * @param alert
	 *            是否显示等待提示窗口
	 */
	public static void post(Context c, String methodName,
			Handler serviceHanlder, AjaxParams params, String url,
			boolean alert) {
		// Uses the 30 s TIMEOUT.
		aFinalPost(c, methodName, serviceHanlder, params, url, alert, true,
				TIMEOUT);
	}

	/**
	 * The only GET entry point; it always uses TIMEOUT and JSON handling.
	 */
	public static void get(Context c, String methodName,
			Handler serviceHanlder, AjaxParams params, String url,
			boolean alert) {
		aFinalGet(c, methodName, serviceHanlder, params, url, alert, true,
				TIMEOUT);
	}

	/**
	 * Like the timeout overload above with a text, but fixed to TIMEOUT; a null text again selects
	 * the default dialog.
	 */
	public static void post(Context c, String methodName,
			Handler serviceHanlder, AjaxParams params, String url,
			boolean alert, String text) {
		if (null != text) {
			aFinalPost(c, methodName, serviceHanlder, params, url, alert, true,
					TIMEOUT, text);
		} else {
			aFinalPost(c, methodName, serviceHanlder, params, url, alert, true,
					TIMEOUT);
		}
	}

	/**
	 * Passes a null text, so aFinalLoginPost builds DialogLoadingView2 with its default
	 * constructor.
	 */
	public static void loginPost(Context c, String methodName,
			Handler serviceHanlder, AjaxParams params, String url,
			boolean alert) {
		aFinalLoginPost(c, methodName, serviceHanlder, params, url, alert,
				true, TIMEOUT, null);
	}

	/**
	 * A non-null showText becomes the DialogLoadingView2 text; a null one behaves like the
	 * overload above.
	 */
	public static void loginPost(Context c, String methodName,
			Handler serviceHanlder, AjaxParams params, String url,
			boolean alert, String showText) {
		aFinalLoginPost(c, methodName, serviceHanlder, params, url, alert,
				true, TIMEOUT, showText);
	}

}
