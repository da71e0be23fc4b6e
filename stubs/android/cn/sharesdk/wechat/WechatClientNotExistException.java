package cn.sharesdk.wechat;

import cn.sharesdk.framework.ClientNotExistException;

/**
 * Part of the share SDK stand-in: the error the Wechat platforms report when the Wechat client is
 * not installed. Callers tell it apart by its simple name.
 */
public class WechatClientNotExistException extends ClientNotExistException {

    private static final long serialVersionUID = 1L;

    public WechatClientNotExistException(String platformName, String clientPackage) {
        super(platformName, clientPackage);
    }
}
