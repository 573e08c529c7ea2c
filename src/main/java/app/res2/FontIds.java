package app.res2;

import com.pr.itsolutions.geoaid.R;

// Resource ids; each named field is read from the generated R.
public abstract class FontIds {
    /**
     * Holds the map_font resource id.
     */
    public static int fontResId = R.font.map_font;
}
