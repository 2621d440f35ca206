package com.novell.ecb.ldap;

import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.ContextNotEmptyException;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.AttributeModificationException;

/**
 * Turns a JNDI <code>NamingException</code> into the matching
 * <code>LdapException</code>, keeping its message and itself as root cause.
 */
public class LdapExceptionFactory {

    /**
     * Each type is tested in turn and the first match wins. AuthenticationException and
     * AuthenticationNotSupportedException are subclasses of NamingSecurityException in JNDI, so
     * they are tested first; otherwise they would become a plain LdapSecurityException.
     */
    public LdapException getExceptionInstance(NamingException e) {
        // The message is passed on as is, even when it is null.
        String msg = e.getMessage();
        if (e instanceof AuthenticationException)
            return new LdapAuthenticationException(msg, e);
        if (e instanceof AuthenticationNotSupportedException)
            return new LdapAuthenticationNotSupportedException(msg, e);
        if (e instanceof NamingSecurityException)
            return new LdapSecurityException(msg, e);
        if (e instanceof CommunicationException)
            return new LdapCommunicationException(msg, e);
        if (e instanceof ContextNotEmptyException)
            return new LdapContextNotEmptyException(msg, e);
        if (e instanceof AttributeInUseException)
            return new LdapAttributeInUseException(msg, e);
        if (e instanceof AttributeModificationException)
            return new LdapAttributeModificationException(msg, e);
        // Any other NamingException, such as a NameNotFoundException, becomes the base
        // LdapException with the original still kept as its cause.
        return new LdapException(msg, e);
    }
}
