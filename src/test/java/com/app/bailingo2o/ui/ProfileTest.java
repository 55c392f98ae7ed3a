/*
 * Covers the account profile path end to end: the account screen opens settings, settings opens
 * the profile editor for a result, and the editor changes the avatar, first from the album and
 * then from the camera, before saving a new name. Album pictures come from
 * ReviewOrderTest.Gallery, registered as the "media" provider, while picture writes real JPEG
 * files on disk for the album and for the camera output. Results are passed back between
 * activities by hand with receiveResult, because Robolectric does not deliver them. The test ends
 * by checking the saved preferences, the uploaded image on the server, the name on the account
 * screen, and the logout.
 */
package com.app.bailingo2o.ui;

import static com.app.bailingo2o.ui.AccountTest.click;
import static com.app.bailingo2o.ui.AccountTest.next;
import static com.app.bailingo2o.ui.AccountTest.prefs;
import static com.app.bailingo2o.ui.AccountTest.text;
import static com.app.bailingo2o.ui.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.app.bailingo2o.AppTestBase;
import com.app.bailingo2o.MainNewActivity;
import com.app.bailingo2o.MyCountActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.constant.GlobalConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

/** 我的 → 设置 → 编辑个人资料: name and avatar (album, camera), then log out. */
public class ProfileTest extends AppTestBase {

	static String picture(File f, int color) throws Exception {
		// Writes a 300×200 bitmap filled with one colour as a JPEG at quality 90, creating any
		// missing parent directories first. It returns the path, so the result can go straight
		// into Gallery.paths.
		Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f.getPath();
	}

	static View popupButton(int id) {
		// This reads the most recently shown PopupWindow, so it must be called right after the tap
		// that opens the popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void editNameAndPhotoThenLogOut() throws Exception {
		AccountTest.loggedIn("1");
		// Clear the shared album path so the two later assertions show that each pick sets it.
		Constant.save_album_path = "";
		MyCountActivity me = AccountTest.account();
		// The account screen loads the name from the backend in the background, so wait for it to
		// appear before opening settings.
		AppTestBase.waitFor(() -> "演示用户".equals(text(me, R.id.Set_myAccount)));
		click(me, R.id.set_user_message);
		SetUserMessageActivity settings = next(SetUserMessageActivity.class);
		assertEquals("演示用户", text(settings, R.id.show_Name_User));
		assertEquals("13800000000", text(settings, R.id.show_Name_phone_Num));
		assertEquals("200.00元", text(settings, R.id.show_User_Money));

		click(settings, R.id.Changa_User_INFO);
		IntentForResult open = shadowOf(settings).getNextStartedActivityForResult();
		// The editor is built from the intent settings started, so it gets the same extras; open
		// is kept so the editor's result can be routed back to settings later.
		SetUserImageActivity edit = Robolectric.buildActivity(SetUserImageActivity.class, open.intent).setup().get();
		assertEquals("演示用户", text(edit, R.id.show_Name_User_userChang));

		ReviewOrderTest.Gallery.paths = new String[] {picture(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), Color.RED)};
		// Register the Gallery provider under the "media" authority and mark storage as mounted,
		// so the album screen can query a picture list holding the one red JPEG.
		Robolectric.setupContentProvider(ReviewOrderTest.Gallery.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(edit, R.id.User_Photo_Setting_userChang);
		popupButton(R.id.item_popupwindows_Photo).performClick();
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(selePhotoAlbumActivity.class.getName(), pick.intent.getComponent().getClassName());
		selePhotoAlbumActivity album = Robolectric.buildActivity(selePhotoAlbumActivity.class, pick.intent).setup().get();
		GridView grid = (GridView) album.findViewById(R.id.Select_Photo_gridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		assertTrue(album.isFinishing());
		// The album's result code goes back with no data intent, so the chosen path must reach the
		// editor through Constant.save_album_path, as the next line checks.
		shadowOf(edit).receiveResult(pick.intent, shadowOf(album).getResultCode(), null);
		assertEquals(ReviewOrderTest.Gallery.paths[0], Constant.save_album_path);

		click(edit, R.id.User_Photo_Setting_userChang);
		popupButton(R.id.item_popupwindows_camera).performClick();
		IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri taken = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Acting as the camera, the test writes a blue JPEG to the file named in EXTRA_OUTPUT and
		// then reports RESULT_OK.
		picture(new File(taken.getPath()), Color.BLUE);
		shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertEquals(taken.getPath(), Constant.save_album_path);

		type(edit, R.id.show_Name_User_userChang, "新名字");
		click(edit, R.id.Changa_User_INFO_userChang);
		waitFor(edit::isFinishing);
		assertEquals(234, shadowOf(edit).getResultCode());
		Intent back = shadowOf(edit).getResultIntent();
		// The editor returns the saved photo's name under the "imagePaht" key, and that key must
		// be spelled exactly this way to read it.
		String photo = back.getStringExtra("imagePaht");
		assertEquals(photo, prefs().getStringValue(Constant.Save_Login_user_Photo, ""));
		assertEquals("新名字", prefs().getStringValue(Constant.Save_Login_Name, ""));
		// A 200 response for userLogo + user id + "/smallImage/" + name shows that the upload
		// reached the server under the name returned.
		HttpURLConnection c = (HttpURLConnection) new URL(GlobalConstant.userLogo + "1/smallImage/" + photo).openConnection();
		assertEquals(200, c.getResponseCode());
		// Hand the editor's result to settings as Robolectric would not, then open a new account
		// screen to check it shows the new name.
		shadowOf(settings).receiveResult(open.intent, 234, back);
		MyCountActivity again = AccountTest.account();
		waitFor(() -> "新名字".equals(text(again, R.id.Set_myAccount)));

		click(settings, R.id.Changa_User_logout);
		// The default passed here is true, so reading false proves logout stored the flag
		// explicitly.
		assertFalse(prefs().getBooleanValue(Constant.isLoginFlag, true));
		Intent main = shadowOf(settings).getNextStartedActivity();
		assertEquals(MainNewActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(main.getBooleanExtra("exit", false));
		assertTrue(settings.isFinishing());
	}
}
