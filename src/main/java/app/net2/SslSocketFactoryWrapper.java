/*
 * Exposes an SSLContext as a plain javax.net.SocketFactory, so code that accepts a generic factory
 * gets TLS sockets. Each overload asks the context for its SSL socket factory on every call and
 * passes the same arguments through. The only state kept is the context itself.
 */
package app.net2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

public class SslSocketFactoryWrapper extends SocketFactory {

    /**
     * The context must be initialised before any socket is created, because
     * SSLContext.getSocketFactory throws on an uninitialised context.
     */
    private final SSLContext sslContext;

    public SslSocketFactoryWrapper(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The no-argument overload returns an unconnected socket, which the caller must connect
        // later.
        return sslContext.getSocketFactory().createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return sslContext.getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
    }
}
