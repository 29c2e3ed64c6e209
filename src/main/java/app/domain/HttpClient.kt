package app.domain

import app.config.ServiceVersion
import app.error.ApiError
import com.bratenix.sdk.core.entities.Server
import server.config.Protocol
import java.io.File

/** Calls to the survey server, REST and SOAP (impl: app.data.HttpRequestImpl). */
interface HttpClient {
    suspend fun protocolCheck(hostName: String?): Boolean
    suspend fun sendInterviewFile(path: File, surveyId: String, profileId: Long): Boolean
    suspend fun setupConfig()
    suspend fun fetchServerVersion(server: Server, apiError: ApiError): ServiceVersion
    suspend fun verifyInterview(server: Server, triggeringFace: String, apiError: ApiError, builder: StringBuilder): Boolean
    suspend fun sendData(server: Server, builder: StringBuilder, apiError: ApiError): Boolean
    suspend fun submitRequest(soapProtocol: Protocol)
    suspend fun uploadInterview(server: Server, surveyId: String, profileId: Long, apiError: ApiError, builder: StringBuilder): Boolean
    suspend fun sendSurveyResponse(server: Server, langs: String, profileId: Long, builder: String, apiError: ApiError): Boolean
}
