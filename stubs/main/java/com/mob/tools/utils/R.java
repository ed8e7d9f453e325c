package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for ShareSDK's tool class: the path of a folder in the app's cache directory.
 */
public class R
{
	public static String getCachePath(Context context, String name)
	{
		return new File(context.getCacheDir(), name).getAbsolutePath();
	}
}
