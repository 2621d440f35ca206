/*
 * STAND-IN, not the real thing: Java 17 no longer ships the JSSE provider
 * class com.sun.net.ssl.internal.ssl.Provider that RetrieveHostCertificates
 * loads by name (AddProvider.SUN_JSSE). This provider of that name hands on
 * to the JDK's own SunJSSE provider: it bears its name and gives its services.
 */
package com.sun.net.ssl.internal.ssl;

import java.security.Security;

public final class Provider extends java.security.Provider {

    public Provider() {
        super("SunJSSE", System.getProperty("java.specification.version"),
            "stand-in handing on to the JDK's SunJSSE provider");
    }

    @Override
    public Service getService(String type, String algorithm) {
        return Security.getProvider("SunJSSE").getService(type, algorithm);
    }
}
