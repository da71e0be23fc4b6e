package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.WechatClientNotExistException;

/**
 * Part of the share SDK stand-in (the SDK is on no registry here): Wechat, which shares through the
 * client app com.tencent.mm.
 */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat(Context context) {
        super(context, NAME, "com.tencent.mm");
    }

    @Override
    protected Throwable clientNotExist(String clientPackage) {
        return new WechatClientNotExistException(NAME, clientPackage);
    }
}
