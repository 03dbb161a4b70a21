/*
 * Stand-in for the Gensee SDK (not served by any registry): process-wide switches the app sets
 * before a join.
 */
package com.gensee.common;

public class GenseeConfig {
    public static boolean isTwoStep = false;
    public static boolean isNeedChatMsg = false;
    public static String uaVer = "";
    public static String uaName = "";
}
