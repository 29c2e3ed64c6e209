package app.config

/**
 * The survey service's URL formats, filled with the server's host; SurveyClient.configureProtocol
 * sets them for HTTP or HTTPS.
 */
class SurveyServiceConfig {
    /** The format the SOAP calls are sent to. */
    var wsdlUrl: String = "https://%s/SurveyService3/SurveyService.svc?wsdl"

    /** The service's endpoint format. */
    var endpointUrl: String = "https://%s/SurveyService3/SurveyService.svc"
}
