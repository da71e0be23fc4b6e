package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Part of the share SDK stand-in (the SDK is on no registry here): QQ, which shares through the
 * client app com.tencent.mobileqq and reports ClientNotExistException without it.
 */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ(Context context) {
        super(context, NAME, "com.tencent.mobileqq");
    }
}
