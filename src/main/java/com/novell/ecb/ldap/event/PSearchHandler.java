package com.novell.ecb.ldap.event;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.LdapExceptionFactory;

import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.event.EventDirContext;
import javax.naming.event.NamingListener;

/**
 * Persistent search on an entry: listeners added here are told of the
 * changes under it through JNDI's event support.
 */
public class PSearchHandler {
    /**
     * The factory holds no state, so one instance serves every handler.
     */
    private static final LdapExceptionFactory factory = new LdapExceptionFactory();

    private final LdapConnection connection;
    private final String dn;
    private final String filter;
    private final SearchControls controls;
    /** Listeners are registered on one event context, so they can be removed from it. */
    private EventDirContext eventContext;

    public PSearchHandler(LdapConnection connection, String dn) {
        this(connection, dn, null);
    }

    public PSearchHandler(LdapConnection connection, String dn, String filter) {
        this(connection, dn, filter, null);
    }

    /**
     * Without a filter every entry is watched, without controls the whole subtree.
     */
    public PSearchHandler(LdapConnection connection, String dn, String filter,
        SearchControls controls) {
        this.connection = connection;
        this.dn = dn;
        this.filter = (null == filter) ? "(objectClass=*)" : filter;
        // SearchControls defaults to one-level scope, so the subtree scope is set here. Controls
        // that a caller passes in are kept as given and are not copied.
        if (null == controls) {
            controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        }
        this.controls = controls;
    }

    public void addNamingListener(NamingListener listener) throws LdapException {
        try {
            // Every listener is registered with the same dn, filter and controls.
            getEventContext().addNamingListener(dn, filter, controls, listener);
        } catch (NamingException e) {
            // Each NamingException reaches the caller as the matching LdapException subtype, with
            // the original kept as the cause.
            throw factory.getExceptionInstance(e);
        }
    }

    public void removeNamingListener(NamingListener listener) throws LdapException {
        try {
            getEventContext().removeNamingListener(listener);
        } catch (NamingException e) {
            throw factory.getExceptionInstance(e);
        }
    }

    /**
     * The method is synchronized so that concurrent first calls create one context. The context is
     * fetched once, on the first add or remove, and reused. The cast fails if the context does not
     * support events.
     */
    private synchronized EventDirContext getEventContext() throws NamingException {
        if (null == eventContext) {
            eventContext = (EventDirContext) connection.getLdapContext().lookup("");
        }
        return eventContext;
    }
}
