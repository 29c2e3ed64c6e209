/*
 * Enumerates two transport schemes: plain HTTP and HTTPS.
 */
package server.config;

public enum Protocol {
    HTTP,
    HTTPS
}
