package app.callbacks;

/** Told when a list's items changed, so that what is derived from them is worked out again. */
public interface ChangeListener {
    /**
     * Carries no detail of what changed, so listeners rework everything derived.
     */
    void onChanged();
}
