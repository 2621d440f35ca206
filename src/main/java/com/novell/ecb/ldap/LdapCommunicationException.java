package com.novell.ecb.ldap;

/**
 * This exception is thrown when an error was encountered during
 * communication between the client and the LDAP server.
 */
public final class LdapCommunicationException extends LdapException {

    /**
     * General-purpose constructor.
     *
     *  @param msg Text description of the exception.
     */
    public LdapCommunicationException(final String msg) {
        super (msg);
    }

    public LdapCommunicationException(final String msg, Throwable cause) {
        super (msg, cause);
    }
}
