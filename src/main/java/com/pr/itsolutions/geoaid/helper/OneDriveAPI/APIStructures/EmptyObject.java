/*
 * Placeholder type whose instance CreateFolderReq sends as its folder value.
 */
package com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EmptyObject {
    String stub;
}
