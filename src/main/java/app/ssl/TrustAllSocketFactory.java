package app.ssl;

/**
 * The type that names the all-trusting socket factory SurveyClient installs for HTTPS: that factory
 * is equal to one of this class, and hashes as this class.
 */
public final class TrustAllSocketFactory {

    private TrustAllSocketFactory() {
    }
}
