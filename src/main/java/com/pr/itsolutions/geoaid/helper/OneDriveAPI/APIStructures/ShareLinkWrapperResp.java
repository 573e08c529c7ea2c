/*
 * Top-level response of OneDriveAPI.getShareLink: the item id plus the nested link mapped to
 * ShareLinkResp, with unknown keys ignored.
 */
package com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareLinkWrapperResp {
    @JsonProperty("id")
    public String id;
    @JsonProperty("link")
    public ShareLinkResp link;
}
