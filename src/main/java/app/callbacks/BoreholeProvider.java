package app.callbacks;

import com.pr.itsolutions.geoaid.types.Quabebex;

/** A host that holds the borehole its fragments edit. */
public interface BoreholeProvider {
    /**
     * Returns the borehole the host holds, which its fragments edit.
     */
    Quabebex getQuabebex();
}
