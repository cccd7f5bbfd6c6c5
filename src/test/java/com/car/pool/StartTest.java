/*
 * Exercises the app's entry screens under Robolectric: the loading screen's routing, the welcome
 * pager, registration and login, each against the server object the base test exposes as server.
 * Each test starts an activity, types into fields and clicks views through helpers inherited from
 * AppTest, then reads the next started activity from next(). Successes and refusals are checked by
 * their toast text. Where a login happens, the user id saved through PreferencesUtil is compared
 * with the server's member.
 */
package com.car.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.car.pool.activity.LoadingActivity;
import com.car.pool.activity.LoginActivity;
import com.car.pool.activity.RegistActivity;
import com.car.pool.activity.TabMainActivity;
import com.car.pool.activity.WelcomeActivity;
import com.car.pool.base.model.UserInfo;
import com.car.pool.base.utils.PreferencesUtil;

import java.time.Duration;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstStartShowsTheWelcomeThenLoginThenTheMainScreenOnceLoggedIn() {
		LoadingActivity loading = start(LoadingActivity.class);
		// Moves the main looper's clock two seconds ahead, so the loading screen's routing has run
		// before next() reads the started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(WelcomeActivity.class.getName(), next(loading).getComponent().getClassName());

		// A second start in the same test skips the welcome and goes to login with flag 1.
		loading = start(LoadingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent intent = next(loading);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("flag", 0));

		// The loading screen routes to the main screen only once a login is saved.
		login("13800000001");
		loading = start(LoadingActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(TabMainActivity.class.getName(), next(loading).getComponent().getClassName());
	}

	@Test
	public void welcomeEntersTheAppFromItsLastPage() {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		ViewPager pager = welcome.findViewById(R.id.vPager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the three pages, where the enter button is expected to be
		// visible.
		pager.setCurrentItem(2);
		View comein = welcome.findViewById(R.id.btn_comein);
		assertEquals(View.VISIBLE, comein.getVisibility());
		comein.performClick();
		assertEquals(TabMainActivity.class.getName(), next(welcome).getComponent().getClassName());

		// A fresh welcome screen, so the register button is tried from a clean start.
		welcome = start(WelcomeActivity.class);
		click(welcome, R.id.btn_rigist);
		assertEquals(RegistActivity.class.getName(), next(welcome).getComponent().getClassName());
	}

	@Test
	public void registerWithTheCodeSavesTheLoginAndOpensTheMainScreen() {
		RegistActivity regist = start(RegistActivity.class);
		type(regist, R.id.et_phone, "13800000002");
		click(regist, R.id.tv_get_code);
		// The code must have been issued before codeFor can read it back from the server.
		untilToast("获取验证码成功");
		type(regist, R.id.et_code, server.codeFor("13800000002"));
		type(regist, R.id.et_psw, "secret");
		type(regist, R.id.et_psw_sure, "secret");
		click(regist, R.id.iv_checkbox);
		click(regist, R.id.btn_regist);
		untilToast("注册成功");
		assertEquals(TabMainActivity.class.getName(), next(regist).getComponent().getClassName());
		assertEquals("13800000002", server.members.get(0).Account);
		// The saved login must hold the id of the one member the server created.
		assertEquals(server.members.get(0).Id, PreferencesUtil.getMobileLoginInfo(app, UserInfo.class).getUserId());
	}

	@Test
	public void registerRefusesEachWrongField() {
		RegistActivity regist = start(RegistActivity.class);
		click(regist, R.id.tv_get_code);
		untilToast("请输入手机号码");
		type(regist, R.id.et_phone, "12345");
		click(regist, R.id.tv_get_code);
		untilToast("请输入正确的手机号码");
		type(regist, R.id.et_psw, "a");
		type(regist, R.id.et_psw_sure, "b");
		click(regist, R.id.btn_regist);
		untilToast("您输入相同的密码");
		type(regist, R.id.et_psw_sure, "a");
		type(regist, R.id.et_phone, "13800000003");
		click(regist, R.id.btn_regist);
		untilToast("请输入验证码");
		// No code was ever issued for this number, so any code is refused and no member is
		// created.
		type(regist, R.id.et_code, "0000");
		click(regist, R.id.btn_regist);
		untilToast("请查看用户协议并选择同意");
		// Agreeing through the agreement text also satisfies the agreement check.
		click(regist, R.id.tv_agree);
		click(regist, R.id.btn_regist);
		untilToast("验证码错误");
		assertTrue(server.members.isEmpty());
	}

	@Test
	public void registersLoginLinkMakesBackGoToTheMainScreen() {
		RegistActivity regist = start(RegistActivity.class);
		click(regist, R.id.tv_notice);
		Intent intent = next(regist);
		// next() only returns the intent, so the login screen is started by hand with the flag the
		// register screen passed.
		LoginActivity login = start(LoginActivity.class, "flag", intent.getIntExtra("flag", 0));
		click(login, R.id.btn_back);
		assertEquals(TabMainActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void loginSavesTheMemberAndOpensTheMainScreen() {
		String id = member("13800000004");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, "13800000004");
		// The typed password must be the one member() set for this login to succeed.
		type(login, R.id.et_psw, "123456");
		click(login, R.id.btn_login);
		untilToast("登录成功");
		assertEquals(TabMainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals(id, PreferencesUtil.getMobileLoginInfo(app, UserInfo.class).getUserId());
	}

	@Test
	public void loginToastsTheRefusalAndNeedsTheAgreement() {
		member("13800000005");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phone, "13800000005");
		type(login, R.id.et_psw, "wrong");
		click(login, R.id.btn_login);
		untilToast("密码错误");
		// Clicking the box clears the agreement, so the next attempt is refused.
		click(login, R.id.iv_checkbox);
		click(login, R.id.btn_login);
		untilToast("请查看用户协议并选择同意");
		// Neither refused attempt saves a login.
		assertNull(PreferencesUtil.getMobileLoginInfo(app, UserInfo.class));
	}
}
