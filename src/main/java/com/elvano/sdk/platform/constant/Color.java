/*
 * Color constants as Android ARGB ints, with alpha in the top byte, named for the screen element
 * they paint; an FF top byte means fully opaque.
 */
package com.elvano.sdk.platform.constant;

public final class Color {

    /**
     * Hex literals up to 0xFFFFFFFF are valid Java ints, so opaque colours are stored as negative
     * numbers without a cast; WHITE is -1.
     */
    public static final int TRANSPARENT = 0x00000000;
    public static final int WHITE = 0xFFFFFFFF;
    /**
     * Same value as WHITE and INPUT_BACKGROUND, but a separate constant, so changing one leaves
     * the others as they are.
     */
    public static final int BACKGROUND = 0xFFFFFFFF;
    public static final int YELLOW = 0xFFFFFF00;
    public static final int CYAN = 0xFF00FFFF;
    public static final int BG_TOOLBAR = 0xFFEDEDED;
    public static final int GREEN = 0xFF00FF00;
    public static final int LTGRAY = 0xFFCCCCCC;
    public static final int GRAY = 0xFF888888;
    public static final int DKGRAY = 0xFF444444;
    public static final int MAGENTA = 0xFFFF00FF;
    public static final int BLUE = 0xFF0000FF;
    public static final int PROTOCOL_TEXT = 0xFF09A5FF;   //色值：09A5FF
    public static final int TEXT_DEFAULT = 0xFF595656;    //色值：595656
    public static final int TEXT_TIP = 0xFF808080;        //色值：808080
    public static final int BLACK = 0xFF000000;
    public static final int RED = 0xFFFF0000;
    public static final int RIGHT_BUTTON_NORMAL = 0xFFFFBC31; //色值：FFBC31
    public static final int RIGHT_BUTTON_SELECTED = 0xFFFFA72B; //色值：FFA72B
    public static final int LEFT_BUTTON_NORMAL = 0xFFFF7D12;     // 色值：FF7D12
    /**
     * The uppercase 0X prefix means the same as 0x; this value equals ANNOUN_TITLE and WEB_TITLE.
     */
    public static final int LEFT_BUTTON_SELECTED = 0XFFFF680F;    // 色值：FF680F
    public static final int SEND_BUTTON_NORMAL = 0xFFFFA72B; //色值：FFA72B 发送验证码按钮
    /**
     * Alpha 0x55 is 85 of 255, about one third opacity, over the same colour as
     * SEND_BUTTON_NORMAL.
     */
    public static final int SEND_BUTTON_PRESSED = 0x55FFA72B; //色值：FFA72B 半透明
    public static final int DIALOG_BTN_PRESSED = 0xFFDEDCDC;  // 色值：DEDCDC
    public static final int INPUT_EDIT_TEXT = 0xFF1B1B1B;// 色值：1B1B1B
    public static final int INPUT_BACKGROUND = 0xFFFFFFFF;// 色值：FFFFFF EditText背景

    public static final int CONTENT_TEXT = 0xFF747474;//色值：747474

    public static final int FORGOT_PASSWORD_BTN = 0xFFBCBCBC;//色值：bcbcbc
    public static final int INPUT_STROKE = 0xFFD3D3D3;//色值：d3d3d3
    public static final int ANNOUN_TITLE = 0xFFFF680F; // 标题色值：ff680f
    public static final int ANNOUN_LINE = 0xFFD7D7D7; //线条颜色 d7d7d7
    public static final int ORANGE = 0xFFF1C070;//色值 f1c070
    public static final int ORANGE_NORMAL = 0xFFED610F;//色值 ed610f
    public static final int ORANGE_PRESSED = 0xFFE0433A;//色值 e0433a
    public static final int BOTTOM_TEXT = 0xFF414141;//底部文字
    public static final int ANNOUN_BACKGROUND = 0xFFebebeb;//公告背景色值：ebebeb
    /**
     * Same value as BLACK, kept as its own constant.
     */
    public static final int ANNOUN_TEXT_CONTENT = 0xFF000000;//公告正文色值：000000
    /**
     * Same value as GRAY; TEXT_TIP and LOGIN_TIP_TEXT likewise share one value.
     */
    public static final int ANNOUN_TEXT_TIME = 0xFF888888;//公告时间色值：888888
    public static final int ANNOUN_TEXT_SUBCONTENT = 0xFF707070;//公告子标题色值：707070
    public static final int ANNOUN_TIME_BG = 0xFFCECECE;//时间背景色值：CECECE
    /**
     * Alpha 0xB3 is 179, and 179 / 255 is about 0.70, which is the 70 in the comment.
     */
    public static final int TOAST_BACKGROUND = 0xB3000000;//toast背景色值： 000000 透明度70
    public static final int LOGIN_TIP_TEXT = 0xFF808080;//提示文字：808080
    public static final int LOGOUT_BUTTON_LINE = 0xFFB5B3B4;//退出按钮线圈 色值：B5B3B4
    /**
     * Alpha 0xA0 is 160 of 255, about 63 percent opacity over black.
     */
    public static final int TOPBAR_BACK = 0xA0000000; // 半透明
    public static final int TOOLBAR_TEXT = 0xFF6F6E6E; //6F6E6E
    public static final int LOGIN_LOGO_TEXT = 0xFF565656;//565656
    public static final int DISABLED = 0xFFFFD395; //色值：ffd395
    public static final int PSW_WEAK = 0xFFF53D3D;//弱密碼 色值：f53d3d
    public static final int PSW_MIDDLE = 0xFFFFAE12;//中密碼 色值：ffae12
    public static final int PSW_STRONG = 0xFF24C58E; //強密碼 色值：24c58e

    public static final int TIP_TEXT = 0xFFF66815; //色值 F66815
    public static final int TITLE_TEXT = 0XFFFF6815;                            // 标题颜色 色值：ff6815
    public static final int WEB_TITLE = 0XFFFF680F;                             //色值：ff680f webview 标题颜色
    public static final int WEB_LINE = 0xFFA7A6AB;                              // 色值：A7A6AB webview 分割线

}
