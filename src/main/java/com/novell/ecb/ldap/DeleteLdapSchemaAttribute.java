/*
 * Removes an attribute-type definition from the directory schema by name. execute requires a
 * connection and a non-empty name (isReady). deleteEntry then requires an authenticated connection
 * and destroys AttributeDefinition/<name> in the schema tree of the connection's LdapContext,
 * wrapping any NamingException in a CommandException.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

public class DeleteLdapSchemaAttribute extends LdapEntryBean {

    private String name;

    public DeleteLdapSchemaAttribute()
    {
    }

    public DeleteLdapSchemaAttribute(LdapConnection conn)
    {
        super(conn);
    }

    public DeleteLdapSchemaAttribute(LdapConnection conn, String name)
    {
        super(conn);
        setName(name);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isReady()
    {
        if ((connection == null) || (name == null) || (name.length() == 0))
            return false;
        else
            return true;
    }

    public void execute() throws CommandException
    {
        if (!isReady())
        {
            throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
        }

        deleteEntry();
    }

    public void reset()
    {
    }

    private void deleteEntry() throws CommandException
    {
        // Checked before the context is touched, so a missing login gives
        // LdapAuthenticationException and not a naming error.
        if (!this.connection.isAuthenticated())
        {
            throw new LdapAuthenticationException(ResourceLoader.getMessage("AUTHENTICATION_REQUIRED"));
        }

        try {
            LdapContext ctx = this.connection.getLdapContext();

            // The name must match the schema name of the attribute type, because it is used as the
            // child name under the AttributeDefinition branch.
            ctx.getSchema("").destroySubcontext("AttributeDefinition/" + name);
        }
        catch (NamingException ne)
        {
            throw new CommandException(ne.getMessage(), ne);
        }
    }

}
