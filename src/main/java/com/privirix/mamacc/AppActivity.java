/*
 * Entry activity that wires the SDK into the app. On create it publishes itself for ToolUtil's
 * helpers, registers the config, share and 4399 additions, passes onCreate to them, then
 * initializes CocosCall. On destroy the additions get onDestroy before the activity's own
 * teardown.
 */
package com.privirix.mamacc;

import android.app.Activity;
import android.os.Bundle;

import com.privirix.sdk.AdditionManager;
import com.privirix.sdk.Toolkit.ToolUtil;
import com.privirix.sdk.cocos.CocosCall;
import com.privirix.sdk.config.ConfigDelegate;
import com.privirix.sdk.m4399.M4399Delegate;
import com.privirix.sdk.share.ShareDelegate;

public class AppActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ToolUtil.currentActivity = this;
		AdditionManager.RegAdditions(new ConfigDelegate(), new ShareDelegate(), new M4399Delegate());
		AdditionManager.onCreate(savedInstanceState);
		CocosCall.initialize();
	}

	@Override
	protected void onDestroy()
	{
		AdditionManager.onDestroy();
		super.onDestroy();
	}
}
