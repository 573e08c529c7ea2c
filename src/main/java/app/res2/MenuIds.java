package app.res2;

import com.pr.itsolutions.geoaid.R;

// Resource ids; each named field is read from the generated R.
public abstract class MenuIds {
    /**
     * Holds the core_layer_edit_menu resource id.
     */
    public static int layer_edit_menu = R.menu.core_layer_edit_menu;
}
