/*
 * Wraps the platform's default X509TrustManager and passes every client and server chain check
 * through to it, so acceptance follows the system trust store. The delegate is looked up once per
 * instance when the field initialiser runs. Overloads taking the older javax.security.cert
 * certificate type convert their input to java.security.cert form first and report any failure as
 * the older CertificateException.
 */
package com.bratenix.android.network;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class EasyX509TrustManager implements X509TrustManager {

    private X509Certificate[] acceptedIssuers = null;

    private final X509TrustManager standardTrustManager = defaultTrustManager();

    /**
     * Passing a null KeyStore makes the factory use the default trust store; the first
     * X509TrustManager it yields is used, and a lookup failure or the absence of one becomes an
     * IllegalStateException thrown during construction.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Round-trips each certificate through its encoded bytes and an X.509 CertificateFactory,
     * keeping order and length; only the message of a parse failure survives the rethrow.
     */
    private static X509Certificate[] convert(javax.security.cert.X509Certificate[] certs) throws javax.security.cert.CertificateException {
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            X509Certificate[] result = new X509Certificate[certs.length];
            for (int i = 0; i < certs.length; i++) {
                result[i] = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(certs[i].getEncoded()));
            }
            return result;
        } catch (CertificateException e) {
            throw new javax.security.cert.CertificateException(e.getMessage());
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return acceptedIssuers;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standardTrustManager.checkClientTrusted(chain, authType);
    }

    /**
     * Both a conversion failure and a rejected chain reach the caller as the older exception type.
     */
    public void checkClientTrusted(javax.security.cert.X509Certificate[] certs, String authType) throws javax.security.cert.CertificateException {
        try {
            standardTrustManager.checkClientTrusted(convert(certs), authType);
        } catch (CertificateException e) {
            throw new javax.security.cert.CertificateException(e.getMessage());
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        standardTrustManager.checkServerTrusted(chain, authType);
    }

    public void checkServerTrusted(javax.security.cert.X509Certificate[] certs, String authType) throws javax.security.cert.CertificateException {
        try {
            standardTrustManager.checkServerTrusted(convert(certs), authType);
        } catch (CertificateException e) {
            throw new javax.security.cert.CertificateException(e.getMessage());
        }
    }
}
