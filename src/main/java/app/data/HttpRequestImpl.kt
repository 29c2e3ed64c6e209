/*
 * Implements the app's HttpClient by splitting work between two clients: the host probe and the
 * interview file upload use ApiService instances built by NetworkClient, while survey, login,
 * protocol and version calls are delegated to the SOAP SurveyClient. Each SOAP wrapper first
 * passes its Server to useServer, so the SOAP client's current server is whichever server the
 * latest call named. sendInterviewFile builds its base URL from that client's endpoint, so the
 * upload goes to the server most recently selected.
 */
package app.data

import app.domain.HttpClient
import app.error.ApiError
import app.net.ApiService
import app.net.ClientConfig
import app.net.NetworkClient
import app.config.ServiceVersion
import app.survey.SurveyClient
import com.bratenix.sdk.core.entities.Server
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import server.config.Protocol
import java.io.File

class HttpRequestImpl(
    private val httpClient: NetworkClient,
    private val soapClient: SurveyClient
) : HttpClient {

    /**
     * Null until setupConfig runs.
     */
    private var config: ClientConfig? = null

    override suspend fun protocolCheck(hostName: String?): Boolean {
        // A null host counts as a failed check and no network call is made.
        if (hostName== null) return false

        val url = "https://$hostName"

        val service: ApiService = httpClient.createQuickService(ApiService::class.java, "$url/")

        val response = service.checkFace("askiaface")

        // The check passes only when the call succeeds and the response has a body; a successful
        // response with a null body still returns false.
        return response.isSuccessful && response.body() != null
    }

    override suspend fun sendInterviewFile(file: File, token: String, surveyId: Long): Boolean {

        // The endpoint of the server the SOAP client was last pointed at, in its protocol (an
        // unfilled "https://%s/..." template made every large upload fail).
        val template = soapClient.getEndpointUrl() + "/"

        val service: ApiService = httpClient.createService(ApiService::class.java, template)

        // The whole file becomes the request body with a text/xml media type.
        val body: RequestBody = file.asRequestBody("text/xml".toMediaTypeOrNull())

        val response = service.sendFile(surveyId.toString(), token, body)

        return (response.isSuccessful && response.body() != null)
    }

    override suspend fun setupConfig() {
        config = ClientConfig(
            language = "en",
            headers = mapOf("key_1" to "value_1")
        )
    }


    override suspend fun fetchServerVersion(
        server: Server,
        apiError: ApiError
    ): ServiceVersion {
        // The first query uses the caller's server, because its version fields are not known yet.
        val serviceVersion = soapClient.useServer(server).getServiceVersion(server,apiError)

        // copy leaves the caller's server unchanged, and the new instance carries all four version
        // parts.
        val newServer = server.copy(
            versionMajor = serviceVersion.major,
            versionMinor = serviceVersion.minor,
            versionBuild = serviceVersion.build,
            versionRevision = serviceVersion.revision
        )

        serviceVersion.applyTo(newServer)

        // The SOAP client is pointed at the versioned server so that later calls through it use
        // the version fields.
        soapClient.useServer(newServer)

        return serviceVersion
    }

    /**
     * Selects the server, then returns the SOAP client's Boolean result unchanged; the other SOAP
     * wrappers below work the same way.
     */
    override suspend fun getAgentFaceSurveys(
        server: Server,
        token: String,
        apiError: ApiError,
        xml: StringBuilder
    ): Boolean =
        soapClient
            .useServer(server)
            .getAgentFaceSurveys(
                token,
                apiError,
                xml
            )

    override suspend fun loginByName(server: Server, token: StringBuilder, apiError: ApiError): Boolean =
        soapClient
            .useServer(server)
            .loginByName(server, token, apiError)

    override suspend fun configureProtocol(soapProtocol: Protocol) {
        soapClient.configureProtocol(soapProtocol)
    }

    override suspend fun getSurvey(
        server: Server,
        token: String,
        surveyId: Long,
        apiError: ApiError,
        xml: StringBuilder
    ): Boolean =
        soapClient
            .useServer(server)
            .getSurvey(
                token,
                surveyId,
                apiError,
                xml
            )

    override suspend fun addFaceInterview(
        server: Server,
        token: String,
        surveyId: Long,
        interviewXml: String,
        apiError: ApiError
    ): Boolean =
        soapClient
            .useServer(server)
            .addFaceInterview(
                token,
                surveyId,
                interviewXml,
                apiError
            )
}
