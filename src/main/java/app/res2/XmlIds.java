package app.res2;

import com.pr.itsolutions.geoaid.R;

// Resource ids; each field is named after its id in hex.
public abstract class XmlIds {
    /**
     * Each value equals its hex name, for example 0x7f0f0000 = 2131689472.
     */
    public static int res_7f0f0000 = 2131689472;
    public static int res_7f0f0001 = 2131689473;
    public static int layer_menu = R.menu.layer_menu;
    public static int menu_layer_edit = R.menu.menu_layer_edit;
    public static int probe_menu = R.menu.probe_menu;
}
