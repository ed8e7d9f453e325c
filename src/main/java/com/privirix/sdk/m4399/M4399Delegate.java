/*
 * Connects the game to the m4399 OperateCenter SDK for login, logout, payment and quitting.
 * onCreate reads the game key, orientation and debug flag from manifest data and starts SDK setup,
 * which runs on the UI thread and sets bInit from the init callback. auth, cancelAuth, charge and
 * requestQuitGame post their SDK calls to the UI thread and use mOpeCenter there. purchase first
 * resolves an item from type and count, then runs a pre-purchase step whose handler calls charge.
 * Results go to the game as "auth" and "purchase" events through AdditionManager. SDK account
 * switches and logouts are reported as LogOut.
 */
package com.privirix.sdk.m4399;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.privirix.sdk.AdditionManager;
import com.privirix.sdk.QCAddition;
import com.privirix.sdk.QCErrorCode;
import com.privirix.sdk.QCLogger;
import com.privirix.sdk.Toolkit.ToolUtil;
import com.privirix.sdk.addition.IAuthSupport;
import com.privirix.sdk.addition.IDataAnalyzeSupport;
import com.privirix.sdk.addition.IPurchaseSupport;
import com.privirix.sdk.addition.purchase.PrePurchaseHandler;
import com.privirix.sdk.addition.purchase.PurchaseItem;
import com.privirix.sdk.addition.purchase.PurchaseTransaction;
import com.privirix.sdk.addition.purchase.PurchaseUtil;

import java.util.Map;
import java.util.UUID;

public class M4399Delegate extends QCAddition implements IAuthSupport, IPurchaseSupport, IDataAnalyzeSupport
{
	/**
	 * The landscape default holds only until onCreate, which always overwrites it.
	 */
	private int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	private String appkey = "";
	private boolean debugMode = false;

	private OperateCenter mOpeCenter;
	private OperateCenterConfig mOpeConfig;
	private boolean bInit = false;

	/**
	 * This field is static and is read only in the pre-purchase handler, where null gives a null
	 * role name.
	 */
	private static Map<String, String> loginInfo;

	private static String TAG = "M4399Delegate";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.appkey = ToolUtil.FindManifestData("M4399_APPKEY");
		// Orientation is portrait only for "PORTRAIT" in any letter case. Any other or missing
		// value gives landscape.
		this.orientation = "PORTRAIT".equalsIgnoreCase(ToolUtil.FindManifestData("M4399_ORIENTATION"))
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		String debug = ToolUtil.FindManifestData("M4399_DEBUG");
		if (debug != null && "true".equalsIgnoreCase(debug))
			this.debugMode = true;

		// SdkInit only posts work to the UI thread. mOpeCenter stays null until that runs, and
		// bInit stays false until the init callback reports success.
		this.SdkInit();

