/*
 * Response of GeoaidApi.getGroupProjects: an error flag, a message, and projects kept as a raw
 * string rather than parsed; unknown keys are ignored.
 */
package com.pr.itsolutions.geoaid.helper.RetrofitApis;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetGroupProjectsResponse {
    @JsonProperty(value = "error")
    public Boolean error;

    @JsonProperty(value = "projects")
    public String projects;

    @JsonProperty("message")
    public String message;
}
