package cn.m4399.operate;

import android.content.Context;

/**
 * Stand-in for the 4399 SDK's settings: only what M4399Delegate sets, which the stand-in needs none of.
 */
public class OperateCenterConfig
{
	public enum PopLogoStyle
	{
		POPLOGOSTYLE_ONE
	}

	public enum PopWinPosition
	{
		POS_LEFT
	}

	/**
	 * Setters drop their values; the 4399 SDK's builder keeps each in the config it builds.
	 */
	public static class Builder
	{
		private final OperateCenterConfig config = new OperateCenterConfig();

		public Builder(Context context)
		{
		}

		public Builder setGameKey(String gameKey)
		{
			return this;
		}

		public Builder setDebugEnabled(boolean debugEnabled)
		{
			return this;
		}

		public Builder setOrientation(int orientation)
		{
			return this;
		}

		public Builder setSupportExcess(boolean supportExcess)
		{
			return this;
		}

		public Builder setPopLogoStyle(PopLogoStyle popLogoStyle)
		{
			return this;
		}

		public Builder setPopWinPosition(PopWinPosition popWinPosition)
		{
			return this;
		}

		public OperateCenterConfig build()
		{
			return config;
		}
	}
}
