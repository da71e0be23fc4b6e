/*
 * Fixed integer sizes: two text sizes and equal left and right margins.
 */
package com.elvano.sdk.platform.constant;

public class Dimen {

    public static final int TEXT_PX_ONE = 28;
    public static final int TEXT_PX_TWO = 30;
    public static final int MARGIN_LEFT = 44;
    public static final int MARGIN_RIGHT = 44;
}
