/*
 * Supplies X509TrustManager instances for TLS connections. When validation is on, a server chain
 * is first passed to the platform's default trust manager, which comes from the default
 * TrustManagerFactory and the system trust store. Every certificate in the chain is then checked
 * against its validity dates. getAcceptedIssuers returns the shared empty certificate array.
 */
package app.security;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class TrustManagers {

    private static final X509TrustManager TRUST_ALL_MANAGER = new ValidityTrustManager(false);
    /**
     * A single shared instance, so every call to getValidatingTrustManager returns this same
     * object.
     */
    private static final X509TrustManager VALIDATING_MANAGER = new ValidityTrustManager(true);

    public static X509TrustManager getValidatingTrustManager() {
        return VALIDATING_MANAGER;
    }

    private static class ValidityTrustManager implements X509TrustManager {
        /**
         * Chooses whether checkServerTrusted runs the platform check and the validity loop.
         */
        private final boolean validate;

        ValidityTrustManager(boolean validate) {
            this.validate = validate;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateExpiredException, CertificateNotYetValidException {
            if (validate) {
                try {
                    // The platform manager is built again on every call, so a factory failure
                    // shows up here as a CertificateException.
                    platformTrustManager().checkServerTrusted(chain, authType);
                } catch (CertificateException e) {
                    // Rethrows the CertificateException unchanged, even though the method declares
                    // only the expired and not-yet-valid subtypes.
                    throw sneakyThrow(e);
                }
                // Runs only after the platform check has passed. checkValidity compares each
                // certificate with the current time, and the first one outside its range ends the
                // loop with CertificateExpiredException or CertificateNotYetValidException.
                for (X509Certificate certificate : chain) {
                    certificate.checkValidity();
                }
            }
        }

        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trust store.
                factory.init((KeyStore) null);
                // Takes the first X509TrustManager the factory returns; if there is none, control
                // falls through to the exception at the end.
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException("Default trust manager unavailable", e);
            }
            throw new CertificateException("Default trust manager unavailable");
        }

        // Throws a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return EmptyArrays.EMPTY_CERTIFICATES;
        }
    }
}
