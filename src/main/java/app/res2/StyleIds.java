package app.res2;

import com.pr.itsolutions.geoaid.R;

// Resource ids; each field is named after its id in hex.
public abstract class StyleIds {
    /**
     * The value equals its hex name: 0x7f140163 = 2132017507.
     */
    public static int res_7f140163 = 2132017507;
    public static int popupMenuTheme = R.style.popupMenuTheme;
}
