package com.novell.ecb.ldap;

/**
 * This exception is thrown when an attempt is made to delete a non-empty  
 * context, such as when an entry having one or more child entries is the 
 * target of a delete request.
 */
public final class LdapContextNotEmptyException extends LdapException {

    /**
     * Constructs an LdapContextNotEmptyException instance with a String 
     * describing the exception.  
     */
    public LdapContextNotEmptyException(String explanation) {
        super(explanation);
    }

    /**
     * Constructs an LdapContextNotEmptyException instance with a String 
     * describing the exception and a Throwable representing the original 
     * exception that was thrown by the service provider.
     */
    public LdapContextNotEmptyException(String explanation, Throwable cause) {
        // cause keeps the provider's exception alongside the explanation.
        super(explanation, cause);
    }
}
