package com.novell.ecb.ldap;

/**
 * This exception is thrown when a modification cannot be performed
 * because the attribute is still in use.
 */
public final class LdapAttributeInUseException extends LdapException {

    /**
     * General-purpose constructor.
     *
     *  @param msg Text description of the exception.
     */
    public LdapAttributeInUseException(final String msg) {
        super (msg);
    }

    public LdapAttributeInUseException(final String msg, Throwable cause) {
        super (msg, cause);
    }
}
