package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for ShareSDK, a sharing service to WeChat and Weibo that no registry here serves: only
 * the members that ShareDelegate calls.
 */
public class ShareSDK
{
	private static Context context;

	public static void initSDK(Context context)
	{
		ShareSDK.context = context;
	}

	public static Platform getPlatform(String name)
	{
		return new Platform(context, name, WechatMoments.NAME.equals(name) ? "com.tencent.mm" : "com.sina.weibo");
	}
}
