package app.res2;

// Resource ids; each field is named after its id in hex.
public abstract class XmlIds {
    /**
     * Each value equals its hex name, for example 0x7f0f0000 = 2131689472.
     */
    public static int res_7f0f0000 = 2131689472;
    public static int res_7f0f0001 = 2131689473;
}
