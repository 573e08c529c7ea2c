package app.res2;

// Resource ids; each named field is read from the generated R.
public abstract class MaterialIds {
    /**
     * The id comes from the Material library's R, not the app's.
     */
    public static int snackbarText = com.google.android.material.R.id.snackbar_text;
}
