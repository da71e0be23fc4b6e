/*
 * Two negative integer codes, one for network errors and one for data errors.
 */
package com.elvano.sdk.platform.constant;

public final class Errors {
    public static int NETWORK = -2;
    public static int DATA = -1;
}
