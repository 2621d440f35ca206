package com.novell.ecb.ldap;

/**
 * This exception is thrown when an authentication method is not supported.
 */
public final class LdapAuthenticationNotSupportedException extends LdapSecurityException {

    /**
     * General-purpose constructor.
     *
     *  @param msg Text description of the exception.
     */
    public LdapAuthenticationNotSupportedException(final String msg) {
        super (msg);
    }

    public LdapAuthenticationNotSupportedException(final String msg, Throwable cause) {
        super (msg, cause);
    }
}
