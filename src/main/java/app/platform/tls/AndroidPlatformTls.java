/*
 * Picks, at construction, the socket adapters that pass their b() check and keeps them in array
 * order. For each socket call, the first kept adapter whose a(sslSocket) is true handles it: e
 * passes hostname and protocols to its d, and g returns its c result. Cleartext permission is
 * answered by Android's NetworkSecurityPolicy for the given host, and the Companion only builds an
 * instance when sniSupported is true.
 */
package app.platform.tls;

import android.annotation.SuppressLint;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import app.platform.tls.h_2;
import g9.i_2;
import g9.j_2;
import g9.k_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import w8.b0_2;

/**
 * A [h_2] that delegates socket configuration to the first supported socket adapter.
 * Only available on SDK 29 and later.
 */
public final class AndroidPlatformTls extends h_2 {
    public static final Companion Companion = new Companion(null);

    private final List<k_2> socketAdapters;


    public static final boolean isSniSupported() {
        return sniSupported;
    }

    /**
     * Computed once at class load: both h_2.c.h() and an SDK level of at least 29 are required.
     */
    private static final boolean sniSupported = h_2.c.h() && Build.VERSION.SDK_INT >= 29;

    public AndroidPlatformTls() {
        // Array order sets priority, since the lookups below stop at the first adapter that
        // matches.
        k_2[] adapterList = {g9.a_2.a.a(), new j_2(g9.f_2.g.d()), new j_2(i_2.b.a()), new j_2(g9.g_2.b.a())};

        // Keep only the adapters that report themselves as supported.
        Iterable<k_2> adapters = y7.j_2.i(adapterList);
        ArrayList<k_2> supported = new ArrayList<>();
        for (k_2 adapter : adapters) {
            if (adapter.b()) {
                supported.add(adapter);
            }
        }
        socketAdapters = supported;
    }

    @Override
    public i9.c_2 c(X509TrustManager trustManager) {
        j8.k_2.f(trustManager, "trustManager");
        i9.c_2 extension = g9.b_2.d.a(trustManager);
        // Falls back to the superclass result when g9.b_2.d.a returns null for this trust manager.
        return extension != null ? extension : super.c(trustManager);
    }

    @Override
    public void e(SSLSocket sslSocket, String hostname, List<? extends b0_2> protocols) {
        j8.k_2.f(sslSocket, "sslSocket");
        j8.k_2.f(protocols, "protocols");
        Iterator<k_2> iterator = this.socketAdapters.iterator();

        k_2 matching;
        while (true) {
            if (!iterator.hasNext()) {
                matching = null;
                break;
            }

            k_2 adapter = iterator.next();
            if (adapter.a(sslSocket)) {
                matching = adapter;
                break;
            }
        }

        // When no adapter accepts the socket, nothing is configured and no error is raised.
        if (matching != null) {
            matching.d(sslSocket, hostname, protocols);
        }
    }

    @Override
    public String g(SSLSocket sslSocket) {
        j8.k_2.f(sslSocket, "sslSocket");
        Iterator<k_2> iterator = this.socketAdapters.iterator();

        k_2 matching;
        while (true) {
            if (!iterator.hasNext()) {
                matching = null;
                break;
            }

            k_2 adapter = iterator.next();
            if (adapter.a(sslSocket)) {
                matching = adapter;
                break;
            }
        }

        // Null when no kept adapter accepts the socket.
        return matching != null ? matching.c(sslSocket) : null;
    }

    @SuppressLint({"NewApi"})
    @Override
    public boolean i(String hostname) {
        j8.k_2.f(hostname, "hostname");
        NetworkSecurityPolicy policy = NetworkSecurityPolicy.getInstance();
        // Answers per host from the platform's network security configuration.
        return policy.isCleartextTrafficPermitted(hostname);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(j8.g_2 marker) {
            this();
        }

        public final h_2 buildIfSupported() {
            // Returns null instead of an instance when unsupported, so callers must check for
            // null.
            return this.isSupported() ? new AndroidPlatformTls() : null;
        }

        public final boolean isSupported() {
            return isSniSupported();
        }
    }
}
