/*
 * Holds shared string constants: three JF_-prefixed key strings and a help page address tagged
 * with campaign parameters. SHOW_TERMS_ON_NEW_QUOTE's value does not match its name.
 */
package com.dalvolia.android.Utils;

public class JFConstants {
    public static final String SIGNATURE_LINES = "JF_SIGNATURE_LINES";
    public static final String SHOW_ITEM_UPGRADE_POPUP = "JF_SHOW_ITEM_UPGRADE_POPUP";
    public static final String HELP_POPUP_URL = "http://support.example/hc/en-us/articles/223728987?utm_source=app&utm_medium=popup&utm_campaign=itemhelp";
    public static final String SHOW_TERMS_ON_NEW_QUOTE = "JF_SHOW_TERMS_DEFAULT";
}
