/*
 * Tests writing a review for a received order and the photo screens it uses, then checks the
 * review in the store's review list. Gallery is a content provider that stands in for MediaStore:
 * it lists the paths set in its static field and answers the camera intent's media-scanner call.
 * The helpers photo, tile, returnTo and idle copy a real PNG into place, tap a grid tile and then
 * a button in its popup, pass a finished activity's result back to its caller, and flush the main
 * looper. Photos are shared through the static Constant.addBmp list, which is why the first test
 * clears it before filling it.
 */
package com.app.bailingo2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.app.bailingo2o.AppTestBase;
import com.app.bailingo2o.OrderActivity;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.ImageItem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 评价: a received order reviewed from the orders tab with camera and album photos; the store's review list shows it. */
public class ReviewOrderTest extends AppTestBase {

	/** The device's photo gallery (MediaStore) with the pictures at these paths. */
	public static class Gallery extends ContentProvider {
		/**
		 * Must be set before any query, because query walks this array with no check; every
		 * element becomes one row of the cursor.
		 */
		static String[] paths;

		public boolean onCreate() {
			// Returning true marks the provider as ready, so Robolectric can use it once it is
			// created.
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, projection, selection and sort order are all ignored: the result always has
			// only the MediaStore DATA column, with one row per path in paths and in the same
			// order.
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (String p : paths) {
				c.addRow(new Object[] {p});
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		/** The media scanner, which a camera intent asks for a link to its file when the app targets SDK 22: here the file's own. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * This provider is read-only: insert returns null, and delete and update report zero rows
		 * changed.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static String photo(String path) throws IOException {
		new File(path).getParentFile().mkdirs();
		// Copies a drawable PNG from the source tree and overwrites any existing file; the path is
		// relative, so the tests need the module directory as their working directory.
		Files.copy(Paths.get("src/main/res/drawable/zone_normal.png"), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
		return path;
	}

	static void idle() {
		// Runs every task queued on the main looper, so result handlers, dialog callbacks and
		// adapter refreshes have finished before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a grid tile; the placeholder opens the popup, whose button is then tapped. */
	static void tile(OrderEvaluateStoreActivity a, int i, int button) {
		((GridView) a.findViewById(R.id.Share_Grid_photoShow)).getChildAt(i).performClick();
		// The popup is the one the tile tap just opened; reading the latest popup depends on that
		// order.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
	}

	static void returnTo(Activity caller, IntentForResult started, Activity done) {
		// Passes the finished activity's result code and result intent to the caller under the
		// request it started, then idles so the caller's onActivityResult work is done.
		shadowOf(caller).receiveResult(started.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idle();
	}

	@Test
	public void albumDoneWithNothingPickedStaysUsableAndPreviewDeletesTheShownImageAfterACancel() {
		SelectAlbumActivity pick = Robolectric.buildActivity(SelectAlbumActivity.class).setup().get();
		pick.findViewById(R.id.Select_photo_Number).performClick();
		// Tapping Done with nothing selected must leave the button enabled, so the album can still
		// be used.
		assertTrue(pick.findViewById(R.id.Select_photo_Number).isEnabled());

		// addBmp is static and shared by every photo screen, so clear it before adding p0, p1 and
		// p2.
		Constant.addBmp.clear();
		for (int i = 0; i < 3; i++) {
			ImageItem item = new ImageItem();
			item.imagePath = "p" + i + ".png";
			Constant.addBmp.add(item);
		}
		// imgPosi 1 makes the viewer open on the second image, p1.png.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), wantShareGridImgActivity.class).putExtra("imgPosi", 1);
		wantShareGridImgActivity show = Robolectric.buildActivity(wantShareGridImgActivity.class, open).setup().get();
		show.findViewById(R.id.Navi_Done_Button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		show.findViewById(R.id.Navi_Done_Button).performClick();
		// The first delete is cancelled with the negative button and changes nothing; the second
		// is confirmed, which removes index 1 and leaves p0 and p2 in order.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("p0.png p2.png", Constant.addBmp.get(0).imagePath + " " + Constant.addBmp.get(1).imagePath);
	}

	@Test
	public void reviewWithCameraAndAlbumPhotosShowsInTheStoresReviews() throws IOException {
		CheckoutTest.login("1", "N");
		CheckoutTest.placeOrder(CheckoutTest.BANANA, 1, CheckoutTest.APPLE, 1);
		backend.setOrderFlag(backend.orderIds("1").get(0), "2");
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.loaction_order_ListView);
		waitFor(() -> list.getChildCount() == 3);
		assertEquals("评　价", CheckoutTest.text(list.getChildAt(1), R.id.order_pinjia_btn));
		list.getChildAt(1).findViewById(R.id.order_pinjia_btn).performClick();
		OrderEvaluateStoreActivity a = Robolectric
				.buildActivity(OrderEvaluateStoreActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
		// A fresh review starts with one tile, the placeholder that opens the photo popup.
		assertEquals(1, ((GridView) a.findViewById(R.id.Share_Grid_photoShow)).getChildCount());

		// 拍照: the camera writes the file the screen named.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		tile(a, 0, R.id.item_popupwindows_camera);
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Acting as the camera, write the picture to Constant.savePath, the file the screen named,
		// before reporting RESULT_OK.
		photo(Constant.savePath);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		idle();

		// 从相册中选择: two more, the most the album lets this review add.
		String dir = Environment.getExternalStorageDirectory() + "/DCIM/";
		Gallery.paths = new String[] {photo(dir + "a.png"), photo(dir + "b.png")};
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tile(a, 1, R.id.item_popupwindows_Photo);
		IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
		SelectAlbumActivity pick = Robolectric.buildActivity(SelectAlbumActivity.class, album.intent).setup().get();
		GridView pics = (GridView) pick.findViewById(R.id.Select_Photo_gridView);
		waitFor(() -> pics.getChildCount() == 2);
		// Checking both pictures fills the album's limit for this review, as the 2/2 on the Done
		// button shows.
		pics.getChildAt(0).findViewById(R.id.child_checkbox).performClick();
		pics.getChildAt(1).findViewById(R.id.child_checkbox).performClick();
		assertEquals("完成 2/2", CheckoutTest.text(pick, R.id.Select_photo_Number));
		pick.findViewById(R.id.Select_photo_Number).performClick();
		returnTo(a, album, pick);
		GridView grid = (GridView) a.findViewById(R.id.Share_Grid_photoShow);
		assertEquals(3, grid.getChildCount());

		// Preview the first and delete it.
		grid.getChildAt(0).performClick();
		IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
		wantShareGridImgActivity show = Robolectric.buildActivity(wantShareGridImgActivity.class, preview.intent).setup().get();
		// The preview opens on the first of the three photos; after the delete the same screen
		// shows 1/2, so the counter follows the list that is left.
		assertEquals("1/3", CheckoutTest.text(show, R.id.Text_DoneShow));
		show.findViewById(R.id.Navi_Done_Button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1/2", CheckoutTest.text(show, R.id.Text_DoneShow));
		show.findViewById(R.id.nav_linear_back_XML).performClick();
		returnTo(a, preview, show);
		assertEquals(3, grid.getChildCount());

		// Empty text is refused; more than 60 characters are cut back.
		a.findViewById(R.id.Text_DoneShow).performClick();
		assertEquals("亲,评价内容不能为空！", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) a.findViewById(R.id.textDescribeEditext);
		// new char[60] is sixty '\0' characters, and replacing them gives exactly 60 copies of 好.
		text.setText(new String(new char[60]).replace('\0', '好'));
		text.setSelection(60);
		// Put the cursor at the end and append one more character; the 61st character must raise
		// the limit toast and be removed, which leaves a length of 60.
		text.getText().append("!");
		assertEquals("最多输入60个字", ShadowToast.getTextOfLatestToast());
		assertEquals(60, text.length());
		((RatingBar) a.findViewById(R.id.disecur_ShopDetial_Rating)).setRating(3.5f);
		a.findViewById(R.id.Text_DoneShow).performClick();
		waitFor(a::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		// Open store 1's review list directly; the new review must be in the first row, with its
		// text, its 3.5 rating and the 2 photos left after the delete.
		Intent reviews = new Intent(RuntimeEnvironment.getApplication(), StroeOrderEvaluationActivity.class).putExtra("storeId", "1");
		StroeOrderEvaluationActivity store = Robolectric.buildActivity(StroeOrderEvaluationActivity.class, reviews).setup().get();
		ListView rows = (ListView) store.findViewById(R.id.EvaUse_Info_ListView);
		waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
		assertTrue(CheckoutTest.text(rows.getChildAt(0), R.id.eva_shop_remTXT).startsWith("好好"));
		assertEquals(3.5f, ((RatingBar) rows.getChildAt(0).findViewById(R.id.eva_shop_rating_item)).getRating(), 0.01);
		assertEquals(2, ((GridView) rows.getChildAt(0).findViewById(R.id.localPersonShareImage_eva)).getAdapter().getCount());
	}
}
