package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Stand-in for the share SDK's result listener (the SDK is on no registry here): the outcome of
 * a platform action, called on the thread that started it.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
