package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.WechatClientNotExistException;

/**
 * Part of the share SDK stand-in (the SDK is on no registry here): WechatMoments, which shares through the
 * client app com.tencent.mm.
 */
public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME, "com.tencent.mm");
    }

    @Override
    protected Throwable clientNotExist(String clientPackage) {
        return new WechatClientNotExistException(NAME, clientPackage);
    }
}
