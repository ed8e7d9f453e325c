/*
 * Base class with empty lifecycle hooks, so an addition overrides only the ones it needs.
 */
package com.privirix.sdk;

import android.os.Bundle;

/**
 * Base of the SDK additions: AdditionManager hands them the activity's onCreate and onDestroy.
 */
public class QCAddition
{
	public void onCreate(Bundle savedInstanceState)
	{
	}

	public void onDestroy()
	{
	}
}
