/*
 * Process-wide static registry. RegAdditions sets the list that onCreate and onDestroy fan out to.
 * evalAdditions and IsMethodSupport find public methods by name through reflection. handleEvent
 * packs alternating strings into a map for the single registered handler. A separate key-to-bytes
 * store holds data placed ahead of a call and fetched or removed by key.
 */
package com.privirix.sdk;

import android.os.Bundle;

import com.privirix.sdk.addition.IAdditionEventHandle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the SDK additions that the activity registers, calls their methods by name and hands their
 * events to the registered handler.
 */
public class AdditionManager
{
	private static List<QCAddition> additions = new ArrayList<QCAddition>();
	private static IAdditionEventHandle eventHandle;
	private static final Map<String, byte[]> prepareData = new HashMap<String, byte[]>();

	public static void RegAdditions(QCAddition... list)
	{
		// This replaces rather than appends, so a second call drops the first list; the resulting
		// fixed-size list is backed by the varargs array.
		additions = Arrays.asList(list);
	}

	public static void RegEventHandle(IAdditionEventHandle handle)
	{
		eventHandle = handle;
	}

	public static void onCreate(Bundle savedInstanceState)
	{
		for (QCAddition addition : additions)
		{
			addition.onCreate(savedInstanceState);
		}
	}

	public static void onDestroy()
	{
		for (QCAddition addition : additions)
		{
			addition.onDestroy();
		}
	}

	public static boolean initAdditions(Map<String, String> args)
	{
		// args is ignored; the result only says whether any addition is registered.
		return !additions.isEmpty();
	}

	/**
	 * pairs alternate key and value.
	 */
	public static void handleEvent(String eventType, int errorCode, String... pairs)
	{
		Map<String, String> args = new HashMap<String, String>();
		// An odd trailing key is dropped: for ("a","1","b"), i=0 stores a=1, then i=2 stops
		// because 3 < 3 fails; a repeated key keeps the later value.
		for (int i = 0; i + 1 < pairs.length; i += 2)
		{
			args.put(pairs[i], pairs[i + 1]);
		}
		eventHandle.handleEvent(eventType, errorCode, args);
	}

	public static void evalAdditions(String method, Map<String, String> args) throws Exception
	{
		// Every addition that has the method runs, in registration order; if one throws, the
		// exception from invoke stops the rest.
		for (QCAddition addition : additions)
		{
			Method m = findMethod(addition, method);
			if (m != null)
			{
				m.invoke(addition, args);
			}
		}
	}

	public static int IsMethodSupport(String method)
	{
		for (QCAddition addition : additions)
		{
			if (findMethod(addition, method) != null)
				return 1;
		}
		return 0;
	}

	private static Method findMethod(QCAddition addition, String name)
	{
		for (Method m : addition.getClass().getMethods())
		{
			// The name matches without regard to case and exactly one Map parameter is required,
			// so "SHARE" finds share(Map) but share(String) never matches; getMethods also
			// includes public inherited methods.
			if (m.getName().equalsIgnoreCase(name) && Arrays.equals(m.getParameterTypes(), new Class<?>[] { Map.class }))
				return m;
		}
		return null;
	}

	public static void RegPrepareData(String key, byte[] data)
	{
		prepareData.put(key, data);
	}

	public static byte[] GetPrepareData(String key)
	{
		return prepareData.get(key);
	}

	public static void RemovePrepareData(String key)
	{
		prepareData.remove(key);
	}
}
