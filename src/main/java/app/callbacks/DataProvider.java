package app.callbacks;

import com.pr.itsolutions.geoaid.types.Core;

/** A host that holds the core drilling its fragments edit. */
public interface DataProvider {
    /**
     * Returns the core drilling the host holds, which its fragments edit.
     */
    Core getCore();
}
