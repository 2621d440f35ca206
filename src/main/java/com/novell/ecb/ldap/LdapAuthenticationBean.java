package com.novell.ecb.ldap;

import com.novell.ecb.Authenticatable;
import com.novell.ecb.Command;
import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;

import java.io.Serializable;

import javax.naming.ldap.Control;

/**
 * Base for commands that hold an LDAP connection and authentication controls.
 */
public abstract class LdapAuthenticationBean implements Authenticatable,
                                                        Command, Serializable {

    protected Control[] connectControls;
    /**
     * Each instance starts with its own new connection, so the getter is non-null unless a setter
     * passes null.
     */
    protected LdapConnection connection = new LdapConnection();

    /**
     * Returns the LDAP session associated with this entity.
     */
    public LdapConnection getLdapConnection() {

        return connection;
    }

    /**
     * Associates the given session with this entity.
     */
    public void setLdapConnection(LdapConnection connection) {
        this.connection = connection;
    }

    /**
     * Returns the client LDAP controls used when authenticating.
     */
    public Control[] getConnectControls() {

        return connectControls;
    }

    /**
     * Sets controls to be used to modify any default LDAP authentication
     * behavior.
     */
    public void setConnectControls(Control[] connectControls)
        throws CommandException {
        this.connectControls = connectControls;
    }

    /**
     * Returns the response LDAP controls.
     */
    public Control[] getResponseControls() {
        // Returns null instead of failing when the connection cannot supply response controls.
        try {
            return connection.getResponseControls();
        } catch (LdapException ex) {
            return null;
        }
    }

    /**
     * Returns whether the client is authenticated or not.
     */
    public boolean isAuthenticated() {
        // A null connection counts as not authenticated.
        if (connection == null)
            return false;
        else
            return connection.isAuthenticated();
    }

    /**
     * Associates the given LDAP connection with this command.
     */
    public void setConnection(Connection connection)
        throws CommandException {

        if (connection instanceof LdapConnection) {
            this.connection = (LdapConnection)connection;
            return;
        }

        // Null gets an exception with no message; another type gets its class name as the message.
        if (connection == null)
            throw new IllegalArgumentException((String) null);

        String classname = connection.getClass().getName();
        throw new IllegalArgumentException(classname);
    }

    /**
     * Returns the LDAP connection associated with this command.
     */
    public Connection getConnection()
        throws CommandException {

        return connection;
    }

}
