/*
 * Holds ids as mutable public static ints. Literal values come first, followed by values copied
 * from R.color entries and from one R.drawable entry when the class initializes.
 */
package app.res2;

import com.pr.itsolutions.geoaid.R;

// Resource ids; each field is named after its id in hex.
public abstract class BoolIds {
    /**
     * Literal ids stay as written here, whereas the named fields below take whatever R holds when
     * this class is first initialized.
     */
    public static int res_7f060019 = 2131099673;
    public static int res_7f06002f = 2131099695;
    public static int res_7f060062 = 2131099746;
    public static int res_7f06024e = 2131100238;
    public static int res_7f06024f = 2131100239;
    public static int res_7f060252 = 2131100242;
    public static int res_7f060255 = 2131100245;
    public static int res_7f06025c = 2131100252;
    public static int res_7f060262 = 2131100258;
    public static int res_7f06026b = 2131100267;
    public static int errorMessageColor = R.color.errorMessageColor;
    public static int errorToastColor = R.color.errorToastColor;
    public static int warningColor = R.color.warningColor;
    public static int messageTextColor = R.color.messageTextColor;
    public static int successColor = R.color.successColor;
    public static int infoColor = R.color.infoColor;
    /**
     * This entry reads from R.drawable, not R.color, so treat it as a drawable id, unlike its
     * neighbours.
     */
    public static int photo_placeholder_background = R.drawable.photo_placeholder_background;
    public static int disabled_text = R.color.disabled_text;
    public static int enabled_text = R.color.enabled_text;
    public static int level_highlight_text = R.color.level_highlight_text;
    public static int level_text = R.color.level_text;
    public static int level_background = R.color.level_background;
}
