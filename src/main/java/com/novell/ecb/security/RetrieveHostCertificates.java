package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import java.io.ByteArrayInputStream;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A user can query a specific host and port for the certificates that are
 * provided at runtime.
 *
 */
public class RetrieveHostCertificates implements Command {

    private String host;
    private int port;
    /**
     * Null until a successful execute and after reset. A failed execute keeps the earlier result.
     */
    private X509Certificate[] certificates;

    /**
     * Create a new instance of the RetrieveHostCertificates.
     *
     */
    public RetrieveHostCertificates() {
    }

    /**
     * Create a new instance of the RetrieveHostCertificates with a specified
     * host and port.
     *
     */
    public RetrieveHostCertificates(String host, int port) {
        this.setHost(host);
        this.setPort(port);
    }

    /**
     * Retrieves the certificates from the specified host and port.
     *
     * @exception   CommandException    Thrown if the instance is not ready or
     *                                  an error occurs while retrieving the certificates.
     * @see #isReady
     * @see #reset
     * @see #getCertificates()
     */
    public void execute() throws CommandException{
        if (!isReady()) {
            throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
        }
        retrieveHostCertificates();
    }

    private void retrieveHostCertificates() throws CommandException {
        try {
            // create a provider and add it accordingly
            Provider provider = (Provider)Class.forName(AddProvider.SUN_JSSE).newInstance();
            Security.addProvider(provider);
            // The TLS context is taken from that provider by its name, whatever the global
            // preference order.
            SSLContext sslCtx = SSLContext.getInstance("TLS", provider.getName());
            // Null key managers send no client certificate. A null random uses the default
            // SecureRandom.
            sslCtx.init(null, new TrustManager[] {new InternalTrustManager()}, null);
            SSLSocketFactory factory = sslCtx.getSocketFactory();
            // try-with-resources closes the socket once the chain is copied. getSession runs the
            // handshake.
            try (SSLSocket socket = (SSLSocket)factory.createSocket(host, port)) {
                SSLSession session = socket.getSession();
                // After a failed handshake the session is invalid and this throws
                // SSLPeerUnverifiedException, which becomes a CommandException.
                java.security.cert.Certificate[] chain = session.getPeerCertificates();
                // The chain starts with the host's own certificate, then its issuers. The copy
                // throws ArrayStoreException if any element is not X.509.
                this.setCertificates(java.util.Arrays.copyOf(chain, chain.length, X509Certificate[].class));
            }
        }
        catch (Exception e) {
            throw new CommandException(e.getMessage(), e);
        }
    }

    /**
     * Set whether or not the command is ready to be executed.
     *
     * @return  <b>true</b>         If required parameters have been set
     *          <b>false</b>        otherwise
     */
    public boolean isReady() {
        // The port must be positive. A value above 65535 is rejected by createSocket with
        // IllegalArgumentException, reported as a CommandException.
        return ((host != null && host.length() != 0) && (port > 0));
    }

    /**
     * Reset the command to its default state. The retrieved certificates
     * will be labeled as <b>null</b>.
     */
    public void reset() {
        certificates = null;
    }

    /**
     * Get the retrieved certificates.
     *
     * @return  An array of the X.509 certificates retrieved.
     */
    public X509Certificate[] getCertificates() {
        return certificates;
    }

    private void setCertificates(X509Certificate[] certificates) {
        this.certificates = certificates;
    }

    /**
     * Re-parses each javax.security.cert certificate from its encoded bytes with an X.509
     * CertificateFactory, keeping the order.
     */
    private void setCertificates(javax.security.cert.X509Certificate[] certificates) throws Exception {
        X509Certificate[] result = new X509Certificate[certificates.length];

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        ByteArrayInputStream bais = null;
        for (int i = 0;i<certificates.length;i++) {
            bais = new ByteArrayInputStream(certificates[i].getEncoded());
            result[i] = (X509Certificate)cf.generateCertificate(bais);
        }

        this.setCertificates(result);
    }

    /**
     * Get the host that is being queried.
     *
     * @return  The host that is being queried.
     */
    public String getHost() {
        return host;
    }

    /**
     * Set the host to query.
     *
     * @param   host    The host being queried.
     */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Get the port for connection.
     *
     * @return  The port being queried.
     */
    public int getPort() {
        return port;
    }

    /**
     * Set the port to query.
     *
     * @param   port    The port being queried.
     */
    public void setPort(int port) {
        this.port = port;
    }

    // accepts every chain so that certificates of untrusted hosts can be retrieved
    private class InternalTrustManager implements X509TrustManager {

        InternalTrustManager() {
        }

        public X509Certificate[] getAcceptedIssuers() {
            // An empty list names no acceptable CAs when a server asks for client authentication.
            return new X509Certificate[0];
        }

        public void checkClientTrusted(X509Certificate[] certs, String authType) {
        }

        /**
         * Returning without an exception is what lets the handshake finish for any chain.
         */
        public void checkServerTrusted(X509Certificate[] certs, String authType) {
        }

    }
}
