/*
 * Logs a throwable at error level under the tag "xutils", using the throwable's message as the
 * text.
 */
package com.welvaren.xutils.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "xutils";

    public static void e(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
