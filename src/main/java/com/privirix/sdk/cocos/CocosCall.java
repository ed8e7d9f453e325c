/*
 * Bridges a native Cocos layer and the SDK's additions. eval takes a method name and a JSON string
 * of arguments, parses the arguments to a map, and either invokes matching methods of this class
 * by reflection or hands the call to AdditionManager. initialize creates the single instance once
 * and registers it as an event handler. Its handleEvent wraps an event's type and result map into
 * a JSON string and passes it to the native handleMethodResult. isMethodSupport answers with the
 * same name lookup that eval uses.
 */
package com.privirix.sdk.cocos;

import com.privirix.sdk.AdditionManager;
import com.privirix.sdk.QCLogger;
import com.privirix.sdk.Toolkit.ToolUtil;
import com.privirix.sdk.addition.IAdditionEventHandle;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CocosCall implements IAdditionEventHandle
{
	private static CocosCall instance;

	public static final String TAG = "CocosCall";

	public static void eval(String method, String args)
	{
		QCLogger.d(TAG + ".eval " + method + " args :" + args);

		Map<String, String> jsonMap = ToolUtil.ParseJsonToMap(args);
		boolean bFound = false;
		try
		{
			// find sdk inner method
			// Names match case-insensitively over public methods, including inherited ones. Every
			// match is invoked, not just the first, and invoke(null, ...) needs a static method
			// that takes one Map.
			for (Method m : CocosCall.class.getMethods())
			{
				if (m.getName().equalsIgnoreCase(method))
				{
					m.invoke(null, jsonMap);
					bFound = true;
				}
			}

			// Additions are asked only when no public method of this class matched, so a name
			// found here never reaches them.
			if (!bFound)
			{
				AdditionManager.evalAdditions(method, jsonMap);
			}
		} catch (Exception ex)
		{
			// Any reflection failure is logged and swallowed, including an exception thrown inside
			// the invoked method, so the caller gets no error back.
			QCLogger.w(ex);
		}
	}

	public static void initialize()
	{
		QCLogger.d(TAG + ".init ");
		// Repeated calls reuse the existing instance, so the handler is registered once.
		if (instance == null)
		{
			instance = new CocosCall();
			AdditionManager.RegEventHandle(instance);
		}
	}

	public static void init(Map<String, String> args)
	{
		// The "init" event with code 0 is raised only when initAdditions returns true.
		if (AdditionManager.initAdditions(args))
		{
			AdditionManager.handleEvent("init", 0);
		}
	}

	public static void regBytes(String key, byte[] data)
	{
		AdditionManager.RegPrepareData(key, data);
	}

	public static int isMethodSupport(String method)
	{
		QCLogger.d(TAG + ".isMethodSupport " + method);
		try
		{
			for (Method m : CocosCall.class.getMethods())
			{
				if (m.getName().equalsIgnoreCase(method))
					return 1;
			}

			return AdditionManager.IsMethodSupport(method);
		} catch (Exception ex)
		{
			QCLogger.w(ex);
		}

		// 0 is reached only when the lookup throws.
		return 0;
	}

	@Override
	public void handleEvent(String eventType, int errorCode, Map<String, String> PairArgs)
	{
		// This writes into the caller's map, so the errorCode entry stays in PairArgs afterwards.
		PairArgs.put("errorCode", String.valueOf(errorCode));

		String dataResult = ToolUtil.ParseMapToJson(PairArgs);

		// The result map is serialized first and then nested as a string. For eventType "auth",
		// the outer map holds type=auth and result set to the JSON text of PairArgs, so the
		// receiver must parse twice.
		Map<String, String> PairPareArgs = new HashMap<String, String>();
		PairPareArgs.put("type", eventType);
		PairPareArgs.put("result", dataResult);

		String rs = ToolUtil.ParseMapToJson(PairPareArgs);
		QCLogger.d(TAG + ".handleEvent :" + rs);

		this.handleMethodResult(rs);
	}

	protected native void handleMethodResult(String result);

}
