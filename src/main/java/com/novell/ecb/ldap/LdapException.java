package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;

/**
 * Base of the exceptions the LDAP commands throw when a directory operation fails.
 */
public class LdapException extends CommandException {

    /**
     * Used when there is no underlying exception to keep as the root cause.
     */
    public LdapException(String msg) {
        super(msg);
    }

    /**
     * The cause is kept as the root cause, printed by printCauseStackTrace.
     */
    public LdapException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
