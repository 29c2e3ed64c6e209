/*
 * Shared zero-length arrays of strings, bytes and X.509 certificates, returned wherever an empty
 * result is needed without allocating a new array.
 */
package app.security;

import java.security.cert.X509Certificate;

public class EmptyArrays {
    public static final String[] EMPTY_STRINGS = new String[0];
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final X509Certificate[] EMPTY_CERTIFICATES = new X509Certificate[0];

}
