/*
 * Wraps android.util.Log under the tag QCSDK; w logs only the throwable, with no message of its
 * own.
 */
package com.privirix.sdk;

import android.util.Log;

public class QCLogger
{
	private static final String TAG = "QCSDK";

	public static void d(String msg)
	{
		Log.d(TAG, msg);
	}

	public static void i(String msg)
	{
		Log.i(TAG, msg);
	}

	public static void w(Throwable ex)
	{
		Log.w(TAG, ex);
	}
}
