/*
 * Plain point record whose id Room leaves out of its column mapping because of @Ignore.
 */
package com.pr.itsolutions.geoaid.types;

import androidx.room.Ignore;

public class GroupProjectPoint {

    @Ignore
    public Integer id;
    public String name;
    public Double X;
    public Double Y;
    public Double Z;
    public Double depth;
    public Double coreStep;
    public String notes;
    public String coreDiameter;
    public Integer vssType;

}
