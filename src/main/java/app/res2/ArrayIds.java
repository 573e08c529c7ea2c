package app.res2;

import com.pr.itsolutions.geoaid.R;

// Resource ids; each named field is read from the generated R.
public abstract class ArrayIds {
    public static int colors = R.array.colors;
    /**
     * Points at soil_colors, whose name differs from the field's.
     */
    public static int color_suggestion_array = R.array.soil_colors;
}
