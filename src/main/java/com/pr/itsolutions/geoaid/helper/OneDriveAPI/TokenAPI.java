/*
 * Retrofit interface for fetching an access token: one form-encoded POST whose fields follow the
 * OAuth 2.0 token request form, sent to an endpoint given per call through @Url and parsed into
 * AccessTokenResp.
 */
package com.pr.itsolutions.geoaid.helper.OneDriveAPI;

import com.pr.itsolutions.geoaid.helper.OneDriveAPI.APIStructures.AccessTokenResp;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TokenAPI {

    @FormUrlEncoded
    @POST
    Call<AccessTokenResp> getAccessToken(@Url String tenantId,
                                          @Field("grant_type") String grantType,
                                          @Field("client_secret") String clientSecret,
                                          @Field("scope") String scope,
                                          @Field("client_id") String clientId);
}
