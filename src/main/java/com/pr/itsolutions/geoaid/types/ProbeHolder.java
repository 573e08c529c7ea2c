package com.pr.itsolutions.geoaid.types;

/**
 * One of the three sample slots of a QuabebexLayer (proba/proba2/proba3), edited in the probe pager.
 */
public class ProbeHolder {
    /**
     * Every field is boxed, so each starts as null.
     */
    public Integer nrProby;
    public Integer typProby;
    public String proba;
    public Double probaStrop;
    public Double probaSpag;

    public ProbeHolder() {
    }
}
