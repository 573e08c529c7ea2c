package com.pr.itsolutions.geoaid.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One additive of a core's washing fluid: its name and the liters used.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WasherAddition {
    /**
     * If the JSON has no name, it stays empty instead of null.
     */
    public String name = "";

    public double liters;
}
