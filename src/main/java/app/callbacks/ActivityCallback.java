package app.callbacks;

import android.os.Bundle;

/** Switches the host's page-0 fragment: the bundle carries the next page's arguments or a result; an empty one goes back. */
public interface ActivityCallback {
    /**
     * Each call swaps the fragment the host shows as page 0.
     */
    void navigate(Bundle bundle);
}
