/*
 * Holds string ids as mutable public static ints: literal values first, then values copied from
 * R.string at class initialization, with several fields naming the same string.
 */
package app.res2;

import com.pr.itsolutions.geoaid.R;

// Resource ids; each field is named after its id in hex.
public abstract class StringIds {
    public static int res_7f130020 = 2131951648;
    public static int res_7f130055 = 2131951701;
    public static int res_7f130058 = 2131951704;
    public static int res_7f130059 = 2131951705;
    public static int res_7f1300d3 = 2131951827;
    public static int res_7f1300d5 = 2131951829;
    public static int res_7f130128 = 2131951912;
    public static int res_7f13012a = 2131951914;
    public static int res_7f13012b = 2131951915;
    public static int cancelButton = R.string.cancelButton;
    public static int settingsButton = R.string.settingsButton;
    public static int gps_disabled_message = R.string.gps_disabled_message;
    public static int photosChannel = R.string.photosChannel;
    public static int normLabel = R.string.normLabel;
    public static int edit_text_pop_up = R.string.edit_text_pop_up;
    public static int edit_text_pop_up_cpt = R.string.edit_text_pop_up_cpt;
    public static int depthLabel = R.string.depthLabel;
    /**
     * gpsDisabled and gps_disabled repeat gps_disabled_message from above, so all three fields
     * hold one id.
     */
    public static int gpsDisabled = R.string.gps_disabled_message;
    public static int gps_disabled = R.string.gps_disabled_message;
    /**
     * quabebex_depth holds the same id as depthLabel.
     */
    public static int quabebex_depth = R.string.depthLabel;
}
