package com.zaldero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldero.R;
import com.zaldero.tools.Const;
import com.zaldero.tools.StandIn;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The personal centre tab (TabCFm) with login, register and the service call. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
	static {
		StandIn.start();
	}

	ActivityController<MainTabActivity> main;

	/** A fresh app: nobody logged in, on the personal tab. */
	@Before
	public void openPersonalTab() {
		loggedOut();
		main = personalTab();
	}

	/** Starts the app as the launcher does and checks the personal tab. */
	static ActivityController<MainTabActivity> personalTab() {
		ActivityController<MainTabActivity> main = StandIn.startApp();
		((RadioButton) main.get().findViewById(R.id.radio_wode)).setChecked(true);
		assertTrue(StandIn.await(() -> main.get().findViewById(R.id.personal_login_button) != null));
		return main;
	}

	static void loggedOut() {
		Const.isLoginSuccess = false;
		Const.cookieStore = null;
		LoginActivity.JSESSIONID = null;
	}

	/** Taps the login button, types into the LoginActivity it opened and hands its result back. */
	LoginActivity logIn(String user, String password) {
		main.get().findViewById(R.id.personal_login_button).performClick();
		Intent asked = shadowOf(main.get()).getNextStartedActivity();
		main.pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
		((EditText) login.findViewById(R.id.loginaccount)).setText(user);
		((EditText) login.findViewById(R.id.loginpassword)).setText(password);
		login.findViewById(R.id.login).performClick();
		assertTrue(StandIn.await(() -> login.isFinishing()));
		shadowOf(main.get()).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		main.resume();
		return login;
	}

	String text(int id) {
		return ((TextView) main.get().findViewById(id)).getText().toString();
	}

	@Test
	public void wrongPasswordShowsTheReplyAndLoginShowsTheProfile() {
		// the profile address is cached 10 s for every user: have lina's there, then start anew
		StandIn.login("lina", "123456");
		loggedOut();
		logIn("lina", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, main.get().findViewById(R.id.personal).getVisibility());

		LoginActivity login = logIn("lina", "123456");
		assertEquals("lina", login.getIntent().getStringExtra("username"));
		assertTrue(StandIn.await(() -> text(R.id.jobtitle).equals("13800000001")));
		assertEquals("lina", text(R.id.username));
		assertEquals("lina@example.com", text(R.id.dept));
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.personal).getVisibility());
		assertEquals(View.GONE, main.get().findViewById(R.id.login).getVisibility());
	}

	/** A LoginActivity with the user and password pw typed; it takes the login address Const has now. */
	static LoginActivity loginScreen(String user) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.loginaccount)).setText(user);
		((EditText) login.findViewById(R.id.loginpassword)).setText("pw");
		return login;
	}

	/** Taps login, waits for the screen to close and returns the toast it closed with. */
	static String loginToast(LoginActivity login) {
		login.findViewById(R.id.login).performClick();
		assertTrue(StandIn.await(() -> login.isFinishing()));
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void failedLoginOrProfileClosesTheScreenWithAMessage() throws Exception {
		StandIn.login("lina", "123456"); // lina's profile is kept for offline use
		String user = "w21u" + System.nanoTime() % 1000000;
		HttpPost register = new HttpPost(Const.getRegistered());
		register.setEntity(new StringEntity("username=" + user + "&password=pw&phone=1&email=e", "application/x-www-form-urlencoded", "UTF-8"));
		assertEquals("success", PersonalListsTest.send(register));

		LoginActivity noProfile = loginScreen(user);
		StandIn.offline(true);
		try {
			assertEquals("登陆失败", loginToast(loginScreen(user)));
			// logged in, then the profile cannot be had and none of this user's is kept: not lina's either
			assertEquals("获取用户信息失败", loginToast(noProfile));
		} finally {
			StandIn.offline(false);
		}
		// a server without the login address answers 404
		Object server = ReflectionHelpers.getStaticField(Const.class, "zalderoServerIp");
		ReflectionHelpers.setStaticField(Const.class, "zalderoServerIp", server + "/none");
		try {
			assertEquals("登陆失败", loginToast(loginScreen(user)));
		} finally {
			ReflectionHelpers.setStaticField(Const.class, "zalderoServerIp", server);
		}
	}

	@Test
	public void registerThenLogIn() {
		main.get().findViewById(R.id.personal_login_button).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
		login.findViewById(R.id.register).performClick();
		CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		String user = "w9user" + System.nanoTime() % 1000000;
		int[] ids = { R.id.register_loginaccount, R.id.register_useraccount, R.id.registerpassword, R.id.okregisterpassword, R.id.phoneregister, R.id.editText3 };
		String[] values = { user, "美丽", "pw9", "pw8", "13900000009", "w9@example.com" };
		for (int i = 0; i < ids.length; i++)
			((EditText) create.findViewById(ids[i])).setText(values[i]);

		// two different passwords, then an empty field: nothing is sent
		create.findViewById(R.id.register).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.okregisterpassword)).setText("pw9");
		((EditText) create.findViewById(R.id.phoneregister)).setText("");
		create.findViewById(R.id.register).performClick();
		assertEquals("请填写完整的注册信息", ShadowToast.getTextOfLatestToast());
		// (had either been sent, the account would exist now and be refused below)
		((EditText) create.findViewById(R.id.phoneregister)).setText("13900000009");
		create.findViewById(R.id.register).performClick();
		assertTrue(StandIn.await(() -> create.isFinishing()));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
		StandIn.login(user, "pw9");
		assertEquals("13900000009", Const.userPhone);
		assertEquals("w9@example.com", Const.userEmail);
	}

	@Test
	public void personalEntriesNeedLoginAndServiceCallsTheAdminPhone() {
		for (int id : new int[] { R.id.ls_image1, R.id.imageView2, R.id.myPreferen_layout, R.id.phone_layout }) {
			ShadowToast.reset();
			main.get().findViewById(id).performClick();
			assertEquals("请先登录...", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(main.get()).getNextStartedActivity());
		}
		main.get().findViewById(R.id.customer_service).performClick();
		Intent call = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4006008800", call.getDataString());
	}
}
