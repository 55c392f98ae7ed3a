/*
 * Exercises password recovery and password change against the test backend. Each test builds the
 * screens with Robolectric, drives them through AccountTest's typing, clicking and next-activity
 * helpers, and follows each screen to the one it starts. The result is checked by logging in again
 * with logIn, which opens a fresh LoginActivity and reports whether the login closed it. Every
 * test starts logged out because of the @Before method, since the account and the Constant flags
 * are static and would otherwise carry over from an earlier test.
 */
package com.app.bailingo2o.ui;

import static com.app.bailingo2o.ui.AccountTest.click;
import static com.app.bailingo2o.ui.AccountTest.next;
import static com.app.bailingo2o.ui.AccountTest.prefs;
import static com.app.bailingo2o.ui.AccountTest.toast;
import static com.app.bailingo2o.ui.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.app.bailingo2o.AppTestBase;
import com.app.bailingo2o.BaseActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Find a forgotten password, change the password, and the unfinished SetUserPwsChangeActivity. */
public class PasswordTest extends AppTestBase {

	@Before
	public void loggedOut() {
		AccountTest.loggedIn(null);
		// Both Constant flags are static, so they keep whatever value an earlier test left; reset
		// them here so each test starts from the same logged-out state.
		Constant.isLoginSuc = false;
		Constant.isResiToack = false;
	}

	/** Logs in through LoginActivity; true if it closed (logged in). */
	static boolean logIn(String phone, String password) {
		// A new LoginActivity is built on every call, so a second attempt in the same test does
		// not inherit the fields or toast state of the first.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.loginName, phone);
		type(login, R.id.loginPassword, password);
		// Clear the toast record so the first wait below can only be satisfied by a toast from
		// this attempt, not by one left by an earlier screen.
		ShadowToast.reset();
		click(login, R.id.loginButn);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// If the success toast is the latest one, keep waiting until the activity finishes; any
		// other toast, such as "用户名或密码错误", ends the wait at once, and logIn then returns false.
		waitFor(() -> login.isFinishing() || !"登录成功".equals(ShadowToast.getTextOfLatestToast()));
		return login.isFinishing();
	}

	@Test
	public void findPasswordByCode() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.findbackPassword);
		FindPasswordBackActivity find = next(FindPasswordBackActivity.class);
		type(find, R.id.qery_User_phone_edit, "13800000000");
		click(find, R.id.send_QueryPSW_Btn);
		waitFor(find::isFinishing);
		SetPasswordBackActivity code = next(SetPasswordBackActivity.class);
		String sent = backend.lastCode("13800000000");
		// The wrong code is chosen so it can never equal the real one: if the backend sent 000000
		// the test types 111111, otherwise it types 000000.
		type(code, R.id.qery_User_phone_edit, sent.equals("000000") ? "111111" : "000000");
		click(code, R.id.send_QueryPSW_Btn);
		toast("验证码错误");
		type(code, R.id.qery_User_phone_edit, sent);
		click(code, R.id.send_QueryPSW_Btn);
		toast("找回密码成功!");
		waitFor(code::isFinishing);
		// After a successful recovery, the last text the backend sent to this phone is the new
		// password, so it must differ from the verification code read before.
		String newPassword = backend.lastCode("13800000000");
		assertNotEquals(sent, newPassword);
		assertEquals(false, logIn("13800000000", "123456"));
		assertEquals(true, logIn("13800000000", newPassword));
	}

	@Test
	public void changePasswordFromSettings() {
		AccountTest.loggedIn("1");
		SetUserMessageActivity settings = Robolectric.buildActivity(SetUserMessageActivity.class).setup().get();
		click(settings, R.id.Changa_User_Psw);
		ChangePwsActivity change = next(ChangePwsActivity.class);
		// The old-password field gets 111111, which does not match the account, so the screen must
		// refuse before any request is sent; that is why the toast is read without waiting.
		type(change, R.id.Change_Password_Edit, "111111");
		type(change, R.id.Change_rever_Edit, "654321");
		click(change, R.id.Change_Done_Btn);
		assertEquals("输入旧密码不正确", ShadowToast.getTextOfLatestToast());
		type(change, R.id.Change_Password_Edit, "123456");
		click(change, R.id.Change_Done_Btn);
		waitFor(change::isFinishing);
		// peekNextStartedActivity leaves the intent in the queue, so next() can still build
		// UpdatePasswordBackActivity from it afterwards.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("654321", intent.getStringExtra("newP"));
		UpdatePasswordBackActivity code = next(UpdatePasswordBackActivity.class);
		type(code, R.id.qery_User_phone_edit, backend.lastCode("13800000000"));
		click(code, R.id.send_QueryPSW_Btn);
		toast("更新密码成功");
		waitFor(code::isFinishing);
		// Besides the server, the saved login password in preferences must now hold the new value.
		assertEquals("654321", prefs().getStringValue(Constant.Save_Login_Password, ""));
		assertEquals(false, logIn("13800000000", "123456"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(true, logIn("13800000000", "654321"));
	}

	@Test
	public void changePasswordOfflineDropsTheSpinner() {
		AccountTest.loggedIn("1");
		offline();
		ChangePwsActivity change = Robolectric.buildActivity(ChangePwsActivity.class).setup().get();
		SetUserPwsChangeActivity other = Robolectric.buildActivity(SetUserPwsChangeActivity.class).setup().get();
		// Only SetUserPwsChangeActivity has the verification code field; filling it lets its
		// checks pass so the click reaches the network call, as it does on ChangePwsActivity.
		type(other, R.id.Change_Check_Edit_code, "000000");
		for (BaseActivity a : new BaseActivity[] {change, other}) {
			type(a, R.id.Change_Password_Edit, "123456");
			type(a, R.id.Change_rever_Edit, "654321");
			// Reset the toasts on each pass so the assertion reads this activity's toast and not
			// the previous one's.
			ShadowToast.reset();
			click(a, R.id.Change_Done_Btn);
			assertEquals("请检查网络是否断开", ShadowToast.getTextOfLatestToast());
			// The failed request must also dismiss the progress indicator that the click raised.
			assertFalse(busy(a));
		}
	}

	@Test
	public void setUserPwsChangeChecksItsFields() {
		SetUserPwsChangeActivity a = Robolectric.buildActivity(SetUserPwsChangeActivity.class).setup().get();
		// With every field empty, the empty-password check fires first.
		click(a, R.id.Change_Done_Btn);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.Change_Password_Edit, "123456");
		// Old and new passwords are the same here, which is the next check after the empty one.
		type(a, R.id.Change_rever_Edit, "123456");
		click(a, R.id.Change_Done_Btn);
		assertEquals("新旧密码不能为一样", ShadowToast.getTextOfLatestToast());
	}
}
