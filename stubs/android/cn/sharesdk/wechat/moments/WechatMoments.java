package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

/**
 * Part of the share SDK stand-in (the SDK is on no registry here): Wechat moments, which shares
 * through the same Wechat client as Wechat friends.
 */
public class WechatMoments extends Wechat {

    public static final String NAME = "WechatMoments";

    public WechatMoments(Context context) {
        super(context, NAME);
    }
}
