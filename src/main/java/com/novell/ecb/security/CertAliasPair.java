package com.novell.ecb.security;

import java.security.cert.Certificate;

/**
 * A certificate of a key store with the alias it is stored under.
 */
public class CertAliasPair {
    /**
     * The fields are final. Neither is checked for null.
     */
    private final String alias;
    private final Certificate certificate;

    public CertAliasPair(String alias, Certificate certificate) {
        this.alias = alias;
        this.certificate = certificate;
    }

    public String getAlias() {
        return alias;
    }

    public Certificate getCertificate() {
        return certificate;
    }
}
