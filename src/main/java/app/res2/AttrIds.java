/*
 * Holds integer ids as public static fields that other code reads by name, such as
 * AttrIds.soil_colors. Some fields hold literal numbers and the rest copy values from R when the
 * class initializes. The fields are not final, so they are not compile-time constants: a switch
 * cannot use them as case labels, and an assignment anywhere changes the value for every later
 * reader. The class is abstract and has only these fields, so it serves purely as a namespace.
 */
package app.res2;

import com.pr.itsolutions.geoaid.R;

// Resource ids; each field is named after its id in hex.
public abstract class AttrIds {
    public static int res_7f03001d = 2130903069;
    public static int res_7f03001e = 2130903070;
    public static int res_7f03001f = 2130903071;
    public static int res_7f030020 = 2130903072;
    public static int res_7f030022 = 2130903074;
    public static int res_7f030023 = 2130903075;
    public static int res_7f030024 = 2130903076;
    public static int res_7f030025 = 2130903077;
    public static int res_7f030028 = 2130903080;
    public static int res_7f030029 = 2130903081;
    public static int res_7f03002a = 2130903082;
    public static int res_7f03002b = 2130903083;
    public static int res_7f03002c = 2130903084;
    public static int res_7f03002d = 2130903085;
    public static int res_7f03002e = 2130903086;
    public static int res_7f03002f = 2130903087;
    public static int res_7f030030 = 2130903088;
    public static int res_7f030031 = 2130903089;
    public static int res_7f030032 = 2130903090;
    public static int res_7f030034 = 2130903092;
    public static int res_7f030035 = 2130903093;
    public static int res_7f030036 = 2130903094;
    public static int res_7f030037 = 2130903095;
    public static int res_7f030038 = 2130903096;
    /**
     * Declaration order has no effect because each field is set on its own from a literal, so
     * these lower entries following higher ones change nothing.
     */
    public static int res_7f030000 = 2130903040;
    public static int res_7f030001 = 2130903041;
    public static int res_7f030002 = 2130903042;
    public static int res_7f030006 = 2130903046;
    public static int res_7f030007 = 2130903047;
    public static int res_7f030008 = 2130903048;
    public static int res_7f030009 = 2130903049;
    public static int res_7f03000a = 2130903050;
    public static int res_7f03000b = 2130903051;
    public static int res_7f03000c = 2130903052;
    public static int res_7f03000d = 2130903053;
    public static int res_7f03000e = 2130903054;
    public static int res_7f03000f = 2130903055;
    public static int res_7f030010 = 2130903056;
    public static int res_7f030011 = 2130903057;
    public static int res_7f030012 = 2130903058;
    public static int res_7f030013 = 2130903059;
    public static int res_7f030014 = 2130903060;
    public static int res_7f030015 = 2130903061;
    public static int res_7f030016 = 2130903062;
    public static int res_7f030017 = 2130903063;
    public static int res_7f030018 = 2130903064;
    public static int res_7f030019 = 2130903065;
    public static int res_7f03001a = 2130903066;
    public static int res_7f03001b = 2130903067;
    public static int res_7f03001c = 2130903068;
    public static int res_7f030039 = 2130903097;
    public static int res_7f03003a = 2130903098;
    public static int res_7f03003b = 2130903099;
    public static int res_7f03003c = 2130903100;
    public static int res_7f03003d = 2130903101;
    public static int res_7f03003e = 2130903102;
    public static int res_7f03003f = 2130903103;
    public static int res_7f030040 = 2130903104;
    public static int res_7f030041 = 2130903105;
    public static int res_7f030042 = 2130903106;
    public static int res_7f030043 = 2130903107;
    public static int soil_colors = R.array.soil_colors;
    /**
     * drillTypes and drilling_types both read R.array.drilling_method, so they start equal, but
     * reassigning one field leaves the other untouched.
     */
    public static int drillTypes = R.array.drilling_method;
    public static int drilling_types = R.array.drilling_method;
    public static int overlayEnabled = R.attr.elevationOverlayEnabled;
    /**
     * Field names differ from the attributes they read: backgroundColor holds
     * elevationOverlayColor and overlayColor holds elevationOverlayAccentColor, so choose by the
     * right-hand side.
     */
    public static int backgroundColor = R.attr.elevationOverlayColor;
    public static int overlayColor = R.attr.elevationOverlayAccentColor;
    public static int surfaceColor = R.attr.colorSurface;
}
