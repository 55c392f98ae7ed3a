/*
 * Covers the 我的 tab: login with its validation toasts, three-step registration that hands over to
 * a prefilled login, offline spinners, and the account page's entries and call dialog. Helpers
 * shared with AboutTest write login state into SharedPreferencesSave, start the app's last
 * requested activity with its own intent, type, click, read text and wait for toasts. The @Before
 * reset logs out and clears Constant's static login flags, so no test inherits state from another.
 */
package com.app.bailingo2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bailingo2o.AppTestBase;
import com.app.bailingo2o.MainNewActivity;
import com.app.bailingo2o.MyCountActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.util.SharedPreferencesSave;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的 tab: log in, register, the account page and its entries (stub backend, demo user 1 = 13800000000 / 123456). */
public class AccountTest extends AppTestBase {

	static SharedPreferencesSave prefs() {
		return SharedPreferencesSave.getInstance(RuntimeEnvironment.getApplication());
	}

	/** Logs user 1 in the way LoginActivity leaves it (or logs out with null). */
	static void loggedIn(String userId) {
		// The flag is true only for a non-null id; every saved string is blank when logging out,
		// and the photo is always blank.
		prefs().saveBooleanValue(Constant.isLoginFlag, userId != null);
		prefs().saveStringValue(Constant.Save_user_ID, userId == null ? "" : userId);
		prefs().saveStringValue(Constant.Save_user_telphone, userId == null ? "" : "13800000000");
		prefs().saveStringValue(Constant.Save_Login_Password, userId == null ? "" : "123456");
		prefs().saveStringValue(Constant.Save_Login_Name, userId == null ? "" : "演示用户");
		prefs().saveStringValue(Constant.Save_Login_user_Photo, "");
	}

	/** Starts the activity the app asked for last, with the app's own intent. */
	static <T extends Activity> T next(Class<T> type) {
		// Taking the app's recorded intent both proves which screen was requested and carries its
		// extras into the built activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void toast(String text) {
		// Replies arrive asynchronously, so the test waits for the expected toast rather than
		// reading the latest one at once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static MyCountActivity account() {
		return Robolectric.buildActivity(MyCountActivity.class).setup().get();
	}

	@Before
	public void reset() {
		// Constant's static flags outlive activities, so each test starts from logged out with
		// both set to false.
		loggedIn(null);
		Constant.isLoginSuc = false;
		Constant.isResiToack = false;
	}

	@Test
	public void logInFromMyAccount() {
		MyCountActivity me = account();
		assertEquals(View.VISIBLE, me.findViewById(R.id.no_loging_layout).getVisibility());
		click(me, R.id.no_loging);
		LoginActivity login = next(LoginActivity.class);
		// Ten digits, so the number is rejected with the invalid-phone toast.
		type(login, R.id.loginName, "1380000000");
		click(login, R.id.loginButn);
		toast("用户电话非法");
		type(login, R.id.loginName, "13800000000");
		type(login, R.id.loginPassword, "654321");
		click(login, R.id.loginButn);
		toast("用户名或密码错误");
		type(login, R.id.loginPassword, "123456");
		click(login, R.id.loginButn);
		// On success the screen finishes itself and saves the user's details into preferences.
		waitFor(login::isFinishing);
		assertTrue(prefs().getBooleanValue(Constant.isLoginFlag, false));
		assertEquals("1", prefs().getStringValue(Constant.Save_user_ID, ""));
		assertEquals("演示用户", prefs().getStringValue(Constant.Save_Login_Name, ""));
		assertEquals("123456", prefs().getStringValue(Constant.Save_Login_Password, ""));
		assertEquals("N", prefs().getStringValue(Constant.Save_isStore, ""));
		// Login opened from the account page just returns; nothing else is started.
		assertEquals(null, shadowOf(login).getNextStartedActivity());

		MyCountActivity after = account();
		waitFor(() -> "演示用户".equals(text(after, R.id.Set_myAccount)));
		assertEquals("200.00", text(after, R.id.set_count_moeny));
		assertEquals(View.VISIBLE, after.findViewById(R.id.yes_loging_layout).getVisibility());
	}

