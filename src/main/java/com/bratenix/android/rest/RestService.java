/*
 * Retrofit endpoints for a GET echo used as a protocol check and a multipart interview upload to a
 * survey.
 */
package com.bratenix.android.rest;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RestService {
    @GET("SurveyService3/SurveyService.svc/NotSoap/EchoWithGet")
    Call<ResponseBody> protocolCheck(@Query("text") String text);

    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL, unlike the relative GET path above.
     */
    @Multipart
    @POST("/SurveyService3/SurveyService.svc/REST/Surveys/ByID/{surveyId}/Interviews/Create")
    Call<ResponseBody> postInterview(@Path("surveyId") String surveyId, @Query("token") String token, @Part("file") RequestBody file);
}
