/*
 * Builds an SSLContext for a named protocol from key and trust managers, rethrowing any
 * GeneralSecurityException as an IOException that no throws clause declares. The single-manager
 * method wraps each non-null manager in a one-element array, passes null otherwise, and delegates
 * to the array method.
 */
package app.security;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class SslContexts {

    public static SSLContext createSingleSslContext(String protocol, KeyManager keyManager, TrustManager trustManager) {
        return createSslContext(
                protocol,
                keyManager == null ? null : new KeyManager[]{keyManager},
                trustManager != null ? new TrustManager[]{trustManager} : null
        );
    }

    public static SSLContext createSslContext(String protocol, KeyManager[] keyManagers, TrustManager[] trustManagers) {
        try {
            SSLContext context = SSLContext.getInstance(protocol);
            // Null manager arrays and the null SecureRandom make SSLContext fall back to the
            // installed providers' defaults.
            context.init(keyManagers, trustManagers, null);
            return context;
        } catch (GeneralSecurityException e) {
            IOException ioException = new IOException("Could not initialize SSL context");
            ioException.initCause(e);
            // sneakyThrow never returns; writing throw here only tells the compiler that this
            // branch ends.
            throw sneakyThrow(ioException);
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
