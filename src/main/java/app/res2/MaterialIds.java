package app.res2;

// Resource ids; each named field is read from the generated R.
public abstract class MaterialIds {
}
