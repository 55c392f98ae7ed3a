/*
 * Calls the app's Server and AppPostHttp directly against the stub backend and checks what callers
 * read from the replies. Those are the CODE, DATANUM and failure-text headers, and the body stream
 * parsed with JSONTools. The tests cover store search ordering, failure text versus an empty
 * result, pooled connections freed by non-200 replies, and special characters surviving both form
 * and multipart encoding.
 */
package com.app.bailingo2o.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.bailingo2o.AppTestBase;
import com.app.bailingo2o.constant.GlobalConstant;
import com.app.bailingo2o.params.AnalyticalResult;
import com.app.bailingo2o.params.ImageItem;
import com.app.bailingo2o.params.StoreModel;
import com.app.bailingo2o.util.JSONTools;
import com.app.bailingo2o.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's own Server/AppPostHttp against the stub backend: reply headers, DATANUM and bodies as the callers read them. */
public class ServerTest extends AppTestBase {

	/**
	 * One Server per test instance, created from the Robolectric application.
	 */
	private final Server server = Server.createInstance(RuntimeEnvironment.getApplication());

	@Test
	public void storeSearchListsTheNearestStoresFirst() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Knum", 10);
		map.put("long", 116.404);
		map.put("lat", 39.915);
		map.put("count", 50);
		map.put("pageNum", 1);
		// The position lies nearer store 2 than store 1, so the reply is sorted 2, 1, 3 by
		// distance.
		AnalyticalResult result = server.getLocationStoreList(map);

		assertEquals("1", result.getCODE());
		// DATANUM carries the total count, here the three stub stores.
		assertEquals("3", result.getDATANUM());
		List<StoreModel> stores = JSONTools.AnyStoreListJson(Utils.readInput(result.getInput()));
		assertEquals("2", stores.get(0).getStoreId());
		assertEquals("1", stores.get(1).getStoreId());
		assertEquals("3", stores.get(2).getStoreId());
		assertTrue(Double.valueOf(stores.get(0).getDistance()) < Double.valueOf(stores.get(1).getDistance()));
	}

	@Test
	public void failureShowsTheServersTextAndNoDataIsBodyZero() {
		HashMap<String, Object> login = new HashMap<String, Object>();
		login.put("userTelephone", "13800000000");
		login.put("userPassword", "wrong1");
		// A wrong password still gets a reply: CODE "0", with the server's message in getDlS.
		AnalyticalResult bad = server.userLogin(login);
		assertEquals("0", bad.getCODE());
		assertEquals("用户名或密码错误", bad.getDlS());

		HashMap<String, Object> user = new HashMap<String, Object>();
		// A freshly added user has no addresses; that is success (CODE "1") with a body of just
		// "0".
		user.put("userId", backend.addUser("13700000001", "123456", "new", 0));
		AnalyticalResult none = server.getShippingAddress(user);
		assertEquals("1", none.getCODE());
		assertEquals("0", Utils.readInput(none.getInput()));
	}

	/** A reply other than 200 is code "7" and frees its pooled connection: more such replies than the pool holds (20) still come. */
	@Test
	public void repliesOtherThan200FreeTheirConnection() throws Exception {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", "1");
		// 25 calls run on their own thread, 5 more than the pool's 20. If connections were not
		// freed, the call would block, and the 10-second get turns that into a failure instead of
		// a hung suite.
		FutureTask<String> calls = new FutureTask<String>(() -> {
			String code = null;
			for (int i = 0; i < 25; i++) {
				code = AppPostHttp.uploadPhotoParms(GlobalConstant.URL + "/noSuchAction!none.action", map, null).getCODE();
			}
			return code;
		});
		new Thread(calls).start();
		try {
			assertEquals("7", calls.get(10, TimeUnit.SECONDS));
		} finally {
			AppPostHttp.httpClient = null; // a pool that these replies filled stays out of the next test
		}
	}

	@Test
	public void textSurvivesTheFormAndTheMultipartEncoding() {
		// Space, plus, percent, ampersand and equals all have special meaning in form encoding.
		String name = "张 三+100%&=";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userModel", "{\"userId\":\"1\",\"userName\":\"" + name + "\"}");
		// A null image list sends a form post.
		AnalyticalResult form = server.updateUserMessage(map, null);
		assertEquals(name, JSONTools.anyUserMessageResult(Utils.readInput(form.getInput())).getUserName());

		map.put("userModel", "{\"userId\":\"1\",\"userName\":\"" + name + "!\"}");
		// An empty image list sends multipart. The trailing "!" makes this reply distinguishable
		// from the first one.
		AnalyticalResult multipart = server.updateUserMessage(map, new ArrayList<ImageItem>());
		assertEquals(name + "!", JSONTools.anyUserMessageResult(Utils.readInput(multipart.getInput())).getUserName());
	}
}
