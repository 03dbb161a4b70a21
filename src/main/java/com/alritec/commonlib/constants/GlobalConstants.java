/*
 * Holds app-wide values: a string key, ARGB colour ints with full alpha for the theme, navigation,
 * text, background and scanner, and a backend URL and token; every field not marked final is
 * shared static state any caller can reassign.
 */
package com.alritec.commonlib.constants;

public class GlobalConstants {

    public static final String INTENT_SERIALIZE = "serializeEntity";
    public static final int STATIC_MAIN_COLOR = 0xff43d2ad;//默认主题配色
    public static final int STATIC_NAV_BG_COLOR = 0xffffffff;//静态导航的默认配色，背景色
    public static final int STATIC_NAV_ICON_COLOR = 0xff000000;//静态导航的默认配色，小按钮
    public static int DEFAULT_TEXT_COLOR = 0xff000000;//默认的文字色值
    public static int DEFAULT_BG_COLOR = 0xffffffff;//默认的背景色色值
    public static  int DEFAULT_IMG_COLOR = 0xff000000;//默认的小按钮色值
    public static  int DEFAULT_SCANNER_COLOR = 0xff43d2ad;
    public static  int DEFAULT_SCANNER_PRE_COLOR = 0xff43d2ad;
    public static final int DEFAULT_SCANNER_NOR_COLOR = 0xff999999;
    public static  String backendUrl="" ;
    public static String token = "";
}