		PurchaseUtil.init();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.destroySDK();
	}

	private void destroySDK()
	{
		// The null check lets destroySDK run twice without a second destroy call, for example once
		// from the quit callback and again from onDestroy.
		if (this.mOpeCenter != null)
		{
			this.mOpeCenter.destroy();
			this.mOpeCenter = null;
		}
	}

	/**
	 * @brief 支付相关接口
	 */
	@Override
	public void purchase(Map<String, String> args)
	{
		// Missing fields default to empty strings. account, role and server are passed on
		// unchecked.
		String account = "";
		if (args.containsKey("account"))
		{
			account = args.get("account");
		}
		String role = "";
		if (args.containsKey("role"))
		{
			role = args.get("role");
		}
		String server = "";
		if (args.containsKey("server"))
		{
			server = args.get("server");
		}
		String type = "";
		if (args.containsKey("type"))
		{
			type = args.get("type");
		}
		String amount = "";
		if (args.containsKey("count"))
		{
			amount = args.get("count");
		}

		// A random UUID with its dashes removed gives a 32-character hex order id for this
		// purchase alone.
		String order = UUID.randomUUID().toString().replace("-", "");
		String payChannel = "m4399";
		// platform has no default, so it may be null when passed to PrePurchase.
		String platform = args.get("platform");

		// type and count must be integer strings. A missing or non-numeric one is reported as
		// SYSTEM_ERROR, as an unknown item is.
		PurchaseItem item = null;
		try
		{
			item = PurchaseUtil.findPurchase(Integer.parseInt(type), Integer.parseInt(amount));
		} catch (NumberFormatException ex)
		{
			QCLogger.w(ex);
		}
		if (item == null)
		{
			AdditionManager.handleEvent("purchase", QCErrorCode.SYSTEM_ERROR.ordinal());
			return;
		}

		final PurchaseTransaction trans = new PurchaseTransaction(account, role, server, order, item);

		PurchaseUtil.PrePurchase(platform, payChannel, trans, new PrePurchaseHandler()
		{
			@Override
			public void handle(int code, PurchaseTransaction trans)
			{
				try
				{
					QCLogger.d("Precharge code = " + code);

					// has error occur
					if (code != QCErrorCode.SUCCESS.ordinal())
					{
						// The pre-purchase code is forwarded unchanged as the purchase result, and
						// charge is not called.
						AdditionManager.handleEvent("purchase", code);
						return;
					}

					String roleName = loginInfo == null ? null : loginInfo.get("role_name");

					// do charge
					charge(trans.role, roleName, trans);
				} catch (Exception ex)
				{
					// An exception here is only logged, and the game gets no purchase event.
					QCLogger.w(ex);
				}
			}
		});
	}

	/**
	 * @param args
	 * @brief 请求退出游戏
	 */
	public void requestQuitGame(Map<String, String> args)
	{
		// The game quits only when the SDK confirms. mOpeCenter must already be set by SdkInit's
		// UI-thread task.
		ToolUtil.runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				mOpeCenter.shouldQuitGame(ToolUtil.currentActivity, new OperateCenter.OnQuitGameListener()
				{
					@Override
					public void onQuitGame(boolean success)
					{
						if (success)
						{
							destroySDK();
							ToolUtil.currentActivity.finish();
							// Finishing the activity alone would leave the process running, so the
							// process is ended right away.
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				});
			}
		});

	}

	/**
	 * @brief 发送支付事件
	 * @param role
	 * @param roleName
	 * @param trans
	 */
	public void charge(final String role, final String roleName, final PurchaseTransaction trans)
	{
		ToolUtil.runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The price is parsed as an integer, so "6" passes 6. preOrder is given to the
					// SDK as the order. A non-numeric price throws into the catch below and
					// reports SYSTEM_ERROR.
					mOpeCenter.recharge(ToolUtil.currentActivity, Integer.parseInt(trans.item.price), trans.preOrder,
							trans.item.name, new OperateCenter.OnRechargeFinishedListener()
							{
								@Override
								public void onRechargeFinished(boolean success, int resultCode, String resultMsg)
								{
									Log.v(TAG, "success:" + String.valueOf(success) + " code:" + resultCode + " msg:"
											+ resultMsg);
									if (success)
									{
										// On success the game gets the locally generated order,
										// not preOrder, with the item type and amount as strings.
										AdditionManager.handleEvent("purchase", QCErrorCode.SUCCESS.ordinal(), "order",
												trans.order, "type", String.valueOf(trans.item.type), "amount",
												String.valueOf(trans.item.amount), "channel", "m4399");
									} else
									{
										// Every failure is reported as CanelOperation, whatever
										// its resultCode.
										AdditionManager.handleEvent("purchase", QCErrorCode.CanelOperation.ordinal());
									}
								}
							});
				} catch (Exception ex)
				{
					QCLogger.w(ex);
					AdditionManager.handleEvent("purchase", QCErrorCode.SYSTEM_ERROR.ordinal());
				}
			}
		});
	}

	/**
	 * @brief 用户身份验证
	 */
	@Override
	public void auth(Map<String, String> args)
	{
		Log.v(TAG, "auth:" + String.valueOf(this.bInit));
		// Before init succeeds, auth only restarts SDK setup and returns without an auth event, so
		// the game has to call auth again.
		if (!this.bInit)
		{
			this.SdkInit();
			return;
		}

		ToolUtil.runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				// An account that is already logged in is reported straight away, without showing
				// the login screen.
				if (mOpeCenter.isLogin())
				{
					User user = mOpeCenter.getCurrentAccount();

					AdditionManager.handleEvent("auth", QCErrorCode.SUCCESS.ordinal(), "userId", user.getUid(),
							"usernick", user.getNick(), "username", user.getName(), "state", user.getState(),
							"3rdplatform", "m4399");
				} else
				{
					// do login
					mOpeCenter.login(ToolUtil.currentActivity, new OperateCenter.OnLoginFinishedListener()
					{
						@Override
						public void onLoginFinished(boolean success, int resultCode, User userInfo)
						{
							if (success)
							{
								Log.v(TAG, "login Success");

								AdditionManager.handleEvent("auth", QCErrorCode.SUCCESS.ordinal(), "userId",
										userInfo.getUid(), "usernick", userInfo.getNick(), "username", userInfo.getName(),
										"state", userInfo.getState(), "3rdplatform", "m4399");
							} else
							{
								Log.v(TAG, "resultCode:" + resultCode);
								// A failed login sends SYSTEM_ERROR with no user fields.
								// resultCode is only logged.
								AdditionManager.handleEvent("auth", QCErrorCode.SYSTEM_ERROR.ordinal(), "3rdplatform",
										"m4399");
							}
						}
					});

				}
			}
		});
	}

	@Override
	public void cancelAuth(Map<String, String> args)
	{
		ToolUtil.runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				// No event is sent here. The init listener's onUserAccountLogout is where LogOut
				// is reported.
				mOpeCenter.logout();
			}
		});
	}

	/**
	 * Analytics events are accepted and ignored.
	 */
	@Override
	public void recordEvent(Map<String, String> args)
	{
	}

	public void checkNetwork()
	{
	}

	private void SdkInit()
	{
		Log.v(TAG, "SdkInit");

		ToolUtil.runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Each SdkInit call, including ones from auth, rebuilds the config and calls init
				// again on the object returned by getInstance.
				mOpeCenter = OperateCenter.getInstance();

				// appkey, debugMode and orientation come from onCreate, which reads them before
				// its own SdkInit call.
				mOpeConfig = new OperateCenterConfig.Builder(ToolUtil.currentActivity).setGameKey(appkey)
						.setDebugEnabled(debugMode).setOrientation(orientation).setSupportExcess(false)
						.setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE)
						.setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)
						.build();

				mOpeCenter.setConfig(mOpeConfig);

				mOpeCenter.init(ToolUtil.currentActivity, new OperateCenter.OnInitGloabListener()
				{
					@Override
					public void onInitFinished(boolean success, User loginedUser)
					{
						Log.v(TAG, "sdkInit " + (success ? "success" : "failed"));

						// A failed init leaves bInit false, so the next auth starts init again.
						bInit = success;
					}

					// account switched inside the SDK: report a logout to the game
					@Override
					public void onSwitchUserAccountFinished(User createdGuest)
					{
						Log.v(TAG, "onSwitchUserAccountFinished");

						AdditionManager.handleEvent("auth", QCErrorCode.LogOut.ordinal(), "3rdplatform", "m4399");
					}

					@Override
					public void onUserAccountLogout(boolean success, int resultCode)
					{
						// success and resultCode are ignored, so every logout callback reports
						// LogOut.
						AdditionManager.handleEvent("auth", QCErrorCode.LogOut.ordinal(), "3rdplatform", "m4399");
					}
				});
			}
		});
	}

}
