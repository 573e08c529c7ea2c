/*
 * Receives the link object of a share-link response, keeping type, scope and webUrl; any other
 * keys in the JSON are ignored.
 */
package com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareLinkResp {
    @JsonProperty("type")
    public String type;

    @JsonProperty("scope")
    public String scope;

    @JsonProperty("webUrl")
    public String webUrl;
}
