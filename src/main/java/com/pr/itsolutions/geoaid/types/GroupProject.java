package com.pr.itsolutions.geoaid.types;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One item of the "projects" text returned by getGroupProjects. points holds the JSON array text of
 * GroupProjectPoint.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupProject {

    public String project_name;
    public String type;
    /**
     * Boxed, so a reply without iso leaves it null rather than false.
     */
    public Boolean iso;
    public Long masterId;
    public String master;
    public String inwestor;
    public String zleceniodawca;
    public String rejon;
    public String miasto;
    public String gmina;
    public String powiat;
    public String projectDate;
    /**
     * Kept as raw text; turning it into GroupProjectPoint items is the caller's job.
     */
    public String points;

}
