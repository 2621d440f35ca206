package com.novell.ecb.ldap;

/**
 * This exception can be thrown when an attribute modification cannot
 * be performed.
 */
public final class LdapAttributeModificationException extends LdapException {

    /**
     * General-purpose constructor.
     *
     *  @param msg Text description of the exception.
     */
    public LdapAttributeModificationException(final String msg) {
        super (msg);
    }

    public LdapAttributeModificationException(final String msg, Throwable cause) {
        super (msg, cause);
    }

}