	@Test
	public void registerThenLogInPrefilled() {
		click(account(), R.id.no_rigest);
		RegistActivitOne one = next(RegistActivitOne.class);
		type(one, R.id.RegistName_Number, "13800000000");
		click(one, R.id.Regist_Next_one);
		// The demo user's number is already registered, so step one refuses it.
		toast("改号已注册");
		type(one, R.id.RegistName_Number, "13700000001");
		click(one, R.id.Regist_Next_one);
		waitFor(one::isFinishing);
		RegistActivitTwo two = next(RegistActivitTwo.class);
		String code = backend.lastCode("13700000001");
		// Any code other than the real one will do: 000000, or 111111 if the real code happens to
		// be 000000.
		type(two, R.id.RegistName_Code, code.equals("000000") ? "111111" : "000000");
		click(two, R.id.Regist_Next_Two);
		toast("验证码错误！请重新填写");
		type(two, R.id.RegistName_Code, code);
		click(two, R.id.Regist_Next_Two);
		// Checking the code needs a reply, so the test waits for step three to be requested.
		waitFor(() -> shadowOf(two).peekNextStartedActivity() != null);
		RegistActivitThree three = next(RegistActivitThree.class);
		type(three, R.id.RegistName_Psw, "pass77");
		click(three, R.id.Regist_over);
		waitFor(three::isFinishing);

		LoginActivity login = next(LoginActivity.class);
		// The login screen arrives prefilled with the number and password just registered.
		assertEquals("13700000001", text(login, R.id.loginName));
		assertEquals("pass77", text(login, R.id.loginPassword));
		click(login, R.id.loginButn);
		waitFor(login::isFinishing);
		assertEquals(MainNewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13700000001", prefs().getStringValue(Constant.Save_Login_Name, ""));
	}

	@Test
	public void registerOfflineDropsTheSpinner() {
		offline();
		RegistActivitOne one = Robolectric.buildActivity(RegistActivitOne.class).setup().get();
		type(one, R.id.RegistName_Number, "13700000001");
		click(one, R.id.Regist_Next_one);
		// Offline, the toast is already shown when the click returns, and the spinner has been
		// taken down again.
		assertEquals("请检查网络是否断开", ShadowToast.getTextOfLatestToast());
		assertFalse(busy(one));
		RegistActivitThree three = Robolectric.buildActivity(RegistActivitThree.class).setup().get();
		type(three, R.id.RegistName_Psw, "pass77");
		click(three, R.id.Regist_over);
		assertFalse(busy(three));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void myAccountOpensItsEntries() {
		MyCountActivity out = account();
		click(out, R.id.recharge_money);
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(out).getNextStartedActivity());

		loggedIn("1");
		MyCountActivity me = account();
		waitFor(() -> "演示用户".equals(text(me, R.id.Set_myAccount)));
		Object[][] entries = {{R.id.recharge_money, ChongzhiActivity.class}, {R.id.life_remind, LifeTipsAcivity.class},
				{R.id.shipp_address, UserShippingAddressActivity.class}, {R.id.about_us, AboutUserActivity.class},
				{R.id.become_extension, GeneraLizeActivity.class}, {R.id.set_user_message, SetUserMessageActivity.class}};
		for (Object[] e : entries) {
			click(me, (Integer) e[0]);
			Activity screen = next((Class<Activity>) e[1]);
			assertFalse(screen.isFinishing());
		}

		click(me, R.id.shipp_kefu);
		Dialog call = ShadowDialog.getLatestDialog();
		// The customer-service dialog shows the number, and confirming dials it with ACTION_CALL
		// and a tel: URI, then dismisses itself.
		assertEquals("0000-12345678", ((TextView) call.findViewById(R.id.tv_phone)).getText().toString());
		call.findViewById(R.id.tv_determine).performClick();
		Intent dial = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0000-12345678", dial.getDataString());
		assertFalse(call.isShowing());
	}
}
