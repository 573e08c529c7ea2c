package app.res2;

import com.pr.itsolutions.geoaid.R;

// Resource ids; each named field is read from the generated R.
public abstract class ColorIds {
    /**
     * Plain static ints: each holds the id R gave it when the class loads, unless it is
     * reassigned.
     */
    public static int textColor = R.color.textColor;
    public static int spinnerItemText = R.color.spinner_item_text;
    public static int toggleEnabled = R.color.toggle_enabled;
    public static int toggleDisabled = R.color.toggle_disabled;
    public static int tooltipBackground = R.color.tooltipBackground;
    public static int editable_field = R.color.editable_field;
    public static int disabled_field = R.color.disabled_field;
}
