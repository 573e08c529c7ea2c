/*
 * Plain Jackson-mapped record of string fields. ignoreUnknown makes deserialization skip JSON
 * properties that have no matching field instead of failing.
 */
package com.pr.itsolutions.geoaid.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DictionaryEntry
{
    public String ec_short;
    public String ec_full;
    public String ec_fd1;
    public String ec_fd2;
    public String ec_fg;
    public String pn_short;
    public String pn_full;
    public String typ;
}
