/*
 * Constant JSON body for OneDriveAPI.getShareLink: every instance asks for a view link with
 * anonymous scope and a fixed expiration timestamp, since all three fields are final.
 */
package com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareLinkReq {
    @JsonProperty("type")
    public final String type = "view";

    @JsonProperty("expirationDateTime")
    public final String expirationDateTime = "2050-11-22T18:23:45.9356913Z";

    @JsonProperty("scope")
    public final String scope = "anonymous";
}
