/*
 * Follows the account page into its secondary screens: about (version text, update check, APK
 * download and install intent), life tips with a detail page, and the promote screen. Screens are
 * opened with AccountTest's next(), which starts whatever activity the app asked for last with its
 * own intent. back() closes a screen with a key press.
 */
package com.app.bailingo2o.ui;

import static com.app.bailingo2o.ui.AccountTest.click;
import static com.app.bailingo2o.ui.AccountTest.next;
import static com.app.bailingo2o.ui.AccountTest.text;
import static com.app.bailingo2o.ui.AccountTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.app.bailingo2o.AppTestBase;
import com.app.bailingo2o.MyCountActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.adapter.LifeTipsAdapter;
import com.app.bailingo2o.params.PushModel;
import com.app.bailingo2o.service.UpdateService;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 我的 → 关于我们 (version, update check and download), 生活小贴士, 推广. */
public class AboutTest extends AppTestBase {

	/**
	 * Sends back as a real key down and up, so the activity's own key handling runs; it must end
	 * finishing.
	 */
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutChecksForUpdateAndDownloadsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		click(AccountTest.account(), R.id.about_us);
		AboutUserActivity about = next(AboutUserActivity.class);
		assertEquals("百领天下版本1.0", text(about, R.id.tv_version_code));
		click(about, R.id.check_App_updata_Btn);
		// Installed version and server version match, so only a toast appears.
		toast("当前版本是最新版本");

		// Lowering versionName to 0.9 makes the server's version newer, so the next check shows an
		// offer dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		click(about, R.id.check_App_updata_Btn);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Robolectric records a started service without running it, so the test waits for the
		// intent and then builds UpdateService by hand with it.
		waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		// startCommand(0, 1): no flags, start id 1.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		// The downloaded file must match the stub backend's APK byte for byte; the install
		// intent's data path names that file.
		assertArrayEquals(Files.readAllBytes(new File("stubs/stubbackend/upload/apk/bailingo2o.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void lifeTipsAndPromoteOpenAndClose() {
		// Logged in as user 1, as LoginActivity would leave it.
		AccountTest.loggedIn("1");
		MyCountActivity me = AccountTest.account();
		click(me, R.id.life_remind);
		LifeTipsAcivity tips = next(LifeTipsAcivity.class);
		back(tips);

		PushModel tip = new PushModel();
		tip.setPushTitle("节约用水");
		tip.setPushDate("2024-01-01");
		tip.setNewURl("http://127.0.0.1/tip.html");
		// The adapter is built here with a single tip, so a row exists to click; clicking it opens
		// LifeDetialView with the tip's title.
		LifeTipsAdapter rows = new LifeTipsAdapter(tips, Collections.singletonList(tip));
		rows.getView(0, null, new FrameLayout(tips)).performClick();
		LifeDetialView detail = next(LifeDetialView.class);
		assertEquals("节约用水", text(detail, R.id.show_title_share));
		back(detail);

		click(me, R.id.become_extension);
		GeneraLizeActivity promote = next(GeneraLizeActivity.class);
		// The header's back view finishes the promote screen.
		click(promote, R.id.nav_linear_back_XML);
		assertTrue(promote.isFinishing());
	}
}
