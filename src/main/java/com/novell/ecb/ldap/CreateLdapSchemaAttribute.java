/*
 * Builds a new attribute-type definition in the directory schema. Callers set the definition's
 * properties, then call execute, which checks isReady (a connection and a non-empty OID) and hands
 * off to createAttribute. createAttribute requires an authenticated connection and copies each
 * property that is set into a case-insensitive Attributes set under its schema keyword
 * (NUMERICOID, NAME, DESC, SUP and so on). It then merges the extra flags and creates the
 * definition under AttributeDefinition/<name> in the schema tree of the connection's LdapContext.
 * Any NamingException is rethrown as a CommandException that keeps the original as its cause.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import java.util.HashSet;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

public class CreateLdapSchemaAttribute extends LdapEntryBean {

    private String name = null;
    private String oid = null;
    private String description = null;
    private String superior = null;
    private String equality = null;
    private String ordering = null;
    private String substring = null;
    private String syntax = null;
    private String usage = null;
    /**
     * The boolean qualifiers are sent only when true, each with the value "true"; a false value
     * leaves the keyword out of the definition.
     */
    private boolean obsolete = false;
    private boolean singleValue = false;
    private boolean collective = false;
    private boolean userMod = false;
    /**
     * Extra schema attributes that createAttribute merges in last, after every keyword built from
     * the properties, so an entry here whose id matches one of those keywords (ignoring case)
     * replaces that value.
     */
    private Attributes flags = null;

    // usage constants
    public static final String USER_APPS = "userApplications";
    public static final String DIR_OPERATION = "directoryOperation";
    public static final String DISTRIBUTED_OPR = "distributedOperation";
    public static final String DSA_OPERATION = "dSAOperation";

    /**
     * Lookup set for setUsage, filled once by the static block below with the four usage
     * constants.
     */
    private static HashSet validUsages = new HashSet();
    static
    {
        validUsages.add(USER_APPS);
        validUsages.add(DIR_OPERATION);
        validUsages.add(DISTRIBUTED_OPR);
        validUsages.add(DSA_OPERATION);
    }

    public CreateLdapSchemaAttribute()
    {
    }

    public CreateLdapSchemaAttribute(LdapConnection conn)
    {
        super(conn);
    }

    public CreateLdapSchemaAttribute(LdapConnection conn, String oid)
    {
        super(conn);
        setOID(oid);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getOID()
    {
        return oid;
    }

    public void setOID(String oid)
    {
        this.oid = oid;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getSuperior()
    {
        return this.superior;
    }

    public void setSuperior(String superior)
    {
        this.superior = superior;
    }

    public String getEquality()
    {
        return this.equality;
    }

    public void setEquality(String equality)
    {
        this.equality = equality;
    }

    public String getOrdering()
    {
        return this.ordering;
    }

    public void setOrdering(String ordering)
    {
        this.ordering = ordering;
    }

    public String getSubstring()
    {
        return this.substring;
    }

    public void setSubstring(String substring)
    {
        this.substring = substring;
    }

    public String getSyntax()
    {
        return this.syntax;
    }

    public void setSyntax(String syntax)
    {
        this.syntax = syntax;
    }

    public String getUsage()
    {
        return this.usage;
    }

    public void setUsage(String usage)
    {
        // A value outside the set is dropped silently and the previous usage stays, so usage is
        // always null or one of the four constants; null is refused as well, because the set holds
        // no null.
        if (validUsages.contains(usage))
            this.usage = usage;
    }

    public boolean getObsolete()
    {
        return this.obsolete;
    }

    public void setObsolete(boolean obsolete)
    {
        this.obsolete = obsolete;
    }

    public boolean getSingleValue()
    {
        return this.singleValue;
    }

    public void setSingleValue(boolean singleValue)
    {
        this.singleValue = singleValue;
    }

    public boolean getCollective()
    {
        return this.collective;
    }

    public void setCollective(boolean collective)
    {
        this.collective = collective;
    }

    public boolean getUserModification()
    {
        return this.userMod;
    }

    public void setUserModification(boolean userMod)
    {
        this.userMod = userMod;
    }

    public Attributes getFlags()
    {
        return this.flags;
    }

    public void setFlags(Attributes flags)
    {
        this.flags = flags;
    }

    public boolean isReady()
    {
        // Readiness needs only a connection and a non-empty OID; authentication is tested later,
        // inside createAttribute.
        if ((connection == null) || (oid == null) || (oid.length() == 0))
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

        createAttribute();
    }

    /**
     * Nothing is cleared here; every property keeps its value after reset.
     */
    public void reset()
    {
    }

    private void createAttribute() throws CommandException
    {
        // Tested before any context is fetched, so an unauthenticated connection fails with
        // LdapAuthenticationException rather than a naming error.
        if (!this.connection.isAuthenticated())
        {
            throw new LdapAuthenticationException(ResourceLoader.getMessage("AUTHENTICATION_REQUIRED"));
        }

        try {
            LdapContext ctx = this.connection.getLdapContext();
            // The true argument makes attribute ids case-insensitive, so "desc" and "DESC" are the
            // same key and a later put replaces an earlier one.
            Attributes attrs = new BasicAttributes(true);

            // add attributes
            attrs.put("NUMERICOID", oid);
            if (name != null)
                attrs.put("NAME", name);

            if (description != null)
                attrs.put("DESC", description);

            if (obsolete == true)
                attrs.put("OBSOLETE", "true");

            if (superior != null)
                attrs.put("SUP", superior);

            if (equality != null)
                attrs.put("EQUALITY", equality);

            if (ordering != null)
                attrs.put("ORDERING", ordering);

            if (substring != null)
                attrs.put("SUBSTR", substring);

            if (syntax != null)
                attrs.put("SYNTAX", syntax);

            if (singleValue == true)
                attrs.put("SINGLE-VALUE", "true");

            if (collective == true)
                attrs.put("COLLECTIVE", "true");

            // The userMod flag maps to the NO-USER-MODIFICATION keyword, so
            // setUserModification(true) adds that keyword with the value "true".
            if (userMod == true)
                attrs.put("NO-USER-MODIFICATION", "true");

            if (usage != null)
                attrs.put("USAGE", usage);

            // also if extra attributes specified
            if (flags != null)
            {
                // Each extra attribute is put whole and replaces any attribute with the same id
                // built above; for example, a flags entry with id "syntax" overrides the syntax
                // property.
                NamingEnumeration ne = flags.getAll();
                Attribute attr = null;

                while(ne.hasMoreElements())
                {
                    attr = (Attribute)ne.nextElement();
                    attrs.put(attr);
                }
            }
            // The definition becomes the child named by name under the AttributeDefinition branch
            // of the schema tree, and attrs is its description.
            ctx.getSchema("").createSubcontext("AttributeDefinition/" + name, attrs);
        }
        catch (NamingException ne)
        {
            // Failures in getting the context, the schema or the new child all end here, wrapped
            // with the same message and the original exception as cause.
            throw new CommandException(ne.getMessage(), ne);
        }
    }

}
