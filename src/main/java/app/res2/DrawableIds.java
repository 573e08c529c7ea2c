/*
 * Holds drawable ids as mutable public static ints that other code reads by field name: a run of
 * literal ids, then values copied from R.drawable at class initialization. Several names share one
 * resource, so there are fewer distinct drawables than fields. Changing a resource in R changes
 * every alias at once, while assigning one field changes only that field.
 */
package app.res2;

import com.pr.itsolutions.geoaid.R;

// Resource ids; each field is named after its id in hex.
public abstract class DrawableIds {
    /**
     * This first literal breaks the numeric order of the rest, which has no effect because each
     * field is initialized independently.
     */
    public static int res_7f08016f = 2131231087;
    public static int res_7f080078 = 2131230840;
    public static int res_7f08008c = 2131230860;
    public static int res_7f08008f = 2131230863;
    public static int res_7f080090 = 2131230864;
    public static int res_7f080094 = 2131230868;
    public static int res_7f08009f = 2131230879;
    public static int res_7f0800a0 = 2131230880;
    public static int res_7f0800aa = 2131230890;
    public static int res_7f0800ab = 2131230891;
    public static int res_7f0800b1 = 2131230897;
    public static int res_7f0800b4 = 2131230900;
    public static int res_7f0800bf = 2131230911;
    public static int res_7f0800d9 = 2131230937;
    public static int res_7f0800de = 2131230942;
    public static int res_7f0800e0 = 2131230944;
    public static int res_7f0800f7 = 2131230967;
    public static int res_7f0800f8 = 2131230968;
    public static int res_7f0800fc = 2131230972;
    public static int res_7f0800fd = 2131230973;
    public static int res_7f08010a = 2131230986;
    public static int res_7f08010d = 2131230989;
    public static int res_7f08010e = 2131230990;
    public static int res_7f08015b = 2131231067;
    public static int res_7f08016b = 2131231083;
    public static int res_7f08016c = 2131231084;
    public static int res_7f08016e = 2131231086;
    /**
     * The four marker fields each read a different drawable, so a caller that picks one must
     * choose by both the owned and the commented state.
     */
    public static int ownedCommentedMarker = R.drawable.owned_commented_marker;
    public static int commentedMarker = R.drawable.commented_marker;
    public static int ownedMarker = R.drawable.owned_marker;
    public static int defaultMarker = R.drawable.default_marker;
    public static int ic_add_photo = R.drawable.ic_add_photo;
    public static int ic_gps_fixed = R.drawable.ic_gps_fixed;
    public static int notificationIcon = R.drawable.notification_icon;
    public static int circle_person_1 = R.drawable.circle_person_1;
    public static int csv = R.drawable.csv;
    public static int edit_km = R.drawable.edit_km;
    public static int edit_project_2 = R.drawable.edit_project_2;
    public static int groupItemBackground = R.drawable.group_item_background;
    public static int ic_depth = R.drawable.ic_depth;
    public static int ic_diameter = R.drawable.ic_diameter;
    public static int ic_km = R.drawable.ic_km;
    public static int ic_step = R.drawable.ic_step;
    public static int itemBackground = R.drawable.item_background;
    public static int synced_1 = R.drawable.synced_1;
    public static int synced_1_red = R.drawable.synced_1_red;
    /**
     * waterPresentIcon reads ic_layer_water and waterAbsentIcon reads ic_layer_action;
     * waterLevelIcon, indicatorIcon and layer_water_icon below also read ic_layer_water, which
     * makes four names for one drawable.
     */
    public static int waterPresentIcon = R.drawable.ic_layer_water;
    public static int waterAbsentIcon = R.drawable.ic_layer_action;
    /**
     * ic_icon_lock reads R.drawable.ic_icon_lock, a different resource from ic_lock below, which
     * reads core_lock.
     */
    public static int ic_icon_lock = R.drawable.ic_icon_lock;
    public static int level_highlight_background = R.drawable.level_highlight_background;
    /**
     * backIcon and ic_back both hold R.drawable.core_back, so either name yields the same id.
     */
    public static int backIcon = R.drawable.core_back;
    public static int ic_back = R.drawable.core_back;
    public static int waterLevelIcon = R.drawable.ic_layer_water;
    public static int ic_lock = R.drawable.core_lock;
    public static int ic_unlock = R.drawable.core_unlock;
    public static int ic_no_state = R.drawable.core_no_state;
    public static int ic_non_cohesive = R.drawable.core_non_cohesive;
    public static int ic_rock = R.drawable.core_rock;
    public static int ic_cohesive = R.drawable.core_cohesive;
    public static int indicatorIcon = R.drawable.ic_layer_water;
    public static int layer_water_icon = R.drawable.ic_layer_water;
}
