/*
 * Builds a new object-class definition in the directory schema through the same steps as the
 * attribute command. execute checks isReady (a connection and a non-empty OID) and calls
 * createObjClass. createObjClass requires an authenticated connection, puts the extra flags into a
 * case-insensitive Attributes set first, and then adds the keyword attributes on top. MAY, MUST
 * and SUP are multi-valued, and SUP always includes top. The set is created under
 * ClassDefinition/<name> in the schema tree, and any NamingException is wrapped in a
 * CommandException.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.ldap.LdapContext;

public class CreateLdapSchemaObjectClass extends LdapEntryBean {

    private String name = null;
    private String oid = null;
    private String description = null;
    /**
     * Each of these arrays lists several class or attribute names; every element becomes one value
     * of a single multi-valued SUP, MUST or MAY attribute.
     */
    private String []superior = null;
    private String []must = null;
    private String []may = null;
    private boolean obsolete = false;
    private boolean isAbstract = false;
    private boolean structural = false;
    private boolean auxiliary = false;
    /**
     * Merged first in createObjClass, so any keyword built later with the same id (ignoring case)
     * replaces the entry from here.
     */
    private Attributes flags = null;

    public CreateLdapSchemaObjectClass()
    {
    }

    public CreateLdapSchemaObjectClass(LdapConnection conn)
    {
        super(conn);
    }

    public CreateLdapSchemaObjectClass(LdapConnection conn, String oid)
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

    public String []getSuperior()
    {
        return this.superior;
    }

    public void setSuperior(String []superClass)
    {
        this.superior = superClass;
    }

    public String []getMust()
    {
        return this.must;
    }

    public void setMust(String []must)
    {
        this.must = must;
    }

    public String []getMay()
    {
        return this.may;
    }

    public void setMay(String []may)
    {
        this.may = may;
    }

    public boolean getObsolete()
    {
        return this.obsolete;
    }

    public void setObsolete(boolean obsolete)
    {
        this.obsolete = obsolete;
    }

    public boolean getAbstract()
    {
        return this.isAbstract;
    }

    public void setAbstract(boolean isAbstract)
    {
        this.isAbstract = isAbstract;
    }

    public boolean getStructural()
    {
        return this.structural;
    }

    public void setStructural(boolean structural)
    {
        this.structural = structural;
    }

    public boolean getAuxiliary()
    {
        return this.auxiliary;
    }

    public void setAuxiliary(boolean auxiliary)
    {
        this.auxiliary = auxiliary;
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
        // Only the connection and a non-empty OID are required; authentication is checked in
        // createObjClass.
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

        createObjClass();
    }

    public void reset()
    {
    }

    private void createObjClass() throws CommandException
    {
        if (!this.connection.isAuthenticated())
        {
            throw new LdapAuthenticationException(ResourceLoader.getMessage("AUTHENTICATION_REQUIRED"));
        }

        try {
            LdapContext ctx = this.connection.getLdapContext();

            // create new attributes for adding
            Attributes attrs = new BasicAttributes(true);

            // if extra attributes specified
            if (flags != null)
            {
                // Flags are copied before the keyword attributes, so for example a flags entry
                // DESC is replaced whenever description is set.
                NamingEnumeration ne = flags.getAll();
                Attribute attr = null;

                while(ne.hasMoreElements())
                {
                    attr = (Attribute)ne.nextElement();
                    attrs.put(attr);
                }
            }

            // now add others
            Attribute attr = null;
            if (may != null)
            {
                // For example, may = {"cn", "mail"} gives one MAY attribute with two values, while
                // an empty array still adds MAY with no values.
                attr = new BasicAttribute("MAY");
                for (int i = 0, len = may.length;i < len;i++)
                    attr.add(may[i]);

                attrs.put(attr);
            }

            if (must != null)
            {
                attr = new BasicAttribute("MUST");
                for (int i = 0, len = must.length;i < len;i++)
                    attr.add(must[i]);

                attrs.put(attr);
            }

            if (auxiliary == true)
                attrs.put("AUXILIARY", "true");

            if (structural == true)
                attrs.put("STRUCTURAL", "true");

            if (isAbstract == true)
                attrs.put("ABSTRACT", "true");

            // every class gets "top" as a superior
            attr = new BasicAttribute("SUP");
            // SUP is always sent and always starts with top: superior = {"person"} gives the
            // values top and person, and a null superior gives top alone.
            attr.add("top");
            if (superior != null)
            {
                for (int i = 0, len = superior.length;i < len;i++)
                    attr.add(superior[i]);
            }
            attrs.put(attr);

            if (obsolete == true)
                attrs.put("OBSOLETE", "true");

            if (description != null)
                attrs.put("DESC", description);

            if (name != null)
                attrs.put("NAME", name);

            // NUMERICOID is put last, so it always overrides a NUMERICOID supplied through flags.
            attrs.put("NUMERICOID", oid);

            // The definition becomes the child named by name under the ClassDefinition branch of
            // the schema tree, and attrs is its description.
            ctx.getSchema("").createSubcontext("ClassDefinition/" + name, attrs);
        }
        catch (NamingException ne)
        {
            // Any naming failure while getting the context, reading the schema or creating the
            // child is wrapped with its message and cause.
            throw new CommandException(ne.getMessage(), ne);
        }
    }

}
