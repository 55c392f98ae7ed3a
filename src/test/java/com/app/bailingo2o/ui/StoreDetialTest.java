/*
 * Tests a store's page and the screens reached from it: the product list and cart, the product
 * details dialog, checkout with its minimum and login gate, the menu, store info, a category page,
 * and the paged review list. store and store1 set the static Constant.storeModel that the page
 * reads, force the logged-out state, and wait until the four products have loaded. row, tap and
 * text read list rows after letting the main looper settle, and the checkout helpers tap 选好了 and
 * then read either the toast or the intent sent to MakeAnOrderActivity. reviews() builds its data
 * by sending six orders and six reviews straight through Server before the review tests open the
 * page.
 */
package com.app.bailingo2o.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.bailingo2o.AppTestBase;
import com.app.bailingo2o.R;
import com.app.bailingo2o.constant.Constant;
import com.app.bailingo2o.params.ImageItem;
import com.app.bailingo2o.params.ProductsModel;
import com.app.bailingo2o.params.ReviewsModel;
import com.app.bailingo2o.params.ShopCartObject;
import com.app.bailingo2o.params.StoreModel;
import com.app.bailingo2o.service.Server;
import com.app.bailingo2o.util.SharedPreferencesSave;
import com.app.bailingo2o.util.Utils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A store's page (StoreDetialAcitivity) as a tapped store opens it, and the screens it leads to. */
public class StoreDetialTest extends AppTestBase {

	/** 鲜果超市 as the stores list hands it over: 水果 苹果 (8.5, now 6.5) and 香蕉 (9.0); 饮料 橙汁, 酸奶 (2 in stock); minimum 20. */
	static StoreDetialAcitivity store1() {
		// fastjson's lenient parser accepts single-quoted strings and unquoted keys, which keeps
		// these inline store records short.
		return store("{storeId:'1',storeName:'鲜果超市',storeStar:'4.5',shippingAmount:20,storeType:'1'}");
	}

	/** The page of the store in this model as the stores list hands it over, logged out, once its four products are in. */
	static StoreDetialAcitivity store(String model) {
		// Every page starts logged out, so checkout hits the login gate until checkoutLoggedIn
		// sets the flag.
		SharedPreferencesSave.getInstance(RuntimeEnvironment.getApplication()).saveBooleanValue(Constant.isLoginFlag, false);
		// The page reads its store from this static field and not from the intent, so the field
		// must be set before the activity is built.
		Constant.storeModel = JSON.parseObject(model, StoreModel.class);
		StoreDetialAcitivity a = Robolectric.buildActivity(StoreDetialAcitivity.class).setup().get();
		waitFor(() -> products(a).getCount() == 4);
		// After the four products arrive, run the main looper for another 100 ms so that delayed
		// posts, such as row layout, have run before the tests read rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return a;
	}

	static ListView products(Activity a) {
		return a.findViewById(R.id.pro_type_one_listview);
	}

	static View row(ListView list, int i) {
		// Each read first runs the looper for 50 ms, so the rows have been redrawn after the last
		// click; i is the index among visible children, and that index matches the product
		// position only while the list is scrolled to the top.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return list.getChildAt(i);
	}

