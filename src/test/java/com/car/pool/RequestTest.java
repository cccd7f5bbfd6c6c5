/*
 * Checks how HttpRequest.get turns server replies into the status and data it posts to a Handler,
 * and how a screen reports a stopped server and a missing network. The first test serves fixed
 * bodies from a JDK HttpServer on a free port and sends one request per body. It waits for each
 * reply before the next so that the collected bundles line up with the paths. The second test
 * stops the shared test server and restarts it in finally, then takes the active network away.
 */
package com.car.pool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.car.pool.activity.LoginActivity;
import com.car.pool.base.http.HttpRequest;
import com.car.pool.base.model.BaseConst;
import com.sun.net.httpserver.HttpServer;

import carpool.CarpoolServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Test;

public class RequestTest extends AppTest {

	/** The status and data HttpRequest hands on for each body a server answers. */
	@Test
	public void statusFollowsTheReplysFlag() throws Exception {
		// Port 0 lets the system pick a free port, read back for each request URL.
		HttpServer fixed = HttpServer.create(new InetSocketAddress(0), 0);
		fixed.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath();
			// The true path returns a true Flag, the false path a false Flag with Content, list
			// returns a bare JSON array and any other path an empty body.
			byte[] body = (path.equals("/true") ? "{\"Flag\":\"true\"}" : path.equals("/false") ? "{\"Flag\":\"false\",\"Content\":\"x\"}"
					: path.equals("/list") ? "[{\"Id\":\"1\"}]" : "").getBytes(StandardCharsets.UTF_8);
			// HttpServer treats a length of -1 as no body, so the empty reply sends headers only
			// and writing zero bytes is harmless.
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		fixed.start();
		List<Bundle> replies = new ArrayList<>();
		// Every reply must arrive as SUCCESS_CALLBACK; its data bundle is kept in arrival order.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				assertEquals(BaseConst.SUCCESS_CALLBACK, msg.what);
				replies.add(msg.getData());
			}
		};
		try {
			for (String path : new String[] { "true", "false", "list", "empty" }) {
				// The expected count is fixed before the request so that each wait is for this
				// request's own reply.
				int count = replies.size() + 1;
				HttpRequest.get(app, "m", handler, new AjaxParams(), "http://localhost:" + fixed.getAddress().getPort() + "/" + path, false);
				until(() -> replies.size() == count);
			}
		} finally {
			fixed.stop(0);
		}
		// A true Flag gives status 100 and a false one 101; the array without a Flag and the empty
		// body also give 100, and the empty body's data is posted as the empty JSON array.
		assertEquals(100, replies.get(0).getInt("status"));
		assertEquals(101, replies.get(1).getInt("status"));
		assertEquals(100, replies.get(2).getInt("status"));
		assertEquals(100, replies.get(3).getInt("status"));
		assertEquals("[]", replies.get(3).getString("data"));
	}

	@Test
	public void noNetworkAndAServerThatIsDownReachTheScreensFailCallBack() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, "13800000021");
		type(login, R.id.et_psw, "123456");
		// With the server stopped the login request cannot connect and must show the connection
		// failure toast.
		server.stop();
		try {
			click(login, R.id.btn_login);
			untilToast("服务器连接失败");
		} finally {
			// Restarted in finally and assigned back to the shared field, so a server runs again
			// even if the toast never appears.
			server = CarpoolServer.start(18080, 2, apk);
		}

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, and this check must stop the login before any
		// request is made.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(login, R.id.btn_login);
		untilToast("对不起，暂时没有网络可以使用，请确定网络正常后再使用本系统！");
	}
}
