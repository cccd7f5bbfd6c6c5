/*
 * Stand-in for the afinal library's AjaxCallBack, which no registry serves: the called members only.
 * FinalHttp calls each of them on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** Before the request is sent. */
	public void onStart() {
	}

	/** The reply's body has been read: count bytes in all, current of them so far. */
	public void onLoading(long count, long current) {
	}

	/** The reply's body. */
	public void onSuccess(T t) {
	}

	/** No reply could be had, or the server answered an HTTP error (errorNo is its code, else 0). */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
