package app.net

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * REST calls of the survey service. Paths are relative: checkFace to the host root, sendFile to
 * the service endpoint (".../SurveyService3/SurveyService.svc/").
 */
interface ApiService {

    /** Protocol probe: the service echoes the text. */
    @GET("SurveyService3/SurveyService.svc/NotSoap/EchoWithGet")
    suspend fun checkFace(@Query("text") text: String): Response<ResponseBody>

    /** Uploads one interview file as the multipart part "file". */
    @Multipart
    @POST("REST/Surveys/ByID/{surveyId}/Interviews/Create")
    suspend fun sendFile(
        @Path("surveyId") surveyId: String,
        @Query("token") token: String,
        @Part("file") file: RequestBody
    ): Response<ResponseBody>
}
