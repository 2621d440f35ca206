package com.novell.ecb.ldap;

import java.io.File;
import standin.DirectoryStandIn;

/**
 * Starts one stand-in directory (stubs/) for all tests, loaded from stubs/sample.ldif. Its LDAPS
 * certificate goes to the javax.net.ssl.trustStore file that the build names, so it is trusted.
 */
public final class DirectoryFixture {
    static final String ADMIN = "cn=admin,o=acme";
    static final String ADMIN_PASSWORD = "adminpw";
    static final String USER = "cn=jdoe,ou=people,o=acme";
    public static final DirectoryStandIn SERVER;

    static {
        try {
            // Ports of 0 take free ones, so url() and the tests read the ports from SERVER instead
            // of fixing them.
            SERVER = new DirectoryStandIn(new File("stubs/sample.ldif"), ADMIN, ADMIN_PASSWORD, 0, 0,
                new File(System.getProperty("javax.net.ssl.trustStore")));
        } catch (Exception e) {
            // After this error the class stays unusable: every later use in the same JVM throws
            // NoClassDefFoundError.
            throw new ExceptionInInitializerError(e);
        }
    }

    private DirectoryFixture() {
    }

    static String url() {
        // Plain LDAP. The LDAPS port is only used by the certificate tests.
        return "ldap://localhost:" + SERVER.getLdapPort();
    }

    /** A connection bound as the administrator. */
    static LdapConnection admin() throws LdapException {
        LdapConnection connection = new LdapConnection();
        connection.connect(url(), ADMIN, ADMIN_PASSWORD);
        return connection;
    }
}
