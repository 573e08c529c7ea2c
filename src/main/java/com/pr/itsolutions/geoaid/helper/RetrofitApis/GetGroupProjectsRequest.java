/*
 * JSON body for GeoaidApi.getGroupProjects carrying email, password and the skip_removal flag; a
 * null Boolean is written as JSON null under Jackson's default settings.
 */
package com.pr.itsolutions.geoaid.helper.RetrofitApis;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetGroupProjectsRequest {
    @JsonProperty(value = "email")
    public String email;

    @JsonProperty(value = "password")
    public String password;

    @JsonProperty(value = "skip_removal")
    public Boolean skip_removal;
}
