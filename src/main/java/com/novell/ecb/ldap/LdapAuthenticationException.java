package com.novell.ecb.ldap;

/**
 * This exception is thrown when the client is not authenticated or
 * client authentication failed.
 */
public final class LdapAuthenticationException extends LdapSecurityException {

    /**
     * General-purpose constructor.
     *
     *  @param msg Text description of the exception.
     */
    public LdapAuthenticationException(final String msg) {
        super (msg);
    }

    public LdapAuthenticationException(final String msg, Throwable cause) {
        super (msg, cause);
    }
}
