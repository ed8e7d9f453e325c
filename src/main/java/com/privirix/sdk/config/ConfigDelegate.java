/*
 * Reads game configuration from manifest metadata when the addition is created and reports it back
 * as events. onCreate fills each field once through checkKeyValue and takes the version from the
 * bundle. checkKeyValue turns a missing value, or one containing a brace, into an empty string.
 * getGameConfig then sends all thirteen values as one "config" event with SUCCESS.
 * RequestDeviceInfo sends a "device" event with the device identifier. Both ignore their argument
 * map.
 */
package com.privirix.sdk.config;

import android.os.Bundle;

import com.privirix.sdk.AdditionManager;
import com.privirix.sdk.QCAddition;
import com.privirix.sdk.QCErrorCode;
import com.privirix.sdk.Toolkit.ToolUtil;

import java.util.Map;

public class ConfigDelegate extends QCAddition
{
	/**
	 * Every field starts as an empty string, so getGameConfig sends no nulls even if it is called
	 * before onCreate. The b-prefixed fields are flags kept as raw text, not parsed to booleans.
	 */
	private String serverUrl = "";
	private String bFormalServer = "";
	private String versionName = "";
	private String bJailBreakVer = "";
	private String bErrorMode = "";
	private String bTestMode = "";
	private String bOpenStoreDiamond = "";
	private String bShowUserCenter = "";
	private String bShieldWeChat = "";
	private String bRecordSaveTime = "";
	private String bTimeTest = "";
	private String channelName = "";
	private String sdkShareUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		this.serverUrl = this.checkKeyValue("SERVER_URL");
		this.bFormalServer = this.checkKeyValue("FORMALSERVER");
		this.versionName = ToolUtil.GetBundleVersion();
		// A null version becomes empty, like the manifest values, so every reported value is
		// non-null.
		if (versionName == null)
		{
			versionName = "";
		}
		this.bJailBreakVer = this.checkKeyValue("JAILBREAK");
		this.bErrorMode = this.checkKeyValue("ERRORMODE");
		this.bTestMode = this.checkKeyValue("TESTMODE");
		this.bOpenStoreDiamond = this.checkKeyValue("OPENSTOREDIAMOND");
		this.bShowUserCenter = this.checkKeyValue("SHOWUSERCENTER");
		this.bShieldWeChat = this.checkKeyValue("SHIELDWECHAT");
		this.bRecordSaveTime = this.checkKeyValue("RECORDSAVETIME");
		this.bTimeTest = this.checkKeyValue("TIMETEST");
		this.channelName = this.checkKeyValue("CHANNELNAME");
		this.sdkShareUrl = this.checkKeyValue("SHARE_URL");
	}

	public String checkKeyValue(String key)
	{
		String value = ToolUtil.FindManifestData(key);
		if (value == null)
		{
			value = "";
		} else
		{
			// Any value containing "{" is reported as empty. For example, a manifest entry "{abc}"
			// reports as "", and so does a missing key.
			if (value.contains("{"))
			{
				value = "";
			}
		}

		return value;
	}

	public void getGameConfig(Map<String, String> args)
	{
		// Keys and values alternate after the code, so adding a setting means adding both its key
		// and its field, in that order.
		AdditionManager.handleEvent("config", QCErrorCode.SUCCESS.ordinal(), "server_url", this.serverUrl,
				"formalServer", this.bFormalServer, "versionName", this.versionName, "jailBreak", this.bJailBreakVer,
				"errorMode", this.bErrorMode, "testMode", this.bTestMode, "openStoreDiamond", this.bOpenStoreDiamond,
				"showUserCenter", this.bShowUserCenter, "shieldWeChat", this.bShieldWeChat, "recordSaveTime",
				this.bRecordSaveTime, "timeTest", this.bTimeTest, "channelName", this.channelName, "sdkShareUrl",
				this.sdkShareUrl);
	}

	public void RequestDeviceInfo(Map<String, String> args)
	{
		AdditionManager.handleEvent("device", QCErrorCode.SUCCESS.ordinal(), "identifier", ToolUtil.GetDeviceUUID());
	}

}
