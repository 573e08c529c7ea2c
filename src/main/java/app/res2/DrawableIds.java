package app.res2;

// Resource ids; each field is named after its id in hex.
public abstract class DrawableIds {
    /**
     * Each value equals its hex name, for example 0x7f08016f = 2131231087. This first entry is out
     * of numeric order, so do not rely on the order of the fields.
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
}
