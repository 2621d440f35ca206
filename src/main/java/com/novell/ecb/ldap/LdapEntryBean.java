package com.novell.ecb.ldap;

import com.novell.ecb.Authenticatable;
import com.novell.ecb.Command;
import com.novell.ecb.CommandException;
import com.novell.ecb.Connection;

import java.io.Serializable;

import javax.naming.ldap.Control;

/**
 * The LdapEntryBean Command JavaBean wraps data which represents a 
 * single directory entry.  
 */
public abstract class LdapEntryBean implements Authenticatable,
	Command, Serializable {
    
    protected Control [] requestControls;
    protected LdapConnection connection;

    /**
     * Constructs an LdapEntryBean with a null connection.
     */
    public LdapEntryBean() {
	super();
    }
    
    /**
     * Constructs an LdapEntryBean with the specified LdapConnection.
     */
    public LdapEntryBean(LdapConnection connection) {
	super();
	this.connection = connection;
    }
    
    /**
     * Returns the current LdapConnection.
     */
    public LdapConnection getLdapConnection() {
	return connection;
    }
    
    /**
     * Sets a new LdapConnection for this bean. Normally used when the
     * default constructor (providing no parameters) has been used to
     * construct the object.
     */
    public void setLdapConnection(LdapConnection connection) {
	this.connection = connection;
    }
    
    /**
     * Null here means either no connection or a failed lookup, such as not being connected; the
     * exception is dropped.
     */
    public Control [] getRequestControls() {
	if (null != connection) {
	    try {
		return connection.getRequestControls();
	    } catch (LdapException e) {
	    }
	}
	return null;
    }
    
    /**
     * A connection must be set first, and it must hold a context, or an
     * LdapAuthenticationException results.
     */
    public void setRequestControls(Control [] requestControls)
	throws CommandException {
	connection.setRequestControls(requestControls);
    }
    
    public Control [] getResponseControls() {
	if (null != connection) {
	    try {
		return connection.getResponseControls();
	    } catch (LdapException e) {
	    }
	}
	return null;
    }

    /**
     * False without a connection; otherwise this is true whenever the connection holds a context.
     */
    public boolean isAuthenticated() {
        if (null == connection) {
        	return false;
        }
        return connection.isAuthenticated();
    }

    /**
     * Sets the connection for this Command.  The type of Connection 
     * that can be set in an Ldap Command is {@link LdapConnection}.
     * <p> If an object of any other type is passed into this method, an 
     * <code>IllegalArgumentException</code> will be thrown.  
     */
    public void setConnection(Connection connection)
	throws CommandException {
	// Null is rejected with a null message. Any other non-LDAP connection is rejected with its
	// class name as the message.
	if (connection instanceof LdapConnection) {
	    this.connection = (LdapConnection) connection;
	} else {
	    if (null == connection) {
		throw new IllegalArgumentException((String) null);
	    } else {
		String className = connection.getClass().getName();
		throw new IllegalArgumentException(className);
	    }
	}
    }
    
    public Connection getConnection()
	throws CommandException {
	return connection;
    }
}
