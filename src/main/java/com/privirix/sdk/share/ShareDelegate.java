/*
 * Bridges the add-in framework to ShareSDK. onCreate initializes ShareSDK. share reads string
 * options from a map, builds an optional bitmap and hands share parameters to the WeChat Moments
 * or Sina Weibo platform. The three PlatformActionListener callbacks turn the platform's outcome
 * into a "share" event for AdditionManager, tagged with a target name. bWechatFirst is the only
 * state shared between share and the callbacks, so a callback reports "wechat_first" only if the
 * latest WeChat share used that target. goToShareApp separately launches the WeChat app when its
 * client is valid.
 */
package com.privirix.sdk.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.R;
import com.privirix.sdk.AdditionManager;
import com.privirix.sdk.QCAddition;
import com.privirix.sdk.QCErrorCode;
import com.privirix.sdk.QCLogger;
import com.privirix.sdk.Toolkit.ToolUtil;
import com.privirix.sdk.addition.IShareSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ShareDelegate extends QCAddition implements IShareSupport, PlatformActionListener {
    /**
     * Set by share for each WeChat-family target and read by the callbacks to tell "wechat" from
     * "wechat_first"; a later WeChat share overwrites it, so overlapping shares report the latest
     * choice.
     */
    public boolean bWechatFirst = false;

    @Override
    public void onCreate(Bundle data) {
        // ShareSDK is initialized with whatever activity ToolUtil holds when the add-in is
        // created; share and goToShareApp look up platforms only afterwards.
        ShareSDK.initSDK(ToolUtil.currentActivity);
    }

    public void goToShareApp(Map<String, String> data){
        // Without a "target" key this default applies; any target other than "wechat"
        // (case-insensitive) does nothing.
        String targets = "wechat";

        if (data.containsKey("target")) {
            targets = data.get("target");
        }
        if ("wechat".equalsIgnoreCase(targets)){
            Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
            // The WeChat Moments client check gates the launch, and any exception while getting or
            // starting the app's launch intent shows the same message as an invalid client.
            if (plat.isClientValid()) {
                try {
                    Intent intent = ToolUtil.currentActivity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    ToolUtil.currentActivity.startActivity(intent);
                }catch (Exception ex) {
                    ToolUtil.ShowMessage("微信尚未安装或者版本不支持该功能");
                }

            }else{
                ToolUtil.ShowMessage("微信尚未安装或者版本不支持该功能");
            }

        }

    }

    @Override
    public void share(Map<String, String> data) {

        // Each option defaults to an empty string when its key is absent; the description is read
        // from the key "descript".
        String url = "";
        if (data.containsKey("url")) {
            url = data.get("url");
        }

        String title = "";
        if (data.containsKey("title")) {
            title = data.get("title");
        }

        String description = "";
        if (data.containsKey("descript")) {
            description = data.get("descript");
        }
        String imageurl = "";
        if (data.containsKey("image")) {
            imageurl = data.get("image");
        }
        String imageDataid = "";
        if (data.containsKey("image_data")) {
            imageDataid = data.get("image_data");
        }
        byte[] imageData = null;
        // The prepared bytes are removed from AdditionManager as soon as they are read, even when
        // an image URL wins below, so an image_data id serves one share only.
        if (imageDataid.length() > 0) {
            imageData = AdditionManager.GetPrepareData(imageDataid);
            AdditionManager.RemovePrepareData(imageDataid);
        }


        Bitmap bit = null;
        // An image URL takes precedence over prepared bytes; with neither, bit stays null and no
        // image is attached.
        if (imageurl.length() > 0) {
            bit = ToolUtil.GetWebPng(imageurl);
        } else {
            if (imageData != null) {
                bit = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            }
        }

        String targets = "wechat";
        if (data.containsKey("target")) {
            targets = data.get("target");
        }

        if ("wechat".equalsIgnoreCase(targets) || "wechat_first".equalsIgnoreCase(targets)) {

            // For target "WeChat_First" the flag becomes true, so a later WechatMoments callback
            // reports "wechat_first"; plain "wechat" resets it to false.
            if ("wechat_first".equalsIgnoreCase(targets)) {
                bWechatFirst = true;
            }else{
                bWechatFirst = false;
            }

            Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
            // With no valid client the cancel-code event is raised at once and no listener is
            // registered, so no callback follows for this share.
            if (plat.isClientValid() == false) {
                ToolUtil.ShowMessage("微信尚未安装或者版本不支持该功能");
                AdditionManager.handleEvent("share", QCErrorCode.CanelOperation.ordinal(),"target",targets);
                return;
            }

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setText(description);
            sp.setImageData(bit);
            sp.setUrl(url);
            // Sent as a webpage card built from title, description, image and url; the listener is
            // set before share so the outcome reaches the callbacks below.
            sp.setShareType(Platform.SHARE_WEBPAGE);
            plat.setPlatformActionListener(this);
            plat.share(sp);
        }  else if ("sina".equalsIgnoreCase(targets)) {
            try {
                Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);

                // The image goes to one fixed file under ShareSDK's "screenshot" cache directory,
                // so each Sina share overwrites the previous image.
                String path = R.getCachePath(plat.getContext(), "screenshot");
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdir();
                }


                File image = new File(path, "shareimage.png");
                // Without an image the share goes out as text alone.
                if (bit != null) {
                    FileOutputStream fout = new FileOutputStream(image.getAbsolutePath());
                    try {
                        bit.compress(Bitmap.CompressFormat.PNG, 100, fout);
                        fout.flush();
                    } finally {
                        // close runs in finally so the stream is released even if compress or
                        // flush throws; that IOException then reaches the catch below.
                        fout.close();
                    }
                }
                Platform.ShareParams sp = new Platform.ShareParams();
                // Sina gets a single text field: description and url joined with no separator, so
                // "abc" and "def" give "abcdef".
                sp.setText(description + url);
                if (bit != null) {
                    sp.setImagePath(image.getAbsolutePath());
                }

                plat.setPlatformActionListener(this);
                plat.share(sp);

            } catch (FileNotFoundException e) {
                // File errors report the cancel code, not the system error code, under the
                // requested target.
                AdditionManager.handleEvent("share", QCErrorCode.CanelOperation.ordinal(),"target",targets);
            } catch (IOException e) {
                AdditionManager.handleEvent("share", QCErrorCode.CanelOperation.ordinal(),"target",targets);
            }

        }else if ("tencent".equalsIgnoreCase(targets)) {

        }

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // An unrecognised platform reports "wechat" here but an empty target in onComplete and
        // onError.
        String target = "wechat";
        if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
            target = "sina";
        } else if (WechatMoments.NAME.equalsIgnoreCase(platform.getName())) {
            target = "wechat";
            if (bWechatFirst) {
                target = "wechat_first";
            }
        }
        AdditionManager.handleEvent("share", QCErrorCode.CanelOperation.ordinal(),"target",target);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        String target = "";
        if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
            target = "sina";
        } else if (WechatMoments.NAME.equalsIgnoreCase(platform.getName())) {
            target = "wechat";
            if (bWechatFirst) {
                target = "wechat_first";
            }
        }
        // The event code is the ordinal of the QCErrorCode constant, so success, cancel and error
        // are told apart by enum position.
        AdditionManager.handleEvent("share", QCErrorCode.SUCCESS.ordinal(),"target",target);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // The action code and exception message are logged before the error event is raised.
        QCLogger.i("code=" + action + "," + throwable.getMessage());
        String target = "";
        if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
            target = "sina";
        } else if (WechatMoments.NAME.equalsIgnoreCase(platform.getName())) {
            target = "wechat";
            if (bWechatFirst) {
                target = "wechat_first";
            }
        }
        AdditionManager.handleEvent("share", QCErrorCode.SYSTEM_ERROR.ordinal(),"target",target);
    }
}
