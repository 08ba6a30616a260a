/*
 * Creates TLS sockets from a context built with the platform's default key and trust managers.
 * Each socket's enabled cipher list is then narrowed before the socket is returned. Every
 * createSocket overload delegates to the wrapped context's own factory and then applies the same
 * filter, so no socket reaches a caller with its full default suite list.
 */
package com.huawei.usersurvey.protocol;

import com.huawei.usersurvey.utils.UsersurveyHWLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SecureNetSSLSocketFactory extends SSLSocketFactory {
    private static final String TAG = "SecureNetSSLSocketFactory";
    SSLContext sslContext = null;

    public SecureNetSSLSocketFactory() {
        try {
            this.sslContext = SSLContext.getInstance("TLS");
            // Passing null for the key and trust managers makes the context use the platform
            // defaults, and the SecureRandom supplies randomness for the handshake.
            this.sslContext.init(null, null, new SecureRandom());
            return;
        } catch (GeneralSecurityException e) {
            UsersurveyHWLog.e(TAG, "SSLContext init exception");
        }
    }

    // Drops weak cipher suites (RC4, DES, MD5, anonymous, null) from the socket
    public static void setEnableSafeCipherSuites(SSLSocket socket) {
        // The check upper-cases each name, so lowercase markers such as "anon" in
        // TLS_DH_anon_WITH_AES_128_CBC_SHA are caught too; because it matches substrings,
        // TLS_RSA_WITH_3DES_EDE_CBC_SHA is dropped through "DES", while
        // TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256 is kept.
        String[] enabledSuites = socket.getEnabledCipherSuites();
        ArrayList<String> safeSuites = new ArrayList<String>();
        for (String suite : enabledSuites) {
            String upperSuite = suite.toUpperCase();
            if (!upperSuite.contains("RC4") && !upperSuite.contains("DES") && !upperSuite.contains("MD5") && !upperSuite.contains("ANON") && !upperSuite.contains("NULL")) {
                safeSuites.add(suite);
            }
        }
        // Kept suites stay in their original order; if none pass, an empty array is set and the
        // socket has nothing to negotiate.
        socket.setEnabledCipherSuites(safeSuites.toArray(new String[safeSuites.size()]));
    }

    /**
     * The filter runs before the socket is returned, and therefore before its first read, write or
     * explicit handshake.
     */
    @Override
    public Socket createSocket(String host, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(host, port);
        setEnableSafeCipherSuites(sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(host, port, localAddress, localPort);
        setEnableSafeCipherSuites(sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(address, port);
        setEnableSafeCipherSuites(sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
        setEnableSafeCipherSuites(sslSocket);
        return sslSocket;
    }

    /**
     * Layers TLS over an already connected socket; when autoClose is true, closing the returned
     * socket also closes the one passed in.
     */
    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        setEnableSafeCipherSuites(sslSocket);
        return sslSocket;
    }

    /**
     * Both suite queries report an empty list; the suites sockets actually use are those left
     * after setEnableSafeCipherSuites.
     */
    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }
}
