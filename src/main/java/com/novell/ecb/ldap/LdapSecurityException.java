package com.novell.ecb.ldap;

/**
 * This exception is thrown when a security related problem, such as an
 * authentication failure, stops a directory operation.
 */
public class LdapSecurityException extends LdapException {

    /**
     * Used when there is no underlying exception to keep as the cause.
     */
    public LdapSecurityException(String msg) {
        super(msg);
    }

    public LdapSecurityException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
