package app.net

/** Language and extra headers of the REST client. */
data class ClientConfig(
    val language: String,
    val headers: Map<String, String>
)
