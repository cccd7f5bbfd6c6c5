/*
 * Stand-in for the afinal library's PreferencesCookieStore, which no registry serves: the called
 * members only. Keeps the cookies the server sets in SharedPreferences, so that later requests,
 * from any new FinalHttp, send them back.
 */
package net.tsz.afinal.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

public class PreferencesCookieStore {
	private final SharedPreferences prefs;

	public PreferencesCookieStore(Context context) {
		prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
	}

	/** Stores the cookies of Set-Cookie header values; an expired one is removed. */
	public void save(List<String> setCookies) {
		if (setCookies == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		for (String header : setCookies) {
			for (HttpCookie cookie : HttpCookie.parse(header)) {
				if (cookie.hasExpired()) {
					editor.remove(cookie.getName());
				} else {
					editor.putString(cookie.getName(), cookie.getValue());
				}
			}
		}
		editor.apply();
	}

	/** The Cookie header value for a request, or null when none is stored. */
	public String header() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.length() == 0 ? null : sb.toString();
	}
}
