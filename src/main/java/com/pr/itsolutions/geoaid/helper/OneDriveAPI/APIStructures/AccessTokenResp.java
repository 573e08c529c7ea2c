package com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of the token endpoint. Only the token itself is kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessTokenResp {
    /**
     * The JSON key is snake_case; every other field of the reply is dropped on reading.
     */
    @JsonProperty("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
