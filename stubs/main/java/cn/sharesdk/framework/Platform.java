package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK platform: a share succeeds when the platform's client app is installed;
 * what is shared goes nowhere.
 */
public class Platform
{
	public static final int SHARE_WEBPAGE = 4;
	private static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private final String clientPackage;
	private PlatformActionListener listener;

	Platform(Context context, String name, String clientPackage)
	{
		this.context = context;
		this.name = name;
		this.clientPackage = clientPackage;
	}

	public String getName()
	{
		return name;
	}

	public Context getContext()
	{
		return context;
	}

	public boolean isClientValid()
	{
		try
		{
			context.getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException ex)
		{
			return false;
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener)
	{
		this.listener = listener;
	}

	public void share(ShareParams params)
	{
		// Calls the listener at once on the calling thread; ShareSDK's share runs asynchronously
		// and calls back later from its own thread.
		if (isClientValid())
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		else
			listener.onError(this, ACTION_SHARE, new IllegalStateException(clientPackage + " is not installed"));
	}

	public static class ShareParams
	{
		public void setTitle(String title)
		{
		}

		public void setText(String text)
		{
		}

		public void setUrl(String url)
		{
		}

		public void setImageData(Bitmap imageData)
		{
		}

		public void setImagePath(String imagePath)
		{
		}

		public void setShareType(int shareType)
		{
		}
	}
}