	static void tap(ListView list, int row, int id, int times) {
		for (int i = 0; i < times; i++) {
			// The row is fetched again for every tap, because a click can make the adapter redraw,
			// and an old view reference would then point at a stale row.
			row(list, row).findViewById(id).performClick();
		}
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void checkout(Activity a, String toast) {
		a.findViewById(R.id.pro_selecd_down).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Logged in, the order screen gets the whole cart. */
	static ShopCartObject checkoutLoggedIn(Activity a, double minimum) {
		// Set the login flag so the tap passes the login gate and starts the order screen, and
		// return the cart that screen receives.
		SharedPreferencesSave.getInstance(a).saveBooleanValue(Constant.isLoginFlag, true);
		a.findViewById(R.id.pro_selecd_down).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(MakeAnOrderActivity.class.getName(), order.getComponent().getClassName());
		// -1 is the fallback when the extra is missing, so a missing minimum fails here; the delta
		// of 0 requires an exact match.
		assertEquals(minimum, order.getDoubleExtra("shippingAmount", -1), 0);
		return (ShopCartObject) order.getSerializableExtra("listPro");
	}

	static String cart(ShopCartObject cart) {
		// Builds one "name xN;" entry per product so assertions can use contains and not depend on
		// the order of items.
		StringBuilder s = new StringBuilder();
		for (ProductsModel p : cart.getProductsModelList()) {
			s.append(p.getProductsName()).append(" x").append(p.getBuyLowNum()).append(';');
		}
		return s.toString();
	}

	@Test
	public void cartAddsAndRemovesChecksTheMinimumAndLoginAndSurvivesProductDetails() {
		StoreDetialAcitivity a = store1();
		assertEquals("鲜果超市", ((TextView) a.findViewById(R.id.Navi_Context_Text)).getText());
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.ShopXingji_ShopDetial_Rating)).getRating(), 0);
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.pageViw_tip)).getChildCount());
		ListView categories = a.findViewById(R.id.factory_sell_listview), list = products(a);
		assertEquals("水果", text(row(categories, 0), R.id.left_list_item));
		assertEquals("饮料", text(row(categories, 1), R.id.left_list_item));
		assertEquals("苹果 500g", text(row(list, 0), R.id.show_product_name));
		assertEquals("￥6.50", text(row(list, 0), R.id.show_product_price));
		assertEquals("￥9.00", text(row(list, 1), R.id.show_product_price));

		tap(list, 1, R.id.add_number, 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.show_add_data_relativiy).getVisibility());
		// One banana at 9.0 is below the 20 minimum, so checkout is refused with the minimum in
		// the toast.
		checkout(a, "总价小于起送金额20.0元");
		tap(list, 0, R.id.add_number, 3);
		tap(list, 0, R.id.cut_number, 1);
		// Yoghurt has only 2 in stock, so the third + is refused and the count stays at 2.
		tap(list, 3, R.id.add_number, 3);
		assertEquals("商品库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(row(list, 3), R.id.show_number));
		assertEquals("5", ((TextView) a.findViewById(R.id.show_pro_total_num)).getText());
		// Worked totals: 1 banana + 2 apples + 2 yoghurts makes 5 items, and 9.0 + 2 × 6.5 + 2 ×
		// yoghurt = 30.0 means the yoghurt is priced at 4.0.
		assertEquals("30.0", ((TextView) a.findViewById(R.id.show_totalprice)).getText());

		row(list, 0).findViewById(R.id.showImageUrl).performClick();
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("苹果 500g", text(details.getWindow().getDecorView(), R.id.show_proname));
		// The details dialog shows the list price 8.5 and not the discounted 6.5 shown in the row.
		assertEquals("总计：￥8.5", text(details.getWindow().getDecorView(), R.id.show_proprice));
		assertEquals("商品简介：红富士苹果", text(details.getWindow().getDecorView(), R.id.tv_description));
		details.findViewById(R.id.linear_close).performClick();
		assertFalse(details.isShowing());

		// Still logged out, so checkout shows 请先登录 and starts LoginActivity in place of the order
		// screen.
		checkout(a, "请先登录");
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ShopCartObject cart = checkoutLoggedIn(a, 20);
		assertEquals(30.0, cart.getNewTotalPrice(), 0);
		assertEquals(5, cart.getTotalNum());
		assertEquals(3, cart.getProductsModelList().size());
		assertTrue(cart(cart), cart(cart).contains("苹果 500g x2;") && cart(cart).contains("香蕉 1kg x1;")
				&& cart(cart).contains("酸奶 x2;"));
	}

	@Test
	public void menuRefreshTakesInTheStandardGoodsAndCallDialsTheStore() {
		StoreDetialAcitivity a = store1();
		a.findViewById(R.id.tel_phone).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("01065550001", text(call.getWindow().getDecorView(), R.id.tv_phone));
		call.findViewById(R.id.tv_determine).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		// Action and data are joined into one string so a single assertion checks both the
		// direct-call action and the store's number.
		assertEquals(Intent.ACTION_CALL + " tel:01065550001", dial.getAction() + " " + dial.getData());

		// The menu's refresh item reloads the store, adding two standard products and a third
		// category.
		menu(a, R.id.text_guo_menu1_xian_);
		waitFor(() -> products(a).getCount() == 6);
		ListView categories = a.findViewById(R.id.factory_sell_listview);
		assertEquals(3, categories.getCount());
		assertEquals("矿泉水 550ml", ((ProductsModel) products(a).getItemAtPosition(4)).getProductsName());
	}

	/** The store's first category (two products) as tapping it opens it. */
	static Activity firstCategory(StoreDetialAcitivity store) {
		row(store.findViewById(R.id.factory_sell_listview), 0).performClick();
		// The category page is built from the intent the tapped row started, so it gets the
		// category's extras, and it waits for that category's two products.
		Activity a = Robolectric.buildActivity(FactoryProlistActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
		waitFor(() -> ((ListView) a.findViewById(R.id.factory_show_pro_listview)).getCount() == 2);
		return a;
	}

	/** 选好了 with nothing in the cart, at a store without a minimum, opens checkout from the store page and from a category; goods chosen at another store before are not in it. */
	@Test
	public void untouchedCartChecksOutWhereThereIsNoMinimum() {
		// One apple is added at store 1 first; store 2 has a minimum of 0, and its checkout must
		// carry an empty cart, so goods from another store are not carried over.
		tap(products(store1()), 0, R.id.add_number, 1);
		StoreDetialAcitivity store = store("{storeId:'2',storeName:'街角便利店',storeStar:'4.0',shippingAmount:0,storeType:'0'}");
		ShopCartObject cart = checkoutLoggedIn(store, 0);
		assertEquals(0, cart.getTotalNum());
		assertEquals("", cart(cart));
		Activity a = firstCategory(store);
		ListView list = a.findViewById(R.id.factory_show_pro_listview);
		assertEquals(0, checkoutLoggedIn(a, 0).getTotalNum());
	}

	/** A − at zero disables that row's − alone, until its next +; here on the store page and in a category. */
	@Test
	public void cutAtZeroLeavesTheOtherRowsCutWorking() {
		StoreDetialAcitivity store = store1();
		assertCutAtZeroStaysInItsRow(products(store), 3);
		Activity a = firstCategory(store);
		ListView list = a.findViewById(R.id.factory_show_pro_listview);
		assertCutAtZeroStaysInItsRow(list, 1);
	}

	/** Row "last" is the row drawn last: its holder is the one the adapter keeps. */
	static void assertCutAtZeroStaysInItsRow(ListView list, int last) {
		// Add one to the last row, then press − on row 0 while it is at zero; only row 0's − may
		// end up disabled, while the last row's − must still work and bring its count back to 0.
		tap(list, last, R.id.add_number, 1);
		tap(list, 0, R.id.cut_number, 1);
		assertTrue(row(list, last).findViewById(R.id.cut_number).isEnabled());
		assertFalse(row(list, 0).findViewById(R.id.cut_number).isEnabled());
		tap(list, last, R.id.cut_number, 1);
		assertEquals("0", text(row(list, last), R.id.show_number));
		tap(list, 0, R.id.add_number, 1);
		// The next + on row 0 enables its − again.
		assertTrue(row(list, 0).findViewById(R.id.cut_number).isEnabled());
	}

	/** After a +, a row view drawn again for another product shows that product's picture; here on the store page and in a category. */
	@Test
	public void aRowDrawnForAnotherProductShowsItsPicture() {
		StoreDetialAcitivity store = store1();
		assertRowShowsItsOwnPicture(products(store));
		Activity a = firstCategory(store);
		assertRowShowsItsOwnPicture((ListView) a.findViewById(R.id.factory_show_pro_listview));
	}

	static void assertRowShowsItsOwnPicture(ListView list) {
		tap(list, 0, R.id.add_number, 1);
		// The first + starts saving product pictures; wait until the picture of the product at
		// position 1, p102.png, is on disk.
		waitFor(() -> new File(Constant.Save_product_img + "p102.png").exists());
		// Row 0's view is passed as the convert view for position 1, which imitates recycling; the
		// bitmap's description must then name p102.png and not row 0's own picture.
		View reused = list.getAdapter().getView(1, row(list, 0), list);
		String shown = shadowOf(picture((ImageView) reused.findViewById(R.id.showImageUrl))).getDescription();
		assertTrue(shown, shown.contains("p102.png"));
	}

	static Bitmap picture(ImageView view) {
		// This assumes the ImageView holds a BitmapDrawable, and the cast fails for any other
		// drawable.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** A product without an image string opens its details on one placeholder page. */
	@Test
	public void productWithoutAnImageOpensItsDetails() {
		StoreDetialAcitivity a = store1();
		((ProductsModel) products(a).getItemAtPosition(0)).setProductsImage(null);
		row(products(a), 0).findViewById(R.id.showImageUrl).performClick();
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("苹果 500g", text(details.getWindow().getDecorView(), R.id.show_proname));
		assertEquals(1, ((ViewPager) details.findViewById(R.id.show_pro_list)).getAdapter().getCount());
	}

	static void menu(Activity a, int item) {
		// The navigation button opens the popup menu, and choosing an item must also dismiss it.
		a.findViewById(R.id.Navi_Done_Button).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(item).performClick();
		assertFalse(menu.isShowing());
	}

	@Test
	public void storeInfoShowsTheStoresDetailsAndDialsItsNumber() {
		StoreDetialAcitivity store = store1();
		menu(store, R.id.text_guo_menu1_gan_);
		Activity a = Robolectric.buildActivity(StoreDetialInfoActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
		View v = a.getWindow().getDecorView();
		assertEquals("店铺详细", text(v, R.id.Navi_Context_Text));
		assertEquals("鲜果超市", text(v, R.id.show_shop_Name_Dateil));
		assertEquals(4.5f, ((RatingBar) a.findViewById(R.id.RatingBar_show_Dateil)).getRating(), 0);
		assertEquals("配送范围:3000米", text(v, R.id.show_store_fanWith));
		// The minimum line shows 20.0, the shippingAmount from the store record.
		assertEquals("配送最低金额:20.0元起", text(v, R.id.show_store_fanMoney));
		assertEquals("08:00 - 22:00", text(v, R.id.show_store_open_time));
		assertEquals("北京市东城区东四北大街10号", text(v, R.id.show_store_address_Text));
		assertEquals("新鲜水果每日到店", text(v, R.id.show_shop_miaosu_text));
		assertEquals("110101000000001", text(v, R.id.text_StoreBussid));
		a.findViewById(R.id.store_phone).performClick();
		assertEquals("tel:01065550001", shadowOf(a).getNextStartedActivity().getData().toString());
	}

	/** A store record without a rating (optString gives "" for it) opens its info with no stars. */
	@Test
	public void storeInfoWithoutARatingShowsNoStars() {
		// An empty storeStar string must leave the rating bar at 0 and not fail to parse.
		Intent info = new Intent().putExtra("storeName", "鲜果超市").putExtra("storeStar", "");
		Activity a = Robolectric.buildActivity(StoreDetialInfoActivity.class, info).setup().get();
		assertEquals(0f, ((RatingBar) a.findViewById(R.id.RatingBar_show_Dateil)).getRating(), 0);
	}

	@Test
	public void categoryListsItsGoodsWithTheSameCartAndMinimum() {
		StoreDetialAcitivity store = store1();
		Activity a = firstCategory(store);
		ListView list = a.findViewById(R.id.factory_show_pro_listview);
		assertEquals("水果", ((TextView) a.findViewById(R.id.Navi_Context_Text)).getText());
		assertEquals("香蕉 1kg", text(row(list, 1), R.id.show_product_name));

		tap(list, 1, R.id.add_number, 2);
		// Two bananas make 18.0, still below the 20 minimum.
		checkout(a, "总价小于起送金额20.0元");
		row(list, 1).findViewById(R.id.showImageUrl).performClick();
		Dialog details = ShadowDialog.getLatestDialog();
		assertEquals("总计：￥9.0", text(details.getWindow().getDecorView(), R.id.show_proprice));
		details.findViewById(R.id.linear_close).performClick();
		tap(list, 0, R.id.add_number, 1);
		// Adding one apple at 6.5 brings the total to 18.0 + 6.5 = 24.5, which passes the minimum.
		assertEquals("24.5", ((TextView) a.findViewById(R.id.show_totalprice)).getText());
		ShopCartObject cart = checkoutLoggedIn(a, 20);
		assertEquals(24.5, cart.getNewTotalPrice(), 0);
		assertTrue(cart(cart), cart(cart).contains("苹果 500g x1;") && cart(cart).contains("香蕉 1kg x2;"));
	}

	/** Six reviews of 鲜果超市 by the demo user, the newest with two photos (replies read: the app's client pools its connections). */
	void reviews() {
		Server server = Server.createInstance(RuntimeEnvironment.getApplication());
		HashMap<String, Object> order = new HashMap<String, Object>();
		order.put("ordersInfo", "{userId:'1',payType:'1',addressModel:{addressId:'1'},cartInfoList:[{storeId:'1',"
				+ "cartList:[{productsId:'102',productsQuantity:1}]}]}");
		for (int i = 1; i <= 6; i++) {
			// Six identical orders for product 102 at store 1 give six order ids for user 1 to
			// review.
			Utils.readInput(server.TakeAnOrder(order).getInput());
		}
		List<ImageItem> photos = new ArrayList<ImageItem>();
		for (String name : new String[] {"zone_normal", "aa_test"}) {
			ImageItem photo = new ImageItem();
			photo.imagePath = new File("src/main/res/drawable/" + name + ".png").getAbsolutePath();
			photos.add(photo);
		}
		int i = 0;
		for (String id : backend.orderIds("1")) {
			// Each order is set to flag "2" before its review is sent.
			backend.setOrderFlag(id, "2");
			HashMap<String, Object> review = new HashMap<String, Object>();
			review.put("ordersId", id);
			review.put("userId", "1");
			review.put("storeId", "1");
			review.put("reviewsStat", "4");
			// i is incremented before use, so the texts run from 第1次 to 第6次, and the i == 6 check
			// sends the two photos only with the sixth review.
			review.put("reviewsConblob", "第" + ++i + "次");
			Utils.readInput(server.EveAnOrder(review, i == 6 ? photos : new ArrayList<ImageItem>()).getInput());
		}
	}

	@Test
	public void reviewsComeFiveAtATimeAndAPhotoOpensInTheViewer() {
		reviews();
		StoreDetialAcitivity store = store1();
		store.findViewById(R.id.show_eve_layout).performClick();
		Activity a = Robolectric.buildActivity(StroeOrderEvaluationActivity.class, shadowOf(store).getNextStartedActivity())
				.setup().get();
		ListView list = a.findViewById(R.id.EvaUse_Info_ListView);
		// The first page holds five reviews; the extra item counted is the footer row.
		waitFor(() -> list.getCount() == 5 + 1);
		View first = row(list, 0);
		assertEquals("第6次", text(first, R.id.eva_shop_remTXT));
		assertEquals("演示用户", text(first, R.id.show_user_name));
		assertEquals(4f, ((RatingBar) first.findViewById(R.id.eva_shop_rating_item)).getRating(), 0);
		// Row 1 is a review without photos, so its photo grid has no children.
		assertEquals(0, ((ViewGroup) row(list, 1).findViewById(R.id.localPersonShareImage_eva)).getChildCount());
		TextView more = a.findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals("查看更多", more.getText());
		more.performClick();
		waitFor(() -> list.getCount() == 6 + 1);
		assertEquals("数据已加载完毕", more.getText());
		// Once the sixth review has loaded, the footer says everything is loaded and stops taking
		// taps.
		assertFalse(more.isEnabled());
		// Position 5 holds the oldest review, so the list runs from newest to oldest.
		assertEquals("第1次", ((ReviewsModel) list.getItemAtPosition(5)).getReviewsConblob());

		ViewGroup grid = row(list, 0).findViewById(R.id.localPersonShareImage_eva);
		assertEquals(2, grid.getChildCount());
		// Tap the second photo, so the viewer should open at index 1 and show 2/2.
		grid.getChildAt(1).findViewById(R.id.gridViewImage).performClick();
		// The viewer downloads the full-size photos (the thumbnails saved under the same names are gone).
		for (File saved : new File(Constant.Save_product_img).listFiles()) {
			saved.delete();
		}
		Activity photos = Robolectric.buildActivity(ShowEvePhotoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ViewPager pager = photos.findViewById(R.id.gridViewPager);
		// Wait until the first page's bitmap has been decoded from a stream, which means the
		// viewer has downloaded the picture again.
		waitFor(() -> shadowOf(picture(pager.getChildAt(0).findViewById(R.id.showImage))).getCreatedFromStream() != null);
		TextView count = photos.findViewById(R.id.show_Num_Text);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", count.getText());
		pager.setCurrentItem(0);
		assertEquals("1/2", count.getText());

		// The row view drawn again for a review without photos shows none.
		View reused = list.getAdapter().getView(1, row(list, 0), list);
		// The recycled row must drop its photo adapter and not keep the previous review's images.
		assertNull(((GridView) reused.findViewById(R.id.localPersonShareImage_eva)).getAdapter());
	}

	@Test
	public void reviewsOfflineCloseTheirProgress() {
		StoreDetialAcitivity store = store1();
		store.findViewById(R.id.show_eve_layout).performClick();
		// Go offline after the tap but before the review screen is built, so its first load fails.
		offline();
		Robolectric.buildActivity(StroeOrderEvaluationActivity.class, shadowOf(store).getNextStartedActivity()).setup();
		assertEquals("请检查网络是否断开", ShadowToast.getTextOfLatestToast());
		// The failed load must also dismiss the progress dialog it opened.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
