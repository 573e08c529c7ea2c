/*
 * Jackson-mapped JSON body for the folder-creation call in OneDriveAPI. The caller sets name,
 * folder is sent as an EmptyObject, and conflict behaviour starts as fail.
 */
package com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateFolderReq {
    @JsonProperty("name")
    public String name;

    @JsonProperty("folder")
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    EmptyObject folder = new EmptyObject();

    /**
     * The annotation gets this package-private field serialized; a value of fail asks Microsoft
     * Graph to reject the request when an item with that name already exists.
     */
    @JsonProperty("@microsoft.graph.conflictBehavior")
    String microsoftGraphConflictBehavior = "fail";
}
