package app.res2;

import com.pr.itsolutions.geoaid.R;

// Resource ids; each field is named after its id in hex.
public abstract class IntegerIds {
    /**
     * The value equals its hex name: 0x7f090000 = 2131296256.
     */
    public static int res_7f090000 = 2131296256;
    public static int messageFont = R.font.message_font;
    public static int tabFont = R.font.message_font;
    public static int fieldDefault = R.font.message_font;
}
