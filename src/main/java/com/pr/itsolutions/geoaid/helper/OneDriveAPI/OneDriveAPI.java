/*
 * Retrofit interface for the OneDrive calls. Each method takes its endpoint as a @Url argument, so
 * callers pass the path per request and Retrofit resolves it against the base URL of the instance
 * that creates the proxy.
 */
package com.pr.itsolutions.geoaid.helper.OneDriveAPI;

import com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures.CreateFolderReq;
import com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures.ShareLinkReq;
import com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures.ShareLinkWrapperResp;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface OneDriveAPI {
    /**
     * Sends the RequestBody bytes with this fixed content type; Call<Void> means no response body
     * is mapped to an object.
     */
    @PUT
    @Headers("Content-Type: application/binary")
    Call<Void> uploadPhoto(@Url String itemPath, @Body RequestBody requestBody);

    @POST
    Call<Void> createFolder(@Url String folderId, @Body CreateFolderReq data);

    /**
     * Same per-call URL scheme as createFolder, but the JSON reply is parsed into
     * ShareLinkWrapperResp.
     */
    @POST
    Call<ShareLinkWrapperResp> getShareLink(@Url String folderId, @Body ShareLinkReq data);
}
