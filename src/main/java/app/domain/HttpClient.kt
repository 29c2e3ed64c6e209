/*
 * Declares the survey server calls as suspend functions. Six of them report success as a Boolean,
 * and several take an ApiError that describes a failure and a StringBuilder that receives the
 * reply.
 */
package app.domain

import app.config.ServiceVersion
import app.error.ApiError
import com.bratenix.sdk.core.entities.Server
import server.config.Protocol
import java.io.File

/** Calls to the survey server, REST and SOAP (impl: app.data.HttpRequestImpl). */
interface HttpClient {
    suspend fun protocolCheck(hostName: String?): Boolean
    suspend fun sendInterviewFile(file: File, token: String, surveyId: Long): Boolean
    suspend fun setupConfig()
    /**
     * Instead of a Boolean, a failure comes back as a ServiceVersion with success false.
     */
    suspend fun fetchServerVersion(server: Server, apiError: ApiError): ServiceVersion
    suspend fun getAgentFaceSurveys(server: Server, token: String, apiError: ApiError, xml: StringBuilder): Boolean
    /**
     * Here the token is the StringBuilder that is filled, while the other calls take it as a
     * String.
     */
    suspend fun loginByName(server: Server, token: StringBuilder, apiError: ApiError): Boolean
    suspend fun configureProtocol(soapProtocol: Protocol)
    suspend fun getSurvey(server: Server, token: String, surveyId: Long, apiError: ApiError, xml: StringBuilder): Boolean
    suspend fun addFaceInterview(server: Server, token: String, surveyId: Long, interviewXml: String, apiError: ApiError): Boolean
}
