package app.res2;

// Resource ids; each field is named after its id in hex.
public abstract class LayoutIds {
    /**
     * Each value equals its hex name, for example 0x7f0d0038 = 2131558456. The fields are not
     * final, so they can be reassigned.
     */
    public static int res_7f0d0038 = 2131558456;
    public static int res_7f0d0039 = 2131558457;
    public static int res_7f0d004a = 2131558474;
    public static int res_7f0d004b = 2131558475;
    public static int res_7f0d004c = 2131558476;
    public static int res_7f0d004d = 2131558477;
    public static int res_7f0d004e = 2131558478;
    public static int res_7f0d004f = 2131558479;
    public static int res_7f0d0050 = 2131558480;
    public static int res_7f0d0051 = 2131558481;
    public static int res_7f0d0053 = 2131558483;
    public static int res_7f0d0054 = 2131558484;
    public static int res_7f0d0055 = 2131558485;
    public static int res_7f0d0056 = 2131558486;
    public static int res_7f0d0059 = 2131558489;
    public static int res_7f0d005a = 2131558490;
    public static int res_7f0d005b = 2131558491;
    public static int res_7f0d0060 = 2131558496;
    public static int res_7f0d0061 = 2131558497;
    public static int res_7f0d008e = 2131558542;
    public static int res_7f0d008f = 2131558543;
    public static int res_7f0d0090 = 2131558544;
    public static int res_7f0d00a7 = 2131558567;
    public static int res_7f0d00a8 = 2131558568;
    public static int res_7f0d00a9 = 2131558569;
    public static int res_7f0d00aa = 2131558570;
    /**
     * From here on, low and high ids alternate, so do not rely on the order of the fields.
     */
    public static int res_7f0d001c = 2131558428;
    public static int res_7f0d00ab = 2131558571;
    public static int res_7f0d001d = 2131558429;
    public static int res_7f0d00ac = 2131558572;
    public static int res_7f0d001e = 2131558430;
    public static int res_7f0d00ad = 2131558573;
    public static int res_7f0d001f = 2131558431;
    public static int res_7f0d00ae = 2131558574;
    public static int res_7f0d0020 = 2131558432;
    public static int res_7f0d00af = 2131558575;
    public static int res_7f0d0021 = 2131558433;
    public static int res_7f0d00b3 = 2131558579;
    public static int res_7f0d0022 = 2131558434;
    public static int res_7f0d00b4 = 2131558580;
    public static int res_7f0d0023 = 2131558435;
    public static int res_7f0d00b5 = 2131558581;
    public static int res_7f0d0024 = 2131558436;
    public static int res_7f0d00b6 = 2131558582;
    public static int res_7f0d0025 = 2131558437;
    public static int res_7f0d00b7 = 2131558583;
    public static int res_7f0d0026 = 2131558438;
    public static int res_7f0d00b8 = 2131558584;
    public static int res_7f0d0027 = 2131558439;
    public static int res_7f0d00ba = 2131558586;
    public static int res_7f0d0028 = 2131558440;
    public static int res_7f0d00bc = 2131558588;
    public static int res_7f0d0029 = 2131558441;
    public static int res_7f0d00bd = 2131558589;
    public static int res_7f0d002a = 2131558442;
    public static int res_7f0d00bf = 2131558591;
    public static int res_7f0d002b = 2131558443;
    public static int res_7f0d00c0 = 2131558592;
    public static int res_7f0d002c = 2131558444;
    public static int res_7f0d00c1 = 2131558593;
    public static int res_7f0d002d = 2131558445;
    public static int res_7f0d00c2 = 2131558594;
    public static int res_7f0d002e = 2131558446;
    public static int res_7f0d00c3 = 2131558595;
    public static int res_7f0d0030 = 2131558448;
    public static int res_7f0d00c4 = 2131558596;
    public static int res_7f0d0032 = 2131558450;
    public static int res_7f0d00c5 = 2131558597;
    public static int res_7f0d0033 = 2131558451;
    public static int res_7f0d00c6 = 2131558598;
    public static int res_7f0d0034 = 2131558452;
    public static int res_7f0d0035 = 2131558453;
    public static int res_7f0d0036 = 2131558454;
    public static int res_7f0d0037 = 2131558455;
}
