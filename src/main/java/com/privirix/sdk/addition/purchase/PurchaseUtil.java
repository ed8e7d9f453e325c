/*
 * Holds the item catalogue that init loads from the purchase.json asset, and sends the pre-order
 * request. init dereferences ToolUtil.currentActivity, so it must run after AppActivity sets that
 * field. findPurchase picks the item, and PrePurchase posts the transaction with platform and
 * channel as JSON on the serial background executor, then returns a code to the handler.
 */
package com.privirix.sdk.addition.purchase;

import com.privirix.sdk.QCErrorCode;
import com.privirix.sdk.QCLogger;
import com.privirix.sdk.Toolkit.ToolUtil;
import com.welvaren.xutils.task.BackgroundTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The item catalogue (assets/purchase.json) and the pre-order request to the game's server.
 */
public class PurchaseUtil
{
	/**
	 * Static and shared; init clears it first, so calling init again reloads the catalogue instead
	 * of duplicating entries.
	 */
	private static final List<PurchaseItem> items = new ArrayList<PurchaseItem>();

	public static void init()
	{
		items.clear();
		try
		{
			InputStream in = ToolUtil.currentActivity.getAssets().open("purchase.json");
			JSONArray list = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			for (int i = 0; i < list.length(); i++)
			{
				JSONObject obj = list.getJSONObject(i);
				PurchaseItem item = new PurchaseItem();
				item.type = obj.getInt("type");
				item.amount = obj.getInt("amount");
				item.price = obj.getString("price");
				item.name = obj.getString("name");
				items.add(item);
			}
		} catch (Exception ex)
		{
			QCLogger.w(ex);
		}
	}

	public static PurchaseItem findPurchase(int type, int amount)
	{
		for (PurchaseItem item : items)
		{
			// The first match wins; the result is null when no entry has both values.
			if (item.type == type && item.amount == amount)
				return item;
		}
		return null;
	}

	/**
	 * Asks the server at SERVER_URL for a pre-order, off the UI thread; handler gets SUCCESS with
	 * trans.preOrder set, the server's code, or SYSTEM_ERROR when the server can't be reached.
	 */
	public static void PrePurchase(final String platform, final String payChannel, final PurchaseTransaction trans,
			final PrePurchaseHandler handler)
	{
		new BackgroundTask()
		{
			@Override
			protected Object doInBackground(Object... params)
			{
				try
				{
					Map<String, String> request = new HashMap<String, String>();
					request.put("account", trans.account);
					request.put("role", trans.role);
					request.put("server", trans.server);
					request.put("order", trans.order);
					request.put("type", String.valueOf(trans.item.type));
					request.put("amount", String.valueOf(trans.item.amount));
					request.put("price", trans.item.price);
					request.put("platform", platform);
					request.put("channel", payChannel);

					HttpURLConnection conn = (HttpURLConnection) new URL(
							ToolUtil.FindManifestData("SERVER_URL") + "prepurchase").openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(ToolUtil.ParseMapToJson(request).getBytes("UTF-8"));
					out.close();
					// getInputStream throws for an error HTTP status, and the catch turns that
					// into SYSTEM_ERROR.
					InputStream in = conn.getInputStream();
					JSONObject answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
					in.close();

					// Any nonzero code is passed on unchanged. preOrder is read only on success,
					// and a success answer without it throws, giving SYSTEM_ERROR (2).
					int code = answer.getInt("code");
					if (code == QCErrorCode.SUCCESS.ordinal())
					{
						trans.preOrder = answer.getString("preOrder");
					}
					return code;
				} catch (Exception ex)
				{
					QCLogger.w(ex);
					return QCErrorCode.SYSTEM_ERROR.ordinal();
				}
			}

			@Override
			protected void onPostExecute(Object result)
			{
				// The cast holds because doInBackground returns only Integer codes.
				handler.handle((Integer) result, trans);
			}
		}.executeOnExecutor(BackgroundTask.serialExecutor, null);
	}
}
