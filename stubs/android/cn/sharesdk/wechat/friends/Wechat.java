package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.WechatClientNotExistException;

/**
 * Part of the share SDK stand-in (the SDK is on no registry here): Wechat friends, which shares
 * through the Wechat client com.tencent.mm and reports WechatClientNotExistException without it.
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        this(context, NAME);
    }

    protected Wechat(Context context, String name) {
        super(context, name, "com.tencent.mm");
    }

    @Override
    protected Throwable clientNotExist(String platformName, String clientPackage) {
        return new WechatClientNotExistException(platformName, clientPackage);
    }
}
