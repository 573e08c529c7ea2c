/*
 * Retrofit interface with one POST that sends a GetGroupProjectsRequest body to the URL passed in
 * tag.
 */
package com.pr.itsolutions.geoaid.helper.RetrofitApis;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface GeoaidApi {
    @POST
    Call<GetGroupProjectsResponse> getGroupProjects(@Url String tag, @Body GetGroupProjectsRequest getGroupProjectsRequest);
}
