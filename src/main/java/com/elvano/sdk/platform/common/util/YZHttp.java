package com.elvano.sdk.platform.common.util;

import com.elvano.android.framework.HttpUtils;

/**
 * The platform SDK's HTTP client: the framework engine, which works in the background and calls
 * the callbacks on the main thread.
 */
public class YZHttp extends HttpUtils {
}
