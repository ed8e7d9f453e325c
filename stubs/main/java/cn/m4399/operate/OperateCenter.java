package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the 4399 operation center SDK (sign-in and billing), which is not rebuilt: only
 * the members that M4399Delegate calls. Init answers on the main looper, as the SDK would once
 * ready; the login screen signs in loginAccount; billing answers unpaid unless paid is set.
 */
public class OperateCenter
{
	private static final OperateCenter instance = new OperateCenter();

	/** The account that the login screen signs in; only a test's own call sets it. None fails. */
	public static User loginAccount;
	/** Only a test's own call sets billing paid. */
	public static boolean paid;
	/** Only a test's own call makes init fail. */
	public static boolean initFails;

	public int rechargePrice;
	public String rechargeOrder;
	public String rechargeName;
	public boolean destroyed;

	private OnInitGloabListener initListener;
	private User current;

	public interface OnInitGloabListener
	{
		void onInitFinished(boolean success, User loginedUser);

		void onSwitchUserAccountFinished(User createdGuest);

		void onUserAccountLogout(boolean success, int resultCode);
	}

	public interface OnLoginFinishedListener
	{
		void onLoginFinished(boolean success, int resultCode, User userInfo);
	}

	public interface OnQuitGameListener
	{
		void onQuitGame(boolean success);
	}

	public interface OnRechargeFinishedListener
	{
		void onRechargeFinished(boolean success, int resultCode, String resultMsg);
	}

	public static OperateCenter getInstance()
	{
		return instance;
	}

	/**
	 * This ignores the config, unlike the 4399 SDK, which applies it to the init that follows.
	 */
	public void setConfig(OperateCenterConfig config)
	{
	}

	public void init(Context context, final OnInitGloabListener listener)
	{
		destroyed = false;
		initListener = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onInitFinished(!initFails, current);
			}
		});
	}

	public boolean isLogin()
	{
		return current != null;
	}

	public User getCurrentAccount()
	{
		return current;
	}

	public void login(Activity activity, OnLoginFinishedListener listener)
	{
		current = loginAccount;
		// This answers at once with no login screen, unlike the 4399 SDK, whose login shows its
		// own screen and answers after the player acts.
		listener.onLoginFinished(current != null, current != null ? 0 : 1, current);
	}

	public void logout()
	{
		current = null;
		initListener.onUserAccountLogout(true, 0);
	}

	public void shouldQuitGame(Activity activity, OnQuitGameListener listener)
	{
		listener.onQuitGame(true);
	}

	public void recharge(Activity activity, int price, String order, String name, OnRechargeFinishedListener listener)
	{
		rechargePrice = price;
		rechargeOrder = order;
		rechargeName = name;
		listener.onRechargeFinished(paid, paid ? 0 : 1, paid ? "paid" : "unpaid");
	}

	public void destroy()
	{
		destroyed = true;
	}
}
