/*
 * Robolectric tests that drive the bridge end to end. start builds a fresh AppActivity; each test
 * then calls through CocosCall.eval as the game script would, drains pending background and
 * main-looper work with CocosEngine.settle, and reads the JSON results the engine received.
 * OperateCenter's static switches choose the 4399 outcomes, and start resets them. A share target
 * counts as installed once install registers a launcher activity for its package. The purchase
 * tests run GameServer because PurchaseUtil posts the pre-order to the manifest's SERVER_URL.
 */
package com.privirix.mamacc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Process;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;

import com.privirix.sdk.AdditionManager;
import com.privirix.sdk.cocos.CocosCall;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

import stubs.CocosEngine;
import stubs.GameServer;

/**
 * The jobs, from AppActivity's start, with the game script's calls going through CocosCall and the
 * results read from the engine stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	/**
	 * Compared exactly with the latest toast, so it must match the share addition's text character
	 * for character.
	 */
	private static final String NOT_INSTALLED = "微信尚未安装或者版本不支持该功能";

	/**
	 * A process-wide singleton, so its sign-in, recharge and destroyed fields carry over between
	 * activities and tests.
	 */
	private final OperateCenter center = OperateCenter.getInstance();
	private ActivityController<AppActivity> controller;

	@Before
	public void start() throws Exception
	{
		// Reset before the activity is built, because setup's create starts the 4399 init, which
		// reads initFails.
		OperateCenter.loginAccount = null;
		OperateCenter.paid = false;
		OperateCenter.initFails = false;
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		// Runs the init answer posted to the main looper, so every test begins with init finished.
		CocosEngine.settle();
		// the 4399 session outlives an activity: sign out what an earlier test signed in
		if (center.isLogin())
			center.logout();
		// Cleared last, so event sees only the results of the test's own calls.
		CocosEngine.results.clear();
	}

	private static void eval(String method, String args) throws Exception
	{
		// Settling after each call lets background tasks and main-thread callbacks finish before
		// the assertions run.
		CocosCall.eval(method, args);
		CocosEngine.settle();
	}

	/** The result of the last event of that type, null when there is none. */
	private static JSONObject event(String type) throws Exception
	{
		// The search runs from the end, so the newest result of that type wins. The result field
		// is itself a JSON string and is parsed a second time.
		for (int i = CocosEngine.results.size() - 1; i >= 0; i--)
		{
			JSONObject rs = new JSONObject(CocosEngine.results.get(i));
			if (rs.getString("type").equals(type))
				return new JSONObject(rs.getString("result"));
		}
		return null;
	}

	private void install(String pkg)
	{
		// Registering a launcher activity named pkg + ".Main" is what makes the package count as
		// installed to the package manager.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(controller.get().getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(controller.get().getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	@Test
	public void startCreatesStartsAndRegisters() throws Exception
	{
		assertEquals(1, CocosCall.isMethodSupport("getGameConfig"));
		assertEquals(1, CocosCall.isMethodSupport("share"));
		assertEquals(1, CocosCall.isMethodSupport("auth"));
		// The success line is looked for after start's settle has run the posted init answer.
		assertTrue(ShadowLog.getLogsForTag("M4399Delegate").stream().anyMatch(l -> l.msg.equals("sdkInit success")));
		// An empty argument string is accepted here, just as "{}" is elsewhere.
		eval("getGameConfig", "");
		assertEquals("m4399", event("config").getString("channelName"));
	}

	@Test
	public void initSendsInitEvent() throws Exception
	{
		eval("init", "{}");
		JSONObject rs = new JSONObject(CocosEngine.results.get(0));
		assertEquals("init", rs.getString("type"));
		// The whole result string is compared, so any extra key fails; "0" is SUCCESS's ordinal as
		// text.
		assertEquals("{\"errorCode\":\"0\"}", rs.getString("result"));
	}

	@Test
	public void isMethodSupportCoversCocosCallAndAdditions()
	{
		assertEquals(1, CocosCall.isMethodSupport("init"));
		// Method names match without regard to case, so REQUESTQUITGAME finds requestQuitGame.
		assertEquals(1, CocosCall.isMethodSupport("REQUESTQUITGAME"));
		assertEquals(0, CocosCall.isMethodSupport("checkKeyValue"));
		assertEquals(0, CocosCall.isMethodSupport("nothing"));
	}

	@Test
	public void gameConfigGivesManifestValues() throws Exception
	{
		eval("getGameConfig", "{}");
		JSONObject config = event("config");
		assertEquals("0", config.getString("errorCode"));
		assertEquals("http://localhost:18399/", config.getString("server_url"));
		assertEquals("1.0.0", config.getString("versionName"));
		assertEquals("true", config.getString("testMode"));
		assertEquals("300", config.getString("recordSaveTime"));
		assertEquals("http://localhost:18399/share", config.getString("sdkShareUrl"));

		// Changing the package's meta-data and then rebuilding the activity makes the config read
		// the new TIMETEST; the value "{x}" comes back as an empty timeTest.
		shadowOf(controller.get().getPackageManager()).getInternalMutablePackageInfo(controller.get().getPackageName())
				.applicationInfo.metaData.putString("TIMETEST", "{x}");
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		eval("getGameConfig", "{}");
		assertEquals("", event("config").getString("timeTest"));
	}

	@Test
	public void deviceIdentifierStaysTheSame() throws Exception
	{
		eval("RequestDeviceInfo", "{}");
		String first = event("device").getString("identifier");
		// Cleared so the second lookup cannot be satisfied by the first result.
		CocosEngine.results.clear();
		eval("RequestDeviceInfo", "{}");
		assertFalse(first.isEmpty());
		assertEquals(first, event("device").getString("identifier"));
	}

	@Test
	public void unknownMethodGivesNothing() throws Exception
	{
		// Neither the unknown method nor the unparsable argument sends anything, not even an
		// error.
		eval("nothing", "not json");
		assertTrue(CocosEngine.results.isEmpty());
	}

	@Test
	public void shareToWechatReportsTarget() throws Exception
	{
		install("com.tencent.mm");
		eval("share", "{\"target\":\"wechat_first\",\"url\":\"http://localhost/\"}");
		assertEquals("wechat_first", event("share").getString("target"));
		assertEquals("0", event("share").getString("errorCode"));
		// Without a target, the result reports wechat.
		eval("share", "{\"url\":\"http://localhost/\"}");
		assertEquals("wechat", event("share").getString("target"));
		assertEquals("0", event("share").getString("errorCode"));
	}

	@Test
	public void shareWithoutWechatCancels() throws Exception
	{
		// With nothing installed, a toast appears and errorCode is "1" (CanelOperation's ordinal),
		// with the requested target echoed back.
		eval("share", "{\"target\":\"wechat_first\"}");
		assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
		assertEquals("1", event("share").getString("errorCode"));
		assertEquals("wechat_first", event("share").getString("target"));
	}

	@Test
	public void shareToSinaWritesTheImage() throws Exception
	{
		install("com.sina.weibo");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 PNG served on a free port (port 0 lets the system pick one) gives the share a real
		// image to download.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/image.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		File image = new File(controller.get().getCacheDir(), "screenshot/shareimage.png");
		try
		{
			eval("share", "{\"target\":\"sina\",\"image\":\"http://localhost:" + server.getAddress().getPort() + "/image.png\"}");
		} finally
		{
			// Stopped in finally so a failing call does not leave a bound server behind.
			server.stop(0);
		}
		assertTrue(image.length() > 0);
		assertEquals("sina", event("share").getString("target"));
		assertEquals("0", event("share").getString("errorCode"));

		image.delete();
		CocosEngine.results.clear();
		// Bytes registered under "shot" are named by image_data instead of a URL. The share
		// consumes the entry, so it is gone afterwards.
		CocosCall.regBytes("shot", png.toByteArray());
		eval("share", "{\"target\":\"sina\",\"image_data\":\"shot\"}");
		assertTrue(image.length() > 0);
		assertEquals("sina", event("share").getString("target"));
		assertNull(AdditionManager.GetPrepareData("shot"));

		image.delete();
		CocosEngine.results.clear();
		// Text alone writes no image but still succeeds.
		eval("share", "{\"target\":\"sina\",\"descript\":\"text alone\"}");
		assertFalse(image.exists());
		assertEquals("0", event("share").getString("errorCode"));
	}

	@Test
	public void goToShareAppOpensWechatOrToasts() throws Exception
	{
		eval("goToShareApp", "{}");
		assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
		install("com.tencent.mm");
		eval("goToShareApp", "{\"target\":\"wechat\"}");
		// Once WeChat is installed, the call starts an activity in its package instead of showing
		// a toast.
		assertEquals("com.tencent.mm", shadowOf(controller.get()).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void authSignsInAndKeepsTheSession() throws Exception
	{
		// OperateCenter's login signs in this user, and the user's fields come back under the
		// result's keys.
		OperateCenter.loginAccount = new User("42", "nick", "name", "state");
		eval("auth", "{}");
		JSONObject auth = event("auth");
		assertEquals("0", auth.getString("errorCode"));
		assertEquals("42", auth.getString("userId"));
		assertEquals("nick", auth.getString("usernick"));
		assertEquals("name", auth.getString("username"));
		assertEquals("state", auth.getString("state"));
		assertEquals("m4399", auth.getString("3rdplatform"));

		// There is no login account now, so getting 42 again shows that the kept session is reused
		// rather than a new sign-in.
		OperateCenter.loginAccount = null;
		CocosEngine.results.clear();
		eval("auth", "{}");
		assertEquals("42", event("auth").getString("userId"));
	}

	@Test
	public void authFailureIsSystemError() throws Exception
	{
		eval("auth", "{}");
		// With no login account, sign-in fails and errorCode is "2", SYSTEM_ERROR's ordinal.
		assertEquals("2", event("auth").getString("errorCode"));
	}

	@Test
	public void authBeforeInitInitsAgain() throws Exception
	{
		// Cleared so that only this test's SdkInit lines are counted.
		ShadowLog.clear();
		OperateCenter.loginAccount = new User("42", "nick", "name", "state");
		// Only create runs here, so init's answer stays queued on the main looper and auth finds
		// init unfinished.
		Robolectric.buildActivity(AppActivity.class).create();
		CocosCall.eval("auth", "{}");
		// One SdkInit comes from create and a second from auth; even after settling, no auth
		// result is sent.
		assertEquals(2, ShadowLog.getLogsForTag("M4399Delegate").stream().filter(l -> l.msg.equals("SdkInit")).count());
		CocosEngine.settle();
		assertNull(event("auth"));
	}

	@Test
	public void authAfterFailedInitInitsAgain() throws Exception
	{
		// Only this activity's init fails. The first auth afterwards re-inits and sends nothing;
		// the second signs in.
		OperateCenter.initFails = true;
		Robolectric.buildActivity(AppActivity.class).setup();
		CocosEngine.settle();
		OperateCenter.initFails = false;
		OperateCenter.loginAccount = new User("42", "nick", "name", "state");
		eval("auth", "{}");
		assertNull(event("auth"));
		eval("auth", "{}");
		assertEquals("42", event("auth").getString("userId"));
	}

	@Test
	public void cancelAuthLogsOut() throws Exception
	{
		OperateCenter.loginAccount = new User("42", "nick", "name", "state");
		eval("auth", "{}");
		eval("cancelAuth", "{}");
		// Logging out answers the auth event type with errorCode "3", LogOut's ordinal.
		assertEquals("3", event("auth").getString("errorCode"));
		assertFalse(center.isLogin());
	}

	@Test
	public void quitDestroysFinishesAndKills() throws Exception
	{
		eval("requestQuitGame", "{}");
		assertTrue(center.destroyed);
		assertTrue(controller.get().isFinishing());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void destroyingTheActivityDestroysTheSdk()
	{
		// Destroying the activity reaches OperateCenter.destroy through AdditionManager.onDestroy.
		controller.destroy();
		assertTrue(center.destroyed);
	}

	@Test
	public void purchaseRechargesThePreOrder() throws Exception
	{
		HttpServer server = GameServer.start();
		try
		{
			// Type 1 with count 60 selects the catalogue item that the later assertions read back:
			// price 6, name "60 diamonds".
			String args = "{\"account\":\"a1\",\"role\":\"r1\",\"server\":\"s1\",\"type\":\"1\",\"count\":\"60\"}";
			eval("purchase", args);
			// paid is false, so recharge answers unpaid and errorCode is "1".
			assertEquals("1", event("purchase").getString("errorCode"));

			OperateCenter.paid = true;
			eval("purchase", args);
			JSONObject purchase = event("purchase");
			assertEquals("0", purchase.getString("errorCode"));
			assertTrue(purchase.getString("order").matches("[0-9a-f]{32}"));
			assertEquals("1", purchase.getString("type"));
			assertEquals("60", purchase.getString("amount"));
			assertEquals("m4399", purchase.getString("channel"));
			// The order handed to recharge has 36 characters, a different value from the 32-hex
			// order reported to the game.
			assertEquals(36, center.rechargeOrder.length());
			assertEquals(6, center.rechargePrice);
			assertEquals("60 diamonds", center.rechargeName);
		} finally
		{
			server.stop(0);
		}
	}

	@Test
	public void purchaseErrors() throws Exception
	{
		// No server is listening yet, so the pre-order cannot connect and errorCode is "2".
		eval("purchase", "{\"account\":\"a1\",\"type\":\"1\",\"count\":\"60\"}");
		assertEquals("2", event("purchase").getString("errorCode"));

		HttpServer server = GameServer.start();
		try
		{
			// Cleared so that a call which sends nothing cannot pass on the earlier "2".
			CocosEngine.results.clear();
			// With the server up, type 9 with count 1 still gives "2", so that failure is not a
			// connection failure.
			eval("purchase", "{\"account\":\"a1\",\"type\":\"9\",\"count\":\"1\"}");
			assertEquals("2", event("purchase").getString("errorCode"));

			eval("purchase", "{\"type\":\"1\",\"count\":\"60\"}");
			// The server's own NO_ACCOUNT code is passed through unchanged as errorCode.
			assertEquals(String.valueOf(GameServer.NO_ACCOUNT), event("purchase").getString("errorCode"));
		} finally
		{
			server.stop(0);
		}
	}
}
