/*
 * Static helpers that all go through currentActivity, the activity AppActivity stores at start.
 * They cover manifest meta-data and version lookups, a device id kept in preferences, toasts shown
 * on the UI thread, a blocking image download, and conversion between flat JSON objects and string
 * maps.
 */
package com.privirix.sdk.Toolkit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.privirix.sdk.QCLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class ToolUtil
{
	/**
	 * Every helper here reads this field, so calling one before AppActivity.onCreate sets it
	 * throws NullPointerException.
	 */
	public static Activity currentActivity;

	/**
	 * The application meta-data value as text, null when absent.
	 */
	public static String FindManifestData(String key)
	{
		try
		{
			Bundle metaData = currentActivity.getPackageManager()
					.getApplicationInfo(currentActivity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest declares none; non-string values become text, so
			// a boolean true reads "true".
			Object value = metaData == null ? null : metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException ex)
		{
			QCLogger.w(ex);
			return null;
		}
	}

	public static String GetBundleVersion()
	{
		try
		{
			return currentActivity.getPackageManager().getPackageInfo(currentActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex)
		{
			QCLogger.w(ex);
			return null;
		}
	}

	/**
	 * Made once and kept in the preferences, so it stays the same.
	 */
	public static String GetDeviceUUID()
	{
		SharedPreferences prefs = currentActivity.getSharedPreferences("device", Context.MODE_PRIVATE);
		// The apply write is asynchronous, but the preferences object already holds the new value,
		// so an immediate second call returns the same id.
		String uuid = prefs.getString("uuid", null);
		if (uuid == null)
		{
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString("uuid", uuid).apply();
		}
		return uuid;
	}

	public static void runOnUIThread(Runnable runnable)
	{
		// Runs at once when already on the UI thread; otherwise it is posted to that thread.
		currentActivity.runOnUiThread(runnable);
	}

	public static void ShowMessage(final String text)
	{
		runOnUIThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(currentActivity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Downloads and decodes the image at url; null when it can't.
	 */
	public static Bitmap GetWebPng(String url)
	{
		try
		{
			// This blocks on the network, so it must stay off the UI thread. decodeStream returns
			// null for bytes that are not an image, so null also covers that case.
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException ex)
		{
			QCLogger.w(ex);
			return null;
		}
	}

	/**
	 * An empty or unparsable string gives an empty map.
	 */
	public static Map<String, String> ParseJsonToMap(String json)
	{
		Map<String, String> map = new HashMap<String, String>();
		try
		{
			// An empty string makes JSONObject throw, which lands in the catch. Values of other
			// types come out as text, so {"count":60} gives count=60.
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				map.put(key, obj.optString(key));
			}
		} catch (JSONException ex)
		{
			QCLogger.d("ParseJsonToMap: no arguments in " + json);
		}
		return map;
	}

	public static String ParseMapToJson(Map<String, String> map)
	{
		return new JSONObject(map).toString();
	}
}
